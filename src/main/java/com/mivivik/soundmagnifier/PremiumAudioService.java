/*
 * Runs a foreground service that carries microphone input straight to an audio output and can also
 * save that stream as a WAV file. onCreate posts the notification and reads the device's native
 * output sample rate, and onStartCommand acts on the intent's action to start or stop listening
 * and recording. A listening start picks mode, source and stream from microphonePosition and
 * builds an AudioRecord and an AudioTrack that share one session. It then prefers matching input
 * and output devices, starts both and passes the service itself, with its public recorder, track,
 * buffer and stream fields, to a ListeningLoop thread. A recording goes to a raw .pcm file, and
 * stopRecording turns that file into a .wav on a worker thread.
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
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import components.ListeningLoop;

public class PremiumAudioService extends Service
{
    /**
     * 0 selects the built-in mic with the camcorder source, 1 selects a wired, USB, dock or aux
     * input in communication mode, and any other value selects Bluetooth SCO; the stop action ends
     * SCO only when this is 2.
     */
    public int microphonePosition = 0;

    /**
     * isListening turns true only after the recorder and the track have started; isRecording is
     * true while outputStream is open on a .pcm file.
     */
    public boolean isRecording = false, isListening = false;

    /**
     * Built again on each listening start and released in stopListening, which acts only while
     * isListening is true.
     */
    public AudioRecord audioRecord = null;
    public AudioTrack audioTrack = null;

    /**
     * Must be set before getNativeSampleRate runs, because that method reads its output-rate
     * property.
     */
    public AudioManager audioManager;

    /**
     * Sized to bufferSize, the recorder's minimum buffer in bytes for mono 16-bit PCM at
     * sampleRate.
     */
    public byte[] audioBuffer;
    /**
     * sampleRate starts at 44100 and is replaced by the native output rate; the same value sizes
     * the buffers and goes into the WAV header, so it must not change between the start of a
     * recording and its conversion.
     */
    public int bufferSize, sampleRate = 44100, audioMode = AudioManager.MODE_NORMAL, audioSource = MediaRecorder.AudioSource.CAMCORDER, streamType = AudioManager.STREAM_MUSIC;

    /**
     * outputFile is REC_<time>.pcm in the recordings folder, and the WAV file built from it takes
     * the same recordingName with .wav.
     */
    public FileOutputStream outputStream = null;
    public File outputFile;
    public String recordingName;

    /**
     * Kept so every onStartCommand can call startForeground again with the same notification.
     */
    public Notification notification;

    public PremiumAudioService() {}

    @Override
    public void onCreate()
    {
        super.onCreate();

        Intent notificationIntent = new Intent(getApplicationContext(), PremiumActivity.class);

        // Request code 1; API 23 and above get an immutable PendingIntent, while older versions
        // get FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id is the package name and must match the channel created below on Android 8
        // and above, where a notification on an unknown channel is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getPackageName())

                .setSmallIcon(R.mipmap.ic_hear)

                .setContentTitle(getString(R.string.notification_content_title))

                .setContentText(getString(R.string.notification_content_text))

                .setContentIntent(pendingIntent);

        // Not removed when tapped and not marked ongoing.
        notificationBuilder.setAutoCancel(false).setOngoing(false);

        Notification notification = notificationBuilder.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(getString(R.string.notification_content_text));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        this.notification = notification;

        // Id 1 here matches the call in onStartCommand, so both calls refer to the same
        // notification.
        startForeground(1, notification);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // audioManager was set just above, which getNativeSampleRate needs.
        sampleRate = getNativeSampleRate();
    }  //public void onCreate()

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        startForeground(1, notification);

        // A sticky restart brings a null intent, and then the service only stays in the foreground
        // with nothing started.
        if (intent != null && intent.getAction() != null)
        {
            switch (intent.getAction())
            {
                case "ACTION_STOP_LISTENING":
                {
                    // Recording ends first, so the .pcm file is closed and handed to conversion
                    // before the recorder and track are released.
                    if (isRecording) stopRecording();

                    stopListening();

                    if (microphonePosition == 2) stopBluetoothSco();

                    stopForeground(true);

                    stopSelf();
                }
                break;

                case "ACTION_START_LISTENING":
                {
                    // A start while listening first ends the running session, as the stop action
                    // does, so its recorder, track and recording are not left open.
                    if (isRecording) stopRecording();

                    stopListening();

                    // A missing extra counts as 0, the built-in microphone.
                    microphonePosition = intent.getIntExtra("microphonePosition", 0);

                    switch (microphonePosition)
                    {
                        case 0:
                            audioMode = AudioManager.MODE_NORMAL;
                            audioSource = MediaRecorder.AudioSource.CAMCORDER;
                            streamType = AudioManager.STREAM_MUSIC;
                            // Ends any SCO link left from an earlier Bluetooth session; the
                            // MODE_NORMAL it sets is then replaced by audioMode below.
                            stopBluetoothSco();
                            break;
                        case 1:
                            audioMode = AudioManager.MODE_IN_COMMUNICATION;
                            audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                            streamType = AudioManager.STREAM_MUSIC;
                            stopBluetoothSco();
                            break;
                        default:
                            audioMode = AudioManager.MODE_NORMAL; //bluetooth sco
                            audioSource = MediaRecorder.AudioSource.MIC;
                            streamType = AudioManager.STREAM_VOICE_CALL;
                            // The Bluetooth path requests an SCO link and plays on the voice-call
                            // stream instead of the music stream.
                            audioManager.startBluetoothSco();
                            audioManager.setBluetoothScoOn(true);
                            break;
                    }

                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Set after the switch, so the chosen mode overrides the MODE_NORMAL that
                    // stopBluetoothSco may have set.
                    audioManager.setMode(audioMode);

                    // Read again after the mode change, so the buffer sizes below use the current
                    // native rate.
                    sampleRate = getNativeSampleRate();

                    // Without RECORD_AUDIO nothing is built and isListening stays false, yet the
                    // recording extra below is still applied.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED)
                    {
                        // The minimum size in bytes, for example a few thousand at 48000 Hz, is
                        // both the read buffer and the recorder's internal buffer size.
                        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        audioBuffer = new byte[bufferSize];
                        audioRecord = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));

                        // A recorder that could not be set up, e.g. while another app holds the
                        // microphone, is released and the start is dropped.
                        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
                        {
                            audioRecord.release();

                            // This break leaves the action's case, so the recording extra is not
                            // read and isListening stays false.
                            break;
                        }

                        // From API 23 the first input whose type matches microphonePosition
                        // becomes the preferred device; setting inputDevice to null marks the
                        // match and ends the loop, and with no match the system keeps its own
                        // routing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            AudioDeviceInfo[] input = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);

                            for (AudioDeviceInfo inputDevice : input)
                            {
                                if (inputDevice.isSource())
                                {
                                    switch (inputDevice.getType())
                                    {
                                        case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                                        {
                                            if (microphonePosition == 0)
                                            {
                                                audioRecord.setPreferredDevice(inputDevice);
                                                inputDevice = null;
                                            }
                                        }
                                        break;
                                        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                                        case AudioDeviceInfo.TYPE_USB_HEADSET:
                                        case AudioDeviceInfo.TYPE_USB_DEVICE:
                                        case AudioDeviceInfo.TYPE_AUX_LINE:
                                        case AudioDeviceInfo.TYPE_DOCK:
                                        case AudioDeviceInfo.TYPE_DOCK_ANALOG:
                                        {
                                            if (microphonePosition == 1)
                                            {
                                                audioRecord.setPreferredDevice(inputDevice);
                                                inputDevice = null;
                                            }
                                        }
                                        break;
                                        case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                                        case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                                        case AudioDeviceInfo.TYPE_HEARING_AID:
                                        case AudioDeviceInfo.TYPE_BLE_HEADSET:
                                        {
                                            if (microphonePosition == 2)
                                            {
                                                audioRecord.setPreferredDevice(inputDevice);
                                                inputDevice = null;
                                            }
                                        }
                                        break;
                                    }

                                    if (inputDevice == null) break;
                                }
                            }
                        }

                        // The track gets the recorder's session id, and that id is the one
                        // broadcast below.
                        audioTrack = new AudioTrack(streamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM, audioRecord.getAudioSessionId());


                        // The first listed sink of an external type wins; a built-in speaker is
                        // only remembered as a fallback, and when neither appears null is passed,
                        // which leaves routing to the system.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            AudioDeviceInfo fallBackDevice = null;

                            boolean preferredDeviceSet = false;

                            AudioDeviceInfo[] outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

                            for (AudioDeviceInfo outputDevice : outputDevices)
                            {
                                if (outputDevice.isSink())
                                {
                                    switch (outputDevice.getType())
                                    {
                                        case AudioDeviceInfo.TYPE_LINE_ANALOG:
                                        case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                                        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                                        case AudioDeviceInfo.TYPE_HEARING_AID:
                                        case AudioDeviceInfo.TYPE_BLE_HEADSET:
                                        case AudioDeviceInfo.TYPE_BLE_SPEAKER:
                                        case AudioDeviceInfo.TYPE_BLE_BROADCAST:
                                        case AudioDeviceInfo.TYPE_HDMI:
                                        case AudioDeviceInfo.TYPE_DOCK:
                                        case AudioDeviceInfo.TYPE_REMOTE_SUBMIX:
                                        case AudioDeviceInfo.TYPE_LINE_DIGITAL:
                                        case AudioDeviceInfo.TYPE_AUX_LINE:
                                        case AudioDeviceInfo.TYPE_DOCK_ANALOG:
                                        case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                                        case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                                        case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                                        case AudioDeviceInfo.TYPE_USB_DEVICE:
                                        case AudioDeviceInfo.TYPE_USB_HEADSET:
                                        {
                                            audioTrack.setPreferredDevice(outputDevice);
                                            preferredDeviceSet = true;
                                            outputDevice = null;
                                        }
                                        break;

                                        case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                                        {
                                            fallBackDevice = outputDevice;
                                        }
                                        break;
                                    }

                                    if (outputDevice == null) break;
                                }
                            }

                            if (!preferredDeviceSet) audioTrack.setPreferredDevice(fallBackDevice);
                        }

                        // Set to the sample rate itself, so samples play at normal speed.
                        audioTrack.setPlaybackRate(sampleRate);

                        // The recorder starts before the track plays, and both are running before
                        // isListening turns true and the loop thread starts.
                        audioRecord.startRecording();
                        audioTrack.play();

                        isListening = true;

                        new Thread(new ListeningLoop(this)).start();

                        // Tells other components which audio session the track uses.
                        Intent audioSessionIntent = new Intent();

                        audioSessionIntent.setAction("ACTION_AUDIO_SESSION");
                        audioSessionIntent.putExtra("audioSessionId", audioTrack.getAudioSessionId());

                        sendBroadcast(audioSessionIntent);
                    }

                    // The assignment stores the extra in isRecording, and startRecording sets it
                    // back to false if the file or stream cannot be opened.
                    if (isRecording = intent.getBooleanExtra("isRecording", false)) startRecording();
                }
                break;

                case "ACTION_START_RECORDING":
                {
                    // A start while recording keeps the open recording.
                    if (!isRecording) startRecording();
                }
                break;

                case "ACTION_STOP_RECORDING":
                {
                    if (isRecording) stopRecording();
                }
                break;
            }
        }

        // START_STICKY lets the system restart the service, and that restart arrives with the null
        // intent handled above.
        return Service.START_STICKY;
    } //public int onStartCommand(Intent intent, int flags, int startId)

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is driven only through started intents.
        return null;
    }

    @Override
    public void onDestroy()
    {
        // Same order as the stop action: the recording is closed and converted before the audio
        // objects are released.
        if (isRecording) stopRecording();

        if (isListening) stopListening();

        stopForeground(true);

        stopSelf();
    } //public void onDestroy()

    /**
     * Copies the PCM file, a buffer at a time, after a 44-byte WAV header for mono 16-bit PCM at
     * service.sampleRate. A failed read or write throws, so the caller keeps the PCM file.
     */
    public static void pcmToWav(PremiumAudioService service, File pcmFile, File wavFile) throws IOException
    {
        // dataLength includes the 44-byte header; for a 88200-byte PCM file the RIFF size is 88236
        // and the data size is 88200.
        int audioLength = (int) pcmFile.length(), dataLength = audioLength + 44;

        // One buffer of the file at a time, so a long recording never has to fit in memory.
        byte[] data = new byte[65536];

        DataInputStream inputStream = null;

        DataOutputStream outputStream = null;

        try
        {
            inputStream = new DataInputStream(new FileInputStream(pcmFile));

            outputStream = new DataOutputStream(new FileOutputStream(wavFile));

            service.writeAscii(outputStream, "RIFF");
            service.writeInt32LE(outputStream, dataLength - 8);
            service.writeAscii(outputStream, "WAVE");
            service.writeAscii(outputStream, "fmt ");
            service.writeInt32LE(outputStream, 16);
            // Two little-endian 16-bit fields: format 1 (PCM) and one channel.
            outputStream.write(1);
            outputStream.write(0);
            outputStream.write(1);
            outputStream.write(0);
            service.writeInt32LE(outputStream, service.sampleRate);
            // Byte rate is sampleRate × 1 channel × 2 bytes, for example 44100 → 88200.
            service.writeInt32LE(outputStream, 2 * service.sampleRate);
            // Block align 2 bytes and 16 bits per sample, each as a little-endian 16-bit value.
            outputStream.write(2);
            outputStream.write(0);
            outputStream.write(16);
            outputStream.write(0);
            service.writeAscii(outputStream, "data");
            service.writeInt32LE(outputStream, dataLength - 44);

            // Copies until read returns -1 at end of file, writing only the bytes read in each
            // pass.
            for (int read; (read = inputStream.read(data)) != -1; ) outputStream.write(data, 0, read);
        }
        finally
        {
            // Both streams are closed even when the copy threw; an IOException from closing is
            // caught here, so only header, read and write errors reach the caller.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ignored) {}
            }

            if (outputStream != null)
            {
                try
                {
                    outputStream.flush();
                    outputStream.close();
                }
                catch (IOException ignored) {}
            }
        }
    } //public static void pcmToWav(PremiumAudioService service, File pcmFile, File wavFile)

    /**
     * Lowest byte first; write(int) keeps only the low 8 bits, so 44100 (0x0000AC44) goes out as
     * 44 AC 00 00.
     */
    public void writeInt32LE(DataOutputStream outputStream, int data) throws IOException
    {
        outputStream.write(data);
        outputStream.write(data >> 8);
        outputStream.write(data >> 16);
        outputStream.write(data >> 24);
    } //public void writeInt32LE(DataOutputStream outputStream, int data) throws IOException

    /**
     * Each char is written as its low byte, which gives the four-letter chunk tags exactly as long
     * as they are ASCII.
     */
    public void writeAscii(DataOutputStream outputStream, String data) throws IOException
    {
        for (int i = 0; i < data.length(); i++) outputStream.write(data.charAt(i));
    } //public void writeAscii(DataOutputStream outputStream, String data) throws IOException

    /**
     * Before API 17, or when the property is missing or "0", the result is 44100; otherwise it is
     * the parsed property value.
     */
    public int getNativeSampleRate()
    {
        int sampleRate = 44100;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            String stringSampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

            if (stringSampleRate != null && Integer.parseInt(stringSampleRate) != 0) sampleRate = Integer.parseInt(stringSampleRate);
        }

        return sampleRate;
    } //public int getNativeSampleRate()

    public File getRecordingsDirectory()
    {
        // API 19 and above use an app-named folder in the public Downloads directory; older
        // versions use an app-named folder at the root of external storage.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name)) : new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
    }    //public File getRecordingsDirectory()

    public void startRecording()
    {
        File directory = getRecordingsDirectory();

        if (!directory.exists()) directory.mkdirs();

        // Gives REC_ + day_month_year_ + hour, minute and second, where hh is the 12-hour clock
        // hour.
        Format formatter = new SimpleDateFormat("dd_MM_yyyy_hhmmss");

        Date date = Calendar.getInstance().getTime();

        recordingName = "REC_" + formatter.format(date);

        outputFile = new File(getRecordingsDirectory(), recordingName + ".pcm");

        try
        {
            // An IOException here leaves no output file and isRecording false, and the stream is
            // never opened.
            outputFile.createNewFile();
        }
        catch (IOException e)
        {
            outputFile = null;

            isRecording = false;
        }

        if (outputFile != null)
        {
            try
            {
                outputStream = new FileOutputStream(outputFile);

                // The flag turns true only after the stream is open.
                isRecording = true;

                Toast.makeText(getApplicationContext(), "Recording audio...", Toast.LENGTH_LONG).show();
            }
            catch (FileNotFoundException e)
            {
                outputStream = null;

                isRecording = false;
            }
        }
    } //public void startRecording()

    /**
     * Closes the PCM stream, then converts it on a worker thread. The success toast shows once the
     * conversion has finished.
     */
    public void stopRecording()
    {
        if (isRecording)
        {
            // Cleared first, so a repeated stop does nothing.
            isRecording = false;

            if (outputStream != null)
            {
                try
                {
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                }
                catch (IOException e)
                {
                    outputStream = null;
                }

                // Named from recordingName as it is now, alongside the captured .pcm file.
                File wavFile = new File(getRecordingsDirectory(), recordingName + ".wav");

                // Taken now, so a recording started before the worker runs keeps its own file.
                File pcmFile = outputFile;

                // Runs off the main thread because pcmToWav copies the whole file. The PCM file is
                // deleted only once the conversion has succeeded.
                Thread finalizeThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Any exception is caught silently, which leaves the .pcm file in
                            // place and shows no toast.
                            pcmToWav(PremiumAudioService.this, pcmFile, wavFile);

                            if (pcmFile.exists()) pcmFile.delete();

                            // Success is told on the main thread once the WAV file is written.
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "Recording saved successfully.", Toast.LENGTH_LONG).show());
                        }
                        catch (Exception e) {}
                    }
                });

                finalizeThread.start();
            }
        }
    } //public void stopRecording()

    /**
     * The state checks avoid stop() on uninitialized or already stopped objects, and the catches
     * cover state changes in between. The player stops before the recorder, and both are then
     * released.
     */
    public void stopListening()
    {
        // Acts only while listening, so a second call, or one after a failed start, does nothing.
        if (isListening)
        {
            isListening = false;

            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
            {
                try
                {
                    audioTrack.stop();
                }
                catch (IllegalStateException ignored) {}
            }

            if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED)
            {
                try
                {
                    audioRecord.stop();
                }
                catch (IllegalStateException ignored) {}
            }

            if (audioTrack != null) audioTrack.release();

            if (audioRecord != null) audioRecord.release();
        }
    } //public void stopListening()

    public void stopBluetoothSco()
    {
        // Acts only while SCO is on; the mode goes back to normal along with it.
        if (audioManager.isBluetoothScoOn())
        {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    } //public void stopBluetoothSco()
}
