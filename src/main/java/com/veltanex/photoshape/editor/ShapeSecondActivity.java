/*
 * Loads the image named by the "imagePath" extra, decodes it to fit a square canvas no wider than
 * 750 px, rotates it by its EXIF orientation and shows it in a frame, where a text overlay and
 * stickers can be added on top. onCreate must cap canvasSize before calling loadImageFromExtras,
 * which sets rotation and scaledWidth/scaledHeight before decodeScaledBitmap reads them. The shape
 * editor button writes sourceBitmap to a temp PNG and hands it to ImageRemake; a reply with result
 * code 9 replaces sourceBitmap and the shown view. The "next" menu item snapshots the shape
 * screen's drawing cache, saves it as a JPEG and opens the share screen. Banner and interstitial
 * ads are requested in onCreate, and the interstitial can show there and on the first back press.
 */
package com.veltanex.photoshape.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.veltanex.photoshape.editor.adapter.PicassoIconAdapter;
import com.veltanex.photoshape.editor.customviews.ScreenUtils;
import com.veltanex.photoshape.editor.customviews.StickerView;
import com.veltanex.photoshape.editor.helper.TextStyleHelper;
import com.veltanex.photoshape.editor.listener.ColorListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ShapeSecondActivity extends AppCompatActivity implements View.OnClickListener,Animation.AnimationListener,SeekBar.OnSeekBarChangeListener{
	/**
	 * Target size of the decoded image before rotation, written by computeScaledSize and read by
	 * decodeScaledBitmap; both sides come from canvasSize.
	 */
	int scaledWidth, scaledHeight;
	/**
	 * canvasSize starts as the screen width in pixels and is capped at 750 in onCreate; layoutSize
	 * comes from ScreenUtils and sizes the square text layout.
	 */
	private int screenHeight, screenWidth,layoutSize,sdkVersion,canvasSize;
	private InterstitialAd interstitialAd;
	private RelativeLayout shapeParentLayout,shapeScreen;
	private FrameLayout imageFrame;
	private Animation slideAnimation;
	private Toolbar toolbar;
	private int backPressCount;
	private AdView bannerAdView;
	private TextView textPreview;
	private StickerView stickerView;
	String fontName = null;
	/**
	 * Text size in sp; the size dialog keeps it between 20 and 55.
	 */
	private int textSize = 30;
	private boolean isEdited = false;
	//SAVING VARIABLES
	String folderName ="InstaShapes";
	/**
	 * Path of the most recent JPEG from saveJpeg, set before writing and so set even when the
	 * write fails.
	 */
	private String lastSavedPath=null;
	/**
	 * Degrees from the EXIF orientation (0, 90, 180 or 270), applied after scaling in
	 * decodeScaledBitmap.
	 */
	private float rotation;
	private SharedPreferences prefs;
	//MEMORY VARIABLES
	private Bitmap /*Original Image*/sourceBitmap,/*Capturing Screen shot*/snapshotBitmap,overlayBitmap,backgroundBitmap=null;
	/**
	 * imagePath first holds the path from the launching intent; after the shape editor button is
	 * pressed it holds the temp PNG path, which tempPath also keeps.
	 */
	private String imagePath=null,tempPath = null;
	/**
	 * View whose drawing cache backs snapshotBitmap, kept so the next capture can destroy that
	 * cache first.
	 */
	View captureView = null;
	private RelativeLayout textShutterLayout,textLayout;
	private ImageButton fontButton,editButton,colorButton,sizeButton;
	private TextView overlayTextView;
	private ImageView shapeEditorButton;
	private Paint screenPaint;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insta_shapes_sceond);
		// layoutSize must be known before setupTextView, which sizes the text layout with it.
		layoutSize = ScreenUtils.getLayoutSize(this);
		sdkVersion=Build.VERSION.SDK_INT;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		// canvasSize is cut to 750 below before loadImageFromExtras reads it through
		// computeScaledSize; on a 1080 px wide screen the image is fitted into 750 px.
		canvasSize = screenWidth;
		setupToolbar();
		bannerAdView = (AdView)findViewById(R.id.adView);
		AdRequest bAdRequest = new AdRequest.Builder().build();
		bannerAdView.loadAd(bAdRequest);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
		loadInterstitialAd();
		setupTextView();
		stickerView = (StickerView) findViewById(R.id.sticker_view);
		// Unless startAppAdShown is true, show_interstitial is flipped on each creation; both
		// branches show the interstitial only if it has already loaded, and startAppAdShown is
		// then stored as false.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		/** Starts Show Ads **/
		if(!prefs.getBoolean("startAppAdShown",false)){
			/** Interstitial Ad **/
			if(prefs.getBoolean("show_interstitial",false)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("show_interstitial", false);
				editor.commit();
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}else{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("show_interstitial", true);
				editor.commit();
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("startAppAdShown",false);
			editor.commit();
		}
		// DEFINE DIMENSION VARIABLES
		if (canvasSize > 750) {
			canvasSize = 750;
		}
		// Any failure inside loadImageFromExtras leaves sourceBitmap null, which the check below
		// turns into a toast and finish().
		try {
			loadImageFromExtras();
		} catch (Exception e) {
		}
		shapeParentLayout = (RelativeLayout)findViewById(R.id.shapeparentLayout);
		shapeScreen = (RelativeLayout)findViewById(R.id.shape_screen);
		shapeEditorButton = (ImageView)findViewById(R.id.shape_editor_btn);
		shapeEditorButton.setOnClickListener(this);
		textPreview = (TextView)findViewById(R.id.text_view);
		imageFrame =(FrameLayout)findViewById(R.id.imageview_frame);

		slideAnimation = AnimationUtils.loadAnimation(this, R.anim.rightleft_gallery_anims);
		/**Setup The Shape Screen for Square**/
		RelativeLayout.LayoutParams shapeScreenParams = (RelativeLayout.LayoutParams)shapeScreen.getLayoutParams();
		// The capture area's height is set to the screen width so it is as tall as the screen is
		// wide.
		shapeScreenParams.height = screenWidth;
		shapeScreen.setLayoutParams(shapeScreenParams);
		// Null here covers a missing extra, a failed decode and running out of memory while
		// loading.
		if(sourceBitmap!=null){
			StickerView2 iv = new StickerView2(this, sourceBitmap);
			imageFrame.addView(iv);
		}else {
			Toast.makeText(getApplicationContext(), "unsupported image file",Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * Starts an asynchronous load; isLoaded() is true only once it completes, so the checks in
	 * onCreate right after this succeed only if loading has already finished.
	 */
	public void loadInterstitialAd(){
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
	@Override
	public void onResume(){
		super.onResume();
		if (bannerAdView != null) {
			bannerAdView.resume();
		}
	}
	@Override
	public void onBackPressed() {
		// The first back press only shows the interstitial, when one is loaded, and stays on the
		// screen; otherwise, and on every later press, back leaves. The count is never reset.
		backPressCount++;
		if(backPressCount == 1 && interstitialAd.isLoaded())
		{
			showInterstitialAd();
		}
		else
		{
			super.onBackPressed();
		}
	}
	/**
	 * Does nothing when no interstitial is loaded; onBackPressed checks isLoaded before calling
	 * it.
	 */
	public void showInterstitialAd(){
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Reads the edited bitmap from the URI ImageRemake returned, then deletes the file at that
	 * URI's path, removes its media store entry and broadcasts a scan of the path so the gallery
	 * drops it. Any exception, including a null Intent, yields null.
	 */
	private Bitmap decodeResultBitmap(Intent data, int resultCode, int requestCode) {
		try {
			Uri resultUri = data.getData();
			Bitmap photo = MediaStore.Images.Media.getBitmap(this
					.getContentResolver(), resultUri);
			File fdelete = new File(resultUri.getPath());
			if (fdelete.exists()) {
				fdelete.delete();
			}

			// The two conditions are complementary, so scanAndDelete runs exactly once; older
			// releases also get a media-mounted broadcast first.
			if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				scanAndDelete(resultUri.getPath(), true);
			}

			if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,  Uri.parse("file://" + Environment.getExternalStorageDirectory())));

				scanAndDelete(resultUri.getPath(), true);
			}

			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(resultUri.getPath())));
			sendBroadcast(intent);
			return photo;
		} catch (Exception e) {
			return null;
		}
	}//END FUNCTION
	//========================SHAPE SECOND ACTIVITY FUNCTION========================================
	//---------ImageRemake Actvity Method Starts--------
	private void openImageRemake(Uri selectedPhotoUri){
		// Starts ImageRemake with request code 5 for the given image, the tool labels and the
		// screen width; onActivityResult handles its reply.
		String[] data={"CROP","ORIENTATION","EFFECTS","VINTAGE","OVERLAY","FRAMES","BORDER","RESET"};
		Intent intent = new Intent(this, ImageRemake.class);
		intent.setData(selectedPhotoUri);
		intent.putExtra("picresolution", screenWidth);
		intent.putExtra("tool_title", data);
		startActivityForResult(intent, 5);
	}
	/**
	 * Reads only the image bounds and fits the longer side to canvasSize, keeping the aspect
	 * ratio. A 4000x3000 file with canvasSize 750 has ratio 1.333, giving 750x562 after
	 * truncation; 3000x4000 gives 562x750, and a square image takes the else branch for 750x750.
	 * These are the dimensions as stored, before EXIF rotation.
	 */
	private void computeScaledSize(String filename){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		float ratio = options.outWidth / (float)options.outHeight;
		float width, height;
		if (ratio > 1.0f) {
			width = canvasSize;
			height = width / ratio;
		} else {
			height = canvasSize;
			width = height * ratio;
		}
		scaledWidth = (int)width;
		scaledHeight = (int)height;
	}

	/**
	 * Maps the EXIF orientation tag to degrees; a missing tag, any other orientation value such as
	 * the mirrored ones, and an unreadable file all give 0.
	 */
	private float readExifRotation(String filename) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filename);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90f;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180f;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270f;
			}
			return 0f;
		} catch (IOException e) {
			e.printStackTrace();
			return 0f;
		}
	}
	/**
	 * Decodes imagePath in two passes, a bounds-only read and then a subsampled decode, followed
	 * by a matrix scale to exactly scaledWidth x scaledHeight and a rotation by rotation. Returns
	 * null if the file cannot be opened for the bounds read.
	 */
	public Bitmap decodeScaledBitmap() {
		BitmapFactory.Options options;
		int bitmapWidth;
		int bitmapHeight;
		int requiredWidth;
		int requiredHeight;
		int scaleFactor;
		try (FileInputStream boundsStream = new FileInputStream(imagePath)) {
			/**Preparing to reading Image Size**/
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(boundsStream, null, options);
			bitmapWidth = options.outWidth;
			bitmapHeight = options.outHeight;
			requiredWidth = scaledWidth;
			requiredHeight = scaledHeight;
			scaleFactor = 1;
		} catch (IOException e) {
			return null;
		}
		//Find the correct scale value. It should be the power of 2.
		while (true) {
			// Halves width and height and doubles inSampleSize until half the width is no more
			// than requiredWidth. For 4000x3000 and a 750x562 target: 2000 > 750, then 1000 > 750,
			// then 500 <= 750, so the file is decoded at inSampleSize 4 as 1000x750. An image
			// narrower than twice the target decodes at full size.
			int halfWidth = bitmapWidth / 2;
			if (halfWidth <= requiredWidth) {
				//To Setup Image Width and height
				float finalWidth =(float)requiredWidth / bitmapWidth;
				float finalHeight = (float)requiredHeight / bitmapHeight;
				//To set load resolution and pixel scale of bitmap
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inSampleSize = scaleFactor;
				// With inScaled off, the decoded size depends only on inSampleSize and not on
				// screen density.
				options.inScaled = false;
				options.inPreferredConfig=Bitmap.Config.ARGB_8888;
				try (FileInputStream imageStream = new FileInputStream(imagePath)) {
					Bitmap originalBitmap = BitmapFactory.decodeStream(imageStream, null, options);
					//<--------TO-RESIZE-THE-BITMAP-AND-SAVE-MEMORY-------->//
					Matrix matrix = new Matrix();
					matrix.postScale(finalWidth, finalHeight);
					matrix.postRotate(rotation);
					Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),originalBitmap.getHeight(), matrix, true);
					return scaledBitmap;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bitmapHeight /= 2;
			scaleFactor *= 2;
			bitmapWidth = halfWidth;
		}
	}
	//----SCREEN SHOTS METHODS----
	private void captureScreenshot(){
		// snapshotBitmap is the view's own cache bitmap rather than a copy, so the old cache is
		// destroyed and the old snapshot recycled before a new one is taken.
		if (captureView!=null){
			captureView.destroyDrawingCache();
		}
		if(snapshotBitmap!=null && !snapshotBitmap.isRecycled()){
			snapshotBitmap.recycle();
			snapshotBitmap=null;
			System.gc();
		}
		// shareImage saves snapshotBitmap, so onOptionsItemSelected calls this first.
		captureView = shapeParentLayout.findViewById(R.id.shape_screen);
		captureView.setDrawingCacheEnabled(true);
		snapshotBitmap =captureView.getDrawingCache();
	}

	/**
	 * Writes the bitmap to a fixed tempeditor.png in folderName on external storage, replacing any
	 * earlier one, and asks the media scanner to index it. The path is returned even if writing
	 * failed, so callers check that the file exists. PNG is lossless, so quality has no effect.
	 */
	private String saveTempPng(int quality, Bitmap mbitmap){
		File file = null;
		String fullPath;
		fullPath = Environment.getExternalStorageDirectory() + File.separator+folderName+ File.separator;
		(new File(fullPath)).mkdirs();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		String fileName = "tempeditor.png";
		tempPath=fullPath+fileName;
		file= new File(tempPath);
		String[] scan_to_gallery = null;
		try {
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			} else {
				file.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(file);
			try (BufferedOutputStream bos = new BufferedOutputStream(fOut)) {
				// A null bitmap throws here and is swallowed by the NullPointerException catch,
				// leaving the empty file created above in place.
				mbitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
				bos.flush();
			}

			scan_to_gallery = new String[1];
			scan_to_gallery[0] = file.toString();
		} catch (NullPointerException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Scanning happens only when the write completed; the completion callback does nothing.
		if (scan_to_gallery != null)
			MediaScannerConnection.scanFile(this, scan_to_gallery, null,
				new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});

		return tempPath;

	}
	/**
	 * Same steps as saveTempPng but as JPEG at the given quality under a random UUID name, so each
	 * call adds a new file and the exists branch only guards against a clash.
	 */
	private String saveJpeg(String Folder, int quality, Bitmap mbitmap){
		File file = null;
		String fullPath;
		fullPath = Environment.getExternalStorageDirectory()+ File.separator+Folder+ File.separator;
		(new File(fullPath)).mkdirs();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 5;
		String fileName = UUID.randomUUID().toString();
		lastSavedPath=fullPath+fileName+".jpg";
		file= new File(lastSavedPath);
		String[] scan_to_gallery = null;
		try {
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			} else {
				file.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(file);
			try (BufferedOutputStream bos = new BufferedOutputStream(fOut)) {
				mbitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			}
			scan_to_gallery = new String[1];
			scan_to_gallery[0] = file.toString();
		} catch (NullPointerException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (scan_to_gallery != null)
			MediaScannerConnection.scanFile(this, scan_to_gallery, null,
				new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});
		return lastSavedPath;
	}

	/**
	 * Asks the media scanner to index filePath; when deleteAfterScan is set and the scan yields a
	 * content URI, that media store row is deleted. The callback arrives after this method has
	 * returned.
	 */
	private void scanAndDelete(String filePath, final boolean deleteAfterScan) {
		try {
			MediaScannerConnection.scanFile(this.getApplicationContext(),
					new String[] { filePath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

				public void onScanCompleted(String path, Uri uri) {
					if (deleteAfterScan) {
						if (uri != null) {
							ShapeSecondActivity.this
									.getApplicationContext()
									.getContentResolver()
									.delete(uri, null, null);
						}
					}
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	//-----END-PNG-SAVE----
	//----------Getting Result---------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Sticker replies are handled only when resultCode is not RESULT_OK; other request codes
		// with that result go to the superclass again.
		if (resultCode != RESULT_OK) {
			if (requestCode == 105) {
				if (data != null) {
					// The drawable name is the category extra plus position + 1, so category X at
					// position 2 loads drawable X3; a missing position gives -1 and so X0.
					int stickerId = data.getIntExtra("position", -1);
					String sticker = data.getStringExtra("category") + (stickerId + 1);
					int drawableResourceId = this.getResources().getIdentifier(sticker, "drawable", this.getPackageName());
					Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),drawableResourceId);
					stickerView.addSticker(bitmap, null);
				}
			}else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		// Result code 9 from ImageRemake replaces the shown image: the old bitmap is recycled
		// first, the new one decoded from the returned URI, and the frame's previous view removed
		// before the new one is added.
		if (requestCode == 5) {
			if (resultCode == 9) {
				if(sourceBitmap!=null && !sourceBitmap.isRecycled()) {
					sourceBitmap.recycle();
					sourceBitmap=null;
					System.gc();
				}
				sourceBitmap= decodeResultBitmap(data, resultCode, requestCode);
				StickerView2 iv = new StickerView2(getApplicationContext(), sourceBitmap);
				imageFrame .removeAllViews();
				imageFrame.addView(iv);
			}
		}
	}
	//--------------------SHARING IMAGE------------------------
	private void shareImage(){
		// screenShotUri stays null if the JPEG was not written, and the share screen then receives
		// that null.
		String file_path=saveJpeg(folderName,100, snapshotBitmap);
		File sharefile;
		sharefile=new File(file_path);
		Uri screenShotUri=null;
		if(sharefile.exists())
			screenShotUri = Uri.fromFile(sharefile);
		Intent intent = new Intent(this, PhotoShare_Activity.class);
		intent.setData(screenShotUri);
		intent.putExtra("picresolution", screenWidth);
		intent.putExtra("foldername", folderName);
		startActivity(intent);
		System.gc();
	}
	/**
	 * Order matters: rotation and the scaled size must be set before decodeScaledBitmap reads
	 * them. A missing extra does nothing and leaves sourceBitmap null for onCreate's check; a
	 * failed decode shows a toast and finishes here.
	 */
	public void loadImageFromExtras() {
		try {
			imagePath = getIntent().getStringExtra("imagePath");
			if (imagePath != null) {
				rotation = readExifRotation(imagePath);
				computeScaledSize(imagePath);
				sourceBitmap = decodeScaledBitmap();
				if (sourceBitmap == null) {
					Toast.makeText(getApplicationContext(), "unsupported image file",Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} catch (OutOfMemoryError e) {
			// Running out of memory closes the screen; any other exception only clears
			// sourceBitmap.
			Toast.makeText(getApplicationContext(),
					"Insufficient memory, please free some memory space",Toast.LENGTH_SHORT).show();
			sourceBitmap = null;
			finish();
		} catch (Exception e) {
			sourceBitmap = null;
		}
	}
	//===========TEXT EFFECT INITIALIZATION FUNCTION================
	//------------------------------------------------------

	private void setupTextView(){
		screenPaint = new Paint();
		PorterDuffXfermode screenMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
		screenPaint.setXfermode(screenMode);
		// textPreview in onCreate, showColorPicker and the size dialog all look up R.id.text_view
		// as well, so they all act on this same view.
		overlayTextView = (TextView)findViewById(R.id.text_view);
		overlayTextView.setTextSize(textSize);
		overlayTextView.setTextColor(Color.WHITE);
		// Alpha 100 of 255 gives a translucent black shadow offset 3 px right and down.
		int shadowColor = Color.argb(100, 0, 0, 0);
		overlayTextView.setShadowLayer(0.01f, 3.0f, 3.0f, shadowColor);
		new TextStyleHelper(overlayTextView, Typeface.NORMAL,layoutSize).apply();
		textLayout=(RelativeLayout)findViewById(R.id.text_layout);
		// The text layout is a layoutSize square centred in its parent.
		RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(layoutSize, layoutSize);
		textLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		textLayout.setLayoutParams(textLayoutParam);
		overlayTextView.setVisibility(View.VISIBLE);
		overlayTextView.invalidate();
		textShutterLayout = (RelativeLayout) findViewById(R.id.shutter_text);
		editButton=(ImageButton)findViewById(R.id.edit);
		fontButton=(ImageButton)findViewById(R.id.font);
		sizeButton=(ImageButton)findViewById(R.id.size);
		colorButton=(ImageButton)findViewById(R.id.color);
	}
	@Override
	public void onClick(View v) {
		// Each text tool branch sets one button to its hover drawable and resets the other three,
		// so one tool appears selected; font, color and size also hide textLayout. The shape
		// editor check is a separate if, outside this chain.
		if(v.getId()==R.id.text_button)
		{
			textShutterLayout.setVisibility(View.VISIBLE);
			fontButton.setBackgroundResource(R.drawable.font_normal);
			editButton.setBackgroundResource(R.drawable.edit_hover);
			colorButton.setBackgroundResource(R.drawable.color_normal);
			sizeButton.setBackgroundResource(R.drawable.size_normal);
			showAddTextDialog();
		}
		else if(v.getId()==R.id.sticker_button)
		{
			// Request code 105; the chosen sticker comes back through onActivityResult.
			Intent sticker = new Intent(this, StudioChooseStickerActivity.class);
			startActivityForResult(sticker, 105);
		}
		else if(v.getId()==R.id.font)
		{
			fontButton.setBackgroundResource(R.drawable.font_hover);
			editButton.setBackgroundResource(R.drawable.edit_normal);
			colorButton.setBackgroundResource(R.drawable.color_normal);
			sizeButton.setBackgroundResource(R.drawable.size_normal);
			textLayout.setVisibility(View.GONE);
			showFontDialog();


		}
		else if(v.getId()==R.id.edit)
		{
			fontButton.setBackgroundResource(R.drawable.font_normal);
			editButton.setBackgroundResource(R.drawable.edit_hover);
			colorButton.setBackgroundResource(R.drawable.color_normal);
			sizeButton.setBackgroundResource(R.drawable.size_normal);
			showAddTextDialog();


		}
		else if(v.getId()==R.id.color)
		{
			fontButton.setBackgroundResource(R.drawable.font_normal);
			editButton.setBackgroundResource(R.drawable.edit_normal);
			colorButton.setBackgroundResource(R.drawable.color_hover);
			sizeButton.setBackgroundResource(R.drawable.size_normal);
			textLayout.setVisibility(View.GONE);
			showColorPicker();



		}
		else if(v.getId()==R.id.size)
		{
			fontButton.setBackgroundResource(R.drawable.font_normal);
			editButton.setBackgroundResource(R.drawable.edit_normal);
			colorButton.setBackgroundResource(R.drawable.color_normal);
			sizeButton.setBackgroundResource(R.drawable.size_hover);
			textLayout.setVisibility(View.GONE);
			showTextSizeDialog();


		}
		if(v.getId()==R.id.shape_editor_btn){

			// imagePath is replaced by the temp PNG path, so it no longer names the file from the
			// launching intent. ImageRemake starts only if that file exists.
			imagePath = saveTempPng(100, sourceBitmap);
			File editedPic = new File(imagePath);
			if (editedPic.exists()) {
				Uri uriToSend = Uri.fromFile(editedPic);
				openImageRemake(uriToSend);
			}

		}
	}

	/**
	 * Lists eight font thumbnails; flist and images are parallel, so a tapped position picks the
	 * asset file at the same index. The typeface is loaded from assets, applied to the text and
	 * its name kept in fontName before the dialog closes.
	 */
	private void showFontDialog()
	{
		final Dialog dialog = new Dialog(ShapeSecondActivity.this);
		dialog.setContentView(R.layout.dialog_txt_font);
		ListView list =(ListView)dialog.findViewById(R.id.list_style);
		final String[] flist= {"font_abc_1.ttf","font_abc_2.ttf","font_abc_3.otf","font_abc_4.otf","font_abc_5.ttf","font_abc_6.ttf","font_abc_7.ttf","font_abc_8.ttf"};
		Integer[] images = {R.drawable.font_abc_thumb_1,R.drawable.font_abc_thumb_2,R.drawable.font_abc_thumb_3,R.drawable.font_abc_thumb_4
				,R.drawable.font_abc_thumb_5,R.drawable.font_abc_thumb_6,R.drawable.font_abc_thumb_7,R.drawable.font_abc_thumb_8};
		PicassoIconAdapter adapter = new PicassoIconAdapter(this,images);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				fontName=flist[position];
				Typeface typeFace=Typeface.createFromAsset(getApplicationContext().getAssets(),flist[position]);
				overlayTextView.setTypeface(typeFace,Typeface.NORMAL);
				dialog.cancel();

			}});
		dialog.show();
	}
	/**
	 * The picker opens at red on every call, whatever the text's current color.
	 */
	private void showColorPicker(){
		ColorListener listener= new ColorListener(((TextView)findViewById(R.id.text_view)),Color.RED);
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.RED, listener);
		dialog.show();
	}
	/**
	 * Seekbar progress 0..35 maps to text sizes 20..55, and the default 30 starts the bar at 10.
	 * The size is applied as the bar moves, so the Ok button only closes the dialog.
	 */
	private void showTextSizeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ShapeSecondActivity.this);
		builder.setTitle("Adjust Text Size");
		/* Tool View */
		SeekBar textSizeBar = new SeekBar(this);
		final int maxProgress = 35;
		textSizeBar.setMax(maxProgress);
		textSizeBar.setProgress(textSize-20);
		textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				overlayTextView= (TextView) findViewById(R.id.text_view);
				textSize=progress+20;
				overlayTextView.setTextSize(textSize);
				overlayTextView.invalidate();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

		});       
		builder.setView(textSizeBar);
		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	//function to add text
	public void showAddTextDialog(){

		// Prefills the current overlay text with the cursor at its end. Back and outside taps
		// cannot dismiss the dialog, so OK, which replaces the text, or Cancel must be pressed.
		LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
		View mView = layoutInflaterAndroid.inflate(R.layout.dialog_add_text, null);
		AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
		alertDialogBuilderUserInput.setView(mView);
		alertDialogBuilderUserInput.setTitle("Add text");
		final EditText userInputDialogEditText = (EditText) mView.findViewById(R.id.add_txt);
		userInputDialogEditText.setText(overlayTextView.getText());
		userInputDialogEditText.setSelection(userInputDialogEditText.getText().length());
		alertDialogBuilderUserInput
		.setCancelable(false)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogBox, int id) {

				overlayTextView.setText(userInputDialogEditText.getText().toString());
			}
		})

		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogBox, int id) {
				dialogBox.cancel();
			}
		});
		AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
		alertDialogAndroid.show();
		// textLayout is hidden as soon as the dialog opens, whichever button is pressed later;
		// this local shadows the field for the same id.
		RelativeLayout textLayout = (RelativeLayout) findViewById(R.id.text_layout);
		textLayout.setVisibility(View.GONE);
	}
	//------------------END TEXT FUNCTION APPLIED TO IMAGE------------------------------------------------------------
	//=======================================================================================
	/**
	 * Create the menu items
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	/**
	 * Handles item selections
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_next) {
			captureScreenshot();
			shareImage();
			return true;
		}
		else if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		// Each bitmap is recycled only when present and not yet recycled, then nulled so later
		// checks stay valid; the banner is destroyed last.
		super.onDestroy();
		if(snapshotBitmap!=null && !snapshotBitmap.isRecycled()){
			snapshotBitmap.recycle();
			snapshotBitmap=null;
			System.gc();
		}
		if(sourceBitmap!=null && !sourceBitmap.isRecycled()){
			sourceBitmap.recycle();
			sourceBitmap=null;
			System.gc();
		}
		if(backgroundBitmap!=null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap=null;
			System.gc();
		}
		if(overlayBitmap!=null && !overlayBitmap.isRecycled()) {
			overlayBitmap.recycle();
			overlayBitmap=null;
			System.gc();
		}
		if (bannerAdView != null) {
			bannerAdView.destroy();
		}
	}
	//----------------TOOL-BAR-SET-UP-----------------
	private void setupToolbar() {
		// Enables the up arrow, whose home id onOptionsItemSelected handles by finishing.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}
	//----------------END-OF-TOOL-BAR-SET-UP------------------------------------------

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}
	/**
	 * The activity's own seek bar callbacks are empty; the size dialog uses its own listener.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	/**
	 * Only delegates to the superclass; onCreate uses the layout-id overload instead.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
	}



	/**
	 * The animation callbacks add no behaviour, even though slideAnimation is loaded in onCreate.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
	@Override
	public void onAnimationStart(Animation arg0) {
	}
	
}
