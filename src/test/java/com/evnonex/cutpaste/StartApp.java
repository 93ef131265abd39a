/*
 * Runs the launcher intent under Robolectric while a local PromoServer, serving
 * stubs/crosspromo/www, acts as the HTTP proxy. It waits until the cross-promotion grid has cells
 * whose icons are loaded, then draws the window's decor view into a bitmap and saves that bitmap
 * as a PNG. The server is stopped in finally, so a failing wait does not leave it running.
 */
package com.evnonex.cutpaste;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import crosspromo.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way Android does (the manifest's launcher intent), with the cross-promotion
 * server stand-in, lets the start screen settle and writes it to target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PromoServer server = new PromoServer(new File("stubs/crosspromo/www"));
        server.useAsHttpProxy();
        try {
            Activity activity = StartScreenTest.launch().get();
            RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
            // The grid must have an adapter and at least one cell, because iconsLoaded alone
            // returns true for an empty grid.
            StartScreenTest.settle(() -> grid.getAdapter() != null && grid.getChildCount() > 0
                    && iconsLoaded(grid));
            // One more second of main-looper time lets pending tasks run before the capture.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            View screen = activity.getWindow().getDecorView();
            // Sized from the laid-out decor view, so the capture covers the whole window content.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Start screen written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * True only when each visible cell's icon has a drawable whose exact class is not
     * BitmapDrawable. The exact-class test, not instanceof, lets a subclass count as loaded.
     */
    private static boolean iconsLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView icon = grid.getChildAt(i).findViewById(R.id.app_icon);
            // Picasso's own drawable replaces the placeholder once the icon has arrived.
            if (icon.getDrawable() == null || icon.getDrawable().getClass() == BitmapDrawable.class) return false;
        }
        return true;
    }
}
