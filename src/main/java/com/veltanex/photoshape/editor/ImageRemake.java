/*
 * Loads the PNG named by the launching intent, shows it and builds one button per tool title. Each
 * click runs applyTool on currentBitmap, and every edit goes back through showImage, so edits
 * stack on the previous result. originalBitmap is kept apart so RESET can return to it.
 * ORIENTATION and EFFECTS only open a dialog or a row of previews; the edit happens when one of
 * those is tapped.
 */
package com.veltanex.photoshape.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Tools screen. The intent data is a file URI of a PNG and "tool_title" lists the tools; each
 * tool's button makes one edit of the current image. Done writes the image to a file and returns
 * result code 9 with that file's URI; back returns nothing.
 */
public class ImageRemake extends AppCompatActivity {
    /**
     * Decoded once in onCreate. No tool draws into the bitmap it reads; each draws into a copy or
     * a new bitmap, so this one stays as loaded for RESET.
     */
    private Bitmap originalBitmap;
    /**
     * The image the next tool starts from and Done saves. It is set only in showImage, so it
     * always matches what imageView shows.
     */
    private Bitmap currentBitmap;
    private ImageView imageView;
    private LinearLayout effectsBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_remake);
        imageView = (ImageView) findViewById(R.id.remake_image);
        effectsBar = (LinearLayout) findViewById(R.id.effects_bar);
        // The URI's path is read as a file path, so the data must be a file URI.
        originalBitmap = BitmapFactory.decodeFile(getIntent().getData().getPath());
        showImage(originalBitmap);

        LinearLayout toolsBar = (LinearLayout) findViewById(R.id.tools_bar);
        // Buttons follow the array's order. Each listener keeps its title, and applyTool matches
        // it against the switch, so it must equal a case label exactly; any other title makes a
        // button that does nothing.
        for (final String title : getIntent().getStringArrayExtra("tool_title")) {
            Button button = new Button(this);
            button.setText(title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyTool(title);
                }
            });
            toolsBar.addView(button);
        }
    }

    /**
     * The one place that changes the shown image, which keeps currentBitmap and the view in step.
     */
    private void showImage(Bitmap bitmap) {
        currentBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    private void applyTool(String title) {
        Bitmap image = currentBitmap;
        int width = image.getWidth();
        int height = image.getHeight();
        switch (title) {
            case "CROP":
                // Keeps the centred square on the short side. For 300x200 the side is 200, the
                // left edge is (300 - 200) / 2 = 50 and the top is 0, so columns 50 to 249 stay.
                // An odd difference rounds down: 301 wide still starts at 50.
                int side = Math.min(width, height);
                showImage(Bitmap.createBitmap(image, (width - side) / 2, (height - side) / 2, side, side));
                break;
            case "ORIENTATION":
                chooseMirror();
                break;
            case "EFFECTS":
                showEffects();
                break;
            case "VINTAGE":
                ColorMatrix sepia = new ColorMatrix();
                // Greys the image first. postConcat applies the tint after the greying, scaling
                // red, green and blue by 1, 0.9 and 0.7 with alpha kept, so every grey turns warm.
                // In the other order the greying would undo the tint.
                sepia.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.9f, 0.7f, 1f);
                sepia.postConcat(tint);
                Paint sepiaPaint = new Paint();
                sepiaPaint.setColorFilter(new ColorMatrixColorFilter(sepia));
                Bitmap vintage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                new Canvas(vintage).drawBitmap(image, 0, 0, sepiaPaint);
                showImage(vintage);
                break;
            case "OVERLAY":
                Paint screenPaint = new Paint();
                // Orange at alpha 100 of 255. SCREEN only lightens, so each pixel moves toward
                // orange and never gets darker.
                screenPaint.setColor(Color.argb(100, 255, 140, 0));
                screenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                Bitmap overlay = image.copy(Bitmap.Config.ARGB_8888, true);
                new Canvas(overlay).drawRect(0, 0, width, height, screenPaint);
                showImage(overlay);
                break;
            case "FRAMES":
                Paint framePaint = new Paint();
                framePaint.setColor(Color.rgb(139, 69, 19));
                framePaint.setStyle(Paint.Style.STROKE);
                // One twentieth of the short side by integer division, at least 2. A 300x200 image
                // gives 200 / 20 = 10, and a 30x30 image gives 2.
                float frameWidth = Math.max(2, Math.min(width, height) / 20);
                framePaint.setStrokeWidth(frameWidth);
                Bitmap framed = image.copy(Bitmap.Config.ARGB_8888, true);
                // A stroke is centred on its path, so insetting the rectangle by half the width
                // puts the whole band inside the bitmap. With a width of 10 the edges sit at 5,
                // and the band covers pixels 0 to 9 on every side.
                new Canvas(framed).drawRect(frameWidth / 2, frameWidth / 2, width - frameWidth / 2,
                        height - frameWidth / 2, framePaint);
                showImage(framed);
                break;
            case "BORDER":
                // Based on the longer side: 300x200 gives 15, for a 330x230 result with the image
                // at (15, 15) and white around it.
                int margin = Math.max(2, Math.max(width, height) / 20);
                Bitmap bordered = Bitmap.createBitmap(width + 2 * margin, height + 2 * margin,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bordered);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(image, margin, margin, null);
                showImage(bordered);
                break;
            case "RESET":
                showImage(originalBitmap);
                break;
            default:
                break;
        }
    }

    /** Mirror left-right turns about the Y axis, top-bottom about the X axis. */
    private void chooseMirror() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"Mirror left-right", "Mirror top-bottom"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boolean leftRight = which == 0;
                                Matrix mirror = new Matrix();
                                // A scale of -1 flips just that one axis. createBitmap then places
                                // the flipped result back at (0, 0) with the same width and
                                // height.
                                mirror.preScale(leftRight ? -1 : 1, leftRight ? 1 : -1);
                                showImage(Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(),
                                        currentBitmap.getHeight(), mirror, true));
                                imageView.startAnimation(leftRight ? new FlipYAnimation(imageView, imageView)
                                        : new FlipXAnimation(imageView, imageView));
                            }
                        })
                .show();
    }

    /** Offers one rendered result per filter; the one picked becomes the image. */
    private void showEffects() {
        ArrayList<Bitmap> results = new ArrayList<Bitmap>();
        // results receives what FilterUtils.applyFilterChain adds for currentBitmap as it is at
        // the tap. Later edits do not refresh these previews.
        FilterUtils.applyFilterChain(currentBitmap, null, results);
        // Without this, a second EFFECTS tap would append another set of previews.
        effectsBar.removeAllViews();
        for (final Bitmap result : results) {
            ImageView preview = new ImageView(this);
            preview.setImageBitmap(result);
            preview.setAdjustViewBounds(true);
            preview.setMaxHeight(120);
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(result);
                }
            });
            effectsBar.addView(preview);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_remake, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            File file = new File(getCacheDir(), "imageremake.png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return true;
            }
            // The caller must look for code 9, not RESULT_OK.
            setResult(9, new Intent().setData(Uri.fromFile(file)));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
