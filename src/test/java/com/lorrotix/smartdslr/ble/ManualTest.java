/*
 * Opens Manual the way a user does, from a Regular paired with a CameraRemote, through its right
 * title button. It then checks the alert levels that reach the remote: 2 while focus is held, 1
 * while shot is held, and 0 on release or cancel. The exposure switch also writes 2 and drives a
 * seconds clock on a java.util.Timer. Leaving during an exposure asks first, and losing the remote
 * disables every control.
 */
package com.lorrotix.smartdslr.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remote.CameraRemote;

@RunWith(RobolectricTestRunner.class)
public class ManualTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh Phone and remote.
     */
    private final Phone phone = new Phone(true);
    private final CameraRemote remote = new CameraRemote(Phone.ADDRESS, 60, -70, true);
    private Manual manual;

    @Before
    public void openFromRegular() {
        Regular regular = phone.launchPaired(remote);
        regular.findViewById(R.id.title_right_btn).performClick();
        manual = phone.follow(regular, Manual.class);
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private String clock() {
        return manual.timeText.getText().toString();
    }

    @Test
    public void focusHeldWrites2AndRunsTheClockShotHeldWrites1() {
        assertTrue(manual.focusButton.isEnabled());
        // Holding focus also checks the exposure switch and starts the timer; lifting undoes both
        // and sets the timer to null.
        Phone.touch(manual.focusButton, MotionEvent.ACTION_DOWN);
        assertEquals(2, remote.lastAlertLevel());
        assertTrue(manual.exposureSwitch.isChecked());
        assertTrue(manual.timer != null);
        Phone.touch(manual.focusButton, MotionEvent.ACTION_UP);
        assertEquals(0, remote.lastAlertLevel());
        assertFalse(manual.exposureSwitch.isChecked());
        assertNull(manual.timer);

        Phone.touch(manual.shotButton, MotionEvent.ACTION_DOWN);
        assertEquals(1, remote.lastAlertLevel());
        Phone.touch(manual.shotButton, MotionEvent.ACTION_UP);
        assertEquals(0, remote.lastAlertLevel());
    }

    @Test
    public void aCancelledTouchReleasesLikeALift() {
        Phone.touch(manual.focusButton, MotionEvent.ACTION_DOWN);
        // ACTION_CANCEL must release the button the same way ACTION_UP does, writing 0 and
        // stopping the exposure.
        Phone.touch(manual.focusButton, MotionEvent.ACTION_CANCEL);
        assertEquals(0, remote.lastAlertLevel());
        assertFalse(manual.exposureSwitch.isChecked());
        assertNull(manual.timer);

        Phone.touch(manual.shotButton, MotionEvent.ACTION_DOWN);
        Phone.touch(manual.shotButton, MotionEvent.ACTION_CANCEL);
        assertEquals(0, remote.lastAlertLevel());
    }

    @Test
    public void exposureSwitchWrites2AndCountsTheSecondsUntilOff() throws InterruptedException {
        manual.exposureSwitch.performClick();
        assertEquals(2, remote.lastAlertLevel());
        assertEquals("00:00:00", clock());
        // idleFor moves only looper time, but the Timer runs on real time. letTimersRun therefore
        // sleeps 1500 ms for the first tick, giving 00:00:01, and then 1000 ms for 00:00:02.
        Phone.idleFor(1000);
        Phone.letTimersRun(1500);
        assertEquals("00:00:01", clock());
        Phone.idleFor(1000);
        Phone.letTimersRun(1000);
        assertEquals("00:00:02", clock());

        manual.exposureSwitch.performClick();
        assertEquals(0, remote.lastAlertLevel());
        assertNull(manual.timer);
    }

    @Test
    public void backDuringExposureAsksThenStopsAndLeaves() {
        manual.exposureSwitch.performClick();
        // onKeyDown is called directly; the screen waits for Yes before it stops the exposure and
        // finishes.
        manual.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(manual.isFinishing());
        Phone.confirm();
        assertEquals(0, remote.lastAlertLevel());
        assertNull(manual.timer);
        assertTrue(manual.isFinishing());
    }

    @Test
    public void titleButtonsOpenTimedOrGoBackAndAskFirstDuringExposure() {
        manual.exposureSwitch.performClick();
        // During an exposure the first click only shows a dialog. Confirming stops the exposure
        // and stays on this screen, so only the second click starts Timed.
        manual.findViewById(R.id.title_right_btn).performClick();
        assertNull(shadowOf(manual).getNextStartedActivity());
        Phone.confirm();
        assertFalse(manual.exposureSwitch.isChecked());
        assertFalse(manual.isFinishing());

        manual.findViewById(R.id.title_right_btn).performClick();
        assertEquals(Timed.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
        manual.findViewById(R.id.title_left_btn).performClick();
        assertTrue(manual.isFinishing());
    }

    @Test
    public void controlsAreOffWhileDisconnected() {
        // idle delivers the disconnect before the controls are read.
        remote.goOutOfRange();
        Phone.idle();
        assertFalse(manual.focusButton.isEnabled());
        assertFalse(manual.shotButton.isEnabled());
        assertFalse(manual.exposureSwitch.isEnabled());
        assertEquals(R.drawable.disconnect, Phone.shown(manual.connIcon));
    }
}
