/*
 * Launches the app and opens its side screens on a fresh Phone in each test. The launcher intent
 * must land on Regular with its title bar, a bound ProximityService and a started splash. With
 * Bluetooth off, Regular must send an enable request and toast the answer. Support's buttons load
 * pages into its WebView, and LinkLossDialog opens from its extra.
 */
package com.lorrotix.smartdslr.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Each test sets this itself because each picks the Bluetooth state; tearDown closes it, so
     * every test must assign it.
     */
    private Phone phone;

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void launcherOpensRegularWithTitleBarServiceAndSplash() {
        phone = new Phone(true);
        // Saved before launch so the splash finds 77 in AppRange.thresholdValue.
        phone.prefs().edit().putInt("threshold", 77).commit();
        Regular regular = phone.launch();

        assertEquals("  Scan", ((Button) regular.findViewById(R.id.title_left_btn)).getText().toString());
        assertEquals("Regular", ((TextView) regular.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals("Manual", ((Button) regular.findViewById(R.id.title_right_btn)).getText().toString());
        assertNotNull(regular.findViewById(R.id.battery));
        assertEquals(ProximityService.class.getName(), shadowOf(regular).getNextStartedService().getComponent().getClassName());
        // This is the same object Phone registered for bindService, so binding reached the service
        // built in Phone.
        assertTrue(regular.proximityService == phone.service);
        assertNotNull(phone.service.bluetoothManager);

        LogoLorrotix splash = phone.follow(regular, LogoLorrotix.class);
        assertEquals(77, ((AppRange) splash.getApplicationContext()).thresholdValue);
        // Back does not finish the splash; it finishes itself once 3000 ms of looper time have
        // passed.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        Phone.idleFor(3000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withBluetoothOffRegularAsksToTurnItOnAndToastsTheAnswer() {
        phone = new Phone(false);
        Regular regular = phone.launch();
        // Started activities queue in start order: the splash comes first, then the enable request
        // with request code 1.
        ShadowActivity.IntentForResult splash = shadowOf(regular).getNextStartedActivityForResult();
        assertEquals(LogoLorrotix.class.getName(), splash.intent.getComponent().getClassName());
        ShadowActivity.IntentForResult request = shadowOf(regular).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(1, request.requestCode);
        shadowOf(regular).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("Bluetooth was turned on", ShadowToast.getTextOfLatestToast());
        // The same request is answered again with RESULT_CANCELED to reach the other toast.
        shadowOf(regular).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Bluetooth was not turned on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportLoadsItsPagesInsideTheWebViewAndGoesBack() {
        phone = new Phone(true);
        Support support = phone.open(Support.class, new Intent(phone.app, Support.class));
        View menu = support.findViewById(R.id.layout_menu);
        // The arrays are parallel: clicking buttons[i] must load pages[i], hide the menu and show
        // the page layout. The right title button must then bring the menu back before the next
        // round.
        int[] buttons = {R.id.manual_kor_btn, R.id.manual_eng_btn, R.id.buyer_btn};
        String[] pages = {"http://maker.example/products_smartdslr.html", "http://distributor.example/2011/sub_blue6.html",
                "http://reseller.example/"};
        for (int i = 0; i < buttons.length; i++) {
            support.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], shadowOf(support.webView).getLastLoadedUrl());
            assertEquals(View.INVISIBLE, menu.getVisibility());
            assertEquals(View.VISIBLE, support.findViewById(R.id.layout_faq).getVisibility());
            support.findViewById(R.id.title_right_btn).performClick();
            assertEquals(View.VISIBLE, menu.getVisibility());
        }
        // A true result means the client took the link itself and loaded it into the same WebView.
        assertTrue(shadowOf(support.webView).getWebViewClient().shouldOverrideUrlLoading(support.webView, "http://maker.example/faq"));
        assertEquals("http://maker.example/faq", shadowOf(support.webView).getLastLoadedUrl());

        support.findViewById(R.id.title_left_btn).performClick();
        assertTrue(support.isFinishing());
    }

    @Test
    public void linkLossDialogOpensWithItsMessage() {
        phone = new Phone(true);
        // notiMessage carries the text; the test only checks that the screen stays open.
        LinkLossDialog dialog = phone.open(LinkLossDialog.class,
                new Intent(phone.app, LinkLossDialog.class).putExtra("notiMessage", "Out-of-Range occurred"));
        assertFalse(dialog.isFinishing());
    }
}
