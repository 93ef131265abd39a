package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kbeanie.multipicker.api.a.b;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for the image picker the app calls under this name. a() starts the
 * system's image pick for result (request 3111); a(Intent) turns the returned file or content Uri
 * into a readable local file and hands it to the callback, or reports an error.
 */
public class c {
    public static final int PICK_IMAGE = 3111;

    private final Activity activity;
    private b callback;
    private boolean multiple;

    public c(Activity activity) {
        this.activity = activity;
    }

    public void b(boolean allowMultiple) {
        multiple = allowMultiple;
    }

    /** The app turns metadata off; this replacement reads none either way. */
    public void a(boolean readMetadata) {
    }

    public void a(b callback) {
        this.callback = callback;
    }

    public void a() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    public void a(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onError("No image was picked");
            return;
        }
        try {
            String path;
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else if ("content".equals(uri.getScheme())) {
                path = copyToCache(uri);
            } else {
                throw new IOException("Unsupported image source: " + uri);
            }
            if (path == null || !new File(path).canRead()) {
                throw new IOException("Cannot read " + uri);
            }
            List<ChosenImage> images = new ArrayList<>();
            images.add(new ChosenImage(path));
            callback.onImagesChosen(images);
        } catch (IOException | SecurityException e) {
            callback.onError(e.getMessage());
        }
    }

    private String copyToCache(Uri uri) throws IOException {
        File target = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return target.getPath();
    }
}
