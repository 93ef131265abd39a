/*
 * Robolectric tests of the app's launcher screen. Each test starts the activity that the
 * manifest's launcher intent names, drives it through clicks, touches, back presses, activity
 * results and broadcasts, and checks views, started intents, toasts, dialogs, files and analytics
 * log lines. Tests that need the cross-promotion list or banner serve a local folder with
 * PromoServer as the HTTP proxy; stopServer clears the JVM proxy properties and stops that server
 * after every test. Background work is awaited with settle, which advances the main looper's
 * clock, or with settleListTask, which queues behind the serial AsyncTask executor. Started
 * intents are read one at a time from Robolectric's queue.
 */
package com.evnonex.cutpaste;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import crosspromo.PromoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Base URL of the cross-promotion files. Its path part matches the layout the tests write
     * inside a served folder, and the push test appends the banner file name to it.
     */
    private static final String PROMO = "http://cross-promo.example/mobilestores/cross_promo_photoapps/";
    /**
     * Set by serve and stopped after each test; it stays null in tests that serve nothing, which
     * stopServer checks.
     */
    private PromoServer server;

    /** Starts the activity the manifest's launcher intent names, as Android does. */
    static ActivityController<? extends Activity> launch() throws Exception {
        return launch(new Intent());
    }

    /**
     * Looks up the launch intent through the package manager, adds the caller's extras and loads
     * the named class by reflection, so the test follows whatever activity the manifest marks as
     * launcher. setup() takes the activity through create, start and resume and makes it visible
     * before returning. getLaunchIntentForPackage gives null when no launcher activity is
     * declared, and the next line then throws.
     */
    static ActivityController<? extends Activity> launch(Intent extras) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evnonex.cutpaste");
        // putExtras copies only the extras of the given intent; its action and data are not taken.
        intent.putExtras(extras);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Runs the main looper, with the clock moving, until the condition holds: AsyncTask results and
     * Picasso callbacks arrive only then.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds. Each round moves the looper clock 300 ms and sleeps 20 ms of real
        // time so that background threads can finish and post back, which caps a wait at 150 s of
        // looper time. When the cap is reached it returns quietly, and the caller's asserts then
        // report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Returns a picked image to the activity and waits until the picker has handed it on. */
    static void returnPick(Activity activity, Intent pick, Uri picked) throws InterruptedException {
        // receiveResult hands the picked Uri to onActivityResult as RESULT_OK under the request
        // code the pick intent was started with.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Assumes that a dialog was shown while the pick is handled. Otherwise getLatestDialog
        // gives null and the check throws.
        settle(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the cross-promotion list task (tasks run one after another), then for its result. */
    private static void settleListTask() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // This runnable runs only after every task queued earlier on the serial executor, so the
        // latch opens once the list task's background work has ended. The wait fails the test
        // after 30 s.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // The task's onPostExecute was posted to the main looper, and idling runs it before the
        // caller checks the grid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts a PromoServer over the folder and makes it the HTTP proxy; stopServer undoes both.
     */
    private void serve(File folder) throws Exception {
        server = new PromoServer(folder);
        server.useAsHttpProxy();
    }

    /**
     * Runs after every test and is also called mid-test when one test serves two folders. Clearing
     * the proxy properties keeps later requests from going to a stopped server.
     */
    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) server.stop();
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the info of each known network type with a disconnected one of the same type,
        // so the app's connectivity checks find no connection from then on.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /**
     * Sends a DOWN and an UP 50 ms apart at the same point, in the view's own coordinates, so the
     * view and its touch handling see a tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Casts to BitmapDrawable, so a drawable of any other type throws ClassCastException. Integer
     * halving picks the middle pixel: for a 40 by 30 bitmap, that is the pixel at (20, 15).
     */
    private static int centerPixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Each call removes the returned intent from Robolectric's queue of started activities and
     * gives null once the queue is empty.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsStartScreenOnceNoInterstitialFilled() throws Exception {
        Activity activity = launch().get();
        // Runs the messages posted to the main looper during launch before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMore).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnFree).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
    }

    @Test
    public void onlineHeaderShowsOtherAppsInThreeColumnsAndOpensTheirStorePage() throws Exception {
        serve(new File("stubs/crosspromo/www"));
        MainActivity activity = (MainActivity) launch().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
        // Waits for three rows and for the first icon to hold a drawable whose class is not
        // exactly BitmapDrawable. centerPixel later casts that drawable to BitmapDrawable, so by
        // then it must be a subclass.
        settle(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.app_icon)).getDrawable().getClass() != BitmapDrawable.class);

        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.getChildAt(0);
        assertEquals("Photo Frames", ((TextView) first.findViewById(R.id.app_name)).getText().toString());
        // The expected color is the center of the served icon, which shows that the icon image
        // came from the served folder.
        assertEquals(Color.rgb(229, 57, 53), centerPixel(first.findViewById(R.id.app_icon)));

        // The collapsing title uses the Roboto-Light typeface that MainActivity created.
        CollapsingToolbarLayout header = activity.findViewById(R.id.collapsingLayout);
        assertNotNull(activity.typeface);
        assertSame(activity.typeface, header.getExpandedTitleTypeface());
        assertSame(activity.typeface, header.getCollapsedTitleTypeface());

        View third = grid.getChildAt(2);
        // getX and getY give the child's position inside the grid, so adding half of its size aims
        // the tap at the third item's center.
        tap(grid, third.getX() + third.getWidth() / 2f, third.getY() + third.getHeight() / 2f);
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sketchart", store.getDataString());
    }

    @Test
    public void offlineHeaderFillsTheScreenAndCannotBeDragged() throws Exception {
        goOffline();
        Activity activity = launch().get();
        settleListTask();

        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_crosspromtion).getVisibility());
        CollapsingToolbarLayout header = activity.findViewById(R.id.collapsingLayout);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, header.getLayoutParams().height);
        // Drawables loaded from the same resource share one ConstantState, so comparing the two
        // states checks that the background came from bg_full without comparing pixels.
        assertSame(activity.getResources().getDrawable(R.drawable.bg_full).getConstantState(),
                header.getBackground().getConstantState());

        AppBarLayout appBar = activity.findViewById(R.id.appBarLayout);
        View coordinator = (View) appBar.getParent();
        // Drags upward over the coordinator from y 200 to y 20 in nine moves of 20 px each, 16 ms
        // apart. An app bar that could be dragged would follow the finger, and its top would turn
        // negative.
        long now = SystemClock.uptimeMillis();
        coordinator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int y = 180; y >= 20; y -= 20) {
            coordinator.dispatchTouchEvent(MotionEvent.obtain(now, now += 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        coordinator.dispatchTouchEvent(MotionEvent.obtain(now, now + 16, MotionEvent.ACTION_UP, 100, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, appBar.getTop());
    }

    @Test
    public void listThatFailsToLoadOrParseLeavesTheGridWithoutAdapter() throws Exception {
        // An empty temporary folder has no list file to serve.
        File missing = Files.createTempDirectory("promo-empty").toFile();
        serve(missing);
        RecyclerView grid = launch().get().findViewById(R.id.recycler_view_crosspromtion);
        settleListTask();
        assertNull(grid.getAdapter());
        // Stops the first server and clears the proxy before the second folder is served; @After
        // later stops the second server.
        stopServer();

        File broken = Files.createTempDirectory("promo-broken").toFile();
        File list = new File(broken, "mobilestores/cross_promo_photoapps/cross_promo_photo_apps.json");
        list.getParentFile().mkdirs();
        // The list's only item has an app name but no package. The test expects such a list to
        // leave the grid without an adapter as well.
        Files.write(list.toPath(), "{\"item_array\":[{\"app_name\":\"No package\"}]}".getBytes());
        serve(broken);
        grid = launch().get().findViewById(R.id.recycler_view_crosspromtion);
        settleListTask();
        assertNull(grid.getAdapter());
    }

    @Test
    public void startAsksForStoragePermissionThenOpensThePicker() throws Exception {
        Activity activity = launch().get();
        activity.findViewById(R.id.start).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 132 is the request code the screen uses for the storage permissions.
        assertEquals(132, request.requestCode);
        // Robolectric records requestPermissions as the system permission screen started for
        // result under that same code. Nothing else is started, so the picker waits for the
        // answer.
        assertEquals(132, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The permissions are granted on the shadow application before the answer is sent, so the
        // app's own later permission checks also pass.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // The answer holds one GRANTED entry for each of the two permissions the screen is
        // expected to request. 3111 is then the picker's request code.
        activity.onRequestPermissionsResult(132, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(3111, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pickedPhotoOpensTheCutScreenAndOtherFilesAreRefused() throws Exception {
        // The permissions are granted before launch, so the start button goes straight to the
        // picker with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = launch().get();
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 30 PNG in the cache folder serves as the picked photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.findViewById(R.id.start).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3111, pick.requestCode);
        returnPick(activity, pick.intent, Uri.fromFile(photo));
        Intent cut = nextStarted(activity);
        assertEquals(photocutactivity.class.getName(), cut.getComponent().getClassName());
        // The picker hands on its own copy of the photo.
        File copied = new File(cut.getStringExtra("ImagePath"));
        // ... in the folder that Back clears.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CutPaste/CutPaste Pictures"),
                copied.getParentFile());
        // Equal bytes show that the copy keeps the photo unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copied.toPath()));

        // Emptying the queue lets the later null check see only what the second pick starts.
        while (nextStarted(activity) != null) {
            // drains the picker's own intents
        }
        File text = new File(activity.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        // The same pick intent comes back, this time with a text file. That must start nothing and
        // show the format toast.
        returnPick(activity, pick.intent, Uri.fromFile(text));
        assertNull(nextStarted(activity));
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAndFreeOpenTheStoreSearchOnlyOnline() throws Exception {
        Activity activity = launch().get();
        activity.findViewById(R.id.btnMore).performClick();
        assertEquals("market://search?q=pub:Sample+Developer", nextStarted(activity).getDataString());
        activity.findViewById(R.id.btnFree).performClick();
        assertEquals("market://search?q=pub:SAMPLE STUDIO", nextStarted(activity).getDataString());

        goOffline();
        activity.findViewById(R.id.btnMore).performClick();
        // The intents from the two clicks were already taken from the queue, so null here means
        // the offline click started nothing.
        assertNull(nextStarted(activity));
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    /** The host's media provider, which finds no row for any path. */
    public static class EmptyMediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * An empty cursor with the requested columns makes every lookup find no rows.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void backRemovesTheWorkFoldersThenAsksToExit() throws Exception {
        // Registers the empty provider under the media authority, so media-store queries during
        // this test find no rows.
        Robolectric.setupContentProvider(EmptyMediaProvider.class, "media");
        File root = Environment.getExternalStorageDirectory();
        File pictures = new File(root, "CutPaste/CutPaste Pictures/a.jpg");
        File cut = new File(root, "CutPaste/CutPics/CropedImage.png");
        pictures.getParentFile().mkdirs();
        cut.getParentFile().mkdirs();
        Files.write(pictures.toPath(), new byte[]{1});
        Files.write(cut.toPath(), new byte[]{1});

        Activity activity = launch().get();
        activity.onBackPressed();
        assertFalse(pictures.getParentFile().exists());
        assertFalse(cut.getParentFile().exists());
        // Only the cut folder's file path is checked in the media scanner's list.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(cut.getPath()));

        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Yes opens the publisher search in the store and finishes the activity. No, tried on a
        // second launch below, finishes without starting anything.
        exit.findViewById(R.id.btnYes).performClick();
        assertEquals("market://search?q=pub:SAMPLE STUDIO", nextStarted(activity).getDataString());
        assertTrue(activity.isFinishing());

        // A fresh activity is launched because the first one is already finishing.
        Activity second = launch().get();
        second.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertNull(nextStarted(second));
        assertTrue(second.isFinishing());
    }

    @Test
    public void backClosesAnOpenAdPanelInsteadOfAskingToExit() throws Exception {
        Robolectric.setupContentProvider(EmptyMediaProvider.class, "media");
        Activity activity = launch().get();
        View panel = activity.findViewById(R.id.layoutContainer);
        // popupButton opens the ad panel. Back must then close it rather than show the exit dialog
        // or finish.
        activity.findViewById(R.id.popupButton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        // Robolectric resets its record of dialogs between tests, so null means that no dialog was
        // shown in this one.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    /**
     * Scans the lines FirebaseAnalytics.logEvent writes under its tag, as key=value pairs, for one
     * that names both the package as item_id and the given item_name. Because contains is used, a
     * longer value that starts with the same text also matches.
     */
    private static boolean clicked(String packageName, String what) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains("item_id=" + packageName) && item.msg.contains("item_name=" + what)) return true;
        }
        return false;
    }

    @Test
    public void pushPromotionShowsTheBannerThatOpensItsStorePage() throws Exception {
        serve(new File("stubs/crosspromo/www"));
        // These extras carry the promoted package and a banner URL on the served folder.
        Intent push = new Intent().putExtra(AdUtils.APP_PACKAGE_NAME, "com.example.collagemaker")
                .putExtra(AdUtils.APP_BANNER_URL, PROMO + "banner.png");
        ActivityController<? extends Activity> controller = launch(push);
        Activity activity = controller.get();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        View close = promo.findViewById(R.id.ad_close);
        ImageView banner = promo.findViewById(R.id.image);
        // Waits until the close button shows, then runs one more second of looper time so that
        // pending main-thread work is done before the banner's pixel is read.
        settle(() -> close.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(Color.rgb(0, 137, 123), centerPixel(banner));
        // The promoted package is saved under appPackageNameFromFCM. The install test matches
        // installs against that saved value.
        assertEquals("com.example.collagemaker", activity.getSharedPreferences(AdUtils.FCM_CROSS_PROMO_PREF, 0)
                .getString("appPackageNameFromFCM", null));
        banner.performClick();
        assertEquals("market://details?id=com.example.collagemaker", nextStarted(activity).getDataString());
        assertFalse(promo.isShowing());
        // The click must be logged as an analytics event naming the package and "clicked".
        assertTrue(clicked("com.example.collagemaker", "clicked"));

        // newIntent delivers a second push to the running activity. Its message extra must appear
        // as a toast, the banner dialog must show again, and the saved package must be replaced.
        controller.newIntent(new Intent(push).putExtra(AdUtils.APP_PACKAGE_NAME, "com.example.sketchart")
                .putExtra("type", "test type").putExtra("message", "Hello from push"));
        assertEquals("Hello from push", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("com.example.sketchart", activity.getSharedPreferences(AdUtils.FCM_CROSS_PROMO_PREF, 0)
                .getString("appPackageNameFromFCM", null));
    }

    @Test
    public void installOfThePromotedAppIsRecorded() throws Exception {
        Activity activity = launch().get();
        // commit writes synchronously, so the value is in place before the broadcasts are sent.
        activity.getSharedPreferences(AdUtils.FCM_CROSS_PROMO_PREF, 0).edit()
                .putString("appPackageNameFromFCM", "com.example.photoframes").commit();

        // An install of a package other than the saved one must record nothing.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sketchart")));
        // Broadcasts reach their receivers only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clicked("com.example.sketchart", "installed"));

        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.photoframes")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked("com.example.photoframes", "installed"));
    }
}
