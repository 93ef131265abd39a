/*
 * Binds a list of LaunchDataModel entries to cells inflated from cross_promo_item, one cell per
 * entry. Each cell shows the app name and an icon that Picasso loads from the entry's icon URL.
 * The adapter keeps the caller's list itself, not a copy, so changes to it show only after the
 * adapter is notified.
 */
package com.evnonex.cutpaste.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.cutpaste.LaunchDataModel;
import com.evnonex.cutpaste.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One grid cell per promoted app: its icon, loaded from icon_url, and its name.
 */
public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.ViewHolder> {

    private Context context;
    private ArrayList<LaunchDataModel> launchDataModels;

    public FirstScreenCrossPromoAdapter(Context context, ArrayList<LaunchDataModel> launchDataModels) {
        this.context = context;
        this.launchDataModels = launchDataModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself; parent still supplies
        // the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.cross_promo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LaunchDataModel model = launchDataModels.get(position);
        holder.appName.setText(model.getApp_name());
        // The animated placeholder shows while the icon loads, and the error drawable shows if
        // loading fails. The null callback means nothing is told when loading ends.
        Picasso.with(context).load(model.getIcon_url()).placeholder(R.drawable.progress_animation).error(R.drawable.error)
                .into(holder.appIcon, null);
    }

    @Override
    public int getItemCount() {
        return launchDataModels.size();
    }

    /**
     * Looks up both views once per cell, so binding never searches the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName;

        ViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
        }
    }
}
