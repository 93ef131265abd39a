/*
 * Lets the user trace a closed shape over a picture and saves the cut-out as a PNG, then opens
 * CropActivity with that file. onCreate reads the picture path from the intent, decodes a
 * downscaled bitmap sized to the screen width and rotated by its EXIF tag, and hands it to
 * someview for drawing. The crop button asks whether to feather the edge, and SendImage then
 * extracts and writes the image in the background. An animated native-ad button and an
 * interstitial shown before the next screen share the IsNativeAdVisible flag with someview, and
 * that flag blocks the crop dialog while the ad panel is open.
 */
package com.evnonex.cutpaste;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class photocutactivity extends Activity {

    /**
     * Rotation in degrees (0, 90, 180 or 270) read from the picture's EXIF tag. It is static, so
     * it stays readable from outside the activity after GetImage sets it.
     */
    public static float Orientation;
    boolean isNativeInstall;
    /**
     * Longest side, in pixels, of the working bitmap. onCreate sets it to the screen width before
     * GetImage runs.
     */
    int MaxResolution;
    ImageView imageviewforcrop;
    public String imagepath;
    ImageButton ok, reset;
    SomeView someview;
    /**
     * Target size of the working bitmap before rotation, filled in by getAspectRatio and read by
     * getResizedOriginalBitmap.
     */
    int imagwidth, imageheight;
    int widthOfscreen = 0;
    int heightOfScreen = 0;
    AdRequest adRequest;
    RelativeLayout cropview;
    int bitmapheight, bitmapwidth;
    /**
     * Working bitmap shared with someview. unbindDrawables recycles it when the activity is
     * destroyed.
     */
    Bitmap decodebitmap = null;
    Display display1;
    private InterstitialAd interstitial;
    private UnifiedNativeAd adviewNative;
    private NativeContentAd adviewNativeContent;
    Animation animation;
    LinearLayout layoutContainer;
    ImageView popUpImageView;
    /**
     * True while the native ad panel is open. someview receives it through checkAdVisibility, and
     * it stops both the crop dialog and the "select an area" toast.
     */
    private boolean IsNativeAdVisible = false;
    private Context context;
    private LinearLayout requestPopup;

    /**
     * Walks the view tree depth first, detaching background callbacks and emptying every ViewGroup
     * after its children are handled.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
        // The bitmap is set to null after recycling, so only the first call in the recursion
        // recycles it.
        if (decodebitmap != null) {
            if (!decodebitmap.isRecycled()) {
                decodebitmap.recycle();
                decodebitmap = null;
                System.gc();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any failure during teardown is swallowed so that destroying the activity never
            // throws.
            unbindDrawables(findViewById(R.id.someviewlayout));
            System.gc();
        } catch (Exception e) {

        }
    }

    public void Crop_onClick(View v) {
        // The button's tag must hold an integer: 1 does nothing, 2 starts cropping and 3 clears
        // the drawing. A tag that is not numeric makes parseInt throw NumberFormatException.
        final int id = Integer.parseInt(v.getTag().toString());
        switch (id) {
            case 1:

                break;
            case 2:
                // Cropping only goes ahead once someview reports a drawn path. Otherwise the user
                // gets a hint, unless the ad panel is covering the screen.
                boolean isOk = someview.IsPathDrawn();
                if (isOk) {
                    ShowDialog();
                } else {
                    if (IsNativeAdVisible) {
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "Please select a specific area to crop.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:

                someview.resetView();

        }
    }

    /**
     * Fits the picture's longer side to MaxResolution and keeps its proportions, reading only the
     * header. Example with MaxResolution 1080: a 4000x3000 image gives ratio 1.333, so the target
     * is 1080x810. A 3000x4000 image gives ratio 0.75, so the target is 810x1080.
     */
    private void getAspectRatio(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        float ratio = (float) options.outWidth / options.outHeight;
        float w, h;
        if (ratio > 1) {
            w = MaxResolution;
            h = w / ratio;
        } else {
            h = MaxResolution;
            w = h * ratio;
        }
        imagwidth = (int) w;
        imageheight = (int) h;
    }

    /**
     * Turns the EXIF orientation tag into degrees. Any other tag value, and any IOException, gives
     * 0.
     */
    private float getImageOrientation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if ((orientation == ExifInterface.ORIENTATION_ROTATE_90)) {
                return 90;
            } else if ((orientation == ExifInterface.ORIENTATION_ROTATE_180)) {
                return 180;
            } else if ((orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Decodes the file in two passes. The first pass reads only the bounds. The second samples the
     * picture down by a power of two, and a matrix then scales it exactly to imagwidth x
     * imageheight and rotates it. It returns null when the file cannot be opened or read.
     */
    private Bitmap getResizedOriginalBitmap(String filePath, float rotation) {


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream stream = new FileInputStream(filePath)) {
            BitmapFactory.decodeStream(stream, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }


        if (options.outWidth <= 0 && options.outHeight <= 0)
            return null;

        // Halve the decode size until it is just above the target width
        int width = options.outWidth, height = options.outHeight;
        int scale = 1;
        // Example: a width of 4000 with imagwidth 1080 halves once, to 2000, because 1000 would
        // fall below the target. That leaves scale 2 and height 1500.
        while (true) {
            if (width / 2 <= imagwidth) {
                break;
            }
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        // Continuing the example, xSc = 1080/2000 = 0.54 and ySc = 810/1500 = 0.54. The decoded
        // 2000x1500 bitmap therefore becomes 1080x810.
        float xSc = (float) imagwidth / width;
        float ySc = (float) imageheight / height;
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // inSampleSize does the coarse power-of-two reduction while decoding, which keeps the
        // full-size picture out of memory. The matrix then does the fine scaling.
        options.inSampleSize = scale;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;


        Bitmap b = null;
        try (FileInputStream stream = new FileInputStream(filePath)) {
            b = BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }


        Matrix matrix = new Matrix();
        matrix.postScale(xSc, ySc);
        // The rotation is applied after the scale, so a 90 degree tag turns the 1080x810 result
        // into 810x1080.
        matrix.postRotate(rotation);
        Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

        // Returns a mutable ARGB_8888 copy of the transformed bitmap.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        context = this;
        cropview = findViewById(R.id.someviewlayout);
        ok = findViewById(R.id.crop_ok);
        reset = findViewById(R.id.crop_reset);

        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        } catch (Exception ignored) {
        }
        widthOfscreen = localDisplayMetrics.widthPixels;
        heightOfScreen = localDisplayMetrics.heightPixels;
        // The screen width sets the working bitmap's longest side, so the picture is sized to the
        // display.
        MaxResolution = widthOfscreen;


        interstitial = new InterstitialAd(photocutactivity.this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        adRequest = new AdRequest.Builder().build();

        // GetImage must run before someview is built, because it fills decodebitmap. If decoding
        // failed, no drawing view is added.
        GetImage();

        if (decodebitmap != null) {

            someview = new SomeView(photocutactivity.this, decodebitmap);
            cropview.addView(someview);
        }
        cropview.setBackgroundColor(Color.TRANSPARENT);
        display1 = getWindowManager().getDefaultDisplay();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        requestPopup = findViewById(R.id.popupButton);
        layoutContainer = findViewById(R.id.layoutContainer);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = findViewById(R.id.popUpImageView);
        // The popup image view gets a square size taken from the cut drawable's width.
        Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.cut);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = img.getWidth();
        params.height = img.getWidth();
        popUpImageView.setLayoutParams(params);
        layoutContainer.setVisibility(View.INVISIBLE);
        // Opening the popup hides and disables the animated button, tells someview that the ad is
        // showing, and inflates the loaded native ad into the container. This happens only if an
        // ad has arrived.
        requestPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation.cancel();
                animation.reset();
                requestPopup.clearAnimation();
                requestPopup.setVisibility(View.GONE);
                requestPopup.setEnabled(false);

                layoutContainer.setVisibility(View.VISIBLE);
                IsNativeAdVisible = true;
                someview.checkAdVisibility(IsNativeAdVisible);

                if (layoutContainer.getVisibility() == View.VISIBLE) {
                    if (isNativeInstall) {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) photocutactivity.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                        populateUnifiedNativeAdView(adviewNative, adView);
                        layoutContainer.removeAllViews();
                        layoutContainer.addView(adView);
                    }
                }


            }
        });


        // The scale animation repeats until the popup is opened. refreshAdPopUp starts it once a
        // native ad loads.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAdPopUp();
    }

    /**
     * Takes the path from the "ImagePath" extra the first time. Then, in order, it reads the
     * orientation, computes the target size and decodes. The activity closes with a toast when
     * decoding returns null, runs out of memory or throws.
     */
    public void GetImage() {

        try {

            if (imagepath == null) {
                this.imagepath = getIntent().getStringExtra("ImagePath");
            }
            if (imagepath != null) {
                Orientation = getImageOrientation(imagepath);
                getAspectRatio(imagepath);
                decodebitmap = getResizedOriginalBitmap(imagepath, Orientation);
                if (decodebitmap == null) {
                    Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
                    this.finish();
                }
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
            this.finish();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Asks whether to feather the cut edge. The Yes label runs SendImage with 1, which requests
     * the feathered crop, and No runs it with 2, which requests the plain crop.
     */
    public void ShowDialog() {
        final Dialog featherDialog = new Dialog(photocutactivity.this);
        featherDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        featherDialog.setContentView(R.layout.custom_dialog);
        featherDialog.setCancelable(true);
        TextView featherMessage = featherDialog.findViewById(R.id.pic_reset_txt);

        featherMessage.setText("Would you like to add feather effect?");

        TextView optYes = featherDialog.findViewById(R.id.pic_dialog_no);
        TextView optNo = featherDialog.findViewById(R.id.pic_dialog_yes);
        optNo.setText("No");
        optYes.setText("Yes");
        optYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                featherDialog.dismiss();
                new SendImage().execute(1);

            }
        });

        optNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                featherDialog.dismiss();
                new SendImage().execute(2);

            }
        });
        // The dialog is built but not shown while the native ad panel is open.
        if (IsNativeAdVisible) {

        } else {
            featherDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh interstitial is requested on every start, so one can be ready when a crop
        // finishes.
        interstitial.loadAd(adRequest);
    }

    /**
     * Shows a blocking progress dialog while the crop is taken from someview and written to
     * storage off the UI thread. It then opens CropActivity with the saved file.
     */
    private class SendImage extends AsyncTask<Integer, Void, String> {
        ProgressDialog dialog;
        Bitmap croppedImage = null;
        int tag = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(photocutactivity.this);
            dialog.setMessage("Extracting image..");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);

            dialog.show();


        }

        @Override
        protected String doInBackground(Integer... params) {
            // The argument chooses the crop: 1 feathered, 2 plain. Any other value returns null.
            tag = params[0];
            switch (tag) {
                case 1:
                    croppedImage = someview.getFeatherEffectcropedimage();
                    if (croppedImage != null) {
                        return StoreByteImage("CropedImage", 100, croppedImage);
                    }
                    // When someview gives no cropped image, the whole working bitmap is saved
                    // instead.
                    return StoreByteImage("CropedImage", 100, decodebitmap);
                case 2:
                    croppedImage = someview.getcropedimage();
                    if (croppedImage != null) {
                        return StoreByteImage("CropedImage", 100, croppedImage);
                    }
                    return StoreByteImage("CropedImage", 100, decodebitmap);
            }
            return null;

        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            try {
                dialog.dismiss();
                // A null path means nothing was saved. For a plain crop the drawing is cleared and
                // the user is asked to select an area again.
                if (path == null) {

                    if (tag == 2) {
                        someview.resetView();
                        Toast.makeText(getApplicationContext(), "Please select a specific area to crop.", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                File file = new File(path);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    final Intent intent = new Intent(photocutactivity.this, CropActivity.class);
                    intent.setData(uri);


                    // When an interstitial is ready, the next screen opens from its close
                    // callback. Otherwise it opens at once.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                startActivity(intent);
                            }
                        });

                    } else {
                        startActivity(intent);
                    }
                    // The drawing is cleared so the user can start a new cut on returning.
                    someview.resetView();
                }


            } catch (Exception ignored) {


            }

        }
    }


    /**
     * Writes the bitmap as PNG under CutPaste/CutPics on external storage and returns the full
     * path, or null on IOException. PNG is lossless, so the quality argument has no effect.
     */
    public String StoreByteImage(String fileName, int quality, Bitmap bitmap) {
        FileOutputStream fileOutputStream;
        BufferedOutputStream bos;

        String filepath = Environment.getExternalStorageDirectory().toString() + "/CutPaste/CutPics/";
        String fpath = filepath + fileName + ".png";
        File folder = new File(filepath);
        folder.mkdirs();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;

            File file = new File(fpath);
            // Any existing file with the same name is deleted and created again, so each crop
            // replaces the previous one.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            fileOutputStream = new FileOutputStream(file);
            bos = new BufferedOutputStream(fileOutputStream);

            try {
                // A NullPointerException while compressing is caught here, and the path is still
                // returned.
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
                bos.flush();

            } catch (NullPointerException e) {
            } finally {
                bos.close();
            }
            return fpath;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed write gives null, so onPostExecute shows a message instead of opening the paste
        // screen on a broken file.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawing hint appears every time the activity resumes.
        Toast.makeText(getApplicationContext(), "Draw closed shape to Cut part of the Image", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // While the ad panel is open, Back only closes the panel, requests a new ad and tells
        // someview. The activity stays open.
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            refreshAdPopUp();
            layoutContainer.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
            someview.checkAdVisibility(IsNativeAdVisible);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Requests a native ad with muted video. On success it stores the ad and shows the animated
     * popup button with the ad's icon. On failure it calls itself again at once, so it keeps
     * asking until an ad arrives.
     */
    private void refreshAdPopUp() {

        AdLoader.Builder builder = new AdLoader.Builder(photocutactivity.this, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                isNativeInstall = true;
                Bitmap img;
                try {
                    if (unifiedNativeAd.getIcon() != null) {
                        // The built-in ads icon is used when the ad has no icon or reading it
                        // throws. A present icon with a null drawable leaves img null.
                        img = unifiedNativeAd.getIcon().getDrawable() != null ? ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable()).getBitmap() : null;
                    } else {
                        img = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }

                } catch (Exception ex) {
                    img = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                }
                popUpImageView.setImageBitmap(img);
                adviewNative = unifiedNativeAd;

                // The popup button becomes visible and clickable only after an ad has loaded.
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }

        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        refreshAdPopUp();
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Fills the inflated ad layout and registers it with the native ad. Video ads use the media
     * view and other ads use the first image. The close button resets the panel in the same way as
     * Back.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });
        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        int height = context.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams mediaLayoutParams = mediaView.getLayoutParams();
        // Both the media and image views are set to a third of the screen height, so a
        // 1920-pixel-high screen gives 640.
        mediaLayoutParams.height = (int) (height / 3f);
        ImageView imageView = adView.findViewById(R.id.popup_content_image);
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.height = mediaLayoutParams.height;

        // Show the media view for video ads, otherwise the first image of the ad.
        if (vc.hasVideoContent()) {

            mediaView.setLayoutParams(mediaLayoutParams);
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);


        } else {
            imageView.setLayoutParams(imageParams);
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            // Only the first image of an ad without video is shown.
            imageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());

        }


        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        View close = adView.findViewById(R.id.close_ad_popup);
        // Closing empties and hides the container and requests the next ad. It also clears the
        // flag in someview so that drawing and cropping work again.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAdPopUp();
                someview.checkAdVisibility(IsNativeAdVisible);

            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon may be missing, so hide its view in that case.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Registers the populated view with this native ad.
        adView.setNativeAd(nativeAd);


    }


}
