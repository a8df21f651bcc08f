/*
 * The main screen of a sound amplifier. It wires the volume, gain and balance seek bars, the
 * switches and the spinners to listener objects built with this activity. It starts and stops
 * AudioService through intents and attaches a Visualizer and an Equalizer to each audio session
 * the service broadcasts. The equalizer band sliders are built on the first session. On later
 * sessions the chosen preset is applied again and the slider positions are written back. Saved
 * settings are read from SQLite on a worker thread and shown in a horizontal list, and the save
 * button suggests an unused default title. The back key first checks the rate dialog configuration
 * and only then uses the app's back-press handler.
 */
package com.mivivik.soundmagnifier;

import premium.AppContainer;
import premium.PermissionFlow;

import rate.RateDialogController;

import config.AppConfig;
import config.KeyValueStore;

import ui.BandLevelListener;
import ui.TabSelectionListener;
import ui.VolumeSeekListener;
import ui.GainSeekListener;
import ui.BalanceSeekListener;
import ui.SettingsAdapter;
import ui.AudioSettingsDbHelper;
import ui.AudioSettings;
import ui.BandSeekBar;
import ui.ViewClickListener;
import ui.EqualizerCheckListener;
import ui.BatteryCheckListener;
import ui.BatteryTouchListener;
import ui.ButtonClickListener;
import ui.EqualizerSwitchListener;
import ui.VisualizerCheckListener;
import ui.SettingsStore;
import ui.ModeSpinnerAdapter;
import ui.SaveDialogPositiveListener;
import ui.SaveDialogNegativeListener;
import ui.VisualizerDataListener;
import ui.PresetSpinnerAdapter;
import ui.PresetSelectedListener;
import ui.SaveButtonListener;

import lifecycle.ActivityLifecycleHook;
import callbacks.GrantedCallback;
import permission.PermissionDialogs;
import clicks.ActionClickListener;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.zipoapps.permissions.MultiplePermissionsRequester;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listener classes receive this activity and work on its public fields.
 * requestIgnoreBatteryOptimization is the ActivityLifecycleHook override.
 */
public class MainActivity extends AppCompatActivity implements ActivityLifecycleHook {
    /**
     * Used as the reset progress of the gain seek bar and as the starting value of
     * lastSelectedIndex.
     */
    public static final int DEFAULT_VALUE = 0;
    public SwitchCompat equalizerSwitch;
    public Visualizer visualizer;
    public Equalizer equalizer;
    public Spinner presetSpinner;
    public SettingsStore audioSettings;
    /**
     * An index into presetAdapter. After the equalizer presets are loaded it selects the spinner
     * entry, and on later sessions it is passed to usePreset.
     */
    public int selectedPresetIndex = 0;
    /**
     * Holds AudioSettings rows. It starts empty in loadSavedSettings and is replaced as a whole
     * when SettingsLoader finishes.
     */
    public ArrayList savedSettings;
    public SettingsAdapter settingsAdapter;
    /**
     * The music stream's maximum volume times 100, set in onCreate. The volume bar counts in
     * hundredths of a volume step, so a maximum of 15 gives 1500.
     */
    public int maxVolume = 0;
    /**
     * Sent to the service as an extra together with rightVolume when listening starts.
     */
    public float leftVolume = 1.0f;
    public float rightVolume = 1.0f;
    public int loudnessGain = 0;
    public int microphonePosition = 0;
    public double noiseReductionStrength = 1.0;
    public int lastSelectedIndex = DEFAULT_VALUE;
    public PresetSpinnerAdapter presetAdapter;
    public int pendingBandIndex = 0;
    public int lastBandCount = 0;
    public AudioManager audioManager;
    public Intent serviceIntent;

