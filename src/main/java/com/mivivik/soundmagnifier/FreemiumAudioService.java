/*
 * Keeps a foreground service that sets up microphone capture and a playback track and starts both,
 * driven by intent actions. onCreate posts the notification, creates the channel on API 26 and
 * later, and picks the sample rate. Each ACTION_START_LISTENING first tears down any running
 * session. It then builds an AudioRecord and a mono 16-bit AudioTrack that share one audio
 * session, routes them to preferred devices, and hands the service to an AudioLoopTask on a new
 * thread. ACTION_STOP_LISTENING, or destruction, stops and releases both objects, with isRunning
 * marking a live session in the public fields.
 */
package com.mivivik.soundmagnifier;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import m3.AudioLoopTask;

public class FreemiumAudioService extends Service
{
    /**
     * Set in onCreate and again on each start; getSampleRate reads a property from it, so it must
     * be set before that call.
     */
    public AudioManager audioManager;
    /**
     * Playback and capture objects of the current session; stopRecording releases them but the
     * fields keep the old references, so isRunning, not a null check, tells whether they are live.
     */
    public AudioTrack audioTrack;
    public AudioRecord audioRecord;
    /**
     * Sized to the recorder's minimum buffer size in bytes for mono 16-bit PCM at sampleRate; a
     * new array is made on each start.
     */
    public byte[] audioBuffer;
    public int bufferSize;
    /**
     * True only between a successful start and stopRecording; stopRecording does nothing while it
     * is false, which keeps the release from running twice.
     */
    public boolean isRunning = false;
    /**
     * Kept so onStartCommand can post the same notification again under id 1.
     */
    public Notification notification;
    /**
     * 44100 Hz until onCreate replaces it with the device's output rate.
     */
    public int sampleRate = 44100;


