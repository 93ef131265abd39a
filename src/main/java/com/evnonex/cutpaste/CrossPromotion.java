/*
 * Shows a grid of other apps, read from a remote JSON list, in MainActivity's collapsing app bar,
 * and styles that bar according to connectivity. crossPromotion first asks
 * MainActivity.isConnectedToInternet. When offline it hides the grid and locks a full-height
 * header that cannot be dragged. When online it shows the grid and a title that changes with
 * collapsing. Either way it then starts LoadCrossPromotionAd, which downloads the list off the
 * main thread, stores the raw body in shared preferences, parses it while leaving out the running
 * app's own package, and on the main thread fills a three-column grid whose taps open each app's
 * store page.
 */
package com.evnonex.cutpaste;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evnonex.cutpaste.adapter.FirstScreenCrossPromoAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossPromotion {

    private Context context;

    /**
     * context must be a MainActivity: it is cast to one, and any other Context throws
     * ClassCastException.
     */
    public CrossPromotion(Context context) {
        this.context = context;
    }


    public void crossPromotion() {

        // All views are looked up on the activity, so this must run after MainActivity has set its
        // content view, or these lookups return null.
        View toolbarView = ((MainActivity) context).findViewById(R.id.toolbarView);

        final AppBarLayout appBarLayout;
        final CollapsingToolbarLayout collapsingToolbarLayout;

        appBarLayout = ((MainActivity) context).findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = ((MainActivity) context).findViewById(R.id.collapsingLayout);

        if (!((MainActivity) context).isConnectedToInternet()) {

            ((MainActivity) context).findViewById(R.id.recycler_view_crosspromtion).setVisibility(View.GONE);

            // Offline header: the collapsing layout is stretched to the full display height in
            // pixels, so the full background covers the screen in place of the hidden grid.
            collapsingToolbarLayout.setBackgroundResource(R.drawable.bg_full);
            ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();
            layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
            collapsingToolbarLayout.setLayoutParams(layoutParams);

            collapsingToolbarLayout.setTitleEnabled(false);

            toolbarView.setVisibility(View.GONE);

            // A fresh AppBarLayout.Behavior is installed and read back from the same layout
            // params, so the drag callback attaches to the behavior that is actually in use;
            // canDrag returning false stops the user from dragging the bar.
            CoordinatorLayout.LayoutParams layoutParamsAppLayout = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            layoutParamsAppLayout.setBehavior(new AppBarLayout.Behavior());
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                    ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
        } else {
            ((MainActivity) context).findViewById(R.id.recycler_view_crosspromtion).setVisibility(View.VISIBLE);

            // Online header: a half background with the collapsed title centered, leaving room for
            // the grid.
            collapsingToolbarLayout.setBackgroundResource(R.drawable.bg_half);
            collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);

            toolbarView.setVisibility(View.VISIBLE);

            // verticalOffset runs from 0 when fully expanded down to minus the total scroll range
            // when fully collapsed; for example, with a range of 300 an offset of -300 gives 300 +
            // -300 = 0, which counts as collapsed.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

                boolean isShow = true;
                int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // -1 marks the range as not yet read; it is fetched on the first callback,
                    // when the layout has been measured, and then kept.
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // Both branches set the same title; isShow only limits how often it is set. It
                    // is set on every collapsed callback, and on the first non-collapsed one after
                    // that (or the first callback ever, since isShow starts true).
                    if (scrollRange + verticalOffset == 0) {
                        collapsingToolbarLayout.setTitle("Try our new Apps");
                        isShow = true;
                    } else if (isShow) {
                        collapsingToolbarLayout.setTitle("Try our new Apps");
                        isShow = false;
                    }
                    // Colors and typeface are set again on every offset change, each time read
                    // from resources and from MainActivity.typeface.
                    collapsingToolbarLayout.setExpandedTitleColor(context.getResources().getColor(R.color.white));
                    collapsingToolbarLayout.setCollapsedTitleTextColor(context.getResources().getColor(R.color.white));
                    collapsingToolbarLayout.setCollapsedTitleTypeface(((MainActivity) context).typeface);
                    collapsingToolbarLayout.setExpandedTitleTypeface(((MainActivity) context).typeface);
                }
            });
        }

        // The task is started in both connectivity branches, after the header has been configured.
        new LoadCrossPromotionAd().execute();
    }

    /**
     * AsyncTask pipeline: doInBackground downloads and parses on a worker thread, and
     * onPostExecute builds the grid on the main thread. recyclerView is looked up only when there
     * are results.
     */
    public class LoadCrossPromotionAd extends AsyncTask<Void, Void, ArrayList<LaunchDataModel>> {

        RecyclerView recyclerView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns null on any network, I/O or parse failure, and an empty list when every entry is
         * filtered out.
         */
        @Override
        protected ArrayList<LaunchDataModel> doInBackground(Void... voids) {
            return loadDataFromJson();
        }

        /**
         * Runs on the main thread. A null or empty result leaves the grid untouched.
         */
        @Override
        protected void onPostExecute(final ArrayList<LaunchDataModel> launchDataModels) {
            super.onPostExecute(launchDataModels);
            if (launchDataModels == null || launchDataModels.size() <= 0) {
                return;
            } else {
                recyclerView = ((MainActivity) context).findViewById(R.id.recycler_view_crosspromtion);
                // Three columns per row, so for example seven apps fill three rows (3 + 3 + 1).
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                recyclerView.setLayoutManager(gridLayoutManager);

                FirstScreenCrossPromoAdapter adapter;
                // If the adapter cannot be built, the exception is only printed and the grid stays
                // empty, but the touch listener below is still added.
                try {
                    adapter = new FirstScreenCrossPromoAdapter(context, launchDataModels);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(gridLayoutManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The tap position indexes the same list given to the adapter, and the package
                // name is appended to the store details URL passed to MainActivity.actionView.
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, (view, position) -> {
                    String app_pakage = launchDataModels.get(position).getApp_pakage();
                    ((MainActivity) context)
                            .actionView("https://play.google.com/store/apps/details?id=" + app_pakage);

                }));
            }

        }

        /**
         * Expects a top-level object with an "item_array" array whose elements each carry
         * "app_name", "app_package" and "icon_url" strings. A missing key or malformed JSON
         * throws, and the whole result becomes null rather than a partial list.
         */
        private ArrayList<LaunchDataModel> fetchJsonData(String data) {
            ArrayList<LaunchDataModel> models = new ArrayList<LaunchDataModel>();
            try {
                JSONObject jsonObjectFull = new JSONObject(data);
                JSONArray jsonArray = jsonObjectFull.getJSONArray("item_array");

                // Example: three items where one has the running app's package name produce a list
                // of two, in the original order.
                for (int i = 0; i < jsonArray.length(); i++) {

                    LaunchDataModel model = new LaunchDataModel();
                    model.setApp_name(jsonArray.getJSONObject(i).getString("app_name"));
                    model.setApp_pakage(jsonArray.getJSONObject(i).getString("app_package"));
                    model.setIcon_url(jsonArray.getJSONObject(i).getString("icon_url"));

                    // skip this app itself
                    if (!jsonArray.getJSONObject(i).getString("app_package").equals(context.getPackageName())) {
                        models.add(model);
                    }
                }

                return models;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        /**
         * Runs on the worker thread. It fetches the list with a GET, stores the raw text, then
         * parses it; any exception is printed and leads to null.
         */
        private ArrayList<LaunchDataModel> loadDataFromJson() {
            StringBuilder builder = new StringBuilder();
            HttpURLConnection con = null;
            try {
                URL url = new URL("http://cross-promo.example/mobilestores/cross_promo_photoapps/cross_promo_photo_apps.json");
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Each limit is 10,000 ms, one for connecting and one for waiting on data;
                // exceeding either throws and ends in the null return.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                con.setDoInput(true);
                con.connect();

                InputStream inputStream = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine strips line endings, so each line gets a "\n" back; the text therefore
                // always ends with a newline, which the JSON parser tolerates.
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                reader.close();

                String json = builder.toString();
                // The raw body is stored under "jsonstring" before parsing, so it is saved even
                // when parsing fails. apply() writes in the background.
                SharedPreferences sharedPreferences = context.getSharedPreferences("string", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("jsonstring", json);
                editor.apply();

                return fetchJsonData(json);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is released on success and on failure; con stays null only if the
                // URL or openConnection step threw.
                if (con != null) con.disconnect();
            }
            return null;
        }
    }
}