    public ImageButton toggleButton; // Single button
    /**
     * Sent to the service on start. When it is true, stopListening unchecks the record switch,
     * which fires that switch's listener.
     */
    public boolean isRecording = false; // Track recording state
    public VisualizerView visualizerView;
    /**
     * Set from each ACTION_AUDIO_SESSION broadcast. It is 0 until the first one arrives or when
     * the extra is missing.
     */
    public int audioSessionId = 0;
    /**
     * Stays true until the first session builds the band sliders. The save button refuses to open
     * its dialog while it is true.
     */
    public boolean equalizerNotBuilt = true;
    public AudioSessionReceiver audioSessionReceiver;
    public Handler handler;
    /**
     * Assigned in loadSavedSettings before the loader is submitted, because the loader's
     * main-thread post sets the adapter on it.
     */
    public RecyclerView recyclerView = null;
    public final int maxVisibleBands = 5;
    public final boolean animationsEnabled = true;
    /**
     * Created at the top of onCreate and queried by runWithRecordPermission before any recording
     * action runs.
     */
    public MultiplePermissionsRequester permissionsRequester;

    /**
     * Runs for each ACTION_AUDIO_SESSION broadcast. It tears down the current Visualizer and
     * Equalizer and creates new ones bound to the session id in the intent.
     */
    public final class AudioSessionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("ACTION_AUDIO_SESSION")) {
                    audioSessionId = intent.getIntExtra("audioSessionId", 0);
                    if (visualizer != null) {
                        try {
                            // The old visualizer is disabled and released before a new one is
                            // made, so only one capture stays attached. If release throws, the
                            // field is cleared.
                            visualizer.setEnabled(false);
                            visualizer.release();
                        } catch (Exception e) {
                            visualizer = null;
                        }
                    }
                    try {
                        // Creating a Visualizer can throw, for example for a session it cannot
                        // attach to. The catch hides the waveform view instead of leaving it
                        // empty.
                        visualizer = new Visualizer(audioSessionId);
                        visualizerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        visualizer = null;
                        visualizerView.setVisibility(View.GONE);
                    }
                    // Set capture size and enable if visualizer is not null
                    if(visualizer != null) {
                        // setCaptureSize is accepted only while the visualizer is disabled, so it
                        // is disabled before sizing and enabled again last.
                        visualizer.setEnabled(false);
                        // Index 1 of getCaptureSizeRange is the largest capture size the device
                        // supports.
                        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                        // Asks for waveform data only, with FFT off, at the highest rate the
                        // platform allows. VisualizerDataListener gets the activity so it can
                        // draw.
                        visualizer.setDataCaptureListener(new VisualizerDataListener(MainActivity.this),
                                Visualizer.getMaxCaptureRate() , true, false);
                        visualizer.setEnabled(true);
                    }
                    // Handle “equalizer” similarly
                    if (equalizer != null) {
                        try {
                            equalizer.setEnabled(false);
                            equalizer.release();
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        // Priority 0 on the new session. If construction fails, the field is
                        // cleared and the band UI is left as it was.
                        equalizer = new Equalizer(0, audioSessionId);
                    } catch (Exception e) {
                        equalizer = null;
                    }
                    if(equalizer != null) {
                        // The new equalizer starts enabled or disabled to match the switch, so the
                        // switch state carries over between sessions.
                        equalizer.setEnabled(equalizerSwitch.isChecked());
                        // The first session builds the sliders. Later sessions only reapply levels
                        // to the sliders that already exist.
                        if (equalizerNotBuilt) {
                            ((LinearLayout) findViewById(R.id.frequencyHandlerLayout)).removeAllViews();
                            findViewById(R.id.frequencyHandlerLayout).setVisibility(View.VISIBLE);
                            ArrayList<String> presetList = new ArrayList<>();
                                // The platform's preset names replace the single placeholder entry
                                // that onCreate put in presetAdapter.
                                for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
                                    presetList.add(equalizer.getPresetName(i));
                                }
                                presetAdapter.clear();
                                presetAdapter.addAll(presetList);
                                presetAdapter.notifyDataSetChanged();

                                // Band levels are in millibels, and seek bars cannot go negative.
                                // Progress therefore runs from 0 to max minus min, offset by
                                // minEq. With a range of -1500..1500, the max is 3000 and a level
                                // of 0 becomes progress 1500.
                                short minEq = equalizer.getBandLevelRange()[0];
                                short maxEq = equalizer.getBandLevelRange()[1];

                                for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                                    LinearLayout bandLayout = new LinearLayout(MainActivity.this);
                                    bandLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                                    bandLayout.setOrientation(LinearLayout.VERTICAL);
                                    bandLayout.setWeightSum(10f);

                                    BandSeekBar bandSeekBar = new BandSeekBar(MainActivity.this, null);
                                    // The band index is used as the view id, so the rebuild branch
                                    // can find each slider again with findViewById(i).
                                    bandSeekBar.setId(band);
                                    bandSeekBar.setProgressDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.volume_progress_bar));
                                    bandSeekBar.setThumb(ContextCompat.getDrawable(MainActivity.this, R.drawable.circle_thumb));
                                    // The weight of 10 against the column's weightSum of 10 lets
                                    // the slider fill the height left over by the fixed 80-pixel
                                    // label.
                                    bandSeekBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10, 10f));
                                    bandSeekBar.setMax(maxEq - minEq);
                                    bandSeekBar.setProgress(equalizer.getBandLevel(band) - minEq);
                                    // The listener gets the band and minEq so it can turn progress
                                    // back into a millibel level.
                                    bandSeekBar.setOnSeekBarChangeListener(new BandLevelListener(MainActivity.this, band, minEq));
                                    bandSeekBar.setSplitTrack(false);

                                    TextView frequencyLabel = new TextView(MainActivity.this);
                                    frequencyLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80));
                                    frequencyLabel.setPadding(0, 0, 0, 5);
                                    frequencyLabel.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                                    // getCenterFreq returns milliHertz, so dividing by 1000 gives
                                    // Hz. A few specific results are then replaced by fixed
                                    // display text. replace works on substrings of that number
                                    // text.
                                    frequencyLabel.setText(String.valueOf(equalizer.getCenterFreq(band) / 1000)
                                            .replace("230", "260")
                                            .replace("910", "920")
                                            .replace("3600", "6k")
                                            .replace("14000", "20k"));
                                    frequencyLabel.setTextAppearance(MainActivity.this, android.R.style.TextAppearance_Medium);
                                    frequencyLabel.setTextColor(getResources().getColor(android.R.color.white));
                                    frequencyLabel.setTypeface(Typeface.createFromAsset(getAssets(), "lab_grotesque_medium.ttf"));
                                    frequencyLabel.setAllCaps(false);
                                    frequencyLabel.setTextSize(18);
                                    bandLayout.addView(bandSeekBar);
                                    bandLayout.addView(frequencyLabel);
                                    ((LinearLayout) findViewById(R.id.frequencyHandlerLayout)).addView(bandLayout);
                                }
                                // Restores the chosen preset entry after the adapter was cleared
                                // and refilled.
                                presetSpinner.setSelection(selectedPresetIndex);
                                // Later broadcasts take the else branch and never rebuild the
                                // columns.
                                equalizerNotBuilt = false;
                        } else {
                            if (equalizer != null) {
                                try {
                                    // The preset is applied first, and then every band is set from
                                    // its slider. Positions the user moved by hand therefore win
                                    // over the preset. With progress 1800 and minEq -1500, a band
                                    // gets 300 mB. Any exception stops the loop silently.
                                    equalizer.usePreset((short) selectedPresetIndex);
                                    short minEq = equalizer.getBandLevelRange()[0];
                                    for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
                                        // Depends on the ids given to the sliders during the first
                                        // build.
                                        BandSeekBar bandSeekBar = findViewById(i);
                                        int progress = bandSeekBar.getProgress();
                                        equalizer.setBandLevel(i, (short) (progress + minEq));
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

/**
 * Runs on a worker thread. It reads every saved row into new AudioSettings objects and then posts
 * the adapter creation to the main thread, because views may only be touched there.
 */
public final class SettingsLoader implements Runnable {
    public final Handler handler;

    public SettingsLoader() {
        // Bound to the main looper whatever thread constructs the loader, so the post in run
        // always lands on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        // Rows go into a local list, which is published to savedSettings only after reading ends.
        final ArrayList loadedSettings = new ArrayList<AudioSettings>();

        try {

            AudioSettingsDbHelper dbHelper = new AudioSettingsDbHelper(MainActivity.this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = db.rawQuery("SELECT * FROM audio_settings", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column indexes are looked up for each row. A missing column gives -1, and
                    // the field keeps a null or 0 default instead of throwing.
                    int titleIndex = cursor.getColumnIndex("title");
                    int microphonePositionIndex = cursor.getColumnIndex("microphone_position");
                    int loudnessGainIndex = cursor.getColumnIndex("loudness_gain");
                    int balanceIndex = cursor.getColumnIndex("balance");
                    int noiseReductionStrengthIndex = cursor.getColumnIndex("noise_reduction_strength");
                    int presetPositionIndex = cursor.getColumnIndex("preset_position");
                    int firstBandLevelIndex = cursor.getColumnIndex("first_band_level");
                    int secondBandLevelIndex = cursor.getColumnIndex("second_band_level");
                    int thirdBandLevelIndex = cursor.getColumnIndex("third_band_level");
                    int fourthBandLevelIndex = cursor.getColumnIndex("fourth_band_level");
                    int fifthBandLevelIndex = cursor.getColumnIndex("fifth_band_level");

                    AudioSettings setting = new AudioSettings();

                    // Rows from the database are marked non-default.
                    setting.isDefault = false;
                    setting.title = titleIndex != -1 ? cursor.getString(titleIndex) : null;
                    setting.microphonePosition = microphonePositionIndex != -1 ? cursor.getInt(microphonePositionIndex) : 0;
                    setting.loudnessGain = loudnessGainIndex != -1 ? cursor.getInt(loudnessGainIndex) : 0;
                    setting.balance = balanceIndex != -1 ? cursor.getInt(balanceIndex) : 0;
                    setting.noiseReductionStrength = noiseReductionStrengthIndex != -1 ? cursor.getInt(noiseReductionStrengthIndex) : 0;
                    setting.presetPosition = presetPositionIndex != -1 ? cursor.getInt(presetPositionIndex) : 0;
                    setting.firstBandLevel = firstBandLevelIndex != -1 ? cursor.getInt(firstBandLevelIndex) : 0;
                    setting.secondBandLevel = secondBandLevelIndex != -1 ? cursor.getInt(secondBandLevelIndex) : 0;
                    setting.thirdBandLevel = thirdBandLevelIndex != -1 ? cursor.getInt(thirdBandLevelIndex) : 0;
                    setting.fourthBandLevel = fourthBandLevelIndex != -1 ? cursor.getInt(fourthBandLevelIndex) : 0;
                    setting.fifthBandLevel = fifthBandLevelIndex != -1 ? cursor.getInt(fifthBandLevelIndex) : 0;

                    loadedSettings.add(setting);

                } while (cursor.moveToNext());
            }

            if (cursor != null) cursor.close();
            db.close();

        } catch (Exception e) {
            // On an exception the rows read so far stay in loadedSettings and are still published
            // below.
            e.printStackTrace();
        }

        // Written from the worker thread. The posted runnable reads it on the main thread
        // afterwards.
        savedSettings = loadedSettings;

        // Update UI on main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A new adapter is built over the loaded list each time loading finishes.
                settingsAdapter = new SettingsAdapter(MainActivity.this, MainActivity.this, savedSettings);
                recyclerView.setAdapter(settingsAdapter);
            }
        });
    }
}
    /**
     * Empties the list, sets up the horizontal RecyclerView, starts the loader in the background
     * and registers the save button. Because it looks up views, it must run after setContentView.
     */
    public void loadSavedSettings() {
        savedSettings = new ArrayList();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        SettingsLoader settingsLoader = new SettingsLoader();
        // shutdown stops new submissions but lets the already submitted loader finish, after which
        // the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(settingsLoader);
        executor.shutdown();

        registerForContextMenu(recyclerView);
               // Opens a dialog with a suggested unique title. The actual save is done by
               // SaveDialogPositiveListener.
               findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs band sliders to read from, and those exist only after the first
                // audio session.
                if (!equalizerNotBuilt) {
                    // Saare saved settings ka list
                    ArrayList<AudioSettings> settings = savedSettings;

                    // Dialog view inflate karo
                    View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_save_layout, null, false);

                    // Default title set karo
                    String baseTitle = getString(R.string.preset) + " ";
                    // Starts at "<preset> 1" and counts up while the current candidate matches a
                    // saved title, ignoring case and surrounding spaces. With saved titles "Preset
                    // 1" and "Preset 2" in either order, the suggestion is "Preset 3".
                    String defaultTitle = baseTitle + 1;
                    // The number in the suggested title, raised each time the current suggestion
                    // is already taken.
                    int count = 1;

                    for (int i = 0; i < settings.size(); i++) {
                        if (settings.get(i).title.trim().equalsIgnoreCase(defaultTitle.trim())) {
                            count++;
                            defaultTitle = baseTitle + count;
                            // An earlier title may match the new candidate, so the scan starts over.
                            i = -1;
                        }
                    }

                    // Title Edit Text mein dikhana
                    EditText titleInput = dialogLayout.findViewById(R.id.dialog_title_et);
                    // The suggestion is shown upper-cased. The duplicate check above ignores case,
                    // so this does not affect uniqueness.
                    titleInput.setText(defaultTitle.toUpperCase());
                    titleInput.setTypeface(Typeface.createFromAsset(getAssets(), "bahnschrift.ttf"));

                    // Dialog build karo
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogCustom);
                    builder.setView(dialogLayout);

                    // The listener gets the inflated layout so it can read the title the user
                    // typed.
                    builder.setPositiveButton(getString(R.string.save), new SaveDialogPositiveListener(MainActivity.this, dialogLayout));

                    builder.setNegativeButton(getString(R.string.cancel), new SaveDialogNegativeListener());

                    // Dialog show karo
                    builder.show();
                    // Focus is requested after show so the title field is ready for typing.
                    dialogLayout.findViewById(R.id.dialog_title_et).requestFocus();
                } else {
                            // Shown when the equalizer UI has not been built yet, that is, before
                            // any audio session.
                            Toast.makeText(getApplicationContext(), "TAP PLAY FIRST", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Below API 23 there is no battery optimization to ask about, so isIgnoring stays true and
     * nothing happens. Otherwise the system exemption dialog opens with request code 2. The prompt
     * is marked as shown before launching, so it is recorded even if no activity handles the
     * intent. That case is swallowed.
     */
    @Override
    public void requestIgnoreBatteryOptimization() {
        boolean isIgnoring = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }

        if (!isIgnoring && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));

                AppContainer.Companion.get().markBatteryPromptShown();

                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
            }
        }
    }
    /**
     * Resets the volume bar to a third of maxVolume and the gain bar to DEFAULT_VALUE, then sends
     * ACTION_START_LISTENING with the current settings as extras. With maxVolume 1500, the volume
     * progress becomes 500.
     */
    public void startListening() {
        // Apply maxVolume to volume seekbar
        SeekBar volumeSeekBar = findViewById(R.id.volume_seek_bar);
        // setProgress also notifies the attached VolumeSeekListener, with fromUser false.
        volumeSeekBar.setProgress(maxVolume / 3);
        SeekBar gainSeekBar = findViewById(R.id.gain_seek_bar);
        gainSeekBar.setProgress(DEFAULT_VALUE);

        serviceIntent = new Intent(MainActivity.this, AudioService.class);
        serviceIntent.setAction("ACTION_START_LISTENING");
        serviceIntent.putExtra("microphonePosition", microphonePosition);
        serviceIntent.putExtra("isRecording", isRecording);
        serviceIntent.putExtra("loudnessGain", loudnessGain);
        serviceIntent.putExtra("leftVolume", leftVolume); // Pass left volume
        serviceIntent.putExtra("rightVolume", rightVolume); // Pass right volume
        serviceIntent.putExtra("noiseReductionStrength", noiseReductionStrength); // Pass noise reduction strength
        serviceIntent.putExtra("isChecked", ((SwitchMaterial)findViewById(R.id.visualizerSwitch)).isChecked());

        // From API 26 a service started this way must call startForeground soon after it starts.
        // Older versions use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }

        // Set button for listening state
        toggleButton.setImageResource(R.drawable.mic);
    }
    /**
     * Does everything only while AudioService.isRunning is set. It sends the stop action, hides
     * the waveform and releases both effects. Each field is cleared only if release throws.
     */
    public void stopListening() {
        if(AudioService.isRunning){
        if (isRecording) {
            ((SwitchMaterial)findViewById(R.id.record_switch)).setChecked(false); // Reset recording switch
        }
            if(AudioService.isRunning) {
                serviceIntent = new Intent(MainActivity.this, AudioService.class);
                serviceIntent.setAction("ACTION_STOP_LISTENING");
                startService(serviceIntent);
            }
        visualizerView.setVisibility(View.GONE);
        // Set button for off state
        toggleButton.setImageResource(R.drawable.mic_off);

            if (visualizer != null) {
                try {
                    visualizer.setEnabled(false);
                    visualizer.release();
                } catch (Exception ignored) {
                    visualizer = null;
                }

            }
            if (equalizer != null) {
                try {
                    equalizer.setEnabled(false);
                    equalizer.release();
                } catch (Exception ignored) {
                    equalizer = null;
                }

            }
    }}
    /**
     * Runs the action at once when permissionsRequester.i() returns true. Otherwise it hands the
     * action to PermissionDialogs.request inside a GrantedCallback, with the denied-permission
     * title and description.
     */
    public void runWithRecordPermission(Runnable action) {
        if (permissionsRequester.i()) {
            action.run();
        } else {
            PermissionDialogs.request(
                    MainActivity.this,
                    permissionsRequester,
                    R.string.permission_denied_title,
                    R.string.record_audio_permission_denied_description,
                    new GrantedCallback(action)
            );
        }
    }
    /**
     * Order matters here. The permission requester is created and window features are set before
     * super.onCreate. setContentView then comes before any findViewById. loadSavedSettings runs
     * last, once every view and adapter it touches exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        permissionsRequester = new MultiplePermissionsRequester(this, new String[]{Manifest.permission.RECORD_AUDIO});
        // A window feature must be requested before content is set, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.black));
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);

        // Makes the hardware volume keys change the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Load the UI layout
        setContentView(R.layout.activity_main);

        // Replaces the default back handling, so the activity is not finished here. It either
        // shows the rate dialog or asks the back-press handler whether to go to the home screen.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MainActivity activity = MainActivity.this;
                AppContainer appContainer = AppContainer.Companion.get();
                RateDialogController rateController = appContainer.rateDialogController;
                AppConfig config = rateController.config;
                boolean goHome = false;
                boolean showRateDialog;
                // Decide whether the rate dialog is shown instead of the regular back handling
                if (config.getBoolean(AppConfig.RATE_DIALOG_ENABLED).booleanValue()) {
                    RateDialogController.Mode mode = config.get(AppConfig.RATE_DIALOG_MODE);
                    showRateDialog = true;
                    switch (mode) {
                        case VALIDATE_INTENT:
                            showRateDialog = Objects.equals(
                                    KeyValueStore.DefaultImpls.getString(rateController.preferences, "rate_intent", ""),
                                    "positive");
                            break;
                        case ALL:
                            break;
                        case NONE:
                            showRateDialog = false;
                            break;
                    }
                } else {
                    showRateDialog = false;
                }
                if (showRateDialog) {
                    RateDialogController.show(activity, new PermissionFlow(activity, appContainer));
                } else {
                    // The handler's return value decides whether to send the user to the launcher.
                    goHome = appContainer.backPressHandler.handleBackPress(activity);
                }
                if (goHome) {
                    // Goes to the home screen in a new task, which leaves this activity in the
                    // background.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        });
        // Stop the service if it's already running
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // From API 26 getRunningServices lists only the caller's own services, which is enough for
        // finding AudioService.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AudioService.class.getName().equals(service.service.getClassName())) {
                // The stop action is sent only when the service's static flag also reports
                // running. The loop ends at the first match either way.
                if(AudioService.isRunning) {
                    serviceIntent = new Intent(MainActivity.this, AudioService.class);
                    serviceIntent.setAction("ACTION_STOP_LISTENING");
                    startService(serviceIntent);
                }
                break;
            }
        }

        // Initialize audio manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


        // Pehle intent filter banayein
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_NOT_EXPORTED");
        // The only action that AudioSessionReceiver acts on.
        intentFilter.addAction("ACTION_AUDIO_SESSION");

        // Receiver ka instance banayein
        audioSessionReceiver = new AudioSessionReceiver();

        // API 33+ takes an explicit export flag. Not exporting keeps other apps from sending
        // ACTION_AUDIO_SESSION to this receiver. API 26-32 take the same call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(
                    audioSessionReceiver,
                    intentFilter,
                    null,                  // Broadcast Permission (null)
                    null,                  // Handler
                    Context.RECEIVER_NOT_EXPORTED
            );
        } else {
            // API 25 और नीचे (Purane devices)
            registerReceiver(audioSessionReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Initialize UI elements
        Typeface myriadPro = Typeface.createFromAsset(getAssets(), getString(R.string.myriad_pro));
        ((TextView)findViewById(R.id.equalizer_text)).setTypeface(myriadPro);
        ((TextView)findViewById(R.id.effects_text)).setTypeface(myriadPro);
        ((TextView)findViewById(R.id.loudness_text)).setTypeface(myriadPro);
        ((TextView)findViewById(R.id.microphone_settings)).setTypeface(myriadPro);
        ((TextView)findViewById(R.id.premium_features)).setTypeface(myriadPro);
        ((Button)findViewById(R.id.save_btn)).setTypeface(myriadPro);
        Typeface circularStd = Typeface.createFromAsset(getAssets(), "circular_std_medium.ttf");
        ((Button)findViewById(R.id.upgrade_pro_btn)).setTypeface(circularStd);
        visualizerView = findViewById(R.id.visualizerView);
        TabLayout tabLayout = findViewById(R.id.bottom_nav_items);

        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
        // The casts expect the tab layout's first child to hold one ViewGroup per tab. Every
        // TextView inside a tab gets the bahnschrift font.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
            int tabChildCount = vgTab.getChildCount();
            for (int j = 0; j < tabChildCount; j++) {
                View tabViewChild  = vgTab.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "bahnschrift.ttf"));
                }
            }
        }
        // Get maximum volume from audioManager
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
        // The volume bar counts in hundredths of a stream step, matching maxVolume.
        SeekBar volumeSeekBar = findViewById(R.id.volume_seek_bar);
        volumeSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.volume_progress_bar));
        volumeSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.circle_thumb));
        // The bar extends 4500 beyond the stream maximum. With a maximum of 15 steps, it runs from
        // 0 to 6000.
        volumeSeekBar.setMax(maxVolume + 4500);
        // Starts at the current stream volume in the same units, so volume 7 gives progress 700.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100);
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        SeekBar gainSeekBar = findViewById(R.id.gain_seek_bar);
        gainSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.volume_progress_bar));
        gainSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.circle_thumb));
        // Gain runs from 0 to 20 and starts at DEFAULT_VALUE.
        gainSeekBar.setMax(20);
        gainSeekBar.setProgress(DEFAULT_VALUE);
        gainSeekBar.setOnSeekBarChangeListener(new GainSeekListener(this));
        SeekBar balanceControl = findViewById(R.id.balance_control);
        balanceControl.setThumb(ContextCompat.getDrawable(this, R.drawable.circle_thumb));
        // Balance runs from 0 to 10 and starts at 5, the middle.
        balanceControl.setMax(10);
        balanceControl.setProgress(5); // Center position
        balanceControl.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.balance_progress_bar));
        balanceControl.setOnSeekBarChangeListener(new BalanceSeekListener(this));
        volumeSeekBar.setSplitTrack(false); // keeps progress without gap
        gainSeekBar.setSplitTrack(false); // keeps progress without gap
        balanceControl.setSplitTrack(false); // keeps progress without gap

        toggleButton = findViewById(R.id.toggle_button);
        // The ActionClickListener gets code 1 along with the activity.
        toggleButton.setOnClickListener(new ActionClickListener(this, 1));

        SwitchMaterial noiseReductionSwitch = findViewById(R.id.noise_reduction_switch);
        // The switch is checked before its listener is attached, so setting the initial state
        // fires no callback. The equalizer and visualizer switches below do the same.
        noiseReductionSwitch.setChecked(true);
        noiseReductionSwitch.setOnCheckedChangeListener(new EqualizerCheckListener(this));
        SwitchMaterial recordSwitch = findViewById(R.id.record_switch);
        recordSwitch.setOnCheckedChangeListener(new BatteryCheckListener(this));
        // The record switch has both a check listener and a touch listener.
        findViewById(R.id.record_switch).setOnTouchListener(new BatteryTouchListener(this));
        findViewById(R.id.upgrade_pro_btn).setOnClickListener(new ButtonClickListener(this));

        // Initialize equalizer switch
            equalizerSwitch = findViewById(R.id.equalizerSwitch);
            // The receiver reads this switch to decide whether a new equalizer starts enabled.
            equalizerSwitch.setChecked(true);
            equalizerSwitch.setOnCheckedChangeListener(new EqualizerSwitchListener(this));

        // Initialize visualizer switch
        SwitchMaterial visualizerSwitch = findViewById(R.id.visualizerSwitch);
        // Its state goes to the service as the isChecked extra when listening starts.
        visualizerSwitch.setChecked(true);
        visualizerSwitch.setOnCheckedChangeListener(new VisualizerCheckListener(this));

        // Mode spinner setup
        ArrayList<String> presets = new ArrayList<>();
        // Three fixed modes, in this order. Selection 0 below picks the first one.
        presets.add(getString(R.string.bass));
        presets.add(getString(R.string.vocal));
        presets.add(getString(R.string.normal));
        ModeSpinnerAdapter modeAdapter = new ModeSpinnerAdapter(this, this, presets);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner modeSpinner = findViewById(R.id.mode_spinner);
        modeSpinner.setAdapter(modeAdapter);
        modeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
        modeSpinner.setSelection(0);
        findViewById(R.id.save_settings_btn).setOnClickListener(new SaveButtonListener(this));
                // Delete Settings Button
        findViewById(R.id.delete_button).setOnClickListener(new ViewClickListener(this));
        // A single placeholder entry, replaced by the equalizer's preset names on the first audio
        // session.
        ArrayList<String> presetsList = new ArrayList<>();
        presetsList.add(getString(R.string.settings));
        // Adapter for Preset Spinner
        presetAdapter = new PresetSpinnerAdapter(
                this,
                this,
                presetsList // Data for the Spinner
        );
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // Dropdown view

         presetSpinner = findViewById(R.id.preset_Spinner);
        presetSpinner.setAdapter(presetAdapter); // Attach adapter to Spinner

        // Spinner item selection listener
        presetSpinner.setOnItemSelectedListener(new PresetSelectedListener(this));
        // selectedPresetIndex is still 0 here, which selects the placeholder.
        presetSpinner.setSelection(selectedPresetIndex);
        loadSavedSettings();
    }

    /**
     * Stops the service and effects before the receiver is unregistered. The null check covers the
     * case where onCreate never reached registration.
     */
    @Override
    public void onDestroy() {
        stopListening(); // Service को stop करें
        if (audioSessionReceiver != null) {
            unregisterReceiver(audioSessionReceiver);
        }
        super.onDestroy();
    }

    /**
     * setIntent makes later getIntent calls return the newest intent rather than the one that
     * created the activity.
     */
    @Override
    public void onNewIntent(Intent intent){
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Checked on each resume. Once the flag is set the delete button is hidden, and nothing here
     * shows it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Hide the button for premium users
        if (AppContainer.Companion.get().flags.isSet()) {
            findViewById(R.id.delete_button).setVisibility(View.GONE);
        }
    }


}
