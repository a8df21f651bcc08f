/*
 * Drives the main sound-amplifying screen: it sets up window styling, permissions, fonts and
 * controls, then starts or stops a foreground audio service by sending it action intents that
 * carry the chosen microphone position and recording flag. The service reports an audio session id
 * back through an "ACTION_AUDIO_SESSION" broadcast. The inner receiver then rebuilds a visualizer,
 * an equalizer and a loudness enhancer attached to that session, and builds the equalizer band
 * sliders and preset list on the first pass that yields an equalizer. The listener classes from
 * the ui package read and write many public fields here, so onCreate must finish before those
 * listeners or the receiver run. The receiver is unregistered and the effects are released in
 * onDestroy.
 */
package com.mivivik.soundmagnifier;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;

import ui.RecorderCheckedListener;
import ui.RecorderTouchListener;
import ui.EqualizerCheckedListener;
import ui.MicrophoneSourceHolder;
import ui.MicrophoneAdapter;
import ui.MicrophoneSelectedListener;
import ui.VisualizerDataListener;
import ui.PresetAdapter;
import ui.PresetSelectedListener;
import ui.BandSeekBarListener;
import ui.TabSelectedListener;
import ui.VolumeSeekBarListener;
import ui.BoostSeekBarListener;
import ui.ListenClickListener;
import ui.FilesClickListener;