    @Override
    public void onCreate() {
        super.onCreate();

        // Start foreground service with notification.
        final Intent intent = new Intent(getApplicationContext(), FreemiumActivity.class);

        PendingIntent pendingIntent;

        // Request code 1 targets FreemiumActivity; from API 23 the intent is marked immutable, on
        // older releases a matching existing PendingIntent has its extras updated instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        else pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id is the package name, the same id given to the channel created below on
        // API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName());
        builder.setSmallIcon(R.mipmap.ic_hear);

        // Content title and text are limited to 5120 characters.
        builder.setContentTitle(getString(R.string.notification_content_title));
        builder.setContentText(getString(R.string.notification_content_text));
        builder.setContentIntent(pendingIntent);

        // Neither flag is set when the notification is built.
        builder.setAutoCancel(false);
        builder.setOngoing(false);

        Notification notification = builder.build();

        //Gets the NotificationManager.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Checks if the device is using API level 26 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Creates a new NotificationChannel instance with the package name as ID, a specified name and description, and the default importance level.
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.notification_content_text));

            //Enables lights for the channel and sets the lockscreen visibility to private.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            //Creates the notification channel within the NotificationManager.
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Stored before startForeground so later start commands reuse the same object.
        this.notification = notification;
        startForeground(1, this.notification);

        // audioManager has to be set here, before getSampleRate, which reads the output rate from
        // it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sampleRate = getSampleRate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command posts the foreground notification again under the same id 1, which
        // replaces it rather than adding a second one.
        startForeground(1, this.notification);

        // A null intent arrives when the system restarts the sticky service; it then only
        // refreshes the foreground state.
        if (intent != null && intent.getAction() != null) {

            switch (intent.getAction()) {
                case "ACTION_START_LISTENING":

                    // A start while running first ends and releases the running recorder and track.
                    stopRecording();

                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Normal mode, not a call mode, is set before the new session is built.
                    audioManager.setMode(AudioManager.MODE_NORMAL);

                    // Re-read on every start, so a changed output rate is picked up; recorder,
                    // track and buffer all use this value.
                    sampleRate = getSampleRate();

                    // Check necessary permissions.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                        // Initialize audio buffer and recorder.
                        bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        // Reached only with RECORD_AUDIO granted; without it nothing is built and
                        // isRunning stays false. For 16-bit mono each sample takes two bytes of
                        // this buffer.
                        audioBuffer = new byte[bufferSize];
                        // Capture uses the CAMCORDER source at the same rate and format; its
                        // buffer size is computed again with the same arguments, so it equals
                        // bufferSize.
                        audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                                sampleRate,
                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                                AudioRecord.getMinBufferSize(sampleRate,
                                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));

                        // A recorder that could not be set up, e.g. while another app holds the
                        // microphone, is released and the start is dropped.
                        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                            audioRecord.release();
                            // break leaves the switch, so the command ends with isRunning false
                            // and returns START_STICKY.
                            break;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // The first built-in microphone among the input devices is preferred;
                            // if none is listed the recorder keeps the default input.
                            AudioDeviceInfo[] inputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);

                            for (AudioDeviceInfo device : inputDevices) {

                                if (device.isSource()) {

                                    if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {

                                        audioRecord.setPreferredDevice(device);
                                        break;
                                    }
                                }
                            }
                        }

                        // Initialize an AudioTrack and set the routed device.
                        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                                sampleRate,
                                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                                AudioTrack.getMinBufferSize(sampleRate,
                                        AudioFormat.CHANNEL_OUT_MONO,
                                        AudioFormat.ENCODING_PCM_16BIT),
                                AudioTrack.MODE_STREAM, audioRecord.getAudioSessionId());

                        // Becomes true once an external or headset-style output is chosen;
                        // otherwise the built-in speaker is the fallback.
                        boolean routedDeviceTypeFound = false;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // The first sink of any type listed in the condition below wins and
                            // ends the search, e.g. wired headphones listed before a Bluetooth
                            // headset win; a built-in speaker is only remembered, the last one
                            // seen.
                            AudioDeviceInfo[] outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                            AudioDeviceInfo builtInDevice = null;

                            for (AudioDeviceInfo device : outputDevices) {

                                if (device.isSink()) {

                                    if (device.getType() == AudioDeviceInfo.TYPE_AUX_LINE ||
                                            device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE ||
                                            device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET ||
                                            device.getType() == AudioDeviceInfo.TYPE_USB_ACCESSORY ||
                                            device.getType() == AudioDeviceInfo.TYPE_DOCK ||
                                            device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                                            device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                                            device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                                            device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                                            device.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER ||
                                            device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET ||
                                            device.getType() == AudioDeviceInfo.TYPE_BLE_BROADCAST ||
                                            device.getType() == AudioDeviceInfo.TYPE_DOCK_ANALOG ||
                                            device.getType() == AudioDeviceInfo.TYPE_HEARING_AID) {

                                        audioTrack.setPreferredDevice(device);

                                        routedDeviceTypeFound = true;
                                        break;
                                    } else if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {

                                        builtInDevice = device;
                                    }
                                }
                            }

                            // With no match and no built-in speaker, builtInDevice is null, and
                            // setPreferredDevice(null) restores default routing.
                            if (!routedDeviceTypeFound) audioTrack.setPreferredDevice(builtInDevice);
                        }

                        // Set the audio playback rate.
                        audioTrack.setPlaybackRate(sampleRate);

                        // Recording and playback both start before isRunning is set and before the
                        // loop thread exists.
                        audioRecord.startRecording();
                        audioTrack.play();

                        // Set before the thread starts; stopRecording acts only once this is true.
                        isRunning = true;

                        // Start a new thread for recording and playing audio.
                        AudioLoopTask audioLoopTask = new AudioLoopTask(FreemiumAudioService.this);
                        // The loop runs on its own thread so onStartCommand returns at once; a new
                        // thread is made on each start.
                        Thread loopThread = new Thread(audioLoopTask);
                        loopThread.start();

                        Intent sessionIntent = new Intent();
                        // The action and the extra key are plain strings that receivers must match
                        // exactly.
                        sessionIntent.setAction("ACTION_AUDIO_SESSION");

                        // The track was created with the recorder's session id, so this is the
                        // session both were set up to share.
                        sessionIntent.putExtra("audioSessionId", audioTrack.getAudioSessionId());
                        sendBroadcast(sessionIntent);
                    }
                    break;
                case "ACTION_STOP_LISTENING":

                    stopRecording();
                    // true removes the notification as well as leaving the foreground state.
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // delivers the null intent handled above.
        return START_STICKY;
    }

    /**
     * Returns the device's output rate, e.g. a property of "48000" gives 48000; a missing or zero
     * value, or API below 17, keeps 44100.
     */
    public int getSampleRate() {

        int sampleRate = 44100;

        //Check the audio hardware support it sample rate or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String frequencyValue = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

            if (frequencyValue != null && Integer.parseInt(frequencyValue) != 0)
                sampleRate = Integer.parseInt(frequencyValue);
        }

        return sampleRate;
    }

    /**
     * Acts only while isRunning is true, so the call made at the top of each start does nothing
     * when no session is live.
     */
    public void stopRecording() {

        if (isRunning) {

            isRunning = false;

            // Stop is called only on an initialized, not yet stopped object, since stopping an
            // uninitialized one throws IllegalStateException.
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED &&
                    audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {

                try {
                    audioTrack.stop();
                } catch (Exception e) {
                } // Failures while stopping are ignored.
            }

            if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED &&
                    audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {

                try {
                    audioRecord.stop();
                } catch (Exception e) {
                } // Failures while stopping are ignored.
            }

            // Both are released so the microphone and the output are freed.
            if (audioTrack != null) audioTrack.release();
            if (audioRecord != null) audioRecord.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy() {

        // Releases the session if the system destroys the service while it is still running.
        if (isRunning) stopRecording();
        stopForeground(true);
        stopSelf();
    }
}
