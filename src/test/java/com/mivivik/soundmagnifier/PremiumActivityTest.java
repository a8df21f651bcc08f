/*
 * Robolectric tests of PremiumActivity working with PremiumAudioService, over a fake microphone
 * that feeds a constant byte. Clicks and switches on the screen send intents to the service. sent
 * pops the next such intent, and deliver runs it in a single service instance. deliver then drains
 * the main looper, so the service's session broadcast reaches the screen. The tests follow that
 * loop through listening, a microphone change, recording and its conversion to WAV, a microphone
 * that fails to open, and release of the screen's audio effects. Intents must be taken in the
 * order the screen sent them, since each sent call consumes one.
 */
package com.mivivik.soundmagnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FreemiumActivityTest.DeviceEqualizer.class, FreemiumActivityTest.DeviceVisualizer.class})
public class PremiumActivityTest {

    /** A microphone that another app holds: no recorder can be set up on it. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // A fixed positive size keeps the buffer-size query from reporting an error, so only
            // native_setup decides the outcome.
            return 2048;
        }

        @Implementation
        protected int native_setup(Object recorder, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
                int audioFormat, int bufferSize, int[] session, Parcel source, long nativeRecorder, int historyMs, int halFlags) {
            // Returning ERROR leaves the recorder unusable, as when another app holds the
            // microphone.
            return AudioRecord.ERROR;
        }
    }

    private ActivityController<PremiumActivity> controller;
    private PremiumActivity activity;
    private ServiceController<PremiumAudioService> service;

    @Before
    public void setUp() {
        // RECORD_AUDIO is granted before the screen is built, as if the user had already allowed
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone hears a steady 7 in every byte, a buffer each few milliseconds.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    // The short sleep paces reads like a real device, so a capture thread does not
                    // spin while filling the output file.
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                // Every byte of the requested span becomes 7, and the full size is reported as
                // read. recordingWhileListeningEndsAsWavFile checks for this byte right after the
                // WAV header.
                Arrays.fill(buffer, offset, offset + size, (byte) 7);
                return size;
            }
        });
        // setup() takes the activity through create, start and resume, so its controls exist
        // before any test touches them.
        controller = Robolectric.buildActivity(PremiumActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // A test that never delivered an intent has no service to stop. The other tests stop
        // listening, so capture does not carry on past the test.
        if (service != null) {
            service.get().stopListening();
        }
    }

    /** The next intent the screen sent to its service. */
    private Intent sent() {
        return shadowOf(activity).getNextStartedService();
    }

    /** Hands an intent to the service as the system would, then lets broadcasts arrive. */
    private PremiumAudioService deliver(Intent intent) {
        if (service == null) {
            // The service is built once, from the first intent. Every later intent goes to the
            // same instance, as with a started service the system keeps alive.
            service = Robolectric.buildService(PremiumAudioService.class, intent).create();
        }
        // startCommand passes flags 0 and start id 1 to onStartCommand.
        service.withIntent(intent).startCommand(0, 1);
        // Running the main looper delivers what the service posted or broadcast, such as the audio
        // session id the screen waits for.
        ShadowLooper.idleMainLooper();
        return service.get();
    }

    private static void await(File file, boolean exists) throws InterruptedException {
        // Polls every 20 ms for up to 200 rounds, about 4 s, because the file is written or
        // deleted off the test thread. The final assert reports a timeout.
        for (int i = 0; i < 200 && file.exists() != exists; i++) {
            Thread.sleep(20);
        }
        assertEquals(exists, file.exists());
    }

