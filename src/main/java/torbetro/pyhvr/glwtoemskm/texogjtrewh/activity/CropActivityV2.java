/*
 * Decodes the picture named by the "imageuri" extra once in onCreate and shows it. On the crop
 * click it cuts the largest centred square, writes it as a JPEG in the app's own pictures folder
 * and opens SaveActivity with that file's path. If the picture cannot be opened or decoded, the
 * screen shows a toast and closes.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import torbetro.pyhvr.glwtoemskm.texogjtrewh.R;

/**
 * Crop screen: shows the picture from the "imageuri" extra and cuts its centred square for
 * SaveActivity.
 */
public class CropActivityV2 extends BaseActivity {
    /**
     * Set only in onCreate; when it stays null the screen finishes there.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // A missing extra, a bad URI or an unreadable stream fails inside this try. decodeStream
        // returns null for data it cannot decode, so every failure ends at the null check below.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("imageuri")))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            // An unreadable picture is reported below.
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
    }

    public void cropClick(View view) {
        // For a 40 by 20 picture, side is 20 and the cut starts at x 10, y 0, giving a 20 by 20
        // square.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // The millisecond timestamp gives each crop its own file name.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // SaveActivity reads the picture back from this absolute path.
        startActivity(new Intent(this, SaveActivity.class).putExtra("picture_path", file.getAbsolutePath()));
    }
}
