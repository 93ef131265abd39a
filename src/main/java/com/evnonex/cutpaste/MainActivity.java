/*
 * Runs the launcher screen of a photo cut-and-paste app. The user picks one image from the device,
 * the image header is checked for a positive size, and the path is handed to photocutactivity.
 * Around that flow it shows ads: a full-screen interstitial behind a loading overlay, and a
 * pulsing popup button that opens a loaded native ad in layoutContainer. Closing or failing that
 * interstitial starts the promo check on the intent extras. The flags IsNativeAdVisible,
 * isImageSelected and isClicked are shared by the click handlers to block repeated picks and
 * clicks while an overlay or picker is active.
 */
package com.evnonex.cutpaste;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evnonex.cutpaste.fcm.AppInstalledReciever;
import com.photo.sharekit.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implements ImagePickerCallback, so the picker library calls back into onImagesChosen or onError
 * after imagePicker.submit runs in onActivityResult.
 */
public class MainActivity extends Activity implements OnClickListener, ImagePickerCallback {
	private ImageView more, free, start;
	public Typeface typeface;
	private ImagePicker imagePicker;
	String outputPath;
	private Context context;

	private UnifiedNativeAd adviewNative;
	private NativeContentAd adviewNativeContent;
	/**
	 * Set just before the picker opens on API 23 and later, and cleared by onActivityResult and
	 * onImagesChosen; while true, further start clicks and permission results do not open a second
	 * picker.
	 */
	private boolean isImageSelected = false;
	/**
	 * Only read and reset when a result with request code 291 arrives.
	 */
	private boolean imagechoose = true;
	private RelativeLayout adLoadingLayout;

	private Animation animation;
	private WebView webView;
	private LinearLayout requestPopup, layoutContainer;
	private ImageView popUpImageView;
	private AdRequest adRequest;
	private InterstitialAd mInterstitialAdloading;

	/**
	 * True while the native ad overlay is open; onClick ignores every click in that state until
	 * the overlay is closed.
	 */
	private boolean IsNativeAdVisible = false;
	/**
	 * Becomes true once a native ad has loaded; the popup button inflates an ad view only after
	 * that.
	 */
	private boolean isNativeInstall;
	private ProgressDialog dialog;
	String TAG = "com.evnonex.cutpaste";

	/**
	 * Both values come from intent extras; the promo dialog is shown only when both are non-null.
	 */
	String appPackageNameFromFCM = null;
	String appPackageUrlFromFCM = null;
	private AppInstalledReciever br = null;

	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Passed to ScanFile.refreshGallery when a file is deleted outside the media index.
	 */
	private int currentapiVersion;
	private String selectedImagePath;
	/**
	 * Debounce flag for the start button, cleared one second after each accepted click.
	 */
	private boolean isClicked;
	private Display display1;
	/**
	 * height is taken from the display and sizes the loading overlay; width is later replaced by
	 * the DisplayMetrics value and sizes the promo image.
	 */
	private int width, height;
	private Display display;
	private String filePath;
	private int chooserType;
	private String URL1 = "http://ads.example/BadgeAd/Android/startad.php?id=com.evnonex.cutpaste";