    @Test
    public void opensWithItsControls() {
        // The volume bar spans the music stream's full range and starts at its maximum.
        int streamMax = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(streamMax, activity.volumeSeekBar.getMax());
        assertEquals(streamMax, activity.volumeSeekBar.getProgress());
        assertEquals(4500, activity.boostSeekBar.getMax());
        // The microphone spinner offers three choices.
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner_microphone)).getCount());
        assertTrue(activity.equalizerSwitch.isChecked());
        assertFalse(activity.recorderSwitch.isChecked());
        // Opening the screen also asks to ignore battery optimizations, and that is its first
        // started activity.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void listenButtonStartsAndStopsTheService() {
        activity.listenButton.performClick();
        Intent start = sent();
        assertEquals("ACTION_START_LISTENING", start.getAction());
        // The default choice is position 0, which the service maps to CAMCORDER.
        assertEquals(0, start.getIntExtra("microphonePosition", -1));
        PremiumAudioService audio = deliver(start);
        assertTrue(audio.isListening);
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, audio.audioSource);
        // The session broadcast reached the screen, which built its bands on it.
        assertEquals(audio.audioTrack.getAudioSessionId(), activity.audioSessionId);
        assertTrue(((LinearLayout) activity.findViewById(R.id.layout_equalizer_bands)).getChildCount() > 0);

        activity.listenButton.performClick();
        // The screen clears isListening at the click itself, before the service has handled the
        // stop.
        assertFalse(activity.isListening);
        Intent stop = sent();
        assertEquals("ACTION_STOP_LISTENING", stop.getAction());
        deliver(stop);
        assertFalse(audio.isListening);
    }

    @Test
    public void anotherMicrophoneWhileListeningRestartsOnIt() {
        activity.listenButton.performClick();
        deliver(sent());
        Spinner microphones = activity.findViewById(R.id.spinner_microphone);
        // Picking position 2 while listening makes the screen send a stop and then a start on the
        // new microphone. Each intent is delivered before the next is taken.
        microphones.setSelection(2);
        ShadowLooper.idleMainLooper();
        Intent stop = sent();
        assertEquals("ACTION_STOP_LISTENING", stop.getAction());
        deliver(stop);
        Intent restart = sent();
        assertEquals("ACTION_START_LISTENING", restart.getAction());
        assertEquals(2, restart.getIntExtra("microphonePosition", -1));
        PremiumAudioService audio = deliver(restart);
        // Position 2 maps to the MIC source.
        assertEquals(MediaRecorder.AudioSource.MIC, audio.audioSource);
        assertTrue(audio.isListening);
        assertTrue(activity.isListening);
    }

    @Test
    public void recordingWhileListeningEndsAsWavFile() throws Exception {
        activity.listenButton.performClick();
        PremiumAudioService audio = deliver(sent());
        // Turning the recorder on while listening sends ACTION_START_RECORDING right away.
        activity.recorderSwitch.setChecked(true);
        Intent record = sent();
        assertEquals("ACTION_START_RECORDING", record.getAction());
        deliver(record);
        File pcm = audio.outputFile;
        // Waits up to about 4 s for the fake microphone's bytes to reach the raw PCM file, so the
        // WAV has data to convert.
        for (int i = 0; i < 200 && pcm.length() == 0; i++) {
            Thread.sleep(20);
        }

        // Stopping listening turns the recorder off first.
        activity.listenButton.performClick();
        assertFalse(activity.recorderSwitch.isChecked());
        Intent stopRecording = sent();
        assertEquals("ACTION_STOP_RECORDING", stopRecording.getAction());
        deliver(stopRecording);
        // The queued ACTION_STOP_LISTENING comes after the stop of recording.
        deliver(sent());
        // The WAV lands in Downloads/<app_name> under the recording's name, and the raw PCM file
        // is deleted once it has been converted.
        File recording = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                activity.getString(R.string.app_name)), audio.recordingName + ".wav");
        await(pcm, false);
        await(recording, true);

        byte[] bytes = Files.readAllBytes(recording.toPath());
        assertTrue(bytes.length > 44);
        // WAV header fields are little-endian, so the buffer is read in that byte order.
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        // The RIFF size counts every byte after its first 8.
        assertEquals(bytes.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8, StandardCharsets.US_ASCII));
        // A 16-byte fmt chunk, format 1 (PCM), one channel.
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(audio.sampleRate, header.getInt(24));
        // Byte rate is rate × 1 channel × 2 bytes per sample, so 8000 Hz would give 16000 bytes
        // per second. Block align 2 and 16 bits per sample match this.
        assertEquals(2 * audio.sampleRate, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(bytes, 36, 4, StandardCharsets.US_ASCII));
        // The data chunk covers all bytes after the 44-byte header.
        assertEquals(bytes.length - 44, header.getInt(40));
        // The first sample byte is the fake microphone's 7.
        assertEquals(7, bytes[44]);
    }

    @Test
    public void aRecordingThatCannotBeConvertedKeepsItsPcmFile() throws Exception {
        // The recorder is switched on before listening, so the start intent itself begins the
        // recording.
        activity.recorderSwitch.setChecked(true);
        activity.listenButton.performClick();
        PremiumAudioService audio = deliver(sent());
        File pcm = audio.outputFile;
        // A folder where the WAV file is to be written makes the conversion fail.
        assertTrue(new File(pcm.getParentFile(), audio.recordingName + ".wav").mkdir());

        // stopRecording is called on the service directly, not through an intent.
        audio.stopRecording();
        // The conversion runs off the test thread. The wait lets it end, and running the looper
        // shows any toast it posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // A failed conversion must leave the raw PCM file in place and show no success message.
        assertTrue(pcm.exists());
        assertFalse("Recording saved successfully.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aBusyMicrophoneStartsNoListening() {
        activity.listenButton.performClick();
        PremiumAudioService audio = deliver(sent());

        assertFalse(audio.isListening);
        // The service still holds the recorder, in its uninitialized state.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, audio.audioRecord.getState());
    }

    @Test
    public void closingTheScreenReleasesItsEffectsAndReceiver() {
        activity.listenButton.performClick();
        deliver(sent());
        Visualizer visualizer = activity.visualizer;
        Equalizer equalizer = activity.equalizer;
        LoudnessEnhancer loudnessEnhancer = activity.loudnessEnhancer;

        // Destroying the screen must release each audio effect, after which getEnabled throws
        // IllegalStateException. It must also unregister the session receiver.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, visualizer::getEnabled);
        assertThrows(IllegalStateException.class, equalizer::getEnabled);
        assertThrows(IllegalStateException.class, loudnessEnhancer::getEnabled);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ACTION_AUDIO_SESSION")).isEmpty());
    }

    @Test
    public void recorderOnBeforeListeningRecordsFromTheStart() {
        activity.recorderSwitch.setChecked(true);
        // With listening off, the switch only records the choice and sends nothing.
        assertNull(sent());
        activity.listenButton.performClick();
        Intent start = sent();
        // The choice travels as the isRecording extra of the start intent.
        assertTrue(start.getBooleanExtra("isRecording", false));
        PremiumAudioService audio = deliver(start);
        assertTrue(audio.isRecording);
        // The service opens its raw .pcm output file at once.
        assertTrue(audio.outputFile.getName().endsWith(".pcm"));
        assertTrue(audio.outputFile.exists());
    }
}
