/*
 * Drives MainActivity in Robolectric through its ad banners, the consent dialog, the popup menu's
 * share, rate and consent items, the exit confirmation and the rate prompt timing. It also covers
 * the "more apps" cards fed by a Firebase Realtime Database node. Tests write to that node, and
 * the node is cleared after every test so cards do not carry over.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import torbetro.pyhvr.glwtoemskm.texogjtrewh.R;
import torbetro.pyhvr.glwtoemskm.texogjtrewh.app.CalledClass;

public class MainActivityTest extends AppTest {
    /**
     * The node the home screen's cards are expected to come from; each child is one card with a
     * title, url and image.
     */
    private final DatabaseReference cards = FirebaseDatabase.getInstance().getReference().child("emojibackground");

    @After
    public void clearDatabase() {
        // Writing null deletes the node.
        cards.setValue(null);
    }

    private MainActivity start() {
        return start(MainActivity.class, null);
    }

    /**
     * Opens the popup with the ad placeholder as anchor, then calls its item listener directly
     * with the item, as a tap would.
     */
    private static void menu(MainActivity home, int item) {
        home.menuclick(home.findViewById(R.id.fl_adplaceholder));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private static Map<String, Object> card(String title, String url) {
        Map<String, Object> card = new HashMap<>();
        card.put("title", title);
        card.put("url", url);
        // Image URLs point to localhost; the tests check titles, visibility and links, not images.
        card.put("image", "http://localhost/" + title + ".png");
        return card;
    }

    @Test
    public void startShowsBannersAndOffersNoConsentOutsideEea() {
        MainActivity home = start();
        // Both placeholders are expected to hold an AdView right after start.
        assertTrue(((ViewGroup) home.findViewById(R.id.fb_banner)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) home.findViewById(R.id.fl_adplaceholder)).getChildAt(0) instanceof AdView);
        // With the default test locale, no consent dialog is expected.
        assertNull(ShadowDialog.getLatestDialog());

        menu(home, R.id.btn_gpdr);
        assertEquals("This option is not available in your country", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentIsAskedOnceInEeaAndFromTheMenu() {
        start();
        Dialog asked = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) asked).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());

        // A second start finds a stored status, so no new dialog appears and the latest dialog is
        // still the first one.
        MainActivity home = start();
        assertSame(asked, ShadowDialog.getLatestDialog());
        menu(home, R.id.btn_gpdr);
        // The consent menu item opens a fresh dialog even though a status is stored.
        assertNotSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareItemSendsTheStoreLink() {
        menu(start(), R.id.btn_share);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text is expected to carry the store link built from this app's package.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity home = start();
        home.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreAppsCardsFollowTheDatabase() {
        // Installs a handler for http links so that the card click can resolve a browser.
        install("org.browser", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "http");
        Map<String, Object> node = new HashMap<>();
        node.put("1", card("One", "http://one.example"));
        node.put("2", card("Two", "http://two.example"));
        // Written before start, so the cards are expected on first display.
        cards.setValue(node);
        MainActivity home = start();
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardMoreApps1).getVisibility());
        assertEquals("Two", ((TextView) home.findViewById(R.id.txt_more2)).getText().toString());

        // The first card's click is expected to wrap a VIEW intent for its url in a chooser.
        home.findViewById(R.id.moreapps1).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://one.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Removes children while the screen is open. A removed card hides on its own, and with no
        // cards left the whole section hides.
        cards.child("1").setValue(null);
        assertEquals(View.GONE, home.findViewById(R.id.cardMoreApps1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardMoreApps2).getVisibility());
        cards.child("2").setValue(null);
        assertEquals(View.GONE, home.findViewById(R.id.more_layout).getVisibility());
    }

    @Test
    public void moreAppsStayHiddenWithoutNetwork() {
        // Without an active network, cards written after start still leave the section hidden.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity home = start();
        cards.setValue(java.util.Collections.singletonMap("1", card("One", "http://one.example")));
        assertEquals(View.GONE, home.findViewById(R.id.more_layout).getVisibility());
    }

    @Test
    public void ratePromptWaitsForDaysAndLaunches() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup and four pause and resume cycles resume the screen five times. With a recent first
        // launch, the prompt still stays hidden.
        for (int i = 0; i < 4; i++)
            controller.pause().resume();
        CalledClass.RateUs(controller.get());
        assertNull(ShadowDialog.getLatestDialog());

        // Moves the stored first-launch time four days back (86400000 ms per day), past
        // INSTALL_DAYS of 3.
        app.getSharedPreferences("rateme", Context.MODE_PRIVATE).edit()
                .putLong("first_launch", System.currentTimeMillis() - 4 * 86400000L).apply();
        CalledClass.RateUs(controller.get());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateItemOpensTheStorePage() {
        // The Rate button is expected to start the market-scheme link, so the web fallback is not
        // taken here.
        menu(start(), R.id.btn_rate);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
