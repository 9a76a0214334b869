/*
 * Home screen that takes an image from the camera, a live-filter screen or the gallery and passes
 * it to CropActivityV2 as a URI string in the "imageuri" extra. Each entry button runs two
 * permission checks: PermissionUtils with code 3, then Dexter for storage (and camera). Only then
 * does it open a picker with code 24 (gallery) or 31 (camera and live filter). onActivityResult
 * matches those codes and starts the CropActivityV2 intent held in the shared intent field. The
 * screen also hosts a banner ad, a popup menu, an exit dialog and up to two promo cards fed by a
 * database listener that onDestroy detaches.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.androidsx.rateme.RateMeDialogTimer;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.consent.ConsentInformation;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.util.List;

import torbetro.pyhvr.glwtoemskm.texogjtrewh.R;
import torbetro.pyhvr.glwtoemskm.texogjtrewh.app.CalledClass;
import torbetro.pyhvr.glwtoemskm.texogjtrewh.libs.AISCommon;
import torbetro.pyhvr.glwtoemskm.texogjtrewh.permission.PermissionUtils;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "gallery";
    private static final String SAMPLE_CROPPED_CAMERA_IMAGE_NAME = "camera";
    public static String StoreInfosJson;
    private AdView fbAdView;
       /**
        * Links for the two promo cards. They start empty and are replaced by the url key each time
        * onDataChange finds child "1" or "2"; moreapplistner opens whichever one matches the
        * tapped card.
        */
       String more_url1 = "",more_url2 = "";
    public MainActivity() {
        Log.e("MainActivity", "constructor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("MainActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // feature requests once content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // The banner is created and loaded on every creation and released in onDestroy, so each
        // instance owns exactly one AdView.
        fbAdView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(com.insstyle.emoji.photo.editor.R.id.fb_banner);
        adContainer.addView(fbAdView);
        fbAdView.loadAd();

        checkForConsent(MainActivity.this,1, (FrameLayout) findViewById(R.id.fl_adplaceholder));

        // Any exception from the rating helper is swallowed, so the image loader and promo-card
        // setup below still run.
        try {
            CalledClass.RateUs(this);
        } catch (Exception e) {
        }
        // The loader must be initialised before firebaseRemoteConfigMore is registered, because
        // its onDataChange calls imageLoader.displayImage for each card.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        more_layout = (LinearLayout) findViewById(R.id.more_layout);
        img_more1 = (ImageView) findViewById(R.id.img_more1);
        img_more2 = (ImageView) findViewById(R.id.img_more2);
        txt_more1 = (TextView) findViewById(R.id.txt_more1);
        txt_more2 = (TextView) findViewById(R.id.txt_more2);
        findViewById(R.id.moreapps1).setOnClickListener(moreapplistner);
        findViewById(R.id.moreapps2).setOnClickListener(moreapplistner);
        // The listener is registered only when an active network exists. Offline, moreListener
        // stays null, which is why onDestroy checks it before removing.
        if (isNetworkConnected())
            firebaseRemoteConfigMore();
    }


    LinearLayout more_layout;
    ImageView img_more1,img_more2;
    TextView txt_more1,txt_more2;
    /**
     * Holds the exact listener instance that addValueEventListener returned, so that onDestroy can
     * detach that same object.
     */
    ValueEventListener moreListener;


    /**
     * Reads the "emojibackground" node. Child "1" fills the first card and child "2" fills the
     * second, each from its title, url and image keys. A value listener stays registered and fires
     * again on every change, so the cards refresh whenever the node changes, until onDestroy
     * removes it.
     */
    public void firebaseRemoteConfigMore(){
        Log.e("MainActivity","firebaseRemoteConfigMore");
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("emojibackground");
        moreListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // An existing child must carry all three keys, title, url and image, because each
                // getValue() result is dereferenced with toString() directly.
                if(dataSnapshot.child("1").exists())
                {  String txt = dataSnapshot.child("1").child("title").getValue().toString();
                    String url = dataSnapshot.child("1").child("url").getValue().toString();
                    String image = dataSnapshot.child("1").child("image").getValue().toString();
                    txt_more1.setText(txt);
                    imageLoader.displayImage(image,img_more1,options);
                    more_url1 = url;
                    // The card is made visible only after its text, image and link are set, so a
                    // tap never opens a link left over from an earlier snapshot.
                    findViewById(R.id.cardMoreApps1).setVisibility(View.VISIBLE);
                }else{

                    findViewById(R.id.cardMoreApps1).setVisibility(View.GONE);
                }


                if(dataSnapshot.child("2").exists())
                {   String txt = dataSnapshot.child("2").child("title").getValue().toString();
                    String url = dataSnapshot.child("2").child("url").getValue().toString();
                    String image = dataSnapshot.child("2").child("image").getValue().toString();
                    txt_more2.setText(txt);
                    imageLoader.displayImage(image,img_more2,options);
                    more_url2 = url;
                    findViewById(R.id.cardMoreApps2).setVisibility(View.VISIBLE);
                }else{

                    findViewById(R.id.cardMoreApps2).setVisibility(View.GONE);
                }

                // The outer layout shows when at least one child exists. For example, with only
                // "2" present, card 1 is GONE, card 2 is VISIBLE and more_layout is VISIBLE.
                if (dataSnapshot.child("1").exists() || dataSnapshot.child("2").exists()){ more_layout.setVisibility(View.VISIBLE);}
                else more_layout.setVisibility(View.GONE);

                Log.i("database_config", "test");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Cancellation only logs, so the card and layout visibility stay as the last
                // snapshot or the layout left them.
                Log.i("database_config", "test");
            }
        });
    }
    private boolean isNetworkConnected() {
        Log.e("MainActivity", "isNetworkConnected");
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as connected; the method does not test whether the database is
        // actually reachable.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    public void onPause() {
        Log.e("MainActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fbAdView.destroy();
        // Removal goes through a fresh reference to the same "emojibackground" path, and the
        // database matches the listener by that path and the stored instance.
        if (moreListener != null)
            FirebaseDatabase.getInstance().getReference().child("emojibackground").removeEventListener(moreListener);
        super.onDestroy();
    }

    /**
     * List item clicks are not handled; the empty body only satisfies the OnItemClickListener
     * interface.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("MainActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri = null;
        // Code 24 is the one galleryActivity passes to getImageFromGallery. Code 31 is the one the
        // camera paths pass to getImageFromCamera and that livecameraActivity uses with
        // startActivityForResult.
        switch (requestCode) {
            case 24:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        // The shared intent field acts here as a sign that galleryActivity ran its
                        // permission path. It is then replaced by a fresh CropActivityV2 intent
                        // that carries the picked URI.
                        if (intent != null) {
                            intent = new Intent(context, CropActivityV2.class);
                            intent.putExtra("imageuri", selectedImageUri.toString());
                            startActivity(intent);
                        } else
                            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Unsupported Image Format! Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(this, "Cannot retrieve image!", Toast.LENGTH_SHORT).show();
                break;

            case 31:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A "path" extra in the result takes precedence and is parsed as the URI.
                        // Without it, the retrievedBmpFromLiveCamera bitmap is written to the
                        // media store to obtain a URI.
                        if (data.getStringExtra("path") != null)
                            imageUri = Uri.parse(data.getStringExtra("path"));
                        else
                            imageUri = getImageUri(context, retrievedBmpFromLiveCamera);
                        // The bitmap's pixels are released once a URI exists, so the bitmap must
                        // not be drawn after this point.
                        retrievedBmpFromLiveCamera.recycle();
                        // Here the intent prepared by the camera permission path is reused as it
                        // stands, and only the imageuri extra is added before it starts.
                        if (intent != null) {
                            intent.putExtra("imageuri", imageUri.toString());
                            startActivity(intent);
                        }
                    }
                } else
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_camera_image, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Writes the bitmap into the shared image store under the title "Title" and parses the content
     * URI string that insertImage reports.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        Log.e("MainActivity", "getImageUri");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * The camera opens only after both permission stages succeed and the device reports at least
     * one camera. With zero cameras, a toast is shown instead.
     */
    public void cameraActivity(View view) {
        Log.e("MainActivity", "cameraActivity");

        PermissionUtils.requestPermission(context, 3, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                switch (requestCode) {
                    case 3:
                        if (!isGranted)
                            return;
                        // The CropActivityV2 intent is prepared before the camera opens, so that
                        // case 31 in onActivityResult can attach the image URI to it and start it.
                        intent = new Intent(getApplicationContext(), CropActivityV2.class);
                        Dexter.withActivity(context)
                                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                                        if (report.areAllPermissionsGranted()) {
                                            if (Camera.getNumberOfCameras() > 0) {
                                                aisCommon.getImageFromCamera(31);
                                            } else
                                                Toast.makeText(MainActivity.this, "Failed to connect to camera", Toast.LENGTH_SHORT).show();
                                        } else
                                            Toast.makeText(context, "Permission denied!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        // Continuing the token lets the system permission dialog
                                        // appear again instead of ending the request.
                                        token.continuePermissionRequest();
                                    }

                                }).check();
                        break;
                }
            }
        });

    }

    /**
     * Runs the same two permission stages as cameraActivity but starts LiveFilterActivity for
     * result with code 31.
     */
    public void livecameraActivity(View view) {
        Log.e("MainActivity", "livecameraActivity");

        PermissionUtils.requestPermission(context, 3, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                switch (requestCode) {
                    case 3:
                        if (!isGranted)
                            return;
                        intent = new Intent(getApplicationContext(), CropActivityV2.class);
                        Dexter.withActivity(MainActivity.this.context)
                                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                                        if (report.areAllPermissionsGranted()) {
                                            if (Camera.getNumberOfCameras() > 0) {
                                                // This local intent shadows the field. The field
                                                // keeps the CropActivityV2 intent set above, which
                                                // case 31 in onActivityResult later starts.
                                                Intent intent = new Intent(MainActivity.this.context, LiveFilterActivity.class);
                                                startActivityForResult(intent, 31);
                                            } else
                                                Toast.makeText(MainActivity.this, "Failed to connect to camera", Toast.LENGTH_SHORT).show();
                                        } else
                                            Toast.makeText(MainActivity.this.context, "Permission denied!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        token.continuePermissionRequest();
                                    }

                                }).check();
                        break;
                }
            }
        });

    }

    /**
     * Static form of the camera path for callers that only hold a Context. The context must be an
     * Activity because it is cast for both permission calls. Since a static method assigns intent,
     * that field is static and is shared by every instance.
     */
    public static void startNormalCamera(@NonNull final Context context, final AISCommon aisCommon) {
        Log.e("MainActivity", "startNormalCamera");
        PermissionUtils.requestPermission((Activity) context, 3, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                switch (requestCode) {
                    case 3:
                        if (!isGranted)
                            return;
                        intent = new Intent(context, CropActivityV2.class);
                        Dexter.withActivity((Activity) context)
                                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                                        if (report.areAllPermissionsGranted()) {
                                            if (Camera.getNumberOfCameras() > 0) {
                                                aisCommon.getImageFromCamera(31);
                                            } else
                                                Toast.makeText(context, "Failed to connect to camera", Toast.LENGTH_SHORT).show();
                                        } else
                                            Toast.makeText(context, "Permission denied!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        token.continuePermissionRequest();
                                    }

                                }).check();
                        break;
                }
            }
        });

    }

    /**
     * Requests only the two storage permissions and then opens the gallery with code 24. If Dexter
     * reports a denial, onPermissionsChecked shows nothing.
     */
    public void galleryActivity(View view) {
        Log.e("MainActivity", "galleryActivity");

        PermissionUtils.requestPermission(context, 3, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                switch (requestCode) {
                    case 3:
                        if (!isGranted)
                            return;
                        intent = new Intent(getApplicationContext(), CropActivityV2.class);

                        Dexter.withActivity(context)
                                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                                        if (report.areAllPermissionsGranted()) {
                                            aisCommon.getImageFromGallery(24);
                                        }
                                    }

                                    // Unlike the camera paths, this callback cancels the token, so
                                    // the request stops after the toast.
                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                        token.cancelPermissionRequest();
                                    }
                                }).check();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.e("MainActivity", "onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_item, menu);
        return true;
    }

    /**
     * Builds a popup anchored to the tapped view from the same menu_item resource as the options
     * menu, and handles each entry by its item id.
     */
    public void menuclick(View view) {
        Log.e("MainActivity", "menuclick");
        //creating a popup menu
        PopupMenu popup = new PopupMenu(MainActivity.this, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.btn_share:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                "Hey check out my app at: " + "https://play.google.com/store/apps/details?id=com.example.app");
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);

                        return true;

                    case R.id.btn_more:
                        String appstoreurlcustom = "";
                        if (!appstoreurlcustom.startsWith("https://") && !appstoreurlcustom.startsWith("http://")) {
                            appstoreurlcustom = "http://" + appstoreurlcustom;
                        }
                        Intent intentmore = new Intent(Intent.ACTION_VIEW, Uri.parse(appstoreurlcustom));
                        // The chooser starts only when some activity can handle the VIEW intent;
                        // otherwise the tap does nothing instead of throwing.
                        if (intentmore.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(intentmore, "Choose browser"));
                        }
                        return true;

                    case R.id.btn_gpdr:
                        ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this.getBaseContext());
                        // The consent form is offered only when the user's location is reported as
                        // in the EEA or unknown; everyone else gets a toast.
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            requestConsent(MainActivity.this.context);
                        } else {
                            Toast.makeText(MainActivity.this.context, "This option is not available in your country", Toast.LENGTH_SHORT).show();

                        }
                        return true;

                    case R.id.btn_privacy:
                        String privacyurlcustom = "";
                        if (!privacyurlcustom.startsWith("https://") && !privacyurlcustom.startsWith("http://")) {
                            privacyurlcustom = "http://" + privacyurlcustom;
                        }
                        Intent intentprivacy = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyurlcustom));
                        // Same resolve check as the store link, so a link no app can open is
                        // silently ignored.
                        if (intentprivacy.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(intentprivacy, "Choose browser"));
                        }
                        return true;

                    case R.id.btn_rate:

                        CalledClass.showRateMe(context);
                        return true;
                }
                return false;
            }
        });
        popup.inflate(R.menu.menu_item);
        popup.show();
    }


    @Override
    public void onResume() {
        Log.e("MainActivity", "onResume()");
        RateMeDialogTimer.onStart(this);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Log.e("MainActivity", "onBackPressed");
        // The dialog is not cancelable, so only its ok or cancel button can dismiss it.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Are you sure you want exit!!")
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d("MainActivity", "onClick");
                        // finishAffinity closes this activity together with the activities below
                        // it in the task that share its affinity, and finish then closes this one
                        // as well.
                        ActivityCompat.finishAffinity(MainActivity.this);
                        finish();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alert.create().show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Shared by both promo cards. The view id picks the URL set by onDataChange, and an unknown id
     * leaves intent null so nothing starts.
     */
    View.OnClickListener moreapplistner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = null;
            switch (v.getId())
            {
                case R.id.moreapps1:
                   intent = new Intent(Intent.ACTION_VIEW, Uri.parse(more_url1));
                    break;

                case R.id.moreapps2:
                   intent = new Intent(Intent.ACTION_VIEW, Uri.parse(more_url2));
                    break;

            }

            // Starting is skipped when no installed app can view the URL.
            if (intent!=null && intent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, "Choose browser"));
            }
        }
    };
}
