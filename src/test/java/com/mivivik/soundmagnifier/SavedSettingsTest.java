/*
 * Robolectric tests of saving, applying and deleting equalizer settings on MainActivity.
 * sendSession broadcasts the audio session message that builds the band bars and presets. save
 * drives the save dialog. waitForList polls until the screen's loader delivers a list of the given
 * size, then lays the list out so rows exist as child views. The tests check suggested titles and
 * the refusal of blank titles. They also check the refusal of saving before bands exist, applying
 * a saved setting to controls, effect and running service, and deletion.
 */
package com.mivivik.soundmagnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FreemiumActivityTest.DeviceEqualizer.class, FreemiumActivityTest.DeviceVisualizer.class})
public class SavedSettingsTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loader hands its list over from another thread, so the empty list is awaited before
        // any test acts.
        waitForList(0);
    }

    @After
    public void tearDown() {
        // isRunning is static, so it is reset to keep the value one test sets from reaching the
        // next.
        AudioService.isRunning = false;
    }

    /** The service's session broadcast builds the band bars (-1500..1500 millibels) and two presets. */
    private void sendSession() {
        Intent session = new Intent("ACTION_AUDIO_SESSION").setPackage(activity.getPackageName());
        // The broadcast is limited to the app's package, and idling delivers it to the screen's
        // receiver.
        activity.sendBroadcast(session.putExtra("audioSessionId", 7));
        ShadowLooper.idleMainLooper();
    }

    private EditText openSaveDialog() {
        activity.findViewById(R.id.save_btn).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_et);
    }

    private void save(String title) {
        EditText titleInput = openSaveDialog();
        // A null title keeps the dialog's suggested text.
        if (title != null) {
            titleInput.setText(title);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the loader thread to hand over a list of the given size, then lays the rows out. */
    private RecyclerView waitForList(int size) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Up to 300 rounds of 10 ms, about 3 s, running posted work in each round.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (list.getAdapter() != null && list.getAdapter().getItemCount() == size) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(size, list.getAdapter().getItemCount());
        // Without a measure and layout the RecyclerView creates no child views, and getChildAt
        // would find no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        return list;
    }

    private String rowTitle(RecyclerView list, int row) {
        // Each row's view is a TextView holding the setting's title.
        return ((TextView) list.getChildAt(row)).getText().toString();
    }

    @Test
    public void savesTwoSettingsAndSuggestsTheNextTitle() {
        sendSession();
        save(null);
        waitForList(1);
        save(null);
        RecyclerView list = waitForList(2);

        assertEquals("PRESET 1", rowTitle(list, 0));
        assertEquals("PRESET 2", rowTitle(list, 1));
        // After two saves the dialog suggests the third title.
        assertEquals("PRESET 3", openSaveDialog().getText().toString());
    }

    @Test
    public void emptyTitleSavesNothing() {
        sendSession();
        save("  ");
        // A blank title shows a toast and saves no row.
        assertEquals("ENTER A TITLE", ShadowToast.getTextOfLatestToast());
        save("named");

        assertEquals("named", rowTitle(waitForList(1), 0));
    }

    @Test
    public void choosingASettingAppliesItToTheScreenAndTheService() {
        sendSession();
        SeekBar gain = activity.findViewById(R.id.gain_seek_bar);
        SeekBar balance = activity.findViewById(R.id.balance_control);
        // The first band bar has view id 0.
        SeekBar firstBand = activity.findViewById(0);
        activity.presetSpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        gain.setProgress(12);
        balance.setProgress(2);
        // Progress 1200 on a bar spanning -1500..1500 millibels is a level of 1200 − 1500 = -300,
        // which is checked on the equalizer below.
        firstBand.setProgress(1200);
        save("quiet left");
        waitForList(1);
        // Every value changes after saving, so only a correct apply can bring them back.
        gain.setProgress(3);
        balance.setProgress(9);
        activity.presetSpinner.setSelection(0);
        ShadowLooper.idleMainLooper();
        firstBand.setProgress(0);

        // With the service marked as running, applying a setting also sends it a start intent
        // carrying the new values. Earlier service intents are cleared first, so only the apply's
        // intents remain.
        AudioService.isRunning = true;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        waitForList(1).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(12, gain.getProgress());
        assertEquals(2, balance.getProgress());
        assertEquals(1, activity.presetSpinner.getSelectedItemPosition());
        assertEquals(1, activity.selectedPresetIndex);
        assertEquals(1200, firstBand.getProgress());
        assertEquals(-300, activity.equalizer.getBandLevel((short) 0));
        Intent last = null;
        // Keeps the last started intent, which is the one the apply sent.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            last = started;
        }
        assertEquals("ACTION_START_LISTENING", last.getAction());
        assertEquals(12, last.getIntExtra("loudnessGain", -1));
        assertEquals(1.0f, last.getFloatExtra("leftVolume", 0f), 0f);
        // Balance 2 keeps the left channel at full volume and lowers the right to 0.4.
        assertEquals(0.4f, last.getFloatExtra("rightVolume", 0f), 0.001f);
    }

    @Test
    public void deleteRemovesTheChosenSetting() {
        sendSession();
        save("first");
        waitForList(1);
        save("second");
        // Tapping a row selects that setting, and delete then removes the selected one.
        waitForList(2).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.delete_button).performClick();

        assertEquals("first", rowTitle(waitForList(1), 0));
    }

    @Test
    public void saveIsRefusedBeforeTheBandsExist() {
        // No session broadcast was sent, so there are no bands to save.
        activity.findViewById(R.id.save_btn).performClick();

        assertEquals("TAP PLAY FIRST", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
