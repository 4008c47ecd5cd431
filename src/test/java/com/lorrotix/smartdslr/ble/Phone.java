package com.lorrotix.smartdslr.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import remote.CameraRemote;

/**
 * The host's part of a phone under Robolectric: the Bluetooth adapter, the ProximityService that
 * Android would create and bind, and the screens it opens from the intents the app sends.
 */
final class Phone {
    static final String ADDRESS = "00:11:22:33:44:55";

    final Application app = RuntimeEnvironment.getApplication();
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    final ProximityService service;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    Phone(boolean bluetoothOn) {
        shadowOf(adapter).setEnabled(bluetoothOn);
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        service = Robolectric.buildService(ProximityService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProximityService.class), service.onBind(null));
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("PXPMonitor", 0);
    }

    /** Starts the app as the launcher does, from the manifest's MAIN/LAUNCHER activity. */
    Regular launch() {
        return open(Regular.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app with a remote paired earlier: its address is saved and it is in range. */
    Regular launchPaired(CameraRemote remote) {
        remote.bond();
        prefs().edit().putString("bondaddress", ADDRESS).putBoolean("isbond", true).commit();
        Regular regular = launch();
        idleFor(600);
        return regular;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Opens the screen of the given type that the given one started; the others are passed by. */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent found = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (found == null && type.getName().equals(next.getComponent().getClassName()))
                found = next;
        }
        if (found == null)
            throw new AssertionError(type.getSimpleName() + " was not started");
        return open(type, found);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /** The drawable resource an image view shows. */
    static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Answers Yes to the dialog shown last. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lets the app's java.util.Timer threads, which run on real time, take their turn. */
    static void letTimersRun(int millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
    }

    /** Destroys one open screen, as the system does when it rotates or reclaims it. */
    void destroy(Activity screen) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen)
                controller.pause().stop().destroy();
        }
        idle();
    }

    /** Closes every screen still open, newest first, as leaving the app does. */
    void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed())
                opened.get(i).pause().stop().destroy();
        }
        idle();
    }
}
