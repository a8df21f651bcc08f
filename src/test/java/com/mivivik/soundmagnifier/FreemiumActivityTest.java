/*
 * Runs FreemiumActivity and FreemiumAudioService under Robolectric, with shadows that give the
 * equalizer a level range, a band level and two presets, and give the visualizer a capture size
 * range. The listening helper grants the microphone, clicks listen and runs the service on the
 * intent the screen sent. It keeps the controller in a field so stopService can destroy it after
 * each test. The tests cover the starting controls, listen and stop, release of the recorder and
 * track, the permission prompt, the volume and effect controls, the tabs, and the upgrade sheet
 * that replaces paid features.
 */
package com.mivivik.soundmagnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;


import com.google.android.material.tabs.TabLayout;
import com.skyfishjy.library.RippleBackground;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVisualizer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FreemiumActivityTest.DeviceEqualizer.class, FreemiumActivityTest.DeviceVisualizer.class})
public class FreemiumActivityTest {

    /** An equalizer as a device has one: two presets and a band range of -1500..1500 mB. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // The key's first int says which value is asked for. duplicate gives a separate
            // position and byte order, so the caller's buffer is left as it was. Any other key
            // falls back to the default shadow.
            switch (key.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    // Two shorts, minimum then maximum. A band bar spans max minus min, 1500 -
                    // (-1500) = 3000, and level 0 sits at progress 0 - (-1500) = 1500, which the
                    // tests assert.
                    return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                            AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
                case Equalizer.PARAM_BAND_LEVEL:
                    return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 2)));
                default:
                    return super.getDefaultParameter(key);
            }
        }
    }

    /** A visualizer whose capture sizes are known, as on a device. */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FreemiumAudioService> service;

    // Only tests that went through listening have a service. Destroying it runs the service's
    // onDestroy before the next test.
    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    private FreemiumActivity open() {
        return Robolectric.buildActivity(FreemiumActivity.class).setup().get();
    }

