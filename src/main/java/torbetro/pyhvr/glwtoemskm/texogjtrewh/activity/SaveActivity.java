/*
 * Result screen that decodes the image file named by the "picture_path" extra, shows it, and
 * offers share, app-specific share, save, home, back and rating actions under a banner ad. Each
 * share first writes the bitmap into the media store through getImageUri to obtain a content URI.
 * Back navigation runs through showdialog, whose outcome depends on the static rate_type and on
 * the flag that onPause sets.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.m;

import java.io.ByteArrayOutputStream;
import java.io.File;

import torbetro.pyhvr.glwtoemskm.texogjtrewh.Preferences.CameraSc;
import torbetro.pyhvr.glwtoemskm.texogjtrewh.R;
import torbetro.pyhvr.glwtoemskm.texogjtrewh.app.CalledClass;
import torbetro.pyhvr.glwtoemskm.texogjtrewh.permission.PermissionUtils;

public class SaveActivity extends BaseActivity {

    ImageView picture;
    Bitmap bitmap;

    private AdView fbAdView;

    /**
     * Static, so it is shared across instances. A value of -1 makes the next showdialog call only
     * reset it to 1.
     */
    public static int rate_type = 1;

    /**
     * Set by onPause while is_ads_loaded is false. Once true, back navigation finishes the screen
     * instead of prompting.
     */
    private Boolean is_return_to_activity = false;
    private Boolean is_ads_loaded = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        m.a(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        fbAdView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(com.insstyle.emoji.photo.editor.R.id.fb_banner);
        adContainer.addView(fbAdView);
        fbAdView.loadAd();

        checkForConsent(SaveActivity.this,1, (FrameLayout) findViewById(R.id.fl_adplaceholder));

        picture = (ImageView) findViewById(R.id.picture);

           bitmap = setImage(getIntent().getStringExtra("picture_path"));
        // When the file is missing or cannot be decoded, bitmap stays null, the view keeps its
        // default content and the share actions do nothing.
        if (bitmap != null)picture.setImageBitmap(bitmap);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    private void shareImage(Uri uri) {
        if (uri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
        }
    }

    public void showInterstitialAd() {

        m.a(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
    }

    public void save_click(View v) {
        showInterstitialAd();
        Toast.makeText(context, getString(R.string.msg_image_saved), Toast.LENGTH_LONG).show();
    }


    /**
     * Returns null when insertImage reports nothing, so callers must accept a null URI.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Image", null);

        if (path != null && !path.isEmpty()) {
            return Uri.parse(path);
        } else
            return null;
    }

    /**
     * Returns null for a missing file. BitmapFactory.decodeFile also returns null for data it
     * cannot decode.
     */
    private Bitmap setImage(String path) {
        File imgFile = new File(path);
        if (imgFile.exists()) {

            return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
        return null;
    }

    public void back(View view) {
         showdialog();
    }

    @Override
    public void onBackPressed() {
            showdialog();
    }

    public void onResume() {
        super.onResume();
        CameraSc.cameraAllowed(this);
        Log.e(this.getClass().getSimpleName(), "onResume()");
        // The camera and permission checks run on every resume, not only at creation.
        PermissionUtils.verifyPermission(this);
        BaseActivity.mTypeBanner = 1;
    }

    @Override
    protected void onDestroy() {
        fbAdView.destroy();
        super.onDestroy();
    }

    /**
     * Marks that the user left while no ad was loaded. Once the flag is set, showdialog no longer
     * shows the rating prompt and closes the screen instead.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (is_ads_loaded == false) {
            is_return_to_activity = true;
        }
    }
   
    /**
     * Trace: rate_type -1 resets it to 1 and the screen stays. Otherwise, with the flag false, the
     * rating prompt shows, and if that throws the app returns to MainActivity and this screen
     * finishes. With the flag true, the screen simply finishes.
     */
    private void showdialog(){
         if (rate_type == -1) {
             rate_type = 1;
            } 
         else if (is_return_to_activity == false) {
             try {
                 CalledClass.showRateMe(this);
             } catch (Exception e) {
                 startActivity(new Intent(SaveActivity.this, MainActivity.class));
                 SaveActivity.this.finish();
             }
          }  
         else finish();
    }
    
    public void instagram(View view) {

        String instagramPackage = "com.instagram.android";
        Intent intent = getPackageManager().getLaunchIntentForPackage(instagramPackage);
        PackageManager manager = getPackageManager();

        if (intent != null) {
            // With no decoded bitmap, the installed case does nothing at all.
            if (bitmap != null) {
                try {
                    if (intent.resolveActivity(manager) != null) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setPackage("com.instagram.android");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(context, bitmap));
                        shareIntent.setType("image/jpeg");
                        startActivity(shareIntent);
                    }
                } catch (ActivityNotFoundException e) {

                    Toast.makeText(context, "No Activity found to handle the action", Toast.LENGTH_SHORT).show();

                }
            }
        } else {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + "com.instagram.android"));
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "com.instagram.android"));
                startActivity(intent);
            }
        }
    }

    /**
     * Dispatches the screen's buttons by view id. Home starts MainActivity without finishing this
     * screen, while back finishes it without going through showdialog.
     */
    public void myActions(View v) {

        switch (v.getId()) {
            case R.id.instagram_btn:
                instagram(v);
                break;
            case R.id.activity_save_home_img:
                 m.a(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
                startActivity(new Intent(SaveActivity.this, MainActivity.class));
                break;

            case R.id.activity_save_back_img:
                finish();
                break;

            case R.id.activity_save_share_content_imageV:
                if (bitmap != null) {
                    shareImage(getImageUri(SaveActivity.this, bitmap));
                }
                break;
            case R.id.activity_save_rate_app_imageV:
                try {
                    CalledClass.showRateMe(this);
                } catch (Exception e) {
                }
                break;
        }
    }
}
