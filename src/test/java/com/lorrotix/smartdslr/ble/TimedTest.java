/*
 * Robolectric tests of the Timed screen, reached from Regular through Manual while connected to a
 * remote that records each Immediate Alert level written to it. Presets live in the PXP_Monitor
 * preferences, with one key per mode and unit, such as del_sec, bulb_min, int_sec, count_10 and
 * infinite_flag. Tests seed these before opening the screen. A run goes from delay to bulb, which
 * writes level 2, to interval, which writes 0, and repeats for the count unless infinite mode is
 * on. The tests advance it with Phone.idleFor and read stateText and countText.
 */
package com.lorrotix.smartdslr.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import remote.CameraRemote;

@RunWith(RobolectricTestRunner.class)
public class TimedTest {
    private final Phone phone = new Phone(true);
    private final CameraRemote remote = new CameraRemote(Phone.ADDRESS, 60, -70, true);
    private Regular regular;

    @Before
    public void connect() {
        // Every test starts connected, because alert writes reach lastAlertLevel only through the
        // remote's GATT link.
        regular = phone.launchPaired(remote);
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private SharedPreferences presets() {
        // Tests seed these before openTimed so that the screen loads them on creation.
        return phone.app.getSharedPreferences("PXP_Monitor", 0);
    }

    /** Opens Timed the way the user does: Regular, then Manual, then Manual's right title button. */
    private Timed openTimed() {
        regular.findViewById(R.id.title_right_btn).performClick();
        Manual manual = phone.follow(regular, Manual.class);
        manual.findViewById(R.id.title_right_btn).performClick();
        return phone.follow(manual, Timed.class);
    }

    /**
     * NumberPicker.setValue does not notify its listener, so turn calls the listener with the old
     * and new values, as a user's turn would.
     */
    private static void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    private static String state(Timed timed) {
        // Joins phase and count into one string, such as "DEL 2".
        return timed.stateText.getText() + " " + timed.countText.getText();
    }

    @Test
    public void pickersSaveEachUnitOfEachModeAndTheTotalsFollow() {
        Timed timed = openTimed();
        turn(timed.pickerFirst, 1);
        turn(timed.pickerSecond, 2);
        turn(timed.pickerThird, 3);
        assertEquals(1, presets().getInt("del_hr", 0));
        assertEquals(2, presets().getInt("del_min", 0));
        assertEquals(3, presets().getInt("del_sec", 0));
        // Delay mode is index 0: 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723 seconds.
        assertEquals(3723, timed.readSavedSeconds(0));

        timed.bulbButton.performClick();
        turn(timed.pickerThird, 7);
        timed.intButton.performClick();
        // Minutes and seconds both accept 99, so interval mode (index 2) reads 99 x 60 + 99 =
        // 6039, while bulb mode (index 1) reads just 7.
        turn(timed.pickerSecond, 99);
        turn(timed.pickerThird, 99);
        assertEquals(7, timed.readSavedSeconds(1));
        assertEquals(6039, timed.readSavedSeconds(2));

        timed.countButton.performClick();
        // In count mode the pickers are decimal digits, so 1, 2, 3 give 100 + 20 + 3 = 123.
        turn(timed.pickerFirst, 1);
        turn(timed.pickerSecond, 2);
        turn(timed.pickerThird, 3);
        assertEquals(123, timed.readSavedSeconds(3));
        assertEquals("123", timed.countText.getText().toString());
    }

    @Test
    public void modeButtonsSetLabelsRangesAndStoredValues() {
        presets().edit().putInt("del_min", 45).putInt("count_10", 4).commit();
        Timed timed = openTimed();
        assertEquals("hr", timed.unitFirst.getText().toString());
        assertEquals(99, timed.pickerSecond.getMaxValue());
        // Delay mode opens first, with its minute picker loaded from del_min.
        assertEquals(45, timed.pickerSecond.getValue());

        timed.countButton.performClick();
        assertEquals("100", timed.unitFirst.getText().toString());
        assertEquals("10", timed.unitSecond.getText().toString());
        assertEquals("1", timed.unitThird.getText().toString());
        assertEquals(9, timed.pickerSecond.getMaxValue());
        // count_10 feeds the tens picker, which is now limited to one digit.
        assertEquals(4, timed.pickerSecond.getValue());
        assertTrue(timed.countButton.isSelected());
        assertFalse(timed.delButton.isSelected());
    }

    @Test
    public void aRunGoesDelayBulbIntervalForTheCountThenStops() {
        // Delay 1 s, bulb 2 s, interval 1 s, count 2. Each idleFor below runs a little past the
        // phase length so that the switch has already happened.
        presets().edit().putInt("del_sec", 1).putInt("bulb_sec", 2).putInt("int_sec", 1).putInt("count_1", 2).commit();
        Timed timed = openTimed();
        timed.shotButton.performClick();
        assertEquals("DEL 2", state(timed));
        Phone.idleFor(1110);
        // The count shows the shots left, including the current one: 2 through the first bulb and
        // interval, then 1 through the second.
        assertEquals("BULB 2", state(timed));
        assertEquals(2, remote.lastAlertLevel());
        Phone.idleFor(2110);
        assertEquals(0, remote.lastAlertLevel());
        assertEquals("INT 2", state(timed));
        Phone.idleFor(1060);
        assertEquals("BULB 1", state(timed));
        assertEquals(2, remote.lastAlertLevel());
        Phone.idleFor(2110);
        assertEquals("INT 1", state(timed));
        Phone.idleFor(1060);
        // After the last interval the run stops, the count reads 0, and the shutter is left
        // released at level 0.
        assertEquals("STOP 0", state(timed));
        assertEquals(0, remote.lastAlertLevel());
    }

    @Test
    public void infiniteModeRepeatsPastTheCount() {
        // There is no delay preset, so the run starts in the bulb phase, and each cycle below is 1
        // s of bulb then 1 s of interval.
        presets().edit().putInt("bulb_sec", 1).putInt("int_sec", 1).putInt("count_1", 1).commit();
        Timed timed = openTimed();
        timed.infiniteSwitch.performClick();
        assertEquals("Inf.", timed.countText.getText().toString());
        timed.shotButton.performClick();
        // Three full cycles run even though count_1 is 1.
        for (int cycle = 0; cycle < 3; cycle++) {
            Phone.idleFor(1110);
            assertEquals("INT", timed.stateText.getText().toString());
            Phone.idleFor(1060);
            assertEquals("BULB", timed.stateText.getText().toString());
        }
        timed.infiniteSwitch.performClick();
        // Switching infinite mode off ends the run, and the count shows the stored 1 again.
        assertEquals("STOP 1", state(timed));
    }

    @Test
    public void stoppingOrClosingDuringTheBulbReleasesTheShutterAndEndsTheRun() {
        presets().edit().putInt("bulb_sec", 2).putInt("int_sec", 1).putInt("count_1", 2).commit();
        Timed timed = openTimed();
        timed.shotButton.performClick();
        // With no delay, the shot goes straight to the first bulb.
        assertEquals("BULB 2", state(timed));
        timed.shotButton.performClick();
        assertEquals("STOP 2", state(timed));
        // Stopping mid-bulb writes 0, which releases the shutter, and restores the count of 2.
        assertEquals(0, remote.lastAlertLevel());

        timed.shotButton.performClick();
        assertEquals(2, remote.lastAlertLevel());
        // Destroying the screen mid-bulb also writes 0; the 5 s idle below shows that no later
        // phase writes again or changes the text.
        phone.destroy(timed);
        assertEquals(0, remote.lastAlertLevel());
        Phone.idleFor(5000);
        assertEquals(0, remote.lastAlertLevel());
        assertEquals("STOP 2", state(timed));
    }

    @Test
    public void aCountOf0StartsNothing() {
        presets().edit().putInt("del_sec", 1).commit();
        Timed timed = openTimed();
        timed.shotButton.performClick();
        Phone.idleFor(5000);
        assertEquals("STOP 0", state(timed));
        // -1 is CameraRemote's value before any write, so not even a release of 0 was sent.
        assertEquals(-1, remote.lastAlertLevel());
    }

    @Test
    public void resetZeroesEveryPreset() {
        presets().edit().putInt("infinite_flag", 1).putInt("del_hr", 1).putInt("bulb_min", 2).putInt("int_sec", 3)
                .putInt("count_100", 4).commit();
        Timed timed = openTimed();
        timed.bulbButton.performClick();
        timed.resetButton.performClick();
        // getInt's default of -1 tells a stored 0 apart from a removed key; the key string is the
        // failure message.
        for (String key : new String[] {"infinite_flag", "del_hr", "bulb_min", "int_sec", "count_100"})
            assertEquals(key, 0, presets().getInt(key, -1));
        assertEquals("RESET 0", state(timed));
        // Reset also returns the screen to delay mode, with zeroed pickers and infinite mode off.
        assertEquals("00:00:00", timed.timeText.getText().toString());
        assertTrue(timed.delButton.isSelected());
        assertEquals(0, timed.pickerFirst.getValue());
        assertFalse(timed.infiniteSwitch.isChecked());
    }

    @Test
    public void leavingDuringARunAsksFirst() {
        // A 30 s delay keeps the run in its delay phase for the whole test.
        presets().edit().putInt("del_sec", 30).putInt("count_1", 1).commit();
        Timed timed = openTimed();
        timed.shotButton.performClick();
        timed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Pressing back during a run shows a dialog; its negative button keeps the run going and
        // the screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertEquals("DEL", timed.stateText.getText().toString());
        assertFalse(timed.isFinishing());

        timed.findViewById(R.id.title_left_btn).performClick();
        // The left title button asks the same question; confirming it stops the run and finishes
        // the screen.
        Phone.confirm();
        assertEquals("STOP", timed.stateText.getText().toString());
        assertTrue(timed.isFinishing());
    }

    @Test
    public void focusHeldWrites1AndTheRightTitleButtonOpensSupport() {
        Timed timed = openTimed();
        Phone.touch(timed.focusButton, MotionEvent.ACTION_DOWN);
        // Focus writes level 1 while the button is held and 0 when it is released.
        assertEquals(1, remote.lastAlertLevel());
        Phone.touch(timed.focusButton, MotionEvent.ACTION_UP);
        assertEquals(0, remote.lastAlertLevel());
        Phone.touch(timed.focusButton, MotionEvent.ACTION_DOWN);
        // A cancelled touch also releases the focus, writing 0.
        Phone.touch(timed.focusButton, MotionEvent.ACTION_CANCEL);
        assertEquals(0, remote.lastAlertLevel());

        timed.findViewById(R.id.title_right_btn).performClick();
        // The test ends on follow, with no assertion of its own.
        phone.follow(timed, Support.class);
    }
}