    /** Opens the screen, presses listen and runs the service on the intent the screen sent. */
    private FreemiumActivity listening() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FreemiumActivity activity = open();
        activity.listenButton.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        // create then startCommand mirrors the system delivering the intent. The idle runs
        // main-looper work queued during start before the caller asserts.
        service = Robolectric.buildService(FreemiumAudioService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private boolean sheetShown(FreemiumActivity activity) {
        // Reads the state, then dismisses, so the next check in the same test sees only a sheet
        // opened by its own action.
        boolean shown = activity.upgradeDialog.isShowing();
        activity.upgradeDialog.dismiss();
        return shown;
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (5, 5) is sent, never an up, so no click completes; what the
        // tests see comes from handling the down event itself.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void opensWithItsControlsAndAsksForBatteryExemption() {
        FreemiumActivity activity = open();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // The free volume bar counts whole stream steps, so its max equals the music stream's max.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), activity.volumeSeekBar.getMax());
        assertEquals(3000, activity.boostSeekBar.getMax());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner_microphone)).getCount());
        assertEquals(1, activity.presetAdapter.getCount());
        assertEquals("OFF", activity.presetAdapter.getItem(0));
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
        ListView features = activity.upgradeDialog.findViewById(R.id.listview_features);
        assertEquals(7, features.getAdapter().getCount());
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void listenRunsTheServiceAndTheSessionBuildsTheBands() throws Exception {
        AtomicInteger played = new AtomicInteger();
        // The listener is registered on ShadowAudioTrack itself and sees every write. The finally
        // block removes it so later tests don't keep counting.
        ShadowAudioTrack.OnAudioDataWrittenListener counter = (track, data, format) -> played.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(counter);
        try {
            FreemiumActivity activity = listening();

            assertTrue(activity.isListening);
            assertTrue(((RippleBackground) activity.findViewById(R.id.content)).isRippleAnimationRunning());
            assertEquals("Listening", shadowOf(service.get()).getLastForegroundNotification()
                    .extras.getCharSequence("android.title").toString());
            assertTrue(service.get().isRunning);
            // Playback runs apart from the test thread, so the test waits up to 200 × 10 ms = 2 s
            // for the first bytes instead of asserting at once.
            for (int i = 0; i < 200 && played.get() == 0; i++) {
                Thread.sleep(10);
            }
            assertTrue(played.get() > 0);

            assertNotNull(activity.visualizer);
            // Drives the visualizer's capture callback once; the test only needs it to finish
            // without throwing.
            shadowOf(activity.visualizer).triggerDataCapture();
            assertNotNull(activity.loudnessEnhancer);
            ViewGroup bands = activity.findViewById(R.id.layout_equalizer_bands);
            // There is one bar per equalizer band. Band bars use their band index as view id, so
            // band 0 is found with id 0.
            assertEquals(activity.equalizer.getNumberOfBands(), bands.getChildCount());
            assertEquals(View.VISIBLE, bands.getVisibility());
            VerticalSeekBar band0 = activity.findViewById(0);
            assertEquals(3000, band0.getMax());
            assertEquals(1500, band0.getProgress());
            // With the device equalizer's presets, the list grows from the single OFF entry to two
            // items.
            assertEquals(2, activity.presetAdapter.getCount());

            activity.listenButton.performClick();
            Intent stop = shadowOf(app).getNextStartedService();
            assertEquals("ACTION_STOP_LISTENING", stop.getAction());
            // The stop intent goes to the same controller with a new start id, and both the
            // screen's flag and the service's flag must drop.
            service.withIntent(stop).startCommand(0, 2);
            assertFalse(activity.isListening);
            assertFalse(service.get().isRunning);
            assertFalse(((RippleBackground) activity.findViewById(R.id.content)).isRippleAnimationRunning());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(counter);
        }
    }

    @Test
    public void aSecondStartAndAStopReleaseTheRecorderAndTrack() {
        listening();
        FreemiumAudioService audio = service.get();
        AudioRecord firstRecord = audio.audioRecord;
        AudioTrack firstTrack = audio.audioTrack;
        // A second start while running must release the first recorder and track, whose states
        // turn uninitialized, and keep the service running. A stop then releases the current pair.
        service.withIntent(new Intent("ACTION_START_LISTENING")).startCommand(0, 2);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, firstRecord.getState());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, firstTrack.getState());
        assertTrue(audio.isRunning);

        service.withIntent(new Intent("ACTION_STOP_LISTENING")).startCommand(0, 3);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, audio.audioRecord.getState());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, audio.audioTrack.getState());
    }

    @Test
    public void listenWithoutMicrophonePermissionAsksForIt() {
        FreemiumActivity activity = open();
        activity.listenButton.performClick();

        assertFalse(activity.isListening);
        // Without RECORD_AUDIO the click starts no service and only raises the permission request.
        assertEquals(null, shadowOf(app).getNextStartedService());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
    }

    @Test
    public void volumeBarSetsTheMusicVolumeAndVolumeKeysMoveIt() {
        FreemiumActivity activity = open();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Progress maps one to one onto music stream steps: 3 on the bar is stream volume 3.
        activity.volumeSeekBar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A volume key release makes the screen read the stream volume back into the bar, here 5.
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(5, activity.volumeSeekBar.getProgress());
    }

    @Test
    public void boostEqualizerSwitchPresetAndBandBarsDriveTheEffects() {
        FreemiumActivity activity = listening();

        // The boost bar's progress is used as the enhancer's target gain, so 1000 gives 1000 mB,
        // and moving the bar also enables the enhancer.
        activity.boostSeekBar.setProgress(1000);
        assertEquals(1000f, activity.loudnessEnhancer.getTargetGain(), 0f);
        assertTrue(activity.loudnessEnhancer.getEnabled());

        activity.equalizerSwitch.setChecked(false);
        assertFalse(activity.equalizer.getEnabled());

        VerticalSeekBar band1 = activity.findViewById(1);
        // Progress 2500 minus the range's 1500 offset gives level 1000.
        band1.setProgress(2500);
        assertEquals(1000, activity.equalizer.getBandLevel((short) 1));

        activity.equalizer.setBandLevel((short) 0, (short) 500);
        // Spinner selection arrives through the main looper, hence the idle. The band 0 level of
        // 500 set above is read back into its bar as 500 + 1500 = 2000.
        activity.presetSpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.presetIndex);
        assertEquals(1, activity.equalizer.getCurrentPreset());
        assertEquals(2000, ((VerticalSeekBar) activity.findViewById(0)).getProgress());
    }

    @Test
    public void tabsShowTheirOwnControlsAndFilesOpensTheRecordings() {
        FreemiumActivity activity = open();
        // Drains the battery prompt so the next started activity is the one the files button
        // opens.
        shadowOf(activity).getNextStartedActivity();
        ViewGroup pages = activity.findViewById(R.id.layout_tab_pages);

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(View.GONE, pages.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());

        activity.findViewById(R.id.filesButton).performClick();
        assertEquals(FreemiumRecordingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidFeaturesShowTheUpgradeSheetInstead() {
        FreemiumActivity activity = listening();

        VerticalSeekBar band0 = activity.findViewById(0);
        touch(band0);
        assertTrue(sheetShown(activity));
        // The touch opened the sheet and left the band at its level-0 position of 1500.
        assertEquals(1500, band0.getProgress());

        View recorder = activity.findViewById(R.id.switch_recorder);
        touch(recorder);
        assertTrue(sheetShown(activity));

        Spinner microphones = activity.findViewById(R.id.spinner_microphone);
        microphones.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertTrue(sheetShown(activity));
        // Choosing the third microphone opens the sheet and puts the selection back on the first
        // entry.
        assertEquals(0, microphones.getSelectedItemPosition());
    }
}
