package com.mivivik.soundmagnifier;

import android.content.Intent;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.NoiseSuppressor;
import android.widget.SeekBar;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * MainActivity's listening service: PremiumAudioService's listening, routing and recording plus
 * loudness gain, balance and noise reduction. A start while listening updates the running loop.
 */
public class AudioService extends PremiumAudioService {
    public static boolean isRunning = false;

    /** Gain in whole decibels (the gain bar) and the volume bar's boost above the stream maximum in millibels. */
    public int loudnessGain = 0;
    public int volumeBoost = 0;
    public float leftVolume = 1.0f;
    public float rightVolume = 1.0f;
    public double noiseReductionStrength = 0.0;
    public LoudnessEnhancer loudnessEnhancer;
    public NoiseSuppressor noiseSuppressor;

    /** Sends the screen's current controls to the service while it runs. */
    public static void sendControls(MainActivity activity) {
        if (!isRunning) {
            return;
        }
        SeekBar volumeSeekBar = activity.findViewById(R.id.volume_seek_bar);
        Intent intent = new Intent(activity, AudioService.class);
        intent.setAction("ACTION_START_LISTENING");
        intent.putExtra("microphonePosition", activity.microphonePosition);
        intent.putExtra("isRecording", activity.isRecording);
        intent.putExtra("loudnessGain", activity.loudnessGain);
        intent.putExtra("leftVolume", activity.leftVolume);
        intent.putExtra("rightVolume", activity.rightVolume);
        intent.putExtra("noiseReductionStrength", activity.noiseReductionStrength);
        intent.putExtra("isChecked", ((SwitchMaterial) activity.findViewById(R.id.visualizerSwitch)).isChecked());
        intent.putExtra("volumeBoost", Math.max(0, volumeSeekBar.getProgress() - activity.maxVolume));
        activity.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !"ACTION_START_LISTENING".equals(intent.getAction())) {
            return super.onStartCommand(intent, flags, startId);
        }
        loudnessGain = intent.getIntExtra("loudnessGain", 0);
        leftVolume = intent.getFloatExtra("leftVolume", 1.0f);
        rightVolume = intent.getFloatExtra("rightVolume", 1.0f);
        noiseReductionStrength = intent.getDoubleExtra("noiseReductionStrength", 0.0);
        // Only the screen's control updates carry the boost; a start or a saved setting keeps it.
        volumeBoost = intent.getIntExtra("volumeBoost", volumeBoost);
        if (isListening) {
            // Applied to the running recorder and track; the microphone position counts from the next start.
            startForeground(1, notification);
            boolean record = intent.getBooleanExtra("isRecording", false);
            if (record && !isRecording) {
                startRecording();
            } else if (!record && isRecording) {
                stopRecording();
            }
            applyControls();
            return START_STICKY;
        }
        int result = super.onStartCommand(intent, flags, startId);
        if (isListening) {
            try {
                loudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
            } catch (RuntimeException e) {
                loudnessEnhancer = null;
            }
            noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
            applyControls();
        }
        return result;
    }

    /** Balance on the track's two sides, gain and boost on the loudness enhancer, noise suppression on the recorder. */
    private void applyControls() {
        audioTrack.setStereoVolume(leftVolume, rightVolume);
        if (loudnessEnhancer != null) {
            int gain = loudnessGain * 100 + volumeBoost;
            loudnessEnhancer.setTargetGain(gain);
            loudnessEnhancer.setEnabled(gain > 0);
        }
        if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(noiseReductionStrength > 0);
        }
    }

    @Override
    public void stopListening() {
        super.stopListening();
        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }
        if (noiseSuppressor != null) {
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }
}
