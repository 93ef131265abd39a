/*
 * Robolectric tests of the cutting screen, photocutactivity, driven only through its views.
 * Helpers write a two-colour photo, open the screen on it through the ImagePath extra, trace an
 * outline with synthetic touch events on the SomeView inside someviewlayout, and press OK. The
 * tests check how the shown bitmap is scaled and turned by EXIF, that unreadable files are
 * refused, and that the outline resets. They also check the pixels of the CropedImage.png that is
 * handed on to CropActivity.
 */
package com.evnonex.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CutScreenTest {
    /** The rectangle traced on the 320 x 240 photo: left, top, right, bottom. */
    private static final int[] OUTLINE = {80, 60, 240, 180};

    /** Writes a photo whose first half (left, or top when split vertically) is red, the rest blue. */
    static File photo(String name, int width, int height, boolean splitVertically, Bitmap.CompressFormat format)
            throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Worked example: for 160 x 120 split sideways the red rectangle is (0, 0)-(80, 120);
        // split vertically it is (0, 0)-(160, 60).
        canvas.drawRect(0, 0, splitVertically ? width : width / 2f, splitVertically ? height / 2f : height, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality of 100, while JPEG stays lossy, which is why colour checks
            // go through assertColor's tolerance.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    private static photocutactivity open(File image) {
        // setup() runs create, start, resume and visible, so the screen has laid out and loaded
        // the photo before the test touches it.
        return Robolectric.buildActivity(photocutactivity.class,
                new Intent().putExtra("ImagePath", image.getPath())).setup().get();
    }

    private static SomeView someView(Activity activity) {
        // The drawing view is the first child of someviewlayout.
        return (SomeView) ((ViewGroup) activity.findViewById(R.id.someviewlayout)).getChildAt(0);
    }

    /** Traces the outline's edges in 10 px steps, ending a few pixels from its first point. */
    private static void trace(SomeView view, int left, int top, int right, int bottom) {
        // The last corner lands 3 px right of and 2 px below the start, so the trace ends near its
        // first point but not on it. Any exact closing must come from the view.
        int[][] corners = {{left, top}, {right, top}, {right, bottom}, {left, bottom}, {left + 3, top + 2}};
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left, top, 0));
        for (int c = 1; c < corners.length; c++) {
            // Each edge gets one move per 10 px along its longer axis. For (80, 60)-(240, 180)
            // that is 16 + 12 + 16 moves, plus 11 back to (83, 62) (118 / 10), so 55 moves.
            int steps = Math.max(Math.abs(corners[c][0] - corners[c - 1][0]), Math.abs(corners[c][1] - corners[c - 1][1])) / 10;
            for (int s = 1; s <= steps; s++) {
                // Dividing by the float steps spaces the points evenly and puts the last one
                // exactly on the corner when s equals steps.
                float x = corners[c - 1][0] + (corners[c][0] - corners[c - 1][0]) * s / (float) steps;
                float y = corners[c - 1][1] + (corners[c][1] - corners[c - 1][1]) * s / (float) steps;
                // now += 10 advances event time by 10 ms per move while the down time stays fixed,
                // so all moves belong to one gesture.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now += 10, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, left + 3, top + 2, 0));
    }

    private static void assertColor(int expected, int actual) {
        // Allows up to 23 of drift per channel, for JPEG and scaling blur, but demands full
        // opacity.
        assertTrue(String.format("expected %08x, was %08x", expected, actual),
                Color.alpha(actual) == 255
                        && Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /** Presses OK, answers the feather question, and waits for the cut to be saved. */
    private static Bitmap cut(photocutactivity activity, boolean feather) throws Exception {
        // OK opens a yes/no dialog rather than cutting at once.
        activity.findViewById(R.id.crop_ok).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("Would you like to add feather effect?",
                ((TextView) question.findViewById(R.id.pic_reset_txt)).getText().toString());
        // Ids and labels are crossed in this dialog: the view with id pic_dialog_no reads Yes. The
        // view is therefore picked by label, and the next assert pins that pairing.
        TextView answer = question.findViewById(feather ? R.id.pic_dialog_no : R.id.pic_dialog_yes);
        assertEquals(feather ? "Yes" : "No", answer.getText().toString());
        answer.performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "CutPaste/CutPics/CropedImage.png");
        // settle is given a condition that turns true once the activity has asked to start another
        // screen; peek leaves that intent queued.
        StartScreenTest.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // get, unlike peek above, removes the intent from the queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved), next.getData());
        // Decoding from disk checks what was actually written, not an in-memory bitmap.
        return BitmapFactory.decodeFile(saved.getPath());
    }

    @Test
    public void opensThePhotoFittedToTheScreenWidthAndTurnedByExif() throws Exception {
        photocutactivity activity = open(photo("wide.png", 160, 120, false, Bitmap.CompressFormat.PNG));
        Bitmap shown = someView(activity).mybitmap;
        // The 160 x 120 photo shows at 320 x 240, which is twice its size on the 320 px wide test
        // screen.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        // After scaling the red half covers x 0 to 159, so x 40 is red and x 280 is blue.
        assertColor(Color.RED, shown.getPixel(40, 120));
        assertColor(Color.BLUE, shown.getPixel(280, 120));
        assertEquals("Draw closed shape to Cut part of the Image", ShadowToast.getTextOfLatestToast());

        File jpeg = photo("turned.jpg", 160, 120, true, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // With orientation rotate 90 the 160 x 120 photo becomes 120 x 160, and it shows doubled
        // at 240 x 320.
        shown = someView(open(jpeg)).mybitmap;
        // The red top half turns a quarter clockwise to the right.
        assertEquals(240, shown.getWidth());
        assertEquals(320, shown.getHeight());
        // The red half now covers x 120 to 239, so (200, 160) is red and (40, 160) is blue.
        assertColor(Color.RED, shown.getPixel(200, 160));
        assertColor(Color.BLUE, shown.getPixel(40, 160));
    }

    @Test
    public void unreadableImageIsRefused() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        // The .png name with text content makes the refusal rest on decoding, not on the file
        // extension.
        Files.write(text.toPath(), "not an image".getBytes());
        photocutactivity activity = open(text);
        assertTrue(ShadowToast.showedToast("Image format not supported"));
        // isFinishing shows that the screen closed itself after the toast.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tracingClosesTheOutlineAndResetStartsItAgain() throws Exception {
        photocutactivity activity = open(photo("wide.png", 160, 120, false, Bitmap.CompressFormat.PNG));
        SomeView view = someView(activity);
        trace(view, 80, 60, 240, 180);
        // The 55 moves give more than 30 points. Because the trace stops 3 px and 2 px short,
        // equal first and last points show that the view closed the outline.
        assertTrue(view.points.size() > 30);
        assertEquals(view.points.get(0), view.points.get(view.points.size() - 1));

        activity.findViewById(R.id.crop_reset).performClick();
        assertTrue(view.points.isEmpty());

        trace(view, 20, 20, 300, 220);
        // The new outline starts at x 20, so none of the first trace's points survived the reset.
        assertEquals(20, view.points.get(0).x);
        assertEquals(view.points.get(0), view.points.get(view.points.size() - 1));
    }

    @Test
    public void okNeedsAnOutline() throws Exception {
        photocutactivity activity = open(photo("wide.png", 160, 120, false, Bitmap.CompressFormat.PNG));
        activity.findViewById(R.id.crop_ok).performClick();
        assertEquals("Please select a specific area to crop.", ShadowToast.getTextOfLatestToast());
        // No dialog at all: without an outline OK stops at the toast.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void plainCutKeepsThePhotoInsideTheOutlineOnly() throws Exception {
        photocutactivity activity = open(photo("wide.png", 160, 120, false, Bitmap.CompressFormat.PNG));
        trace(someView(activity), OUTLINE[0], OUTLINE[1], OUTLINE[2], OUTLINE[3]);
        Bitmap piece = cut(activity, false);

        // The cut keeps the full 320 px frame rather than the outline's bounds.
        assertEquals(320, piece.getWidth());
        // Inside (80, 60)-(240, 180) the cut matches the shown bitmap pixel for pixel; (100, 100)
        // falls in the red half and (220, 170) in the blue.
        assertEquals(activity.decodebitmap.getPixel(100, 100), piece.getPixel(100, 100));
        assertEquals(activity.decodebitmap.getPixel(220, 170), piece.getPixel(220, 170));
        assertColor(Color.RED, piece.getPixel(100, 100));
        assertColor(Color.BLUE, piece.getPixel(220, 170));
        // Points left of, above and below-right of the outline are fully transparent.
        assertEquals(0, Color.alpha(piece.getPixel(40, 120)));
        assertEquals(0, Color.alpha(piece.getPixel(160, 30)));
        assertEquals(0, Color.alpha(piece.getPixel(300, 220)));
    }

    @Test
    public void featheredCutFadesAtTheOutline() throws Exception {
        photocutactivity activity = open(photo("wide.png", 160, 120, false, Bitmap.CompressFormat.PNG));
        trace(someView(activity), OUTLINE[0], OUTLINE[1], OUTLINE[2], OUTLINE[3]);
        Bitmap piece = cut(activity, true);

        // (120, 120) lies 40 px inside the outline, deep enough to keep the shown pixel exactly.
        assertEquals(activity.decodebitmap.getPixel(120, 120), piece.getPixel(120, 120));
        // At x 80, on the outline's left edge, feathering leaves alpha strictly between 0 and 255.
        int edge = Color.alpha(piece.getPixel(OUTLINE[0], 120));
        assertTrue("edge alpha " + edge, edge > 0 && edge < 255);
        assertEquals(0, Color.alpha(piece.getPixel(5, 5)));
        assertEquals(0, Color.alpha(piece.getPixel(315, 235)));
    }

    @Test
    public void shortOutlineSavesTheWholePhoto() throws Exception {
        photocutactivity activity = open(photo("wide.png", 160, 120, false, Bitmap.CompressFormat.PNG));
        SomeView view = someView(activity);
        long now = SystemClock.uptimeMillis();
        // Five events along y = 100 from x 100 to 180, a down and four moves with no up, are too
        // few for an outline.
        for (int i = 0; i < 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100 + 20 * i, 100, 0));
        }
        Bitmap piece = cut(activity, false);
        // sameAs compares size and every pixel, so the saved file is the whole shown bitmap.
        assertTrue(piece.sameAs(activity.decodebitmap));
    }
}
