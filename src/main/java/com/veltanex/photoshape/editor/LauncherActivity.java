/*
 * Start screen that lets the user pick a photo from the gallery or take one with the camera, then
 * hands the photo's file path to ShapeSecondActivity as the "imagePath" extra. Each source is
 * started with startActivityForResult, request code 1 for the gallery and 2 for the camera, and
 * onActivityResult branches on that code to work out a path. The camera path relies on
 * cameraImageUri being set before the capture starts and surviving recreation through the saved
 * instance state. A banner ad follows the activity lifecycle, and an interstitial ad is loaded at
 * creation and shown from the back handlers.
 */
package com.veltanex.photoshape.editor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LauncherActivity extends Activity {
	ImageView fromGalleryButton, moreButton, rateButton;
	ImageView fromCameraButton;
	private SharedPreferences preferences;
	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Counts onBackPressed calls so that the first one can show the interstitial instead of
	 * leaving.
	 */
	private int backPressCount;

	public static int selectedMediaType;

	protected static Uri fileUri;

	/**
	 * Path of the last chosen photo, written in onActivityResult. It is static, so it keeps its
	 * value across instances, and its current value is also put into the gallery pick intent.
	 */
	public static String imagePath;
	/**
	 * Set just before the capture intent starts, kept in the saved instance state, and read back
	 * for request code 2. The result intent is not consulted for the camera path.
	 */
	private Uri cameraImageUri;

	/**
	 * Requested together under request code 1, and onRequestPermissionsResult looks only at the
	 * first result, the read permission.
	 */
	private static String[] storagePermissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// The capture target outlives the screen being made again while the camera is open.
		if (savedInstanceState != null) {
			cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
		}
		fromGalleryButton = (ImageView) findViewById(R.id.from_gallery_id);
		fromCameraButton = (ImageView) findViewById(R.id.from_camera_id);
		moreButton = (ImageView) findViewById(R.id.img_more);
		rateButton = (ImageView) findViewById(R.id.img_rate);

		// Default preferences, used only by the rate button to store its flag.
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adbanner = new AdRequest.Builder().build();
		adView.loadAd(adbanner);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
				R.string.interstitial));
		loadInterstitialAd();

		// Asks for storage access at start, because the camera button needs it to create its
		// folder.
		if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestStoragePermission(this);
		}
		fromGalleryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Picks a row from the external image store under request code 1, and
				// onActivityResult turns the picked URI into a file path.
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.putExtra("imagePath", imagePath);
				startActivityForResult(intent, 1);
				if (InterstitialAdManager.isInterstitialLoaded()) {
					InterstitialAdManager.showInterstitial();
					InterstitialAdManager
							.loadInterstitial(LauncherActivity.this);
				}
			}
		});

		fromCameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A new timestamped file under Pictures is reserved on each tap, before the camera
				// starts, so onActivityResult knows where the photo went.
				cameraImageUri = getCameraImageUri(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
				// Without its folder, which needs storage, there is nowhere to put the photo.
				if (cameraImageUri == null) {
					Toast.makeText(LauncherActivity.this,
							getString(R.string.permission_not_granted_msg),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// With EXTRA_OUTPUT the camera writes the full-size photo to this file URI instead
				// of returning a thumbnail in the result.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				startActivityForResult(intent, 2);

				if (InterstitialAdManager.isInterstitialLoaded()) {
					InterstitialAdManager.showInterstitial();
					InterstitialAdManager
							.loadInterstitial(LauncherActivity.this);
				}
			}
		});

		rateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor edit = preferences.edit();
				// The flag is written synchronously with commit before the store listing opens.
				edit.putInt("rated", 1);
				edit.commit();

				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName())));
			}
		});

		moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri
						.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
				startActivity(i);
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back, so a pending capture target survives
		// the activity being rebuilt.
		outState.putParcelable("cameraImageUri", cameraImageUri);
	}

	private void requestStoragePermission(Activity aContext) {
		// Checks write access again so callers can invoke it unconditionally. The request is
		// asynchronous, and its answer arrives in onRequestPermissionsResult under code 1.
		if (ActivityCompat.checkSelfPermission(aContext,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(aContext, storagePermissions, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case 1: {
			// An empty result array means the request was interrupted. Either that or a denied
			// first permission shows the not-granted message.
			if (grantResults.length <= 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this,
						getString(R.string.permission_not_granted_msg),
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		}
	}

	public void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	// Show interstitial ad
	public void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		// The first press only offers the interstitial and stays on screen, so if no ad is loaded
		// that press does nothing visible. Any later press leaves through the default behaviour.
		backPressCount++;

		if (backPressCount == 1) {
			showInterstitialAd();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the picked URI must report a non-zero size before its file path is read.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}

				Uri uri = data.getData();
				int size = 0;
				if (uri != null) {
					try {
						// getFileSize reads the SIZE column. Any exception there, for example from
						// a column that is not present, counts as an unsupported file.
						size = getFileSize(uri);
					} catch (Exception e) {
						Toast.makeText(this, "unsupported media file",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// A null URI or a size of 0 ends here with the unsupported message.
				if (uri != null && size != 0) {
					String filePath[] = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(uri, filePath, null,
							null, null);
					c.moveToFirst();

					int columnIndex = c.getColumnIndex(filePath[0]);
					// The DATA column holds the file path that ShapeSecondActivity receives.
					imagePath = c.getString(columnIndex);
					c.close();

					Log.e("path", String.valueOf(imagePath));

					startActivity(new Intent(this, ShapeSecondActivity.class)
							.putExtra("imagePath", imagePath));

				} else {
					Toast.makeText(this, "unsupported media file",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} 

		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// getPath drops the file scheme from the capture URI, leaving the absolute path
				// that was handed to the camera.
				imagePath = cameraImageUri.getPath();
				startActivity(new Intent(this, ShapeSecondActivity.class)
						.putExtra("imagePath", imagePath));
			} else if (resultCode == RESULT_CANCELED) {
				// user cancelled Image capture
				Toast.makeText(getApplicationContext(),
						"User cancelled image capture", Toast.LENGTH_SHORT)
						.show();
			} else {
				// failed to capture image
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to capture image", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public Uri getCameraImageUri(int type) {
		File cameraImageFile = createCameraImageFile(type);
		// A null file means there is no capture target, which the camera button reports as missing
		// storage access.
		return cameraImageFile == null ? null : Uri.fromFile(cameraImageFile);
	}

	/**
	 * Returns null when the folder cannot be created or type is not MEDIA_TYPE_IMAGE. The name has
	 * the form IMG_yyyyMMdd_HHmmss.jpg, so two captures within the same second get the same name.
	 */
	private static File createCameraImageFile(int type) {
		// External sdcard location
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Hello Camera");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// If mkdirs fails, for example without write access, the caller gets null.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("Hello Camera", "Oops! Failed create "
						+ "Hello Camera" + " directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale
				.getDefault()).format(new Date());

		File mediaFile = null;
		// Any type other than MEDIA_TYPE_IMAGE leaves mediaFile null.
		if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		}

		return mediaFile;
	}

	private int getFileSize(Uri uri) {
		String filePath[] = { MediaStore.Images.Media.SIZE };
		Cursor c = getContentResolver().query(uri, filePath, null, null, null);
		c.moveToFirst();
		// Reads the SIZE value of the first row, and the caller treats 0 as unusable.
		int size = c.getInt(c.getColumnIndex(filePath[0]));
		c.close();
		return size;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key itself. It shows the interstitial when one is loaded and opens a
		// quit dialog, where Yes finishes the activity and NO only closes the dialog. Returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (interstitialAd.isLoaded())
				interstitialAd.show();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.app_name));
			builder.setIcon(R.drawable.icon);
			builder.setMessage("Are You Sure You Want To Quit?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();

						}
					});

			builder.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
