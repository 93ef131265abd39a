/*
 * Runs the cut-and-paste screen: the cut image named by the starting intent's data URI becomes the
 * first movable ClipArt piece and is saved to CutPaste/CutPics, and more pieces can be pasted from
 * the files in that folder over a background. The background comes from a bundled theme or from a
 * photo picked through ImagePicker, whose result comes back through onActivityResult and then
 * onImagesChosen. Done captures the layout as a bitmap, saves it as a JPEG and hands it to
 * Photoshare; when that returns, a loaded interstitial is shown. A native ad button loaded by
 * refreshAdPopUp opens an ad panel, and while IsNativeAdVisible is set every other touch handler
 * returns early. onCreate must set MaxResolution, cutImagePaths and the listeners before any
 * background or paste action can run.
 */
package com.evnonex.cutpaste;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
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
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.out.multitouch.ClipArt;
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ImagePickerCallback, so the picker delivers a picked photo to onImagesChosen or a
 * failure to onError after onActivityResult submits the picker's intent data.
 */
public class CropActivity extends Activity implements ImagePickerCallback {
    private int currentapiVersion;
    private AdRequest adRequest;
    private boolean crop;
    private Button donebtn;
    private ImageView bgselected;
    private boolean backgroundselected = false;
    private Gallery bgimagegallery;
    private Button bgimagebtn;
    private Button pastebtn;
    private Gallery pasteimagesgallery;
    private FrameLayout croppedimageframelayout;
    /**
     * Set once in onCreate to the screen width in pixels; it caps the longer side of photo
     * backgrounds in getAspectRatio and is the side of the square theme backgrounds made by
     * resizedrawable.
     */
    private int MaxResolution;
    private InterstitialAd interstitial;
    private Display display1;
    private Bitmap cropingbitmap;
    private RelativeLayout mainLayout;
    private Context context;
    private Bitmap resultingImage, bmp;
    private ClipArt clipArt;
    /**
     * Next id to give a ClipArt in AddBitmapOnFramelayout; it only grows.
     */
    private int count;
    private File[] listFile;
    /**
     * Absolute paths of the files found in CutPaste/CutPics when the activity was created;
     * ImageAdapter and the paste gallery's click listener both index it by position, so the two
     * stay in step.
     */
    private ArrayList<String> cutImagePaths = new ArrayList<String>();
    private RelativeLayout relativelayout;
    /**
     * Gates whether theme position 0 opens the image picker; a result for request code 291 sets it
     * back to true.
     */
    private Boolean imagePic = true;
    private Uri selectedImageUri;
    private int widthOfScreen;
    /**
     * Target size worked out by getAspectRatio and read by the two-argument
     * getResizedOriginalBitmap, so getAspectRatio has to run first, as it does in
     * showPhotoBackground.
     */
    private int imagheight, imagwidth;
    private ImageAdapter imageAdapter;
    private ImageGalleryAdapter imagegalleryadapter;
    private ProgressDialog dialog;
    /**
     * Set to true once a native ad has loaded; the ad button's click handler inflates the ad view
     * only when this is true.
     */
    private boolean isNativeInstall;
    /**
     * Most recently loaded native ad; it is replaced on each load and read by the ad button's
     * click handler.
     */
    private UnifiedNativeAd adviewNative;
    private Animation animation;
    private ImageView popUpImageView;
    private LinearLayout layoutContainer;
    private NativeContentAd adviewNativeContent;
    private LinearLayout requestPopup, requestPopup1;

    private ImagePicker imagePicker;
    /**
     * Original path of the last picked photo, set in onImagesChosen and read by the runnables that
     * verifyImagePath builds.
     */
    private String selectedImagePath;

    /**
     * Thumbnails for the background gallery, 28 entries: position 0 is the gallery button that
     * opens the picker, and positions 1 to 27 are themes whose full images sit at the same index
     * in theams_big.
     */
    private int[] thems_drawable = {R.drawable.gallery_but, R.drawable.themes1,
            R.drawable.themes2, R.drawable.themes3,
            R.drawable.themes4, R.drawable.themes5,
            R.drawable.themes6, R.drawable.themes7,
            R.drawable.themes8, R.drawable.themes9,
            R.drawable.themes10, R.drawable.themes11,
            R.drawable.themes12, R.drawable.themes13,
            R.drawable.themes14, R.drawable.themes15,
            R.drawable.themes16, R.drawable.themes17,
            R.drawable.themes18, R.drawable.themes19,
            R.drawable.themes20, R.drawable.themes21,
            R.drawable.themes22, R.drawable.themes23,
            R.drawable.themes24, R.drawable.themes25,
            R.drawable.themes26, R.drawable.themes27
    };

