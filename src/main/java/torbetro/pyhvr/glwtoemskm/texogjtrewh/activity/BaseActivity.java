package torbetro.pyhvr.glwtoemskm.texogjtrewh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import torbetro.pyhvr.glwtoemskm.texogjtrewh.libs.AISCommon;
import torbetro.pyhvr.glwtoemskm.texogjtrewh.permission.PermissionUtils;

/**
 * Base of every screen: the shared context, picture hand-over, consent check and ad placeholder.
 */
public class BaseActivity extends Activity {
    public static Intent intent;
    public static Bitmap retrievedBmpFromLiveCamera;
    public static int mTypeBanner;

    public Activity context;
    public AISCommon aisCommon;
    public ImageLoader imageLoader;
    public DisplayImageOptions options = DisplayImageOptions.createSimple();
    private AdView banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        aisCommon = new AISCommon(this);
    }

    /**
     * The system camera returns its photo as the "data" extra; it is kept where the live camera
     * leaves its picture too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (photo != null)
            retrievedBmpFromLiveCamera = photo;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Asks for consent when the request comes from the EEA (or an unknown place) and none is
     * stored, then shows the ad of the given type (1: a 50 dp banner) in the placeholder.
     */
    public void checkForConsent(Activity activity, int adType, FrameLayout placeholder) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        if (consentInformation.isRequestLocationInEeaOrUnknown()
                && consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
            requestConsent(activity);
        }
        if (adType == 1) {
            banner = new AdView(activity, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            placeholder.addView(banner);
            banner.loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        if (banner != null)
            banner.destroy();
        super.onDestroy();
    }

    /**
     * Asks whether ads may be personalised and stores the answer.
     */
    public void requestConsent(Activity activity) {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        new AlertDialog.Builder(activity)
                .setMessage("May we use your data to show you personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    }
                })
                .show();
    }
}