	/**
	 * onClick checks entries 0 and 1 separately, and the same array is passed to the runtime
	 * permission request.
	 */
	private static String[] PERMISSIONS_STORAGE = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE
	};
	private static String LOADING_FULLSCREEN_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private a_2 admobAdsObject = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// br is assigned only at the end of onCreate, so it stays null when onCreate returned
			// early, and the check skips unregistering.
			if (br != null) unregisterReceiver(br);

			// Detaches drawable callbacks and empties every view group under the root layout so
			// the destroyed views release what they hold.
			unbindDrawables(findViewById(R.id.RelativeLayout1));
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Walks the tree depth-first. Children are visited before removeAllViews, because removing
	 * them first would make getChildCount return 0 and skip them.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}
	/**
	 * Finds the MediaStore row whose DATA column equals the path. If a row exists it is deleted
	 * through the provider; if not, the file is deleted directly and the gallery is refreshed for
	 * that path.
	 */
	private void deleteFromGallery(String path) {

		final String[] projection = {MediaStore.Images.Media._ID};

		// Match on the file path
		final String selection = MediaStore.Images.Media.DATA + " = ?";
		final String[] selectionArgs = {path};

		final ContentResolver contentResolver = getContentResolver();
		final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
			selectionArgs, null);
		if (cursor.moveToFirst()) {
			// We found the ID. Deleting the item via the content provider will also remove the file
			final long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			final Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			contentResolver.delete(deleteUri, null, null);
		} else {
			// File not found in media store DB, but the file might still be on the file system
			File file = new File(path);
			file.delete();
			new ScanFile().refreshGallery(context, path, currentapiVersion);
		}
		cursor.close();
	}
	/**
	 * Both buttons finish the activity; Yes first opens the store search through actionView, which
	 * does nothing but show a toast when offline.
	 */
	private void exitConfirmDialog(boolean isBannerAdShowing) {
		final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);

		try {
			// The window attributes are set inside a try so a failure here still lets the dialog
			// be built and shown.
			dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(R.layout.exit_confirm_dialog_layout);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);
		TextView yesButton = dialog.findViewById(R.id.btnYes);
		// if button is clicked, close the custom dialog
		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				actionView("market://search?q=pub:SAMPLE STUDIO");
				finish();
			}
		});

		TextView noButton = dialog.findViewById(R.id.btnNo);

		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		LinearLayout bannerContainer = dialog.findViewById(R.id.layoutContainer_dialog);
		// A banner is placed in the dialog only when the caller passes true; onBackPressed passes
		// the result of admobAdsObject.b().
		if (isBannerAdShowing) {
			admobAdsObject.a(bannerContainer);
		}
		dialog.show();
	}
	/**
	 * Below API 23 this returns true without checking, because storage permissions are granted at
	 * install time there.
	 */
	private boolean hasPermission(String permission) {
		if (isAboveLollipop()) {
			return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
		}
		return true;
	}
	private boolean isAboveLollipop() {
		// SDK_INT greater than 22 means API 23 and later, where permissions must be requested at
		// run time.
		return android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}
	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Nulling the interstitial makes the null check in onAdLoaded skip showing it if
			// loading finishes after the activity has stopped.
			adLoadingLayout.setVisibility(View.GONE);
			mInterstitialAdloading = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void refreshAdPopUp() {
		// Requests one unified native ad. On load it stores the ad, sets the popup icon and starts
		// the pulse animation; on failure it calls this method again, requesting anew each time.
		AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			// OnLoadedListener implementation.
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				// Lets a later popup click build the ad view from adviewNative.
				isNativeInstall = true;

				Bitmap bitmap = null;

				try {
					// If an icon with a drawable exists, its bitmap is used; if there is no icon,
					// the bundled ad image is used. An icon whose drawable is null leaves bitmap
					// null, which clears the view. Any exception, such as a drawable that is not a
					// BitmapDrawable, also falls back to the bundled image.
					if (unifiedNativeAd.getIcon() != null) {
						if (unifiedNativeAd.getIcon().getDrawable() != null) {
							bitmap = ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable()).getBitmap();
						}
					} else {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
					}
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
				}
				popUpImageView.setImageBitmap(bitmap);
				adviewNative = unifiedNativeAd;
				requestPopup.setVisibility(View.VISIBLE);
				requestPopup.setEnabled(true);
				requestPopup.startAnimation(animation);
			}
		});
		// Video ads in the native format start with sound off.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		builder.withNativeAdOptions(adOptions);
		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Retry loading on failure.
				refreshAdPopUp();
			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}
	/**
	 * Shows an overlay as tall as the display while an interstitial loads, then shows the ad as
	 * soon as it arrives. Either closing the ad or failing to load it hides the overlay and runs
	 * fcmNotificationProccessing, so the promo dialog always waits for the interstitial to finish.
	 */
	private void setUpLoadingTimeAd() {
		adLoadingLayout = findViewById(R.id.ad_loading_layout);
		adLoadingLayout.setVisibility(View.VISIBLE);

		final ViewGroup.LayoutParams layoutParams = adLoadingLayout.getLayoutParams();

		// height must already be set; onCreate assigns it from the display before calling this
		// method.
		layoutParams.height = height;

		adLoadingLayout.setLayoutParams(layoutParams);
		// Create the interstitial.
		mInterstitialAdloading = new InterstitialAd(this);
		mInterstitialAdloading.setAdUnitId(LOADING_FULLSCREEN_AD_ID);
		// Create ad listener.
		mInterstitialAdloading.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				adLoadingLayout.setVisibility(View.GONE);
				fcmNotificationProccessing();
			}
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				adLoadingLayout.setVisibility(View.GONE);
				fcmNotificationProccessing();
			}
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				try {
					if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded()) {
						mInterstitialAdloading.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Begin loading your interstitial.
		adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		mInterstitialAdloading.loadAd(adRequest);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// isImageSelected is reset whether the pick succeeded or was cancelled. The picker is
		// rebuilt if it is null, and showDialog runs before submit because onImagesChosen and
		// onError both dismiss that dialog.
		if (requestCode == Picker.PICK_IMAGE_DEVICE) {
			isImageSelected = false;
			if (resultCode == RESULT_OK) {
				if (imagePicker == null) {
					imagePicker = new ImagePicker(this);
					imagePicker.setImagePickerCallback(this);
				}
				showDialog();
				imagePicker.submit(intent);
			}
		}
		// Request code 291 only restores imagechoose to true.
		if (requestCode == 291) {
			if (!imagechoose) {
				imagechoose = true;
			}
		}
	}
	/*
	  * showing dialog while loading image
	  */
	private void showDialog() {
		dialog = new ProgressDialog(context);
		dialog.setTitle("Downloading file");
		dialog.setMessage("please wait.");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	@Override
	public void onBackPressed() {
		// Every back press deletes both app folders and their gallery entries, even when the press
		// only closes an overlay.
		String file = Environment.getExternalStorageDirectory() + "/CutPaste/CutPaste Pictures/";

		try {
			File delFile = new File(file);
			if (delFile.exists()) DeleteRecursive(delFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

		file = Environment.getExternalStorageDirectory() + "/CutPaste/CutPics/";

		try {
			File delFile = new File(file);
			if (delFile.exists()) DeleteRecursive(delFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With the native ad overlay open, back closes it and requests a new popup ad instead of
		// leaving the screen.
		if (layoutContainer.getVisibility() == View.VISIBLE) {
			refreshAdPopUp();
			layoutContainer.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
		} else {
			admobAdsObject.b();
			// While the loading overlay is still visible, back only hides it; once it is gone,
			// back opens the exit dialog.
			if (adLoadingLayout.getVisibility() == View.GONE)
				exitConfirmDialog(admobAdsObject.b());
			else adLoadingLayout.setVisibility(View.GONE);
		}

	}
	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory. Each path is also
	 * removed from the media index through deleteFromGallery.
	 */
	void DeleteRecursive(File f) {
		// Refreshes the API level that deleteFromGallery passes to the gallery rescan.
		currentapiVersion = Build.VERSION.SDK_INT;
		if (f.isDirectory()) {
			for (File child : f.listFiles()) {
				DeleteRecursive(child);
				deleteFromGallery(child.getPath());
			}
		}
		f.delete();
		deleteFromGallery(f.getPath());
	}
	public void onClick(View view) {
		// Handle clicks for  buttons
		if (IsNativeAdVisible) return;
		String url = null;
		switch (view.getId()) {
			case R.id.start:
				// Accepts at most one start click per 1000 ms; the posted runnable reopens the
				// gate.
				if (isClicked) return;
				isClicked = true;
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						isClicked = false;
					}
				}, 1000);

				// On API 23 and later, a missing permission triggers a request with code 132 and
				// returns; onRequestPermissionsResult then opens the picker. Below API 23, the
				// picker opens directly and isImageSelected is not set.
				if (isAboveLollipop()) {
					if (!(hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1]))) {
						ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE, 132);
						return;
					}

					if (isImageSelected) return;
					isImageSelected = true;
				}
				imagePicker.pickImage();
				break;

			case R.id.btnMore:
				url = "market://search?q=pub:Sample+Developer";
				actionView(url);
				break;

			case R.id.btnFree:
				url = "market://search?q=pub:SAMPLE STUDIO";
				actionView(url);
				break;
			// Stops the pulsing popup and shows the overlay. An ad view is inflated and filled
			// only if a native ad has loaded; otherwise nothing is added to the container.
			case R.id.popupButton:
				animation.cancel();
				animation.reset();
				requestPopup.clearAnimation();
				requestPopup.setVisibility(View.GONE);
				requestPopup.setEnabled(false);
				layoutContainer.setVisibility(View.VISIBLE);
				IsNativeAdVisible = true;
				if (layoutContainer.getVisibility() == View.VISIBLE) {
					if (isNativeInstall) {
						UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
						populateUnifiedNativeAdView(adviewNative, adView);
						layoutContainer.removeAllViews();
						layoutContainer.addView(adView);
					}
				}
				break;
			// Has no break, so it falls through into the No case and also finishes the activity.
			case R.id.pic_dialog_yes:
				actionView("market://search?q=pub:SAMPLE STUDIO");
			case R.id.pic_dialog_no:
				finish();
				break;

			default:
				break;

		}
	}
	/**
	 * Starts a VIEW intent only when some network reports CONNECTED. Any failure to start it, such
	 * as no app handling the URI, is swallowed silently.
	 */
	public void actionView(String url) {
		if (isConnectedToInternet()) {
			try {
				Intent get = new Intent("android.intent.action.VIEW");
				get.setData(Uri.parse(url));
				startActivity(get);
			} catch (Exception e) {
			}
		} else Toast.makeText(MainActivity.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();

	}

	@Override
	@SuppressLint("MissingPermission")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
			LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);
		context = this;

		admobAdsObject = new a_2(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adLoadingLayout = findViewById(R.id.ad_loading_layout);
		display = ((WindowManager) MainActivity.this
			.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// These display sizes are taken before setUpLoadingTimeAd, which needs height; width is
		// overwritten from DisplayMetrics further down.
		width = display.getWidth();
		height = display.getHeight();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// The interstitial starts loading before the task-root check, so it is requested even when
		// this instance then finishes.
		setUpLoadingTimeAd();

		// A launcher start that is not the task root finishes this extra instance instead of
		// stacking a second copy on the existing task.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}

		// Metadata and thumbnail generation are turned off; only the original path is used later.
		imagePicker = new ImagePicker(this);
		imagePicker.shouldGenerateMetadata(false);
		imagePicker.shouldGenerateThumbnails(false);
		imagePicker.setImagePickerCallback(this);
		currentapiVersion = Build.VERSION.SDK_INT;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		int hight = dm.heightPixels / 4;
		typeface = Typeface.createFromAsset(getAssets(), AdUtils.FONT_STYLE);

		more = findViewById(R.id.btnMore);
		free = findViewById(R.id.btnFree);
		start = findViewById(R.id.start);

		more.setOnClickListener(this);
		free.setOnClickListener(this);
		start.setOnClickListener(this);
		display1 = ((WindowManager) MainActivity.this
			.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// FCM Crosspromotion
		CrossPromotion crossPromotion = new CrossPromotion(context);
		crossPromotion.crossPromotion();

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		requestPopup = findViewById(R.id.popupButton);
		layoutContainer = findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		popUpImageView = findViewById(R.id.popUpImageView);
		Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.free);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The popup icon is made square at four fifths of the drawable width; for a 100 px wide
		// drawable, 100 - 20 gives 80 by 80.
		params.width = (img.getWidth() - (img.getWidth() / 5));
		params.height = (img.getWidth() - (img.getWidth() / 5));
		popUpImageView.setLayoutParams(params);
		// Starts invisible; onBackPressed treats the overlay as open only when it is VISIBLE.
		layoutContainer.setVisibility(View.INVISIBLE);
		requestPopup.setOnClickListener(this);
		// With infinite repeats, the pulse continues until the popup click cancels and resets it.
		animation.setRepeatCount(Animation.INFINITE);
		refreshAdPopUp();
		admobAdsObject.b();

		// Listens for package install broadcasts with the package scheme; onDestroy unregisters
		// it.
		br = new AppInstalledReciever();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_INSTALL");
		filter.addDataScheme("package");
		this.registerReceiver(br, filter);
	}
	@Override
	public void onError(String error) {
		// Closes the progress dialog opened by showDialog before submit.
		dialog.dismiss();
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}
	/**
	 * Returns true as soon as any network reports CONNECTED; a missing manager, a null array or
	 * any exception gives false.
	 */
	public boolean isConnectedToInternet() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info[] = cm.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	}
	@Override
	public void onImagesChosen(List<ChosenImage> imageList) {
		dialog.dismiss();
		try {
			isImageSelected = false;
			selectedImagePath = imageList.get(0).getOriginalPath();
			verifyImagePath(selectedImagePath);
		} catch (Exception e) {
			Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * UI work goes through runOnUiThread, so it runs on the main thread whichever thread delivers
	 * the picker callback.
	 */
	private void verifyImagePath(String imagePath) {
		if (imagePath != null) {
			if (verifyImageHeightAndWidth(imagePath)) {
				runOnUiThread(() -> openCutScreen(imagePath));
			} else {
				runOnUiThread(() -> Toast.makeText(MainActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show());
			}
		} else {
			runOnUiThread(() -> Toast.makeText(MainActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show());
		}
	}
	private boolean verifyImageHeightAndWidth(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image header is read, so no pixel memory is allocated. If the file cannot be
		// opened, both sizes stay 0; if it is not an image, the decoder sets them to -1. Either
		// way the check returns false.
		options.inJustDecodeBounds = true;
		try (FileInputStream stream = new FileInputStream(imagePath)) {
			BitmapFactory.decodeStream(stream, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// For example, a 1920 by 1080 header passes, while 0 or -1 from the cases above fails.
		if (options.outWidth > 0 && options.outHeight > 0) {
			return true;
		}
		return false;
	}
	/**
	 * Passes the path to photocutactivity under the key ImagePath.
	 */
	private void openCutScreen(final String imagePath) {
		Intent intent = new Intent(MainActivity.this, photocutactivity.class);
		intent.putExtra("ImagePath", imagePath);
		startActivity(intent);
		System.gc();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores outputPath under the same picker_path key that onSaveInstanceState writes.
		if (savedInstanceState != null
			&& savedInstanceState.containsKey("picker_path")) {
			outputPath = savedInstanceState.getString("picker_path");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("picker_path", outputPath);
		super.onSaveInstanceState(outState);
	}
	/**
	 * Fills an inflated ad layout from the native ad. Both the media view and the image view are
	 * sized to a third of the screen height; for example, 1920 px gives 640. Only the view
	 * matching the content is kept: the media view for video, otherwise the first image.
	 */
	public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd,
											UnifiedNativeAdView adView) {
		// Set the media view.
		VideoController vc = nativeAd.getVideoController();

		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int height = metrics.heightPixels;

		MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
		ViewGroup.LayoutParams mediaLayoutParams = mediaView.getLayoutParams();
		mediaLayoutParams.height = (int) (height / 3.0f);

		ImageView mainImage = adView.findViewById(R.id.popup_content_image);
		ViewGroup.LayoutParams mainImageLayoutParams = mainImage.getLayoutParams();
		mainImageLayoutParams.height = mediaLayoutParams.height;

		// Show the media view for video ads, otherwise the first image.
		if (vc.hasVideoContent()) {
			mediaView.setLayoutParams(mediaLayoutParams);
			adView.setMediaView(mediaView);
			mainImage.setVisibility(View.GONE);
		} else {
			mainImage.setLayoutParams(mainImageLayoutParams);
			adView.setImageView(mainImage);
			mediaView.setVisibility(View.GONE);

			List<NativeAd.Image> images = nativeAd.getImages();
			// Uses the first image of the list; the other images are not shown.
			mainImage.setImageDrawable(images.get(0).getDrawable());
		}

		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

		// Closing clears the overlay, re-enables clicks and requests a fresh popup ad.
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutContainer.removeAllViews();
				layoutContainer.setVisibility(View.GONE);
				IsNativeAdVisible = false;
				refreshAdPopUp();
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

		// The icon may be missing, so check before displaying it.
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		// Called last, after all asset views are registered on adView.
		adView.setNativeAd(nativeAd);
	}

	/**
	 * Reads the promo package name and banner URL from the launching intent. When both are
	 * present, it shows the promo dialog and stores the package name in preferences. It runs after
	 * the loading interstitial is closed or fails.
	 */
	void fcmNotificationProccessing() {
		Intent intent = getIntent();
		if (intent != null) {
			appPackageNameFromFCM = intent.getStringExtra(AdUtils.APP_PACKAGE_NAME);
			appPackageUrlFromFCM = intent.getStringExtra(AdUtils.APP_BANNER_URL);

			if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
				// Launch the Dialog
				launchFCMDialog();
				SharedPreferences sharedPreference = getApplicationContext().getSharedPreferences(AdUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreference.edit();
				editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
				editor.apply();
			}
		}
		Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
	}
	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A type extra equal to test type only shows the message extra as a toast.
			if (extras.containsKey("type")) if (extras.getString("type").equals("test type")) Toast.makeText(this,
				extras.getString("message"), Toast.LENGTH_SHORT).show();

			// Same promo path as fcmNotificationProccessing, except the package name is saved
			// before the dialog is shown.
			appPackageNameFromFCM = intent.getStringExtra(AdUtils.APP_PACKAGE_NAME);
			appPackageUrlFromFCM = intent.getStringExtra(AdUtils.APP_BANNER_URL);
			Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
			if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
				//Shared Preference
				SharedPreferences sharedPreference = getApplicationContext().getSharedPreferences(AdUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreference.edit();
				editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
				editor.apply();
				// Launch the Dialog
				launchFCMDialog();
			}
		}
	}
	void launchFCMDialog() {
		// The dialog is made cancelable again below, and the later call wins, so back can dismiss
		// it.
		final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
		dialog.setContentView(R.layout.launch_fcm_dialog);
		dialog.setCancelable(false);

		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

		dialog.setCancelable(true);
		final ImageView ad_close = dialog.findViewById(R.id.ad_close);
		ad_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		final FrameLayout layoutContainer = dialog.findViewById(R.id.layoutContainer_dialog);
		layoutContainer.setVisibility(View.VISIBLE);

		final ImageView image = layoutContainer.findViewById(R.id.image);
		// The promo image is nine tenths of the screen width wide and a full width tall; for 1080
		// px that is 972 by 1080, and Picasso resizes to the same size.
		image.getLayoutParams().width = width - width / 10;
		image.getLayoutParams().height = width;

		try {
			if (appPackageUrlFromFCM != null) {
				// Loads the banner without memory caching. The close button is shown once loading
				// either succeeds or fails.
				Picasso.with(MainActivity.this).load(appPackageUrlFromFCM).resize(width - width / 10, width).placeholder(
					R.drawable.progress_animation).error(R.drawable.error).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(image, new Callback() {
						@Override
						public void onError() {
							ad_close.setVisibility(View.VISIBLE);
						}
						@Override
						public void onSuccess() {
							ad_close.setVisibility(View.VISIBLE);
						}
					});
			}
			// A tap opens the store page for the promoted package, closes the dialog and logs a
			// SELECT_CONTENT event with the package name.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appPackageNameFromFCM)));
					dialog.dismiss();

					// save click event of the created dialog
					try {
						Bundle params = new Bundle();
						params.putString("item_id", appPackageNameFromFCM);
						params.putString("item_name", "clicked");
						params.putString("content_type", "image");
						mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 132:
				// Only the first result, for the write permission, is checked. The isImageSelected
				// guard keeps a repeated result from opening a second picker.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (!isImageSelected)) {
					isImageSelected = true;
					imagePicker.pickImage();
				}
		}
	}
}