    /**
     * Full-size theme images, parallel to thems_drawable and also 28 long, so one gallery position
     * indexes both; entry 0 is never drawn as a background, because position 0 opens the picker.
     */
    private int[] theams_big = {R.drawable.ic_launcher, R.drawable.theam_big1,
            R.drawable.theam_big2, R.drawable.theam_big3,
            R.drawable.theam_big4, R.drawable.theam_big5,
            R.drawable.theam_big6, R.drawable.theam_big7,
            R.drawable.theam_big8, R.drawable.theam_big9,
            R.drawable.theam_big10, R.drawable.theam_big11,
            R.drawable.theam_big12, R.drawable.theam_big13,
            R.drawable.theam_big14, R.drawable.theam_big15,
            R.drawable.theam_big16, R.drawable.theam_big17,
            R.drawable.theam_big18, R.drawable.theam_big19,
            R.drawable.theam_big20, R.drawable.theam_big21,
            R.drawable.theam_big22, R.drawable.theam_big23,
            R.drawable.theam_big24, R.drawable.theam_big25,
            R.drawable.theam_big26, R.drawable.theam_big27
    };

    /**
     * Fits the image into a MaxResolution by MaxResolution box and keeps its aspect ratio. Example
     * with MaxResolution 1080: a 4000x3000 photo has aspect 1.333, so it gets width 1080 and
     * height 810; a 3000x4000 photo gets height 1080 and width 810; a square photo goes to the
     * else branch and gets 1080x1080.
     */
    private void getAspectRatio(String selectedImagePath) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, which is all this method needs.
        localOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, localOptions);
        float aspect = (float) localOptions.outWidth / localOptions.outHeight;

        float newWidth;
        float newHeight;

        if (aspect > 1) {
            newWidth = MaxResolution;
            newHeight = newWidth / aspect;
        } else {
            newHeight = MaxResolution;
            newWidth = newHeight * aspect;
        }

        imagwidth = (int) newWidth;
        imagheight = (int) newHeight;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees for Matrix.postRotate. Mirrored or
     * transposed orientations fall to the default case and give 0, as does a file ExifInterface
     * cannot read.
     */
    private float getImageOrientation(String imagepath) {
        try {
            ExifInterface ei = new ExifInterface(imagepath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    return 0;
            }


        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Decodes a photo in two passes, scales it to exactly imagwidth x imagheight, then rotates it.
     * Example with a target of 1080x810 and a 4000x3000 source: the loop halves once to 2000x1500
     * with ratio 2 and stops because 1000 is not above 1080; the decode at inSampleSize 2 gives
     * 2000x1500, and the matrix scales by 0.54 on each axis to 1080x810. Returns null on an
     * IOException.
     */
    private Bitmap getResizedOriginalBitmap(String selectedImagePath, float degree) {
        int inWidth = 0;
        int inHeight = 0;

        FileInputStream bitmapFileStream = null;
        try {
            BitmapFactory.Options bitmapBoundsOptions = new BitmapFactory.Options();
            bitmapBoundsOptions.inJustDecodeBounds = true;
            bitmapFileStream = new FileInputStream(selectedImagePath);
            BitmapFactory.decodeStream(bitmapFileStream, null, bitmapBoundsOptions);
            bitmapFileStream.close();
            inWidth = bitmapBoundsOptions.outWidth;
            inHeight = bitmapBoundsOptions.outHeight;
            int sampleRatio = 1;
            int scaledWidth = inWidth;
            int scaledHeight = inHeight;

            int scaledMaxWidth = imagwidth;
            int scaledMaxHeight = imagheight;

            // Only the width drives the halving, and the height is halved with it, so the
            // subsampled size keeps the source aspect. Subsampling stays a power of two and never
            // goes below the target width.
            while (scaledWidth / 2 > scaledMaxWidth) {
                scaledWidth /= 2;
                scaledHeight /= 2;

                sampleRatio *= 2;
            }

            // The same Options object is reused for the real decode, so inJustDecodeBounds must be
            // turned off here or no pixels would come back.
            bitmapBoundsOptions.inJustDecodeBounds = false;
            bitmapBoundsOptions.inDither = false;
            bitmapBoundsOptions.inSampleSize = sampleRatio;
            bitmapBoundsOptions.inScaled = false;
            bitmapBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapFileStream = new FileInputStream(selectedImagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(bitmapFileStream, null, bitmapBoundsOptions);
            bitmapFileStream.close();

            // Scale is applied before rotation, so a 90 or 270 degree photo with targets 1080x810
            // comes out 810x1080, and showPhotoBackground sizes the frame from the rotated bitmap.
            Matrix matrix = new Matrix();
            matrix.postScale(((float) scaledMaxWidth) / scaledWidth,
                    ((float) scaledMaxHeight) / scaledHeight);

            matrix.postRotate(degree);

            // createBitmap with a transform returns a new bitmap whose bounds are the transformed
            // rectangle; filter true smooths the scaling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            return bitmap;
        } catch (IOException e) {
            return null;

        }
    }

    /**
     * Decodes the cut image at full resolution with no subsampling and returns a mutable ARGB_8888
     * copy. A file that cannot be opened gives null before the second decode. A file that opens
     * but does not decode makes the copy call throw a NullPointerException, which this method does
     * not catch.
     */
    private Bitmap getResizedOriginalBitmap(String selectedImagePath) {
        FileInputStream bitmapFileStream = null;
        try {
            BitmapFactory.Options bitmapBoundsOptions = new BitmapFactory.Options();
            bitmapBoundsOptions.inJustDecodeBounds = true;
            bitmapFileStream = new FileInputStream(selectedImagePath);
            BitmapFactory.decodeStream(bitmapFileStream, null, bitmapBoundsOptions);
            bitmapFileStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;

        } catch (Exception e) {
            return null;
        }

        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inJustDecodeBounds = false;
        localOptions.inDither = false;
        localOptions.inScaled = false;
        localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            bitmapFileStream = new FileInputStream(selectedImagePath);

            Bitmap bitmapToReturn = BitmapFactory
                    .decodeStream(bitmapFileStream, null, localOptions);
            bitmapFileStream.close();
            // copy with isMutable true gives a bitmap that can be edited; onCreate copies it again
            // into bmp to take its config.
            bitmapToReturn = bitmapToReturn
                    .copy(Bitmap.Config.ARGB_8888, true);
            return bitmapToReturn;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Request code used to start Photoshare. When it comes back, onActivityResult shows the
     * interstitial if one is loaded, whatever the result code.
     */
    private static int LOAD_AD = 3;

    /**
     * Requests one unified native ad with video starting muted. On load, it shows the ad's icon in
     * popUpImageView, keeps the ad in adviewNative and reveals the pulsing requestPopup button. On
     * failure it calls itself and sends a new request. It runs at the end of onCreate and again
     * whenever the ad panel is closed.
     */
    private void refreshAdPopUp() {

        AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        isNativeInstall = true;

                        Bitmap bitmap = null;

                        try {

                            // Icon rules: an icon with a drawable supplies its bitmap; an icon
                            // whose drawable is null leaves bitmap null, so the image view is
                            // cleared; no icon uses ic_action_ads; any exception, such as a
                            // drawable that is not a BitmapDrawable, also falls back to
                            // ic_action_ads.
                            if (unifiedNativeAd.getIcon() != null) {
                                if (unifiedNativeAd.getIcon().getDrawable() != null) {
                                    bitmap = ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable()).getBitmap();
                                }
                            } else {
                                bitmap = BitmapFactory
                                        .decodeResource(getResources(), R.drawable.ic_action_ads);
                            }
                        } catch (Exception ex) {
                            bitmap = BitmapFactory
                                    .decodeResource(getResources(), R.drawable.ic_action_ads);
                        }

                        popUpImageView.setImageBitmap(bitmap);

                        adviewNative = unifiedNativeAd;
                        // The button becomes visible and clickable only after an ad has loaded;
                        // its click handler hides it again.
                        requestPopup.setVisibility(View.VISIBLE);
                        requestPopup.setEnabled(true);
                        // onCreate sets the animation to repeat forever before the first request,
                        // so the button keeps pulsing until it is tapped.
                        requestPopup.startAnimation(animation);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The retry follows every failure at once, with no delay or limit.
                refreshAdPopUp();
            }
        })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Scales to exactly WidthToSet x HeightToSet and does not keep the aspect ratio. Example: a
     * 400x100 cut scaled to 200x200 uses factors 0.5 across and 2.0 down.
     */
    private Bitmap resizeCutBitmap(Bitmap cutBitmap, int WidthToSet, int HeightToSet) {

        // Create a matrix for the manipulation

        Matrix matrix = new Matrix();

        // Resize the bit map

        matrix.postScale(((float) WidthToSet) / cutBitmap.getWidth(), ((float) HeightToSet) / cutBitmap.getHeight());

        Bitmap scaled = Bitmap.createBitmap(cutBitmap, 0, 0, cutBitmap.getWidth(), cutBitmap.getHeight(), matrix, true);

        // The clipArt call is made only while the ad panel is showing.
        if (IsNativeAdVisible) {
            clipArt.a();
        }

        return scaled;
    }

    /**
     * True while the native ad panel is open. Each touch and click handler returns early while it
     * is set, and its value is passed to the current ClipArt through setNativeAdVisibility.
     */
    private boolean IsNativeAdVisible = false;

    /**
     * Builds the background for a theme gallery position from theams_big. decodeResource may scale
     * the drawable for screen density before the matrix runs. Example with MaxResolution 1080 and
     * a theme decoded at 720x1280: the factors are 1.5 and 0.84375, giving 1080x1080.
     */
    private Bitmap resizedrawable(int value) {
        Bitmap cutBitmap = BitmapFactory.decodeResource(this.getResources(),
                theams_big[value]);

        Matrix matrix = new Matrix();

        // The same arithmetic as resizeCutBitmap applies: the output is always a MaxResolution
        // square, whatever the theme's size.
        matrix.postScale(((float) MaxResolution) / cutBitmap.getWidth(), ((float) MaxResolution) / cutBitmap.getHeight());

        Bitmap scaled = Bitmap.createBitmap(cutBitmap, 0, 0, cutBitmap.getWidth(), cutBitmap.getHeight(), matrix, true);

        return scaled;
    }

    /**
     * Tears down the cutLayout tree first: it detaches background drawable callbacks and removes
     * all children. It then recycles the three bitmaps it owns, so the views that drew them are
     * already out of the tree. A failure while unbinding is ignored, and the recycling still runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            unbindDrawables(findViewById(R.id.cutLayout));
            System.gc();
        } catch (Exception e) {
        }

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
            System.gc();
        }

        if (cropingbitmap != null && !cropingbitmap.isRecycled()) {
            cropingbitmap.recycle();
            cropingbitmap = null;
            System.gc();
        }

        if (resultingImage != null && !resultingImage.isRecycled()) {
            resultingImage.recycle();
            resultingImage = null;
            System.gc();
        }

    }

    /**
     * Frees the captured layout bitmap and then drops the layout's drawing cache, so the next
     * capture from Done builds a fresh cache instead of returning the recycled one.
     */
    private void recycleCapture(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        relativelayout.clearDisappearingChildren();
        relativelayout.destroyDrawingCache();
    }

    /**
     * Writes the bitmap as a JPEG to CutPaste/<fileName>/<epoch seconds>.jpg on external storage
     * and returns that path. Two saves within the same second use the same name, so the older file
     * is deleted and replaced. The path is returned even after a failure, so callers check whether
     * the file exists.
     */
    private String saveImageForShare(String fileName, int quality, Bitmap myBitmap) {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "CutPaste" + File.separator + fileName + File.separator);
        mediaStorageDir.mkdirs();

        String imagePath = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            long current = (System.currentTimeMillis() / 1000);
            imagePath = mediaStorageDir + "/" + current + ".jpg";
            File imageFile = new File(imagePath);

            // Both branches end with an empty file at imagePath. An existing file from the same
            // second is deleted first, so the new JPEG replaces it instead of adding to it.
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                imageFile.delete();
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream FOS = new FileOutputStream(imageFile);
            BufferedOutputStream BOS = new BufferedOutputStream(FOS);

            try {
                // A null bitmap throws inside compress. The empty file is then removed, so callers
                // see that nothing was written.
                myBitmap.compress(Bitmap.CompressFormat.JPEG, quality, BOS);
                BOS.flush();
            } catch (NullPointerException e) {
                imageFile.delete();
            } finally {
                BOS.close();
            }
            // Tell the media scanner about the new file
            MediaScannerConnection.scanFile(this, new String[]{imageFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (IOException e) {
            return imagePath;
        }
        return imagePath;
    }

    /**
     * Saves the capture, then starts Photoshare with the file URI as data and msg as the "appname"
     * extra, under the LOAD_AD request code. If the save left no file, the intent's data is null.
     */
    private void shareimage_sharekit(String directory_name, String msg, Bitmap b) {

        Uri imagesToUri = null;

        // The image must be written before recycleCapture(b) recycles b below, so this call has to
        // stay ahead of it.
        String imagePath = saveImageForShare(directory_name, 100, b);

        // saveImageForShare returns a non-null path in every case shown, so the existence check
        // below is what detects a failed write.
        File file = new File(imagePath);

        if (file.exists()) {
            imagesToUri = Uri.fromFile(file);
        }


        // The result of this activity comes back to onActivityResult as LOAD_AD, which is where
        // the interstitial is shown.
        Intent share_kit = new Intent(this, Photoshare.class);
        share_kit.setData(imagesToUri);
        share_kit.putExtra("appname", msg);
        startActivityForResult(share_kit, LOAD_AD);

        System.gc();

        recycleCapture(b);

    }

    /**
     * Walks the view tree depth first. It detaches each background drawable's callback, and each
     * group clears its children only after every child has been visited.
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
    }

    /**
     * Feeds the paste gallery, one cell per entry in cutImagePaths. Each getView decodes the whole
     * file and scales it to a square one tenth of the screen width, for example 108x108 on a
     * 1080-pixel screen. A new ImageView is built every time, without reuse.
     */
    class ImageAdapter extends BaseAdapter {
        int imageBackground;
        private Context context;

        public ImageAdapter(Context c) {
            context = c;

        }

        @Override
        public int getCount() {
            return cutImagePaths.size();

        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView imageView = new ImageView(this.context);

            try {
                String pathTOImage;

                pathTOImage = cutImagePaths.get(position).toString();

                // For a file that does not decode, decodeFile returns null and createScaledBitmap
                // throws a NullPointerException; the catch below leaves that cell as an empty
                // ImageView, and running out of memory does the same.
                imageView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(pathTOImage), widthOfScreen / 10, widthOfScreen / 10, true));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setAdjustViewBounds(true);
                imageView.setPadding(5, 5, 5, 5);
                imageView.setBackgroundColor(Color.TRANSPARENT);

            } catch (OutOfMemoryError e) {
            } catch (NullPointerException e) {
            }
            return imageView;

        }

    }

    /**
     * Feeds the background gallery, one cell per thems_drawable entry; position 0 shows the
     * gallery button.
     */
    class ImageGalleryAdapter extends BaseAdapter {
        int imageBackground;
        Context ctx;

        public ImageGalleryAdapter(Context context) {
            ctx = context;
        }

        @Override
        public int getCount() {
            return thems_drawable.length;

        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(ctx);
            imageView.setImageResource(thems_drawable[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setBackgroundResource(imageBackground);
            return imageView;

        }

    }

    /**
     * Adds a bitmap as a new movable ClipArt on the frame layout. It first runs disableall over
     * the pieces already there. It then measures the full display size and passes it to ClipArt.
     */
    @SuppressLint("NewApi")
    protected void AddBitmapOnFramelayout(Context context, Bitmap bitmap) {

        disableall();

        DisplayMetrics metrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();

        int w = 0, h = 0;

        try {

            // From API 17, getRealMetrics gives the whole display including system bars. Older
            // versions call Display's raw size getters by reflection. Any failure leaves w and h
            // at 0, and ClipArt is still created with them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                display.getRealMetrics(metrics);
                w = metrics.widthPixels;
                h = metrics.heightPixels;
            } else {

                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                try {
                    w = (Integer) mGetRawW.invoke(display);
                    h = (Integer) mGetRawH.invoke(display);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        clipArt = new ClipArt(context, bitmap, w, h);

        croppedimageframelayout.addView(clipArt);

        // count++ gives each added ClipArt a distinct id, starting at 0. The clipArt field always
        // points at the newest one.
        clipArt.setId(count++);

        // Tapping a piece runs disableall over every ClipArt in the frame, this one included.
        clipArt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                disableall();

            }
        });

    }

    /**
     * Writes the bitmap as a PNG to CutPaste/CutPics/<imgname>.png, the folder getFromSdcard
     * reads, and scans it into the media index. PNG is lossless, so quality has no effect. It
     * returns false only on an IOException. A NullPointerException from a null bitmap is
     * swallowed, which leaves an empty file and still returns true.
     */
    public boolean SaveImage(String imgname, int quality, Bitmap bmp) {
        String sdImageMainDirectory = "CutPaste/CutPics/";
        String sdCard = Environment.getExternalStorageDirectory().toString() + "/" + sdImageMainDirectory;
        File mediaStorageDir = new File(sdCard);

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        try {
            File file = new File(sdCard, imgname + ".png");
            FileOutputStream FOS = new FileOutputStream(file);

            BufferedOutputStream BOS = new BufferedOutputStream(FOS);

            try {
                bmp.compress(Bitmap.CompressFormat.PNG, quality, BOS);
                BOS.flush();
            } catch (NullPointerException e) {
            } finally {
                BOS.close();
            }

            // Tell the media scanner about the new file
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Deletes the MediaStore row whose DATA column equals the file's canonical path. If no row
     * matched and the absolute path is different, for example because of a symbolic link, it tries
     * again with the absolute path. If canonicalizing fails, the absolute path is used from the
     * start.
     */
    @SuppressLint("NewApi")
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {

        String canonicalPath;

        try {
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

        if (result == 0) {

            final String absolutePath = file.getAbsolutePath();

            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }

    }

    /**
     * Calls a() on every ClipArt child of the frame layout; children of other types are skipped.
     */
    public void disableall() {

        for (int i = 0; i < croppedimageframelayout.getChildCount(); i++) {
            if (croppedimageframelayout.getChildAt(i) instanceof ClipArt)
                ((ClipArt) croppedimageframelayout.getChildAt(i)).a();
        }

    }

    /**
     * Returns true for names ending in ".gif" or ".GIF". The match is case-sensitive, so mixed
     * case such as ".Gif" returns false.
     */
    public boolean dontaccept(String fileName) {

        if (fileName.endsWith(".GIF") || fileName.endsWith(".gif")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends the absolute path of every entry in CutPaste/CutPics to cutImagePaths without
     * clearing it first. If the folder is missing, the list is left as it was. File.listFiles
     * gives no guaranteed order, so paste positions follow whatever order the file system returns.
     */
    public void getFromSdcard() {

        File file = new File(Environment.getExternalStorageDirectory(), "/CutPaste/CutPics/");

        if (file.isDirectory()) {
            listFile = file.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                cutImagePaths.add(listFile[i].getAbsolutePath());
            }
        }
    }

    /**
     * Three independent checks. A successful device-picker result shows the progress dialog and
     * submits the data to ImagePicker, which then calls onImagesChosen or onError. Request 291
     * re-enables the picker. LOAD_AD shows a loaded interstitial.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK && requestCode == Picker.PICK_IMAGE_DEVICE) {

            if (imagePicker == null) {
                imagePicker = new ImagePicker(this);
                imagePicker.setImagePickerCallback(this);
            }

            // The dialog must exist before submit, because both picker callbacks call
            // dialog.dismiss().
            showDialog();

            imagePicker.submit(data);

        }

        if (requestCode == 291) {
            if (!imagePic)
                imagePic = true;
        }

        if (requestCode == LOAD_AD) {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }

    }

    /**
     * While the ad panel is visible, back only closes it, clears the flag and requests a new ad.
     * Otherwise back deletes the source image named by the intent's data and then finishes. From
     * API 16 the deletion goes through MediaStore; below that, the file itself is deleted. Any
     * exception, such as a missing data URI, is ignored, and the activity still finishes.
     */
    @Override
    public void onBackPressed() {

        if (layoutContainer.getVisibility() == View.VISIBLE) {

            refreshAdPopUp();

            layoutContainer.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
            clipArt.setNativeAdVisibility(IsNativeAdVisible);
            return;
        }

        try {
            File file = new File(selectedImageUri.getPath());

            if (file.exists()) {
                if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                    deleteFileFromMediaStore(getApplicationContext().getContentResolver(), file);
                } else {

                    file.delete();

                }
            }
        } catch (Exception e) {
        }


        super.onBackPressed();
    }


    /**
     * Order: picker setup, reading saved cuts, interstitial setup, view lookups, decoding the cut
     * from the intent, screen metrics for MaxResolution, placing and saving the cut, listeners,
     * and finally the native ad popup with its first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cut_activity);

        imagePicker = new ImagePicker(this);
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);

        imagePicker.setImagePickerCallback(this);


        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        getFromSdcard();
        context = this;

        adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        clipArt = new ClipArt(context);

        bgimagebtn = findViewById(R.id.background);
        pastebtn = findViewById(R.id.pastebtn);
        pasteimagesgallery = findViewById(R.id.cropedimggallery);
        croppedimageframelayout = findViewById(R.id.croppedimagelayout);

        relativelayout = findViewById(R.id.rl);
        mainLayout = findViewById(R.id.cutLayout);

        bgimagegallery = findViewById(R.id.bg_gallery);

        donebtn = findViewById(R.id.done);

        bgselected = findViewById(R.id.bgimage);

        relativelayout.setBackgroundColor(Color.TRANSPARENT);

        try {
            Intent intent = getIntent();
            selectedImageUri = intent.getData();

            crop = intent.getBooleanExtra("crop", false);

            // An intent without data throws here; the catch leaves cropingbitmap null, and the
            // toast further down reports it.
            String selectedImagePath = selectedImageUri.getPath();

            if (selectedImagePath != null) {
                cropingbitmap = getResizedOriginalBitmap(selectedImagePath);
            }

        } catch (Exception e) {
        }

        DisplayMetrics metrics = new DisplayMetrics();

        try {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

        } catch (Exception e) {
        }

        // One screen width sets both the paste thumbnail size and MaxResolution, so backgrounds
        // are at most one screen wide.
        widthOfScreen = metrics.widthPixels;
        MaxResolution = metrics.widthPixels;


        pasteimagesgallery.setVisibility(View.GONE);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) pasteimagesgallery
                .getLayoutParams();
        // Pulls the paste gallery left by half the screen width, for example a left margin of -540
        // on a 1080-pixel screen; the other margins keep their values.
        mlp.setMargins(-(metrics.widthPixels / 2), mlp.topMargin,
                mlp.rightMargin, mlp.bottomMargin);
        imageAdapter = new ImageAdapter(this);

        imagegalleryadapter = new ImageGalleryAdapter(this);

        try {

            // A null cropingbitmap throws a NullPointerException here, which the generic catch
            // reports as "Image format not supported"; resultingImage then stays null.
            bmp = cropingbitmap.copy(Bitmap.Config.ARGB_8888, true);

            resultingImage = Bitmap.createBitmap(cropingbitmap.getWidth()
                    , cropingbitmap.getHeight(), bmp.getConfig());

        } catch (OutOfMemoryError e) {
            Toast.makeText(this, "Insufficient Memory Error", Toast.LENGTH_SHORT).show();

        } catch (Exception localException) {

            Toast.makeText(getApplicationContext(),
                    "Image format not supported", Toast.LENGTH_SHORT).show();

        }

        // Without a readable crop the toast above stays, and the screen opens with no piece.
        if (resultingImage != null) {
            Canvas localCanvas = new Canvas(resultingImage);

            // The canvas is the same size as cropingbitmap, so left and top are both 0. For
            // example, a 600x400 cut gives 600-600 and 400-400, and the cut is drawn at the
            // origin.
            int left = localCanvas.getWidth() - cropingbitmap.getWidth();

            int top = localCanvas.getHeight() - cropingbitmap.getHeight();

            localCanvas.setBitmap(resultingImage);
            localCanvas.drawBitmap(cropingbitmap, left, top, null);


            // The cut becomes the first piece, with id 0.
            AddBitmapOnFramelayout(getApplicationContext(), resultingImage);

            long currentdate = (System.currentTimeMillis() / 1000);
            // The cut is saved only after cutImagePaths was filled by getFromSdcard. So the piece
            // saved here is not in the paste list until the activity is created again.
            SaveImage("" + currentdate, 100, resultingImage);
        }

        // Shows the theme gallery in place of the paste gallery. The adapter is set again on every
        // tap.
        bgimagebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) return;

                bgimagegallery.setAdapter(imagegalleryadapter);
                bgimagegallery.setVisibility(View.VISIBLE);
                pasteimagesgallery.setVisibility(View.GONE);

            }
        });

        // Position 0 opens the image picker, which leads to showPhotoBackground. Any other
        // position uses that theme as the background and sizes the frame layout to it. In both
        // cases backgroundselected is set, and Paste and Done require it.
        bgimagegallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                if (IsNativeAdVisible) return;

                pasteimagesgallery.setVisibility(View.GONE);

                Bitmap originalbg = null;

                if (position != 0) {

                    try {

                        originalbg = resizedrawable(position);

                    } catch (Exception ex) {
                        return;
                    } catch (OutOfMemoryError e) {

                        Toast.makeText(
                                getApplicationContext(),
                                "Insufficient memory space.",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ViewGroup.LayoutParams lp = croppedimageframelayout
                            .getLayoutParams();

                    // The frame layout takes the background's size, so pieces are laid out over an
                    // area that matches the background.
                    lp.height = originalbg.getHeight();
                    lp.width = originalbg.getWidth();

                    bgselected.setImageBitmap(originalbg);

                    backgroundselected = true;

                } else {

                    if (imagePic) {
                        imagePicker.pickImage();
                    }
                }

            }
        });

        // Paste needs at least one saved cut and a chosen background; otherwise it shows a toast
        // and does nothing else.
        pastebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) return;

                if (cutImagePaths.size() == 0) {

                    Toast.makeText(getApplicationContext(),
                            "No cut parts to paste", Toast.LENGTH_SHORT).show();

                } else {

                    if (backgroundselected) {
                        bgimagegallery.setVisibility(View.GONE);
                        pasteimagesgallery.setAdapter(imageAdapter);
                        pasteimagesgallery.setVisibility(View.VISIBLE);

                    } else {

                        Toast.makeText(getApplicationContext(),
                                "Add background first ", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Decodes the saved cut at the tapped position, scales it to 200x200 and adds it as a new
        // ClipArt. Running out of memory shows a toast and asks for garbage collection.
        pasteimagesgallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                if (IsNativeAdVisible) return;

                try {

                    Bitmap bitmap = BitmapFactory.decodeFile(cutImagePaths
                            .get(position));

                    // The list holds every file in the folder; one that is not an image is skipped.
                    if (bitmap == null) return;

                    // The piece comes out 200x200, whatever the cut's size.
                    Bitmap bmp = resizeCutBitmap(bitmap, 200, 200);


                    croppedimageframelayout.refreshDrawableState();
                    AddBitmapOnFramelayout(getApplicationContext(), bmp);

                } catch (OutOfMemoryError exception) {
                    Toast.makeText(getApplicationContext(), "Insufficient memory space", Toast.LENGTH_SHORT).show();
                    System.gc();
                    Runtime.getRuntime().gc();
                }

            }
        });

        // Tapping an empty part of the frame runs disableall over every piece.
        croppedimageframelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IsNativeAdVisible) return;
                disableall();

            }
        });

        // Captures the whole relativelayout, background and pieces, through its drawing cache
        // after running disableall, and passes the bitmap to shareimage_sharekit. That method
        // recycles the bitmap and destroys the cache after saving it.
        donebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (IsNativeAdVisible) return;

                if (backgroundselected) {

                    bgimagegallery.setVisibility(View.GONE);
                    pasteimagesgallery.setVisibility(View.GONE);

                    disableall();

                    relativelayout.setDrawingCacheEnabled(true);

                    Bitmap b = relativelayout.getDrawingCache();

                    shareimage_sharekit("CutPaste", "CutPaste", b);

                } else {

                    Toast.makeText(getApplicationContext(),
                            "Add background to paste", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Returning true consumes touches while the ad panel is open, so the background gallery
        // cannot scroll; otherwise the gallery handles the touch normally.
        bgimagegallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (IsNativeAdVisible) return true;

                return false;
            }
        });

        display1 = getWindowManager().getDefaultDisplay();


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        requestPopup = findViewById(R.id.popupButton1);
        layoutContainer = findViewById(R.id.layoutContainer1);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

        popUpImageView = findViewById(R.id.popUpImageView1);


        // The popup icon is made square from the cut drawable's width; for example, a
        // 96-pixel-wide drawable gives a 96x96 view.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cut);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.width = bitmap.getWidth();
        linearParams.height = bitmap.getWidth();
        popUpImageView.setLayoutParams(linearParams);

        // The panel starts INVISIBLE rather than VISIBLE, so onBackPressed behaves normally until
        // the ad button is tapped.
        layoutContainer.setVisibility(View.INVISIBLE);


        // Stops and hides the pulsing button, opens the ad panel and sets IsNativeAdVisible. If an
        // ad has loaded, it inflates ad_unified, fills it from adviewNative and puts it in the
        // panel in place of any earlier content.
        requestPopup.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animation.cancel();
                        animation.reset();
                        requestPopup.clearAnimation();
                        requestPopup.setVisibility(View.GONE);
                        requestPopup.setEnabled(false);
                        layoutContainer.setVisibility(View.VISIBLE);
                        IsNativeAdVisible = true;
                        clipArt.setNativeAdVisibility(IsNativeAdVisible);

                        if (layoutContainer.getVisibility() == View.VISIBLE && isNativeInstall) {

                            clipArt.a();

                            clipArt.setNativeAdVisibility(IsNativeAdVisible);

                            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_unified, null);
                            populateUnifiedNativeAdView(adviewNative, adView);
                            layoutContainer.removeAllViews();
                            layoutContainer.addView(adView);
                        }

                    }
                });


        // The repeat count is set before the first refreshAdPopUp, so the animation it starts
        // loops until the button is tapped.
        animation.setRepeatCount(Animation.INFINITE);

        refreshAdPopUp();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new interstitial load is requested every time the activity starts.
        interstitial.loadAd(adRequest);


    }

    /**
     * Fills the inflated ad view. The media area is one third of the screen height, for example
     * 640 pixels on a 1920-pixel screen. A video ad is shown in the MediaView with the image view
     * hidden; otherwise the first image goes into the ImageView and the MediaView is hidden. The
     * close button hides the panel, clears the flag and requests a new ad.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        int height = context.getResources().getDisplayMetrics().heightPixels;

        MediaView mediaViewInstall = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params_install = mediaViewInstall.getLayoutParams();

        height = (int) ((float) height / 3);

        params_install.height = height;

        ImageView contentImageView = adView.findViewById(R.id.popup_content_image);
        ViewGroup.LayoutParams params_contentImage = contentImageView.getLayoutParams();

        params_contentImage.height = height;


        if (vc.hasVideoContent()) {
            mediaViewInstall.setLayoutParams(params_install);
            adView.setMediaView(mediaViewInstall);
            contentImageView.setVisibility(View.GONE);
        } else {
            contentImageView.setLayoutParams(params_contentImage);
            adView.setImageView(contentImageView);
            mediaViewInstall.setVisibility(View.GONE);
            // Without video, the ad must carry at least one image, because get(0) on an empty list
            // throws.
            NativeAd.Image image = nativeAd.getImages().get(0);
            contentImageView.setImageDrawable(image.getDrawable());
        }

        // The asset views are registered with the ad view before their text is set, and
        // setNativeAd is called last, after every view is bound.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        adView.findViewById(R.id.close_ad_popup).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        layoutContainer.removeAllViews();
                        layoutContainer.setVisibility(View.GONE);
                        IsNativeAdVisible = false;

                        refreshAdPopUp();

                        clipArt.setNativeAdVisibility(IsNativeAdVisible);

                    }
                });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        // A missing icon hides the icon view rather than leaving it empty.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Reads the EXIF rotation, works out the target size, then decodes, scales and rotates the
     * photo. The result becomes the background, and the frame layout is sized to it. Any
     * exception, including a null bitmap from the decode, shows the "image path not found" toast.
     */
    private void showPhotoBackground(String selectedImagePath) {


        try {
            float degree = getImageOrientation(selectedImagePath);
            // Must run before the decode, which reads the imagwidth and imagheight fields that
            // this call sets.
            getAspectRatio(selectedImagePath);
            Bitmap bitmap = getResizedOriginalBitmap(selectedImagePath, degree);

            bgselected.setImageBitmap(bitmap);
            backgroundselected = true;
            ViewGroup.LayoutParams lp = croppedimageframelayout
                    .getLayoutParams();

            lp.height = bitmap.getHeight();

            lp.width = bitmap.getWidth();
        } catch (Exception exception) {
            Toast.makeText(this, "image path not found..", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * The dialog cannot be cancelled by the user, so only onImagesChosen or onError closes it.
     */
    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reads only the bounds and returns true if either dimension is non-zero. A file that cannot
     * be opened skips the decode, so both stay at their default of 0 and the result is false.
     */
    private boolean verifyImageHeightAndWidth(String imagepath) {
        Boolean result = false;
        BitmapFactory.Options bitmapBoundsOptions = new BitmapFactory.Options();
        bitmapBoundsOptions.inJustDecodeBounds = true;
        try {
            FileInputStream bitmapFileStream = new FileInputStream(imagepath);
            BitmapFactory.decodeStream(bitmapFileStream, null, bitmapBoundsOptions);
            bitmapFileStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmapBoundsOptions.outWidth == 0) {
            if (bitmapBoundsOptions.outHeight == 0) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }

        return result;

    }

    /**
     * A non-null path is checked for readable bounds before the photo is shown; a null path gets
     * the "not supported" toast. runOnUiThread posts the work to the main thread, or runs it at
     * once when already there.
     */
    private void verifyImagePath(String imagePath) {

        Runnable runnable;
        if (imagePath != null) {

            if (!verifyImageHeightAndWidth(selectedImagePath)) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "image path not found..", Toast.LENGTH_SHORT).show());
                return;
            }

            runnable = () -> showPhotoBackground(selectedImagePath);

        } else {
            runnable = () -> Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
        }

        runOnUiThread(runnable);
    }

    /**
     * Closes the progress dialog and uses only the first chosen image. An empty list throws inside
     * the try, and the catch shows the "image format not supported" toast.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        dialog.dismiss();

        try {

            selectedImagePath = list.get(0).getOriginalPath();

            verifyImagePath(selectedImagePath);
        } catch (Exception exception) {

            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
            return;

        }

        if (IsNativeAdVisible) {

        }

    }

    /**
     * Closes the progress dialog and shows the picker's own error message.
     */
    @Override
    public void onError(String s) {
        dialog.dismiss();
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }
}
