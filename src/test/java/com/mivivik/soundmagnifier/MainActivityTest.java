/*
 * Tests MainActivity with the AudioService it starts, using the equalizer and visualizer shadows
 * declared in FreemiumActivityTest. sent reads the screen's start and stop intents from the shadow
 * queue, and deliver hands them to one service controller. deliver creates the service on first
 * use and idles the main looper so broadcasts such as the audio session reach the screen. setUp
 * gives the microphone a source that blocks briefly on each read. tearDown destroys the service
 * and clears the static running flag so neither carries into the next test.
 */
package com.mivivik.soundmagnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import config.AppConfig;
import premium.AppContainer;
import rate.RateDialogController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FreemiumActivityTest.DeviceEqualizer.class, FreemiumActivityTest.DeviceVisualizer.class})
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private ServiceController<AudioService> service;

    @Before
    public void setUp() {
        // The microphone hears a buffer of silence every few milliseconds.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                // Reporting the full size as read, without touching the buffer, keeps reads
                // succeeding; the 5 ms sleep paces them.
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // isRunning is static on AudioService, so it outlives the instance and must be cleared by
        // hand.
        AudioService.isRunning = false;
    }

    private MainActivity open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private Intent sent() {
        return shadowOf(activity).getNextStartedService();
    }

    /** Hands an intent to the service as the system would, then lets broadcasts arrive. */
    private AudioService deliver(Intent intent) {
        if (service == null) {
            // Built only once, so later intents reach the same instance, as they would a running
            // service.
            service = Robolectric.buildService(AudioService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return service.get();
    }

    private AudioService startListening() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open().toggleButton.performClick();
        return deliver(sent());
    }

    private SeekBar bar(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void opensWithItsControlsAndStopsAnEarlierService() {
        // A created service plus a running-service entry make the screen see AudioService as
        // already running when it opens, and it answers with a stop intent.
        Robolectric.buildService(AudioService.class).create();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AudioService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        open();
        assertEquals("ACTION_STOP_LISTENING", sent().getAction());

        int streamMax = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume bar counts hundredths of a stream step plus 4500 on top. With a stream max of
        // 15, its max is 15 × 100 + 4500 = 6000.
        assertEquals(streamMax * 100 + 4500, bar(R.id.volume_seek_bar).getMax());
        assertEquals(20, bar(R.id.gain_seek_bar).getMax());
        assertEquals(5, bar(R.id.balance_control).getProgress());
        // The strength follows the switch's starting state: 1.0 when checked, 0.0 otherwise.
        assertEquals(((SwitchMaterial) activity.findViewById(R.id.noise_reduction_switch)).isChecked() ? 1.0 : 0.0,
                activity.noiseReductionStrength, 0);
        assertEquals(3, ((Spinner) activity.findViewById(R.id.mode_spinner)).getCount());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == activity.audioSessionReceiver));

        TabLayout tabs = activity.findViewById(R.id.bottom_nav_items);
        // Tab 2 shows the mode spinner and hides the volume bar.
        tabs.getTabAt(2).select();
        assertTrue(activity.findViewById(R.id.mode_spinner).isShown());
        assertFalse(bar(R.id.volume_seek_bar).isShown());
    }

    @Test
    public void toggleStartsAndStopsListening() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        bar(R.id.gain_seek_bar).setProgress(9);
        activity.toggleButton.performClick();
        AudioService audio = deliver(sent());
        assertTrue(audio.isListening);
        // A gain set before starting travels in the start intent into the service's loudnessGain.
        assertEquals(bar(R.id.gain_seek_bar).getProgress(), audio.loudnessGain);
        // The session broadcast reached the screen, which built its band bars on it.
        assertEquals(audio.audioTrack.getAudioSessionId(), activity.audioSessionId);
        assertTrue(((LinearLayout) activity.findViewById(R.id.frequencyHandlerLayout)).getChildCount() > 0);

        activity.toggleButton.performClick();
        Intent stop = sent();
        assertEquals("ACTION_STOP_LISTENING", stop.getAction());
        deliver(stop);
        assertFalse(audio.isListening);
    }

    @Test
    public void toggleAsksForTheMicrophoneAndStartsOnceGranted() {
        open().toggleButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Before the grant no intent is sent; the granted result then sends the start.
        assertNull(sent());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("ACTION_START_LISTENING", sent().getAction());
    }

    @Test
    public void aControlChangeReachesTheRunningLoop() {
        AudioService audio = startListening();
        AudioRecord recorder = audio.audioRecord;
        bar(R.id.gain_seek_bar).setProgress(12);
        Intent change = sent();
        // A control change while running is sent as another start intent that carries the
        // controls, here loudnessGain 12.
        assertEquals("ACTION_START_LISTENING", change.getAction());
        assertEquals(12, change.getIntExtra("loudnessGain", 0));
        deliver(change);
        // The running loop keeps its recorder and applies gain 12 as 12 × 100 = 1200 mB target
        // gain.
        assertSame(recorder, audio.audioRecord);
        assertEquals(1200, audio.loudnessEnhancer.getTargetGain(), 0.5);
    }

    @Test
    public void serviceAppliesBalanceGainAndBoost() {
        AudioService audio = startListening();
        bar(R.id.balance_control).setProgress(2);
        deliver(sent());
        // The track's stereo volumes are read from its private fields by reflection. Balance 2
        // keeps the left channel at full and gives the right channel 0.4.
        assertEquals(1f, (float) ReflectionHelpers.getField(audio.audioTrack, "mLeftVolume"), 0.001);
        assertEquals(0.4f, (float) ReflectionHelpers.getField(audio.audioTrack, "mRightVolume"), 0.001);

        bar(R.id.gain_seek_bar).setProgress(5);
        deliver(sent());
        SeekBar volume = bar(R.id.volume_seek_bar);
        // At the bar's max, the stream sits at its own max, and the 4500 above the stream range
        // adds to the gain's 5 × 100, giving 5000 mB.
        volume.setProgress(volume.getMax());
        deliver(sent());
        assertEquals(activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(500 + 4500, audio.loudnessEnhancer.getTargetGain(), 0.5);
        assertTrue(audio.loudnessEnhancer.getEnabled());
    }

    @Test
    public void backGoesHomeWithTheRateDialogOff() {
        // The rate controller comes from a shared container, so its config is changed in place.
        AppContainer.Companion.get().rateDialogController.config.values.put(AppConfig.RATE_DIALOG_ENABLED, false);
        open().getOnBackPressedDispatcher().onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void backShowsTheRateDialogToThoseWhoLikeTheApp() {
        RateDialogController rate = AppContainer.Companion.get().rateDialogController;
        rate.config.values.put(AppConfig.RATE_DIALOG_ENABLED, true);
        rate.config.values.put(AppConfig.RATE_DIALOG_MODE, RateDialogController.Mode.VALIDATE_INTENT);
        // Mode VALIDATE_INTENT with a stored positive rate_intent makes back show the dialog
        // instead of going home.
        rate.preferences.values.put("rate_intent", "positive");
        try {
            open().getOnBackPressedDispatcher().onBackPressed();
            assertNotNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Restored in finally because the container outlives the test.
            rate.config.values.put(AppConfig.RATE_DIALOG_ENABLED, false);
            rate.preferences.values.clear();
        }
    }
}
