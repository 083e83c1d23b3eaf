/*
 * Shows the shaped image passed as intent data and lets the user keep it or send it to other apps.
 * LoadImageTask reads the intent extras on the UI thread, then turns the URI into a file path in
 * the background, computes a target size from the requested resolution, and decodes a subsampled,
 * rotated bitmap that it displays. The share buttons send imageUri, and if its file has
 * disappeared they first write scaledBitmap to a new JPEG and point imageUri at it. Unless the
 * image was marked saved, onDestroy deletes the file behind imageUri and removes its media store
 * entry.
 */
package com.veltanex.photoshape.editor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoShare_Activity extends AppCompatActivity {

	/**
	 * Target length in pixels for the longer side of the image. It starts as the screen width and
	 * is replaced by the "picresolution" extra when that extra is present.
	 */
	int resolution;
	/**
	 * Decoded image shown on screen, also written out again when a share finds the file gone.
	 */
	Bitmap scaledBitmap;
	int scaledWidth;
	ImageView finalImageView;
	ImageButton saveButton;
	ImageButton shareButton;
	ImageButton facebookButton;
	TextView instagramButton;
	int sdkVersion;
	/**
	 * Set by the save button, and decides whether onDestroy keeps or deletes the image file.
	 */
	public Boolean imageSaved = false;
	/**
	 * Starts as the intent data, and is replaced by a file URI whenever a share button writes the
	 * image again.
	 */
	Uri imageUri = null;
	String imagePath;
	private String savedImagePath = null;
	int screenWidth;
	int scaledHeight;
	/**
	 * Folder under external storage for images that are written again, also used as the share
	 * subject.
	 */
	private String folderName = null;

	private InterstitialAd interstitialAd;
	private int backPressCount;

	private AdView adView;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoshare_activity);

		DisplayMetrics displayMetrics = new DisplayMetrics();

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adbanner = new AdRequest.Builder().build();
		adView.loadAd(adbanner);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
				R.string.interstitial));
		loadInterstitialAd();

		initToolbar();

		// screenWidth has to be set before LoadImageTask starts, because readIntentExtras uses it
		// as the default resolution.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		resolution = screenWidth;
		sdkVersion = Build.VERSION.SDK_INT;

		finalImageView = (ImageView) findViewById(R.id.finalimg);
		saveButton = (ImageButton) findViewById(R.id.save_btn);
		shareButton = (ImageButton) findViewById(R.id.share_btn);
		facebookButton = (ImageButton) findViewById(R.id.fb);
		instagramButton = (TextView) findViewById(R.id.insta);
		// execute runs onPreExecute at once on this thread, so imageUri, resolution and folderName
		// are filled in before any click handler can run.
		new LoadImageTask().execute();

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No file is written here. The flag only tells onDestroy to keep the file, and a
				// second tap or a missing URI shows the already-saved message.
				if (imageUri == null || imageSaved) {
					Toast.makeText(getApplicationContext(),
							"Image already saved in SD card.",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					Toast.makeText(getApplicationContext(),
							"Image Saved successfully.", Toast.LENGTH_SHORT)
							.show();
					imageSaved = true;
				}
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the file behind imageUri is gone, the decoded bitmap is written again as a
				// quality-100 JPEG and imageUri then points at the new file; if that write fails,
				// nothing is shared.
				File imageFileToShare = new File(imageUri.getPath());
				if (!imageFileToShare.exists()) {
					if (scaledBitmap == null)
						return;
					savedImagePath = saveBitmapToSdCard(folderName, 100,
							scaledBitmap);
					if (savedImagePath == null)
						return;
					imageFileToShare = new File(savedImagePath);
					imageUri = Uri.parse("file:" + imageFileToShare);
				}
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra("sms_body", folderName);
				sendIntent.setType("image/png");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, folderName);
				sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivity(Intent.createChooser(sendIntent,
						"Share image by..."));

			}
		});
		facebookButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The target package must be installed, otherwise a toast is shown and nothing is
				// shared.
				if (isAppInstalled("com.facebook.katana")) {
					File imageFileToShare = new File(imageUri.getPath());
					if (!imageFileToShare.exists()) {
						if (scaledBitmap == null)
							return;
						savedImagePath = saveBitmapToSdCard(folderName, 100,
								scaledBitmap);
						if (savedImagePath == null)
							return;
						imageFileToShare = new File(savedImagePath);
						imageUri = Uri.parse("file:" + imageFileToShare);
					}
					// Goes through shareImageWithApp, which offers only the activities that match
					// this package.
					shareImageWithApp("com.facebook.katana", imageUri);
				} else {
					Toast.makeText(PhotoShare_Activity.this,
							"Facebook is not Installed", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		instagramButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAppInstalled("com.instagram.android")) {
					File imageFileToShare = new File(imageUri.getPath());
					if (!imageFileToShare.exists()) {
						if (scaledBitmap == null)
							return;
						savedImagePath = saveBitmapToSdCard(folderName, 100,
								scaledBitmap);
						if (savedImagePath == null)
							return;
						imageFileToShare = new File(savedImagePath);
						imageUri = Uri.parse("file:" + imageFileToShare);
					}
					shareImageWithApp("com.instagram.android", imageUri);

				} else {
					Toast.makeText(PhotoShare_Activity.this,
							"Instagram is not Installed", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	public void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onBackPressed() {
		backPressCount++;

		// The first back press only shows the interstitial ad, when one is loaded.
		if (backPressCount == 1 && interstitialAd.isLoaded()) {
			showInterstitialAd();
		} else {
			super.onBackPressed();
		}
	}

	private void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Must run after screenWidth is set, since that is the fallback when "picresolution" is
	 * absent. A missing "foldername" leaves folderName null.
	 */
	private void readIntentExtras() {
		Intent getPhotoShareIntentParameters = getIntent();
		imageUri = getPhotoShareIntentParameters.getData();
		resolution = getPhotoShareIntentParameters.getIntExtra("picresolution",
				screenWidth);
		folderName = getPhotoShareIntentParameters
				.getStringExtra("foldername");
	}

	private String getRealPathFromUri(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		// With no cursor, the URI's own path is used, as for a file URI. With no row or no data
		// column there is no path.
		if (cursor == null) {
			return contentUri.getPath();
		}
		boolean hasRow = cursor.moveToFirst();
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		String picturePath = hasRow && column_index >= 0 ? cursor.getString(column_index) : null;
		cursor.close();
		return picturePath;
	}

	/**
	 * Maps the EXIF orientation tag to degrees for the rotation in decodeScaledBitmap. A read
	 * failure, a normal orientation and every other tag value give 0.
	 */
	private float getExifRotation(String filePath) {
		int exifOrientation = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			exifOrientation = exif
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		} else
			return 0;
	}

	private void computeScaledSize(String filePath, float maxImageWidth) {

		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Only the bounds are read, so no pixels are allocated. For example, 4000 by 3000 with
		// maxImageWidth 1080 gives an aspect of 1.333 and a target of 1080 by 810, 3000 by 4000
		// gives 810 by 1080, and a square image gives 1080 by 1080.
		float aspectRatio = (float) options.outWidth / options.outHeight;
		float targetWidth;
		float targetHeight = maxImageWidth;

		// The longer side gets the given size, the other keeps the aspect ratio
		if (aspectRatio > 1) {
			targetWidth = maxImageWidth;
			targetHeight = maxImageWidth / aspectRatio;
		} else {
			targetWidth = aspectRatio * maxImageWidth;
		}

		this.scaledWidth = (int) targetWidth;
		this.scaledHeight = (int) targetHeight;
	}

	/**
	 * Decodes at a power-of-two sample size close to the target from computeScaledSize, then
	 * scales to exactly scaledWidth by scaledHeight and rotates. It returns null when the file
	 * cannot be opened or decoded, so computeScaledSize must run first.
	 */
	public Bitmap decodeScaledBitmap(String filePath, float rotation) {

		Options decodeOptions;
		int sampleSize;
		int outWidth;
		int outHeight;
		int requiredWidth;
		int requiredHeight;
		try (FileInputStream boundsStream = new FileInputStream(filePath)) {
			decodeOptions = new Options();
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(boundsStream, null, decodeOptions);
			sampleSize = 1;
			outWidth = decodeOptions.outWidth;
			outHeight = decodeOptions.outHeight;

			requiredWidth = scaledWidth;
			requiredHeight = scaledHeight;
		} catch (IOException e) {
			return null;
		}

		// Halve the bounds until they fit, then decode with that sample size
		while (true) {
			int halfWidth = outWidth / 2;
			if (halfWidth <= requiredWidth) {
				float widthScaleRatio = (float) requiredWidth / outWidth;
				float heightScaleRatio = (float) requiredHeight / outHeight;

				decodeOptions.inJustDecodeBounds = false;
				decodeOptions.inDither = false;
				decodeOptions.inSampleSize = sampleSize;
				decodeOptions.inScaled = false;
				decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				try (FileInputStream imageStream = new FileInputStream(filePath)) {
					Bitmap decodeBitmap = BitmapFactory.decodeStream(
							imageStream, null, decodeOptions);
					// A file that does not decode gives no bitmap.
					if (decodeBitmap == null) {
						return null;
					}

					Matrix matrix = new Matrix();
					// Scaling is applied first and rotation second. createBitmap with a matrix
					// places the result at the origin, so a rotation of 90 or 270 degrees swaps
					// the final width and height.
					matrix.postScale(widthScaleRatio, heightScaleRatio);
					matrix.postRotate(rotation);
					Bitmap scaledBitmap = Bitmap.createBitmap(decodeBitmap, 0, 0,
							decodeBitmap.getWidth(), decodeBitmap.getHeight(), matrix,
							true);
					return scaledBitmap;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			outHeight /= 2;
			sampleSize *= 2;
			outWidth = halfWidth;
		}
	}

	@Override
	protected void onDestroy() {
		// Saved image or no URI: the bitmap is freed and the file is kept. Otherwise the file
		// behind imageUri is deleted and its media store entry is removed.
		if (imageSaved) {
			if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
				scaledBitmap.recycle();
				scaledBitmap = null;
				System.gc();
			}
			imageSaved = false;
			imageUri = null;
		} else if (imageUri == null) {
			if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
				scaledBitmap.recycle();
				scaledBitmap = null;
				System.gc();
			}
			imageSaved = false;
			imageUri = null;
		} else {
			File imageFileToDelete = new File(imageUri.getPath());
			if (imageFileToDelete.exists()) {
				imageFileToDelete.delete();
			}
			// JELLY_BEAN_MR2 is API 18. Newer versions scan the deleted path and delete the
			// content row that the scan reports, and older versions broadcast a scan request for
			// the path.
			if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				scanAndDelete(imageUri.getPath(), true);
			}
			if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				try {
					Intent scanFileIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					scanFileIntent.setData(Uri.fromFile(new File(imageUri
							.getPath())));
					sendBroadcast(scanFileIntent);
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	/**
	 * Scans the path, and when cleanup is true deletes the content URI that the scan reports. A
	 * null URI from the scan means there is nothing to delete.
	 */
	private void scanAndDelete(String mediaToScan, final boolean cleanup) {
		try {
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { mediaToScan }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							if (cleanup && uri != null)
								getApplicationContext().getContentResolver()
										.delete(uri, null, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes to external storage as folder/<random UUID>.jpg, and quality is the JPEG quality from
	 * 0 to 100. Returns the path, or null when the write failed.
	 */
	private String saveBitmapToSdCard(String folder, int quality,
			Bitmap bitmap) {
		FileOutputStream fileOutputStream = null;
		String fullPath = Environment.getExternalStorageDirectory()
				+ File.separator + folder + File.separator;
		String savedImageName = null;
		File file = null;
		String bitmapPathString = null;
		File saveFile = new File(fullPath);
		// The mkdirs result is not checked. A missing folder shows up as an IOException from
		// createNewFile, and the method then returns null.
		saveFile.mkdirs();
		Options options = new BitmapFactory.Options();
		options.inSampleSize = 5;
		savedImageName = UUID.randomUUID().toString();
		bitmapPathString = fullPath + savedImageName + ".jpg";
		/* creating the scanning request */
		String[] filesToScan = null;
		try {
			file = new File(bitmapPathString);
			// A random UUID name makes a clash unlikely, but an existing file is replaced by an
			// empty one all the same.
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			} else {
				file.createNewFile();
			}

			/* creating the streamer object to write image to path */
			fileOutputStream = new FileOutputStream(file);
			try (BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			}

			// filesToScan is set only after compress and flush have finished, so it doubles as the
			// success flag checked below.
			filesToScan = new String[] { file.toString() };
		} catch (NullPointerException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (filesToScan == null) {
			return null;
		}
		// The scan adds the new file to the media store, and its callback does nothing.
		MediaScannerConnection.scanFile(this, filesToScan, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
		return bitmapPathString;
	}

	/**
	 * Loads and shows the image. The dialog and the reading of the extras run on the UI thread,
	 * the decoding runs in the background, and the result is shown or the activity is finished on
	 * the UI thread.
	 */
	public class LoadImageTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog loadingDialog;
		Boolean loadSucceeded = false;
		Float rotationDegrees;

		@Override
		protected void onPreExecute() {

			this.loadingDialog = ProgressDialog.show(PhotoShare_Activity.this,
					"", "Loading...");
			this.loadingDialog.setCancelable(false);

			readIntentExtras();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Without intent data nothing is loaded, and showLoadedImage reports an unsupported
			// file.
			if (imageUri == null) {
				loadSucceeded = false;
				return null;
			}

			imagePath = getRealPathFromUri(imageUri);

			// Only these four extensions are decoded, matched case-sensitively, so a name ending
			// in ".JPG" leaves loadSucceeded false.
			if (imagePath != null && (imagePath.endsWith(".png")
					|| imagePath.endsWith(".jpg")
					|| imagePath.endsWith(".jpeg")
					|| imagePath.endsWith(".bmp"))) {
				rotationDegrees = getExifRotation(imagePath);

				computeScaledSize(imagePath, resolution);

				scaledBitmap = decodeScaledBitmap(imagePath,
						rotationDegrees);

				// This is set even when decoding returned null, so showLoadedImage checks the
				// bitmap itself.
				loadSucceeded = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showLoadedImage(result);

			super.onPostExecute(result);
		}

		protected void showLoadedImage(Void result) {

			if (loadSucceeded) {

				// A bitmap of 5 pixels or less on a side counts as a failed decode.
				if (scaledBitmap != null && scaledBitmap.getHeight() > 5
						&& scaledBitmap.getWidth() > 5) {
					finalImageView.setImageBitmap(scaledBitmap);
				} else {
					Toast.makeText(getApplicationContext(),
							"Image Format not supported .", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Unsupported media file.", Toast.LENGTH_SHORT).show();
				finish();
			}

			// Reached in every branch, including after finish, so the non-cancelable dialog is
			// always closed.
			loadingDialog.dismiss();
		}
	}

	/**
	 * Lists the activities that accept a JPEG send and keeps those whose package or activity name,
	 * in lower case, contains packageName. It offers them in a chooser and does nothing when none
	 * match or the lookup throws.
	 */
	public void shareImageWithApp(String packageName, Uri finalBitmapUri) {
		ArrayList<Intent> intentShareList;
		try {
			intentShareList = new ArrayList<Intent>();
			List<ResolveInfo> resInfo;

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
			if (resInfo.isEmpty()) {
				return;
			}
			for (ResolveInfo resolveInfo : resInfo) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				// The name is lowercased but packageName is not, so callers pass it in lower case.
				if (resolveInfo.activityInfo.packageName.toLowerCase()
						.contains(packageName)
						|| resolveInfo.activityInfo.name.toLowerCase()
								.contains(packageName)) {
					intent.putExtra(Intent.EXTRA_SUBJECT, "Sample Photo");
					intent.putExtra(Intent.EXTRA_TEXT,
							"This photo is created by App Name");
					intent.putExtra(Intent.EXTRA_STREAM, finalBitmapUri);
					intent.setPackage(resolveInfo.activityInfo.packageName);
					intentShareList.add(intent);
				}
			}
		} catch (Exception e) {
			Log.v("VM",
					"Exception while sending image on" + packageName + " "
							+ e.getMessage());
			return;
		}

		if (intentShareList.isEmpty()) {
			return;
		}
		// The first match becomes the chooser's main intent and the rest are added as extra
		// initial choices.
		Intent chooserIntent = Intent.createChooser(
				intentShareList.remove(0), "Select app to share");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				intentShareList.toArray(new Parcelable[] {}));
		startActivity(chooserIntent);
	}

	/**
	 * Looks the package up by name, and NameNotFoundException means it is not installed.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