public class PremiumActivity
  extends AppCompatActivity
{
  /**
   * Created lazily on the first requestReview call and reused by every later call.
   */
  public ReviewManager reviewManager = null;

  /**
   * Start listening if the microphone permission is granted, otherwise request it
   */
  public static void startListening(PremiumActivity activity) {
    // Reads microphonePosition and isRecording from the given activity. When the permission is
    // missing, only the request with code 0 is made: isListening stays unchanged and no service
    // intent is sent.
    if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
      // Start service
      final Intent startListeningIntent = new Intent(activity, PremiumAudioService.class);
      // The service is started and stopped through the same class, told apart by this action
      // string; stopListening and onCreate send ACTION_STOP_LISTENING.
      startListeningIntent.setAction("ACTION_START_LISTENING");
      // The extras are fixed when the intent is built, so a later change of microphone or recorder
      // state is not carried by this intent.
      startListeningIntent.putExtra("microphonePosition", activity.microphonePosition);
      startListeningIntent.putExtra("isRecording", activity.isRecording);
      // startForegroundService is used for the start action; on newer platforms a service started
      // this way must promptly call startForeground.
      ContextCompat.startForegroundService(activity, startListeningIntent);
      // Set as soon as the intent is sent; stopListening checks this flag to decide whether a stop
      // intent is needed at all.
      activity.isListening = true;
      activity.listenButton.setImageResource(R.mipmap.round_stop); // Change icon to stop
      activity.listenButton.startAnimation(activity.scaleAnimation);
      ((RippleBackground) activity.findViewById(R.id.content)).startRippleAnimation();
    } else {
      ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 0);
    }
  }

  /**
   * Window features and flags are applied before super.onCreate and setContentView, because
   * requestWindowFeature must come before any content is added.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Request flag to hide activity title
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Keep the screen on and color the system bars
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, or the bar colors set below are not drawn.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Translucent bars are cleared so the solid colors set above show; on Lollipop and later
      // both blocks run.
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    // Bind Volume control stream to STREAM_MUSIC
    super.onCreate(savedInstanceState);
    // The hardware volume keys then adjust the music stream, and onKeyDown and onKeyUp copy that
    // stream's level into volumeSeekBar.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // Set content view
    setContentView(R.layout.activity_premium);

    // Ask for permissions
    ActivityCompat.requestPermissions(this, new String[]{
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.BROADCAST_STICKY",
            "android.permission.BLUETOOTH",
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)?Manifest.permission.BLUETOOTH_CONNECT:"android.permission.WAKE_LOCK",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.WRITE_SETTINGS",
            "android.permission.WAKE_LOCK",
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)?Manifest.permission.FOREGROUND_SERVICE:"android.permission.WAKE_LOCK",
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)?Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS:"android.permission.WAKE_LOCK",
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)?Manifest.permission.FOREGROUND_SERVICE_MICROPHONE:"android.permission.WAKE_LOCK",
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)?Manifest.permission.READ_MEDIA_AUDIO:"android.permission.WAKE_LOCK"
            }, 0);


    // If audio-listening service is still running, then send a 'Stop listening' intent to shut it down
    final ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
    // Scans running services by class name. If an instance is found, a stop action is sent so the
    // service agrees with isListening, which starts false in a new activity.
    boolean serviceRunning = false;
    for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (PremiumAudioService.class.getName().equals(service.service.getClassName())) {
        serviceRunning = true;
        break;
      }
    }
    if (serviceRunning) {
      final Intent stopListeningIntent = new Intent(this, PremiumAudioService.class);
      stopListeningIntent.setAction("ACTION_STOP_LISTENING");
      ContextCompat.startForegroundService(this, stopListeningIntent); // Stop the service
    }

    // Initialize properties
    audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
    // The same animation object is started on listenButton in startListening and cleared in
    // stopListening.
    scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
    {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("ACTION_AUDIO_SESSION");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From Tiramisu on, a receiver registered at runtime must state whether it is exported;
        // NOT_EXPORTED keeps out broadcasts from other apps.
        registerReceiver(audioSessionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED); // Audio Session receiver
      } else {
        registerReceiver(audioSessionReceiver, intentFilter); // Audio Session receiver
      }
    }

    // Initialize UI controls and apply fonts

    Typeface tf = Typeface.createFromAsset(getAssets(), "bahnschrift.ttf");
    ((TextView)findViewById(R.id.textview_app_name)).setTypeface(tf);
    ((TextView)findViewById(R.id.textview_microphone)).setTypeface(tf);
    ((TextView)findViewById(R.id.textview_time)).setTypeface(tf);
    ((TextView)findViewById(R.id.textview_volume)).setTypeface(tf);
    ((TextView)findViewById(R.id.textview_boost)).setTypeface(tf);
    ((TextView)findViewById(R.id.textview_equalizer)).setTypeface(tf);

    visualizerView = findViewById(R.id.visualizerView);
    timeTextView = findViewById(R.id.textview_time);

    final TabLayout tabLayout = findViewById(R.id.tabLayout);
    tabLayout.setOnTabSelectedListener(new TabSelectedListener(this));
    // The first child of the TabLayout holds one ViewGroup per tab, and walking their children
    // finds the TextViews that draw the titles so the font can be applied to them.
    final ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
    final int tabsCount = viewGroup.getChildCount();
    for (int i = 0; i < tabsCount; i++) {
      final ViewGroup vgTab = (ViewGroup) viewGroup.getChildAt(i);
      final int tabChildCount = vgTab.getChildCount();
      for (int j = 0; j < tabChildCount; j++) {
        final View tabViewChild = vgTab.getChildAt(j);
        if (tabViewChild instanceof TextView) {
          ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "bahnschrift.ttf"));
        }
      }
    }

    // Set up volume seek-bar
    volumeSeekBar = findViewById(R.id.seekbar_volume);
    volumeSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.ronasoft_progress));
    volumeSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.thumb_vertical));
    // The bar runs from 0 to the stream maximum, so its progress is the stream volume index
    // itself, which is what onKeyDown and onKeyUp write into it.
    volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)); // Set maximum volume
    // The listener is attached before setProgress, so the initial move to maximum volume also
    // reaches VolumeSeekBarListener.
    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
    volumeSeekBar.setProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)); // Start at maximum volume

    // Setup boost seek-bar
    boostSeekBar = findViewById(R.id.seekbar_boost);
    boostSeekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.ronasoft_progress));
    boostSeekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.thumb_vertical));
    // Progress is later passed straight to setLoudnessGain as millibels, so 4500 caps the boost at
    // 45 dB, and progress 0 leaves the enhancer disabled.
    boostSeekBar.setMax(4500); // Set maximum gain
    boostSeekBar.setProgress(0);
    // Unlike the volume bar, the listener is attached after setProgress(0), so the initial value
    // does not reach BoostSeekBarListener.
    boostSeekBar.setOnSeekBarChangeListener(new BoostSeekBarListener(this));

    // Disable split track if API >= 21
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      volumeSeekBar.setSplitTrack(false);
      boostSeekBar.setSplitTrack(false);
    }

    listenButton = findViewById(R.id.listenButton);
    listenButton.setOnClickListener(new ListenClickListener(this));

    findViewById(R.id.filesButton).setOnClickListener(new FilesClickListener(this));

    recorderSwitch = findViewById(R.id.switch_recorder);
    recorderSwitch.setOnCheckedChangeListener(new RecorderCheckedListener(this));
    recorderSwitch.setOnTouchListener(new RecorderTouchListener(this));

    equalizerSwitch = findViewById(R.id.switch_equalizer);
    // Checked before the listener is attached, so this initial state does not fire
    // EqualizerCheckedListener. The receiver reads isChecked whenever it enables a new Equalizer.
    equalizerSwitch.setChecked(true);
    equalizerSwitch.setOnCheckedChangeListener(new EqualizerCheckedListener(this));

    // Set Microphone spinner
    final ArrayList<String> microphoneSpinnerList = new ArrayList<String>();
    microphoneSpinnerList.add(getString(R.string.phone_mic));
    microphoneSpinnerList.add(getString(R.string.headset_mic));
    microphoneSpinnerList.add(getString(R.string.bluetooth_mic));
    final MicrophoneAdapter microphoneSpinnerAdapter = new MicrophoneAdapter(this, this, microphoneSpinnerList);
    microphoneSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    final Spinner microphoneSpinner = findViewById(R.id.spinner_microphone);
    microphoneSpinner.setAdapter(microphoneSpinnerAdapter);
    microphoneSpinner.setOnItemSelectedListener(new MicrophoneSelectedListener(this));
    microphoneSpinner.setSelection(0, true);

    // Set Preset spinner
    final ArrayList<String> presetSpinnerList = new ArrayList<String>();
    // The list holds only "OFF" until the receiver clears it and adds the equalizer's own preset
    // names on the first band build.
    presetSpinnerList.add("OFF");
    presetAdapter = new PresetAdapter(this, this, presetSpinnerList);
    presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    presetSpinner = findViewById(R.id.spinner_preset);
    presetSpinner.setAdapter(presetAdapter);
    presetSpinner.setOnItemSelectedListener(new PresetSelectedListener(this));
    presetSpinner.setSelection(presetIndex);

    // Before Marshmallow there are no battery optimizations to check, so the flag stays true and
    // only the review is requested.
    boolean ignoringBatteryOpt = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      final String packageName = getPackageName();
      final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
      if (pm.isIgnoringBatteryOptimizations(packageName)) {
        ignoringBatteryOpt = true;
      } else {
        ignoringBatteryOpt = false;
      }
    }

    if (!ignoringBatteryOpt && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try { // Achieve battery-optimizations exemption
        final Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // While the exemption screen is being opened, no review is requested on this launch; the
        // review is requested only when the screen cannot open or is not needed.
        startActivityForResult(intent, 2);
      } catch (ActivityNotFoundException e) {
        requestReview();
      }
    } else {
      requestReview();
    }
  }

  public AudioManager audioManager;
  public ImageButton listenButton;
  public Animation scaleAnimation;
  public TextView timeTextView;
  public VisualizerView visualizerView;
  public SwitchCompat recorderSwitch;
  public SwitchCompat equalizerSwitch;


  /**
   * Runs at the end of onCreate and after each stop. The Play review API may decide not to show a
   * dialog, and a failed request is ignored.
   */
  public final void requestReview() {
    // Initialize the review manager with the application context, falling back to the activity
    if (reviewManager == null) {
      Context appContext = getApplicationContext();
      if (appContext == null) {
        appContext = this;
      }
      reviewManager = ReviewManagerFactory.create(appContext);
    }
    reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() { // Request review flow
      @Override
      public final void onComplete(Task<ReviewInfo> task) {
        // The review flow is started only when the request succeeded.
        if (task.isSuccessful()) {
          // getResult is read only after isSuccessful, because it throws for a failed task.
          reviewManager.launchReviewFlow(PremiumActivity.this, task.getResult()).addOnCompleteListener(new ReviewFlowListener()); // Start review flow
        }
      }
    });
  }

  /**
   * Stop Listening
   */
  public final void stopListening() {

    // Does nothing when not listening, so onDestroy can call it without checking first.
    if (isListening) {
      // If the switch was on, unchecking it fires RecorderCheckedListener before the stop intent
      // is sent.
      recorderSwitch.setChecked(false); // Just to be sure to stop the recording

      // Stop service
      final Intent stopListeningIntent = new Intent(this, PremiumAudioService.class);
      stopListeningIntent.setAction("ACTION_STOP_LISTENING");
      ContextCompat.startForegroundService(this, stopListeningIntent);
      isListening = false;
      listenButton.clearAnimation();
      listenButton.setImageResource(R.mipmap.round_play_arrow); // Change icon to play
      RippleBackground rippleBackground = findViewById(R.id.content);
      // The check keeps stopRippleAnimation from running on a ripple that is not active.
      if (rippleBackground.isRippleAnimationRunning()) {
        rippleBackground.stopRippleAnimation();
      }

      requestReview(); // Request a Review

    }
  }

  public MicrophoneSourceHolder microphoneSourceHolder;

  /**
   * Audio session id received through the ACTION_AUDIO_SESSION broadcast
   */
  public int audioSessionId;
  /**
   * Recreated for each new session by setupLoudnessEnhancer. It is null below KitKat or when
   * creation failed, and every use checks for null.
   */
  public LoudnessEnhancer loudnessEnhancer = null;

  /**
   * Sets up loudness enhancer (uses last known audioSessionId)
   */
  public static void setupLoudnessEnhancer(PremiumActivity activity) {
    // The previous enhancer is disabled and released before a new one is built for the current
    // audioSessionId. If creation fails, the field stays null and the boost has no effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // LoudnessEnhancer only in KITKAT or above
      if (activity.loudnessEnhancer != null) {
        try {
          activity.loudnessEnhancer.setEnabled(false);
          activity.loudnessEnhancer.release();
        } catch (Exception ex) {
        }
      }
      try { // LoudnessEnhancer for target audioSessionId
        activity.loudnessEnhancer = new LoudnessEnhancer(activity.audioSessionId);
      } catch (Exception eb) {
        activity.loudnessEnhancer = null;
      }
      if (activity.loudnessEnhancer != null) {
        // The enhancer is created disabled; setLoudnessGain then sets the target and enables it
        // only above 5. For example, boost progress 0 stays off, while 1200 turns it on at 12 dB.
        activity.loudnessEnhancer.setEnabled(false);
        activity.setLoudnessGain(activity.boostSeekBar.getProgress());
      }
    } else {
      activity.loudnessEnhancer = null;
    }
  }

  /**
   * Sets the loudness boost level
   * @param gain - target gain in millibels, 500 = 5dB, 1000 = 10dB; 5 or less turns the boost off
   */
  public final void setLoudnessGain(int gain) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      if (loudnessEnhancer != null) {
        // Any exception from the effect is swallowed, so a released or rejected enhancer leaves
        // the sound unchanged instead of crashing the screen.
        try {
          loudnessEnhancer.setTargetGain(gain);
          loudnessEnhancer.setEnabled(gain > 5);
        } catch (Exception ex) {
        }
      }
    }
  }

  /**
   * Audio Session broadcast receiver
   * Sets up visualizer, equalizer and loudness enhancer
   */
  public final class AudioSessionReceiver
          extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
      // Each broadcast replaces all three effects, because each one is bound to a single session
      // id. The id falls back to 0 when the extra is missing.
      if (intent.getAction().equals("ACTION_AUDIO_SESSION")) {
        audioSessionId = intent.getIntExtra("audioSessionId", 0);

        if (visualizer != null) {
          try {
            visualizer.setEnabled(false);
            visualizer.release();
          } catch (Exception ex) {
          }
        }
        try {
          // If the visualizer cannot be created, the waveform view is hidden instead of showing
          // stale data.
          visualizer = new Visualizer(audioSessionId);
          visualizerView.setVisibility(View.VISIBLE);
        } catch (Exception eb) {
          visualizer = null;
          visualizerView.setVisibility(View.GONE);
        }
        if (visualizer != null) {
          visualizer.setEnabled(false);
          // Capture size may only be changed while the visualizer is disabled, which is why it is
          // disabled before and enabled after. Index 1 of the range is the largest size.
          visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
          // With the flags true and false, only waveform data, not FFT data, goes to
          // VisualizerDataListener, at the highest rate allowed.
          visualizer.setDataCaptureListener(new VisualizerDataListener(PremiumActivity.this), Visualizer.getMaxCaptureRate(), true, false);
          visualizer.setEnabled(true);
        }

        if (equalizer != null) {
          try {
            equalizer.setEnabled(false);
            equalizer.release();
          } catch (Exception ex) {
          }
        }
        try {
          // Priority 0 on the newly reported session; if this fails, the field is null and the
          // band and preset work below is skipped.
          equalizer = new Equalizer(0, audioSessionId);
        } catch (Exception eb) {
          equalizer = null;
        }
        if (equalizer != null) {
          // Follows the switch, so a switch that was turned off keeps each rebuilt equalizer off.
          equalizer.setEnabled(equalizerSwitch.isChecked());

          // The sliders and the preset list are built only once per activity, by the first session
          // that yields an equalizer. Later sessions only push the stored preset and slider values
          // into the new effect.
          if (bandsNeedBuild) {
            final LinearLayout equalizerBands =  findViewById(R.id.layout_equalizer_bands);
            equalizerBands.removeAllViews();
            findViewById(R.id.layout_equalizer_bands).setVisibility(View.VISIBLE);

            final ArrayList<String> presetNames = new ArrayList<String>();
            for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
              presetNames.add(equalizer.getPresetName(i));
            }
            presetAdapter.clear();
            presetAdapter.addAll(presetNames);

            // Each slider spans maxEq - minEq and stores level minus minEq. For example, with a
            // range of -1500..1500 a level of 0 shows as progress 1500, and BandSeekBarListener
            // gets minEq to map progress back.
            final short minEq = equalizer.getBandLevelRange()[0];
            final short maxEq = equalizer.getBandLevelRange()[1];
            for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
              final LinearLayout linearLayout = new LinearLayout(PremiumActivity.this);
              linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
              linearLayout.setOrientation(LinearLayout.VERTICAL);
              linearLayout.setWeightSum(10);

              VerticalSeekBar bar = new VerticalSeekBar(PremiumActivity.this);
              // The band index becomes the view id, so the else branch below can find this slider
              // again with findViewById(i).
              bar.setId(i);
              bar.setProgressDrawable(ContextCompat.getDrawable(PremiumActivity.this, R.drawable.ronasoft_progress));
              bar.setThumb(ContextCompat.getDrawable(PremiumActivity.this, R.drawable.thumb_vertical));
              bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 10, 10F));
              bar.setMax(maxEq - minEq);
              bar.setProgress(equalizer.getBandLevel(i) - minEq);
              bar.setOnSeekBarChangeListener(new BandSeekBarListener(PremiumActivity.this, i, minEq));

              TextView freqTextView = new TextView(PremiumActivity.this);
              freqTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 110));
              freqTextView.setPadding(0, 0, 0, 5);
              freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
              // getCenterFreq returns milliHertz, so dividing by 1000 gives whole Hz, e.g. 3600000
              // becomes 3600.
              int frequency = equalizer.getCenterFreq(i) / 1000;
              String freqText = frequency + "";

              if (frequency >= 1000) {
                // From 1000 to 9999 Hz the first two digits form a one-decimal kHz label, e.g.
                // 3600 becomes "3.6k".
                freqText = freqText.charAt(0) + "." + freqText.charAt(1) + "k";
              }
              // From 10000 Hz up the rule above would misplace the point (14000 reads "1.4k"), so
              // these are written in whole kHz, e.g. "14k".
              if (frequency >= 10000) {
                freqText = frequency / 1000 + "k";
              }
              freqTextView.setText(freqText);
              freqTextView.setTextAppearance(PremiumActivity.this, android.R.style.TextAppearance_Medium);
              freqTextView.setTextColor(getResources().getColor(android.R.color.white));
              freqTextView.setTypeface(Typeface.createFromAsset(getAssets(), "lab_grotesque_medium.ttf"));
              freqTextView.setAllCaps(false);
              freqTextView.setTextSize(21);

              // Add each band bar, plus freq. text view
              linearLayout.addView(bar);
              linearLayout.addView(freqTextView);
              equalizerBands.addView(linearLayout);
            }

            // Set preset
            presetSpinner.setSelection(presetIndex);

            // Cleared only after a full build, so a session whose equalizer failed to create
            // leaves the build pending for the next broadcast.
            bandsNeedBuild = false;
          }
          else {
            // Set equalizer bands
            if (equalizer != null) {
              try {
                // The preset is applied first, then each stored slider overrides its band, so
                // slider positions win wherever they differ. An exception stops the remaining
                // bands without failing the receiver.
                equalizer.usePreset((short) presetIndex);
                final short minEq = equalizer.getBandLevelRange()[0];
                for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
                  final VerticalSeekBar bar = findViewById(i);
                  equalizer.setBandLevel(i, (short) (bar.getProgress() + minEq));
                }
              } catch (Exception ex) {
              }
            }
          }
        }
        // The enhancer is rebuilt last for the same session and takes its gain from boostSeekBar.
        setupLoudnessEnhancer(PremiumActivity.this);
      }
    }
  }

  public boolean isListening;
  public boolean isRecording;
  /**
   * Registered in onCreate and unregistered in onDestroy.
   */
  public final AudioSessionReceiver audioSessionReceiver = new AudioSessionReceiver();

  @Override
  public final void onBackPressed() {
    // Back sends the user to the home screen instead of finishing, so this activity and any
    // running service stay alive.
    final Intent launchViewIntent = new Intent(Intent.ACTION_MAIN);
    launchViewIntent.addCategory(Intent.CATEGORY_HOME);
    launchViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(launchViewIntent);
  }

  @Override
  public final void onDestroy() {
    // Do we have to stop listening and recording?
    try {
      // Wrapped so that a failure while stopping still lets the receiver be unregistered and the
      // effects be released.
      stopListening();
    } catch (Exception ex) {
    }
    // The receiver and the effects it created live as long as this screen.
    unregisterReceiver(audioSessionReceiver);
    if (visualizer != null) visualizer.release();
    if (equalizer != null) equalizer.release();
    if (loudnessEnhancer != null) loudnessEnhancer.release();

    super.onDestroy();
  }

  public boolean bandsNeedBuild = true;

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent evt) {
    // Reading the stream on both press and release keeps the slider in step with the volume keys;
    // this runs for every key code, not only volume keys.
    volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    return super.onKeyDown(keyCode, evt);
  }

  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent evt) {
    volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    return super.onKeyUp(keyCode, evt);
  }

  public Visualizer visualizer = null;
  public VerticalSeekBar volumeSeekBar;
  public VerticalSeekBar boostSeekBar;
  public Equalizer equalizer = null;
  public Spinner presetSpinner;
  public PresetAdapter presetAdapter;
  /**
   * Index into the equalizer's presets; the receiver casts it to short for usePreset and selects
   * it in presetSpinner after building the list.
   */
  public int presetIndex = 0;

  @Override
  public final void onResume() {
    super.onResume();

  }



  public static final int DEFAULT_VALUE = 0;
  public int lastMicrophonePosition = 0;
  public int spareCounterZ = 0;
  public int recordingSeconds = 0;
  /**
   * Starts at DEFAULT_VALUE, 0, and is sent with every start intent as the "microphonePosition"
   * extra.
   */
  public int microphonePosition = DEFAULT_VALUE;
  public Handler handler;
}
