/*
 * Robolectric tests of the paste screen, CropActivity, opened on a cut file passed as the intent
 * data. Helpers build a red-block cut, choose a theme through the background button and
 * bg_gallery, render views to bitmaps, and send one- or two-finger touches. The tests cover the
 * copy saved to CutPics, how a theme or a picked photo sizes the background, and what paste
 * requires. They also cover moving and pinching pieces, the saved and shared picture, and the
 * removal of the source cut on back.
 */
package com.evnonex.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.out.multitouch.ClipArt;
import com.photo.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PasteScreenTest {
    private static final int RED = Color.RED;

    /** A cut as photocutactivity saves it: 320 x 240, red inside (80, 60)-(240, 180), transparent outside. */
    private static File cut(File folder) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(RED);
        new Canvas(bitmap).drawRect(80, 60, 240, 180, red);
        // mkdirs lets callers pass a folder that does not exist yet, such as CutPics on fresh
        // external storage.
        folder.mkdirs();
        File file = new File(folder, "CropedImage.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File cutPics() {
        // The folder the paste list reads cuts from; the screen also writes its numbered copies
        // there.
        return new File(Environment.getExternalStorageDirectory(), "CutPaste/CutPics");
    }

    private static CropActivity open(File cut) {
        // The cut goes in as a file URI in the intent data, not as an extra.
        return Robolectric.buildActivity(CropActivity.class, new Intent().setData(Uri.fromFile(cut))).setup().get();
    }

    private static ViewGroup frame(Activity activity) {
        return activity.findViewById(R.id.croppedimagelayout);
    }

    private static int themeColor(Activity activity, int n) {
        // Looks up theam_big1, theam_big2 and so on by name. The tests treat its top-left pixel as
        // the colour that theme shows.
        int id = activity.getResources().getIdentifier("theam_big" + n, "drawable", activity.getPackageName());
        return BitmapFactory.decodeResource(activity.getResources(), id).getPixel(0, 0);
    }

    private static Bitmap background(Activity activity) {
        // The cast needs the screen to have set a BitmapDrawable on bgimage.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.bgimage)).getDrawable()).getBitmap();
    }

    private static void pickTheme(Activity activity, int n) {
        activity.findViewById(R.id.background).performClick();
        Gallery themes = activity.findViewById(R.id.bg_gallery);
        // Passes position n and id n with a null view. Position 0 starts a photo pick, as the
        // background test shows, so theme numbers start at 1.
        themes.performItemClick(null, n, n);
        // Runs main-looper tasks due within 100 ms so that work posted by the click has finished.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static Bitmap render(View view) {
        // Sized from the laid-out view, so the view must already be measured; draw paints it and
        // its children.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds one x, y pair per finger, and pointer ids run 0, 1, … in that order.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // After the coords come metaState 0, buttonState 0, precision 1 and 1, then device, edge
        // flags, source and flags all 0. Down time equals event time, so only the action chains
        // the events.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void openShowsTheCutAsAPieceAndSavesACopyForThePasteList() throws Exception {
        File cut = cut(cutPics());
        CropActivity first = open(cut);
        assertEquals(1, frame(first).getChildCount());
        assertTrue(frame(first).getChildAt(0) instanceof ClipArt);
        // Copies are named by digits alone, such as 1234.png, so CropedImage.png itself is not
        // counted.
        File[] saved = cutPics().listFiles((dir, name) -> name.matches("\\d+\\.png"));
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(BitmapFactory.decodeFile(cut.getPath())));

        CropActivity second = open(cut);
        pickTheme(second, 1);
        // Paste needs a background first, hence pickTheme before it.
        second.findViewById(R.id.pastebtn).performClick();
        Gallery cuts = second.findViewById(R.id.cropedimggallery);
        assertEquals(View.VISIBLE, cuts.getVisibility());
        assertEquals(2, cuts.getAdapter().getCount());
    }

    @Test
    public void backgroundIsAThemeSquaredToTheScreenOrAPickedPhoto() throws Exception {
        // The write permission is granted up front for the picked-photo part below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CropActivity activity = open(cut(cutPics()));
        activity.findViewById(R.id.background).performClick();
        Gallery themes = activity.findViewById(R.id.bg_gallery);
        assertEquals(View.VISIBLE, themes.getVisibility());
        // 28 entries, where position 0 starts a photo pick, as checked below.
        assertEquals(28, themes.getAdapter().getCount());

        pickTheme(activity, 5);
        // The theme is scaled to a 320 x 320 square matching the screen width, and the frame
        // holding pieces gets the same size.
        assertEquals(320, background(activity).getWidth());
        assertEquals(320, background(activity).getHeight());
        assertEquals(themeColor(activity, 5), background(activity).getPixel(160, 160));
        assertEquals(320, frame(activity).getLayoutParams().width);
        assertEquals(320, frame(activity).getLayoutParams().height);

        themes.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The request code the screen uses for its photo pick; returnPick answers that request.
        assertEquals(3111, pick.requestCode);
        File photo = CutScreenTest.photo("turned.jpg", 160, 120, true, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        StartScreenTest.returnPick(activity, pick.intent, Uri.fromFile(photo));

        Bitmap bg = background(activity);
        // The EXIF turn makes the 160 x 120 photo 120 x 160, shown at 240 x 320 with red on the
        // right, and the frame takes the 240 width.
        assertEquals(240, bg.getWidth());
        assertEquals(320, bg.getHeight());
        // JPEG shifts colours, so only rough bounds are checked here.
        assertTrue(Color.red(bg.getPixel(200, 160)) > 200 && Color.blue(bg.getPixel(200, 160)) < 50);
        assertTrue(Color.blue(bg.getPixel(40, 160)) > 200 && Color.red(bg.getPixel(40, 160)) < 50);
        assertEquals(240, frame(activity).getLayoutParams().width);
    }

    @Test
    public void pasteNeedsSavedCutsAndABackgroundThenAddsTheTappedCut() throws Exception {
        // The cut here sits in the cache dir, not in CutPics.
        CropActivity alone = open(cut(RuntimeEnvironment.getApplication().getCacheDir()));
        alone.findViewById(R.id.pastebtn).performClick();
        assertEquals("No cut parts to paste", ShadowToast.getTextOfLatestToast());

        CropActivity activity = open(cut(cutPics()));
        activity.findViewById(R.id.pastebtn).performClick();
        // With a cut present but no background, paste still refuses.
        assertEquals("Add background first ", ShadowToast.getTextOfLatestToast());

        pickTheme(activity, 2);
        activity.findViewById(R.id.pastebtn).performClick();
        Gallery cuts = activity.findViewById(R.id.cropedimggallery);
        assertEquals(View.VISIBLE, cuts.getVisibility());
        // Opening the paste list hides the theme list.
        assertEquals(View.GONE, activity.findViewById(R.id.bg_gallery).getVisibility());
        cuts.performItemClick(null, 0, 0);
        // The opened cut is child 0 and the pasted cut is child 1.
        assertEquals(2, frame(activity).getChildCount());
        assertTrue(frame(activity).getChildAt(1) instanceof ClipArt);
    }

    @Test
    public void aCutThatCannotBeReadLeavesTheScreenWithoutAPiece() throws Exception {
        // With no intent data the screen still opens: it shows the toast, adds no piece, and
        // themes still work.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, new Intent()).setup().get();
        assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(0, frame(activity).getChildCount());
        pickTheme(activity, 1);
        assertEquals(320, background(activity).getWidth());
    }

    /**
     * Opens a cut, sets theme 1, opens the paste list, taps its first entry and lets posted work
     * finish.
     */
    private static CropActivity pasteFirstEntry(File cut) {
        CropActivity activity = open(cut);
        pickTheme(activity, 1);
        activity.findViewById(R.id.pastebtn).performClick();
        ((Gallery) activity.findViewById(R.id.cropedimggallery)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void aLargeCutIsPasted200PxSquareAndAFileThatIsNoImageIsSkipped() throws Exception {
        File cut = cut(RuntimeEnvironment.getApplication().getCacheDir());
        cutPics().mkdirs();
        Files.write(new File(cutPics(), "notes.txt").toPath(), "not an image".getBytes());
        // The frame stays at one child, the opened cut, so the text file yields no piece.
        assertEquals(1, frame(pasteFirstEntry(cut)).getChildCount());

        // Emptying CutPics makes large.png the first entry.
        for (File file : cutPics().listFiles()) file.delete();
        Bitmap large = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        large.eraseColor(RED);
        try (FileOutputStream out = new FileOutputStream(new File(cutPics(), "large.png"))) {
            large.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap shown = render(frame(pasteFirstEntry(cut)));
        // (190, 190) lies below the opened cut's red block, so its red comes from the pasted 480 x
        // 360 cut shown at 200 px. (250, 250) lies beyond both pieces.
        assertEquals(RED, shown.getPixel(190, 190));
        assertEquals(0, Color.alpha(shown.getPixel(250, 250)));
    }

    @Test
    public void piecesFollowOneOrTwoFingersAndATouchOffThemDeselects() throws Exception {
        CropActivity activity = open(cut(cutPics()));
        pickTheme(activity, 3);
        int theme = themeColor(activity, 3);
        ViewGroup frame = frame(activity);

        // Dragging from inside the red block moves the piece by (10, 20). Red now spans 90..250 x
        // 80..200, reaching (245, 185) and leaving (85, 65) clear.
        drag(frame, 160, 120, 170, 140);
        Bitmap shown = render(frame);
        assertEquals(RED, shown.getPixel(245, 185));
        assertEquals(0, Color.alpha(shown.getPixel(85, 65)));
        // While selected, the piece shows a frame along its bounds (now 10..330 x 20..260).
        assertTrue(Color.alpha(shown.getPixel(10, 300 / 2)) > 0);

        // A tap at (160, 300), below the piece, deselects it and removes the frame line at x 10.
        touch(frame, MotionEvent.ACTION_DOWN, 160, 300);
        touch(frame, MotionEvent.ACTION_UP, 160, 300);
        assertEquals(0, Color.alpha(render(frame).getPixel(10, 150)));

        // Two fingers 100 px apart move to 50 px apart around (200, 100): the piece halves.
        touch(frame, MotionEvent.ACTION_DOWN, 150, 100);
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the action bits, carrying both
        // fingers' positions.
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 100, 250, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 175, 100, 225, 100);
        touch(frame, MotionEvent.ACTION_UP, 175, 100);
        shown = render(frame);
        // Worked example: scaling by 0.5 about (200, 100) maps the red block 90..250 x 80..200 to
        // 145..225 x 90..150. That covers (150, 95) and leaves (240, 185) clear.
        assertEquals(RED, shown.getPixel(150, 95));
        assertEquals(0, Color.alpha(shown.getPixel(240, 185)));

        // After popupButton1 is pressed the drag no longer moves the piece, as (150, 95) stays
        // red.
        activity.findViewById(R.id.popupButton1).performClick();
        drag(frame, 150, 95, 50, 280);
        assertEquals(RED, render(frame).getPixel(150, 95));
        // Rendering rl shows the theme colour at (300, 300), below the piece.
        assertEquals(theme, render(activity.findViewById(R.id.rl)).getPixel(300, 300));
    }

    @Test
    public void doneSavesTheComposedPictureAndSharesIt() throws Exception {
        CropActivity activity = open(cut(cutPics()));
        activity.findViewById(R.id.done).performClick();
        // Done needs a background first.
        assertEquals("Add background to paste", ShadowToast.getTextOfLatestToast());

        pickTheme(activity, 1);
        activity.findViewById(R.id.done).performClick();
        // Done starts Photoshare for a result, with the saved picture's file URI as data.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Photoshare.class.getName(), share.intent.getComponent().getClassName());
        File picture = new File(share.intent.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CutPaste/CutPaste"), picture.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        assertEquals(320, saved.getWidth());
        int theme = themeColor(activity, 1);
        int corner = saved.getPixel(300, 300);
        // A tolerance of 12 per channel is allowed around the theme colour.
        assertTrue(Math.abs(Color.red(corner) - Color.red(theme)) < 12 && Math.abs(Color.blue(corner) - Color.blue(theme)) < 12);
        int piece = saved.getPixel(160, 120);
        // (160, 120) lies in the cut's red block, drawn over the theme.
        assertTrue(Color.red(piece) > 240 && Color.green(piece) < 16 && Color.blue(piece) < 16);

        Photoshare screen = Robolectric.buildActivity(Photoshare.class, share.intent).setup().get();
        // Photoshare's layout is read by position: child 0 is the image and child 1 the share
        // button.
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((ImageView) content.getChildAt(0)).getDrawable() != null);
        ((Button) content.getChildAt(1)).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent as EXTRA_INTENT, the way Intent.createChooser
        // builds it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.intent.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("CutPaste", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    /** The host's media provider: deletes the file whose _data it is asked to delete. */
    public static class DeletingMediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        /**
         * Honours only the _data=? selection: args[0] is the path, and 1 is reported when that
         * file was removed.
         */
        @Override public int delete(Uri uri, String selection, String[] args) {
            return "_data=?".equals(selection) && new File(args[0]).delete() ? 1 : 0;
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void backRemovesTheSourceCutThroughTheMediaStore() throws Exception {
        // Registered under the media authority, so MediaStore URIs resolve to this provider.
        Robolectric.setupContentProvider(DeletingMediaProvider.class, "media");
        File cut = cut(cutPics());
        CropActivity activity = open(cut);
        // Back must delete the cut through the content resolver and then finish the screen.
        activity.onBackPressed();
        assertFalse(cut.exists());
        assertTrue(activity.isFinishing());
    }
}
