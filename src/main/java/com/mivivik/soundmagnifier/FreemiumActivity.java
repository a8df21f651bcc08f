package com.mivivik.soundmagnifier;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.skyfishjy.library.RippleBackground;

import d1.s_2;
import d1.t_2;

import h3.n_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ui.BandSeekBarListener;
import ui.BandTouchListener;
import ui.BillingConnectionListener;
import ui.BoostSeekBarListener;
import ui.EqualizerSwitchListener;
import ui.ExitButtonClickListener;
import ui.Feature;
import ui.FeatureAdapter;
import ui.FilesButtonClickListener;
import ui.ListenButtonClickListener;
import ui.MicrophoneAdapter;
import ui.MicrophoneSelectedListener;
import ui.PresetAdapter;
import ui.PresetSelectedListener;
import ui.RecorderSwitchTouchListener;
import ui.TabSelectedListener;
import ui.UpgradeButtonClickListener;
import ui.VisualizerCaptureListener;
import ui.VolumeSeekBarListener;

import org.json.JSONArray;

import s1.c4_2;
import s1.g3_2;
import s1.g4_2;
import s1.i4_2;
import s1.u;

public class FreemiumActivity extends AppCompatActivity implements d1.h_2
{
    /**
     * Initial preset index. presetIndex starts here, and onCreate selects it in the preset spinner
     * while the spinner still holds only its placeholder entry.
     */
    static public final int DEFAULT_PRESET = 0;
    /**
     * audioSessionId is overwritten by every ACTION_AUDIO_SESSION broadcast and read by
     * initLoudnessEnhancer. On sessions after the first, presetIndex is passed to usePreset before
     * the band sliders are reapplied.
     */
    public int audioSessionId = 0, presetIndex = DEFAULT_PRESET;
    public AudioManager audioManager;
    /**
     * Stays null below KITKAT or when construction fails. Each use in this class
     * (initLoudnessEnhancer, setLoudnessGain, handlePurchase, onDestroy) checks for null first.
     */
    public LoudnessEnhancer loudnessEnhancer = null;
    public SwitchCompat equalizerSwitch;
    /**
     * isListening records whether the last command sent to the service was a start; stopListening
     * does nothing while it is false. bandsNeedInit stays true until the first Equalizer is
     * created, so the slider panel is built once and later sessions reuse it.
     */
    public boolean isListening = false, bandsNeedInit = true;
    public ImageButton listenButton;
    /**
     * boostSeekBar runs from 0 to 3000. Its progress is the gain that initLoudnessEnhancer passes
     * to setLoudnessGain each time a new enhancer is built.
     */
    public VerticalSeekBar volumeSeekBar, boostSeekBar;
    public Animation scaleAnimation;
    public BottomSheetDialog upgradeDialog;
    public Spinner presetSpinner;
    public PresetAdapter presetAdapter;
    public VisualizerView visualizerView;
    /**
     * handlePurchase sets premiumPurchased for a non-pending purchase, which makes
     * showUpgradeDialog query again. billingRetryPending becomes true only when launchBillingFlow
     * had no productDetails and reconnected instead. The same method clears it on entry.
     */
    public boolean premiumPurchased = false, billingRetryPending = false;
    /**
     * Replaced on every new session. Set to null when construction fails, and the waveform view is
     * then hidden.
     */
    public Visualizer visualizer = null;
    /**
     * Replaced on every new session. A null value skips both the slider build and the reapply
     * step.
     */
    public Equalizer equalizer = null;
    public com.android.billingclient.api.a_2 billingClient = null;
    /**
     * launchBillingFlow reads this. While it is null, that method reconnects instead of building
     * purchase parameters.
     */
    public com.android.billingclient.api.d_2 productDetails = null;
    /**
     * Created on the first requestReview call and reused after that.
     */
    public ReviewManager reviewManager = null;
    // Registered in onCreate and unregistered in onDestroy.
    public final AudioSessionReceiver audioSessionReceiver = new AudioSessionReceiver();

    private static final int DISABLE_BATTERY_OPTIMIZATION_REQUEST_CODE = 2;


    /**
     * Each time a session arrives it rebuilds all three effects, in this order: Visualizer, then
     * Equalizer, then LoudnessEnhancer via initLoudnessEnhancer. A failure to release an old
     * effect is swallowed. A failure to create a new one leaves that field null. Neither kind of
     * failure stops the remaining effects from being set up.
     */
    public final class AudioSessionReceiver extends BroadcastReceiver
    {
        // Audio session received
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("ACTION_AUDIO_SESSION"))
            {
                // If the extra is missing, getIntExtra returns 0, and every effect below is then
                // constructed on session 0.
                audioSessionId = intent.getIntExtra("audioSessionId", 0);
                //Visualizer
                if (visualizer != null)
                {
                    // Errors from releasing an effect that is already invalid are ignored, so the
                    // new instance can still be created.
                    try
                    {
                        visualizer.setEnabled(false);
                        visualizer.release();
                    }
                    catch (Exception ignored){}
                }
                // If the Visualizer cannot attach to this session, the waveform view is hidden and
                // the capture setup below is skipped.
                try
                {
                    visualizer = new Visualizer(audioSessionId);
                    visualizerView.setVisibility(View.VISIBLE);
                }
                catch (Exception e)
                {
                    visualizer = null;
                    visualizerView.setVisibility(View.GONE);
                }
                if (visualizer != null)
                {
                    // The capture size can only be changed while capture is disabled, which is why
                    // capture is switched off first. Index 1 of getCaptureSizeRange is the largest
                    // size the device allows. The listener is registered at the maximum rate for
                    // waveform data only (true, false), and capture is then enabled again.
                    visualizer.setEnabled(false);
                    visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                    visualizer.setDataCaptureListener(new VisualizerCaptureListener(FreemiumActivity.this),
                            Visualizer.getMaxCaptureRate(), true, false);
                    visualizer.setEnabled(true);
                }

                //Equalizer
                if (equalizer != null)
                {
                    try
                    {
                        equalizer.setEnabled(false);
                        equalizer.release();
                    }
                    catch (Exception ignore) {}
                }
                try
                {
                    // Requested with priority 0. If construction fails, equalizer stays null, so
                    // no sliders are built or reapplied. Loudness setup still runs afterwards.
                    equalizer = new Equalizer(0, audioSessionId);
                }
                catch (Exception e)
                {
                    equalizer = null;
                }
                if (equalizer != null)
                {
                    // The new Equalizer starts in the switch's current state, so a session that
                    // arrives while the switch is off gets a disabled equalizer.
                    equalizer.setEnabled(equalizerSwitch.isChecked());
                    // The first Equalizer builds the slider panel and the preset list. Every later
                    // session takes the else branch and reuses those sliders.
                    if (bandsNeedInit) {
                        //Generate the EQ sliders programmatically
                        LinearLayout linearLayoutBands = findViewById(R.id.layout_equalizer_bands);
                        // Emptied first so that the panel holds exactly one column per band of
                        // this Equalizer.
                        linearLayoutBands.removeAllViews();
                        //Make the equalizer panel visible
                        findViewById(R.id.layout_equalizer_bands).setVisibility(View.VISIBLE);
                        //Create spinner preset items
                        ArrayList<String> presets = new ArrayList<>();
                        // Preset names come from the device's Equalizer and replace the single
                        // placeholder entry added in onCreate. Their number varies by device.
                        for (short i = 0; i < equalizer.getNumberOfPresets(); i++)
                            presets.add(equalizer.getPresetName(i));
                        presetAdapter.clear();
                        presetAdapter.addAll(presets);
                        // Band levels are in millibels. Each slider is shifted so that minLevel
                        // maps to progress 0. For example, with a range of -1500..1500 the slider
                        // max is 3000, and a band currently at 0 mB starts at progress 1500.
                        short band, minLevel = equalizer.getBandLevelRange()[0], maxLevel = equalizer.getBandLevelRange()[1];
                        for (band = 0; band < equalizer.getNumberOfBands(); ++band)
                        {
                            //make a layout for band
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    0, //width
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1); //height, weight
                            // Each column has width 0 and weight 1, so all bands share the panel
                            // width equally. Inside a column, the weight sum of 10 matches the
                            // seek bar's weight of 10, so the bar takes all the height left over
                            // by the fixed 110-pixel label.
                            LinearLayout layoutBand = new LinearLayout(FreemiumActivity.this);
                            layoutBand.setLayoutParams(layoutParams);
                            layoutBand.setOrientation(LinearLayout.VERTICAL);
                            layoutBand.setWeightSum(10);
                            //make a seek bar for band
                            VerticalSeekBar verticalSeekBar = new VerticalSeekBar(FreemiumActivity.this);
                            // The band index becomes the view id. The reapply branch later finds
                            // this slider with findViewById(band), so ids 0 to bands-1 must not be
                            // used by other views in this layout.
                            verticalSeekBar.setId(band);
                            verticalSeekBar.setProgressDrawable(ContextCompat.getDrawable(
                                    FreemiumActivity.this, R.drawable.ronasoft_progress));
                            verticalSeekBar.setThumb(ContextCompat.getDrawable(
                                    FreemiumActivity.this, R.drawable.thumb_vertical));
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                                    (LinearLayout.LayoutParams.MATCH_PARENT, 10, 10);
                            verticalSeekBar.setLayoutParams(lp);
                            // Progress equals level minus minLevel. BandSeekBarListener is given
                            // the band and the same minLevel, which is the offset this mapping
                            // uses.
                            verticalSeekBar.setMax(maxLevel - minLevel);
                            verticalSeekBar.setProgress(
                                    equalizer.getBandLevel(band) - minLevel);
                            verticalSeekBar.setOnTouchListener(new BandTouchListener(FreemiumActivity.this));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                verticalSeekBar.setSplitTrack(false);
                            verticalSeekBar.setOnSeekBarChangeListener(
                                    new BandSeekBarListener(FreemiumActivity.this, band, minLevel));
                            // make a text view for band
                            TextView textView = new TextView(FreemiumActivity.this);
                            textView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, 110));
                            textView.setPadding(0, 0, 0, 5);
                            textView.setGravity(Gravity.CENTER_HORIZONTAL);
                            // getCenterFreq reports milliHertz, so dividing by 1000 gives Hz. For
                            // example, 3600000 becomes 3600.
                            int frequencyHz = equalizer.getCenterFreq(band) / 1000;
                            String frequencyTitle = frequencyHz + "";
                            // Values from 1000 to 9999 Hz become first digit, point, second digit
                            // and "k". For example, 3600 gives "3.6k" and 3650 also gives "3.6k"
                            // because later digits are dropped. Values below 1000 stay plain, such
                            // as "910".
                            if (frequencyHz >= 1000)
                                frequencyTitle = frequencyTitle.charAt(0) + "."
                                        + frequencyTitle.charAt(1) + "k";
                            // From 10000 Hz up the rule above misplaces the point, e.g. "1.4k" for 14000.
                            if (frequencyHz >= 10000)
                                frequencyTitle = frequencyHz / 1000 + "k";
                            textView.setText(frequencyTitle);
                            // The text appearance is applied first, so the colour and the size of
                            // 21 sp set afterwards override the style's values.
                            textView.setTextAppearance(FreemiumActivity.this,
                                    android.R.style.TextAppearance_Medium);
                            textView.setTextColor(getResources().getColor(R.color.white));
                            // The font asset is loaded again for every band label.
                            textView.setTypeface(Typeface.createFromAsset(getAssets(),
                                    "lab_grotesque_medium.ttf"));
                            textView.setAllCaps(false);
                            textView.setTextSize(21);
                            //add layouts to equalizer panel
                            layoutBand.addView(verticalSeekBar);
                            layoutBand.addView(textView);
                            linearLayoutBands.addView(layoutBand);
                        }
                        //Set currently selected preset
                        presetSpinner.setSelection(presetIndex);
                        bandsNeedInit = false;
                    }
                    else if (equalizer != null)
                    {
                        // On later sessions the preset is applied first, and then each band is set
                        // from its slider, so the slider positions win over the preset's band
                        // levels. Any exception, such as one from usePreset, ends the loop and is
                        // swallowed, which leaves the remaining bands at their current levels.
                        try
                        {
                            equalizer.usePreset((short)presetIndex);
                            short minLevel = equalizer.getBandLevelRange()[0];
                            for (short band = 0; band < equalizer.getNumberOfBands(); ++band) {
                                VerticalSeekBar seekBar =
                                        findViewById(band);
                                // This reverses the progress mapping: level = progress + minLevel.
                                // With minLevel -1500, progress 1500 gives 0 mB.
                                equalizer.setBandLevel(band, (short) (seekBar.getProgress() +
                                        minLevel));
                            }
                        }
                        catch (Exception ignored){}
                    }
                }
                // Runs whether or not the Visualizer and Equalizer could be created for this
                // session.
                initLoudnessEnhancer(FreemiumActivity.this);
            }
        }
    }


    /**
     * A static method that takes the activity, so the receiver and other callers can rebuild the
     * enhancer on activity.audioSessionId. Below KITKAT it only sets the field to null. A new
     * enhancer is created disabled, and then setLoudnessGain applies the current boost slider
     * value. That call enables the enhancer only for gains above 5, so at the initial progress of
     * 0 it stays disabled.
     */
    public static void initLoudnessEnhancer(FreemiumActivity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            if (activity.loudnessEnhancer != null)
            {
                try
                {
                    activity.loudnessEnhancer.setEnabled(false);
                    activity.loudnessEnhancer.release();
                }
                catch (Exception ignore){}
            }

            try
            {
                activity.loudnessEnhancer = new LoudnessEnhancer(activity.audioSessionId);
            }
            catch (Exception e)
            {
                activity.loudnessEnhancer = null;
            }
            if (activity.loudnessEnhancer != null)
            {
                activity.loudnessEnhancer.setEnabled(false);
                activity.setLoudnessGain(activity.boostSeekBar.getProgress());
            }
        }
        else
            activity.loudnessEnhancer = null;
    }


    /**
     * Method to launch Billing Flow for upgrade
     */
    public static void launchBillingFlow(FreemiumActivity activity)
    {
        // Cleared on entry, so it is true afterwards only when this call ends in the reconnect
        // branch.
        activity.billingRetryPending = false;
        // Listening stops before any purchase UI appears, including when the method only
        // reconnects. If listening was on, stopListening also calls requestReview.
        activity.stopListening();
        com.android.billingclient.api.d_2 productDetails = activity.productDetails;
        if (productDetails == null)
        {
            // Reconnect; the flow is retried once the product details are known
            activity.billingRetryPending = true;
            activity.billingClient.n(new BillingConnectionListener(activity));
            return;
        }
        // Product details params
        com.android.billingclient.api.b_2.a_2.a_3 productParamsBuilder =
                new com.android.billingclient.api.b_2.a_2.a_3();
        // The builder takes the product details as field a. When productDetails.a() is non-null,
        // its field a becomes the offer token b; otherwise b stays unset. The two c4_2.c calls
        // carry messages that call both values required.
        productParamsBuilder.a = productDetails;
        if (productDetails.a() != null)
            productParamsBuilder.b = productDetails.a().a;
        c4_2.c(productParamsBuilder.a, "ProductDetails is required for constructing ProductDetailsParams.");
        c4_2.c(productParamsBuilder.b, "offerToken is required for constructing ProductDetailsParams.");
        com.android.billingclient.api.b_2.a_2 productParams =
                new com.android.billingclient.api.b_2.a_2(productParamsBuilder);
        int unused = h3.j_2.c;
        n_2 singleProductList = new n_2<>(productParams);
        ArrayList list = new ArrayList<>(singleProductList);
        // These argument checks throw IllegalArgumentException out of launchBillingFlow instead of
        // reporting through client.p, so the caller receives the exception.
        boolean hasProducts = !list.isEmpty();
        if (!hasProducts)
            throw new IllegalArgumentException("Details of the products must be provided.");
        com.android.billingclient.api.b_2.a_2 firstParams = (com.android.billingclient.api.b_2.a_2) list.get(0);
        for (int i = 0; i < list.size(); i++)
        {
            com.android.billingclient.api.b_2.a_2 params = (com.android.billingclient.api.b_2.a_2) list.get(i);
            if (params == null)
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            // A null entry is rejected first. Every entry after the first must share the first
            // entry's product type (field d) unless that type is "play_pass_subs".
            if (i != 0 && !params.a.d.equals(firstParams.a.d) && !params.a.d.equals("play_pass_subs"))
                throw new IllegalArgumentException("All products should have same ProductType.");
        }
        String packageName = firstParams.a.b();
        for (com.android.billingclient.api.b_2.a_2 params : (ArrayList<com.android.billingclient.api.b_2.a_2>) list)
        {
            // The package-name rule is skipped when either the first entry or the current entry is
            // "play_pass_subs". Otherwise each entry's b() must equal the first entry's.
            if (!firstParams.a.d.equals("play_pass_subs") && !params.a.d.equals("play_pass_subs")
                    && !packageName.equals(params.a.b()))
                throw new IllegalArgumentException("All products must have the same package name.");
        }
        // Billing flow params
        com.android.billingclient.api.b_2 flowParams = new com.android.billingclient.api.b_2();
        // True whenever the first product's b() is non-empty. This alone makes hasExtraParams 1
        // below, which then requires client.k.
        flowParams.a = hasProducts && !((com.android.billingclient.api.b_2.a_2) list.get(0)).a.b().isEmpty();
        flowParams.b = null;
        flowParams.c = null;
        int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
        if (hasOldPurchase != 0 && hasExternalTransactionId)
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        com.android.billingclient.api.b_2.b_3 subscriptionParams = new com.android.billingclient.api.b_2.b_3();
        subscriptionParams.a = null;
        subscriptionParams.c = 0;
        subscriptionParams.d = 0;
        subscriptionParams.b = null;
        flowParams.d = subscriptionParams;
        // Because f is set to an empty list here, skuDetailsList below is empty. As a result
        // skuDetails is null, and the bundle is filled from the product-parameter list held in e.
        flowParams.f = new ArrayList<>();
        flowParams.g = false;
        flowParams.e = i4_2.p(list);
        // Launch the billing flow
        com.android.billingclient.api.a_2 client = activity.billingClient;
        androidx.appcompat.widget.m_2 logger;
        com.android.billingclient.api.c result;
        g3_2 logEntry;
        // When client.m() is false, the flow ends at once with result f_2.j and log code 2,
        // through the shared tail at the end of the method.
        if (!client.m())
        {
            logger = client.f;
            result = com.android.billingclient.api.f_2.j;
            logEntry = r2.e_2.D(2, 2, result);
        }
        else
        {
            ArrayList skuDetailsList = new ArrayList<>();
            skuDetailsList.addAll(flowParams.f);
            i4_2 productParamsList = flowParams.e;
            Iterator skuIterator = skuDetailsList.iterator();
            SkuDetails skuDetails = (SkuDetails) (skuIterator.hasNext() ? skuIterator.next() : null);
            g4_2 productIterator = (g4_2) productParamsList.listIterator(0);
            com.android.billingclient.api.b_2.a_2 firstProductParams =
                    (com.android.billingclient.api.b_2.a_2) (productIterator.hasNext() ? productIterator.next() : null);
            if (skuDetails != null)
                throw null;
            com.android.billingclient.api.d_2 firstProduct = firstProductParams.a;
            String productId = firstProduct.c;
            String productType = firstProduct.d;
            // A product whose type is "subs" continues only when client.i is set; otherwise it
            // falls through to the code-9 failure after this block. All other types always
            // continue.
            if (!productType.equals("subs") || client.i)
            {
                com.android.billingclient.api.b_2.b_3 currentUpdate;
                int hasExtraParams;
                // hasExtraParams is 0 only when every optional field is unset and flags a and g
                // are false. With the values assigned above, only flowParams.a can make it 1.
                if (flowParams.b == null && flowParams.c == null && (currentUpdate = flowParams.d).b == null
                        && currentUpdate.c == 0 && currentUpdate.d == 0 && !flowParams.a && !flowParams.g)
                    hasExtraParams = 0;
                else
                    hasExtraParams = 1;
                androidx.appcompat.widget.m_2 failureLogger;
                int failureCode;
                com.android.billingclient.api.c failureResult;
                g3_2 failureEntry;
                // The checks run in order: extra parameters without client.k give code 18; more
                // than one SkuDetails without client.o gives 19; a non-empty product list without
                // client.p gives 20, in the final else branch. Codes 21, 4 and 5 come from inside
                // the labelled block.
                if (hasExtraParams != 0 && !client.k)
                {
                    u.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                    failureLogger = client.f;
                    failureCode = 18;
                    failureResult = com.android.billingclient.api.f_2.f;
                    failureEntry = r2.e_2.D(failureCode, 2, failureResult);
                }
                else if (skuDetailsList.size() > 1 && !client.o)
                {
                    u.e("BillingClient", "Current client doesn't support multi-item purchases.");
                    failureLogger = client.f;
                    failureCode = 19;
                    failureResult = com.android.billingclient.api.f_2.m;
                    failureEntry = r2.e_2.D(failureCode, 2, failureResult);
                }
                else if (productParamsList.isEmpty() || client.p)
                {
                    int flowErrorCode;
                    // Every break out of this block first assigns failureLogger, flowErrorCode and
                    // failureResult, because Java's definite-assignment rules require them for use
                    // after the block. Any new exit path must do the same. The block's only normal
                    // exit is a return.
                    launch:
                    {
                        Callable callable;
                        // With client.k set, a full extras Bundle is built and passed to s_2 along
                        // with the chosen apiVersion. Without it, t_2 receives only productId,
                        // productType and 0.
                        if (client.k)
                        {
                            boolean pendingPurchasesEnabled = client.l;
                            boolean alternativeBillingEnabled = client.s;
                            String libraryVersion = client.b;
                            Bundle bundle = new Bundle();
                            bundle.putString("playBillingLibraryVersion", libraryVersion);
                            com.android.billingclient.api.b_2.b_3 updateInfo = flowParams.d;
                            // The d value takes precedence over c for "prorationMode". When both
                            // are 0, as set earlier in this method, the key is left out.
                            int replacementMode = updateInfo.d;
                            if (replacementMode != 0)
                                bundle.putInt("prorationMode", replacementMode);
                            else
                            {
                                int prorationMode = updateInfo.c;
                                if (prorationMode != 0)
                                    bundle.putInt("prorationMode", prorationMode);
                            }
                            if (!TextUtils.isEmpty(flowParams.b))
                                bundle.putString("accountId", flowParams.b);
                            if (!TextUtils.isEmpty(flowParams.c))
                                bundle.putString("obfuscatedProfileId", flowParams.c);
                            if (flowParams.g)
                                bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                            if (!TextUtils.isEmpty(null))
                                bundle.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{null})));
                            if (!TextUtils.isEmpty(flowParams.d.a))
                                bundle.putString("oldSkuPurchaseToken", flowParams.d.a);
                            if (!TextUtils.isEmpty(null))
                                bundle.putString("oldSkuPurchaseId", null);
                            if (!TextUtils.isEmpty(flowParams.d.b))
                                bundle.putString("originalExternalTransactionId", flowParams.d.b);
                            if (!TextUtils.isEmpty(null))
                                bundle.putString("paymentsPurchaseParams", null);
                            // These two flags are copied from client.l and client.s, and each key
                            // is written only when its flag is true.
                            if (pendingPurchasesEnabled)
                                bundle.putBoolean("enablePendingPurchases", true);
                            if (alternativeBillingEnabled)
                                bundle.putBoolean("enableAlternativeBilling", true);
                            if (!skuDetailsList.isEmpty())
                            {
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                new ArrayList<>();
                                new ArrayList<>();
                                new ArrayList<>();
                                new ArrayList<>();
                                Iterator skuDetailsIterator = skuDetailsList.iterator();
                                if (skuDetailsIterator.hasNext())
                                {
                                    skuDetailsIterator.next();
                                    throw null;
                                }
                                if (!skuDetailsTokens.isEmpty())
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                if (skuDetailsList.size() > 1)
                                {
                                    ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                    if (1 < skuDetailsList.size())
                                    {
                                        skuDetailsList.get(1);
                                        throw null;
                                    }
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                            }
                            else
                            {
                                // For each product, the offer token b is always added. The f token
                                // and the g id are added only when non-empty. Entries after the
                                // first also contribute their c and d values to the additional
                                // lists. With a single product those lists stay empty, with
                                // capacity 0, and neither additional key is written.
                                ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> serializedDocIds = new ArrayList<>();
                                for (int index = 0; index < productParamsList.size(); index++)
                                {
                                    com.android.billingclient.api.b_2.a_2 productParam =
                                            (com.android.billingclient.api.b_2.a_2) productParamsList.get(index);
                                    com.android.billingclient.api.d_2 product = productParam.a;
                                    if (!product.f.isEmpty())
                                        skuDetailsTokens.add(product.f);
                                    offerIdTokens.add(productParam.b);
                                    if (!TextUtils.isEmpty(product.g))
                                        serializedDocIds.add(product.g);
                                    if (index > 0)
                                    {
                                        additionalSkus.add(((com.android.billingclient.api.b_2.a_2) productParamsList.get(index)).a.c);
                                        additionalSkuTypes.add(((com.android.billingclient.api.b_2.a_2) productParamsList.get(index)).a.d);
                                    }
                                }
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                if (!skuDetailsTokens.isEmpty())
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                if (!serializedDocIds.isEmpty())
                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                if (!additionalSkus.isEmpty())
                                {
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                            }
                            // The product-list branch always writes SKU_OFFER_ID_TOKEN_LIST.
                            // client.m, a field and not the m() call used earlier, must then be
                            // set, or the flow ends with code 21.
                            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.m)
                            {
                                failureLogger = client.f;
                                flowErrorCode = 21;
                                failureResult = com.android.billingclient.api.f_2.n;
                                break launch;
                            }
                            if (skuDetails != null)
                                throw null;
                            int hasSkuPackageName;
                            // Recorded for the apiVersion choice below: 15 is possible only when
                            // the package name was added here.
                            if (!TextUtils.isEmpty(firstProductParams.a.b()))
                            {
                                bundle.putString("skuPackageName", firstProductParams.a.b());
                                hasSkuPackageName = 1;
                            }
                            else
                                hasSkuPackageName = 0;
                            if (!TextUtils.isEmpty(null))
                                bundle.putString("accountName", null);
                            // PROXY_PACKAGE is read from the intent that started this activity.
                            // When it is present, its name and its versionName are added, or
                            // "package not found" if the package is not installed. A null intent
                            // is only logged.
                            Intent activityIntent = activity.getIntent();
                            if (activityIntent == null)
                                u.e("BillingClient", "Activity's intent is null.");
                            else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE")))
                            {
                                String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                bundle.putString("proxyPackage", proxyPackage);
                                try
                                {
                                    bundle.putString("proxyPackageVersion",
                                            client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                }
                                catch (PackageManager.NameNotFoundException e)
                                {
                                    bundle.putString("proxyPackageVersion", "package not found");
                                }
                            }
                            // The version is chosen in order: 17 when client.p is set and products
                            // exist; else 15 when client.n is set and a package name was added;
                            // else 9 when client.l is set; else 6. For example, with p false, n
                            // true and a non-empty first b() the result is 15.
                            int apiVersion = client.p && !productParamsList.isEmpty() ? 17
                                    : client.n && hasSkuPackageName != 0 ? 15 : client.l ? 9 : 6;
                            callable = new s_2(client, apiVersion, productId, productType, flowParams, bundle);
                        }
                        else
                            callable = new t_2(client, productId, productType, 0);
                        // The callable is submitted with 5000 ms and the client's c. The result is
                        // then awaited for at most 5000 ms, so a slow call ends in the timeout
                        // branch with code 4.
                        Future future = client.s(callable, 5000L, null, client.c);
                        try
                        {
                            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = u.a(buyIntentBundle, "BillingClient");
                            String debugMessage = u.c(buyIntentBundle, "BillingClient");
                            // A nonzero responseCode ends the flow with log code 3 and a new
                            // result that carries that code and debugMessage.
                            if (responseCode != 0)
                            {
                                u.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                com.android.billingclient.api.c errorResult = new com.android.billingclient.api.c();
                                errorResult.a = responseCode;
                                errorResult.b = debugMessage;
                                client.f.g(r2.e_2.D(3, 2, errorResult));
                                client.p(errorResult);
                                return;
                            }
                            // On success the PendingIntent stored under BUY_INTENT is forwarded to
                            // ProxyBillingActivity, which is started from this activity. This
                            // method does not handle what that activity returns.
                            Intent billingIntent = new Intent(activity, ProxyBillingActivity.class);
                            billingIntent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                            activity.startActivity(billingIntent);
                        }
                        catch (TimeoutException | CancellationException e)
                        {
                            u.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                            failureLogger = client.f;
                            flowErrorCode = 4;
                            failureResult = com.android.billingclient.api.f_2.k;
                            break launch;
                        }
                        catch (Exception e)
                        {
                            u.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                            failureLogger = client.f;
                            flowErrorCode = 5;
                            failureResult = com.android.billingclient.api.f_2.j;
                            break launch;
                        }
                        com.android.billingclient.api.c okResult = com.android.billingclient.api.f_2.i;
                        return;
                    }
                    failureEntry = r2.e_2.D(flowErrorCode, 2, failureResult);
                }
                else
                {
                    u.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                    failureLogger = client.f;
                    failureCode = 20;
                    failureResult = com.android.billingclient.api.f_2.o;
                    failureEntry = r2.e_2.D(failureCode, 2, failureResult);
                }
                // Shared tail for codes 18, 19, 20, 21, 4 and 5.
                failureLogger.g(failureEntry);
                client.p(failureResult);
                return;
            }
            // Reached only for "subs" products when client.i is false.
            u.e("BillingClient", "Current client doesn't support subscriptions.");
            logger = client.f;
            result = com.android.billingclient.api.f_2.l;
            logEntry = r2.e_2.D(9, 2, result);
        }
        // Shared tail for codes 2 and 9.
        logger.g(logEntry);
        client.p(result);
    }


    /**
     * Looks among the purchases returned for productType for a non-pending one that includes
     * productID, and hands it to handlePurchase. Does nothing when billingClient is null. On the
     * three failure paths below, the listener is called directly from this method with s1.b_2.f as
     * the list. Those paths log with second argument 9 and codes 2, 50 and 25.
     */
    public final void queryPurchase(final String productID, final String productType)
    {
        if (billingClient != null)
        {
            d1.g_2 purchasesResponseListener = new d1.g_2() {
                @Override public void a(com.android.billingclient.api.c result, List<Purchase> purchaseList)
                {
                    // Only a result with a equal to 0 and at least one purchase is examined. Every
                    // other result is ignored without any message.
                    if (result.a == 0  && purchaseList.size() > 0 )
                    {
                        Purchase purchase = null;
                        // Each purchase is read from its raw JSON p.c, taking the "productIds"
                        // array when present and otherwise a single "productId". If several
                        // purchases match, the last matching one in the list wins, because
                        // purchase is overwritten on each match.
                        for (Purchase p : purchaseList)
                        {
                            //Collect the product ids of the purchase
                            ArrayList<String> products = new ArrayList<>();
                            if (p.c.has("productIds"))
                            {
                                JSONArray productJSONArray = p.c.optJSONArray("productIds");
                                if (productJSONArray != null)
                                    for (int i=0; i < productJSONArray.length(); i++)
                                        products.add(productJSONArray.optString(i));
                            }
                            else if (p.c.has("productId"))
                                products.add(p.c.optString("productId"));
                            //A raw purchase state of 4 means pending
                            if (products.contains(productID) &&
                                    (p.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1)
                                purchase = p;
                        }
                        if (purchase != null) {
                            handlePurchase(purchase);
                        }
                    }
                }
            };

            com.android.billingclient.api.a_2 client = billingClient;
            if (!client.m()) {
                com.android.billingclient.api.c result = com.android.billingclient.api.f_2.j;
                client.f.g(r2.e_2.D(2, 9, result));
                g4_2 emptyIterator = i4_2.c;
                purchasesResponseListener.a(result, s1.b_2.f);
            } else if (TextUtils.isEmpty(productType)) {
                u.e("BillingClient", "Please provide a valid product type.");
                com.android.billingclient.api.c result = com.android.billingclient.api.f_2.e;
                client.f.g(r2.e_2.D(50, 9, result));
                g4_2 emptyIterator = i4_2.c;
                purchasesResponseListener.a(result, s1.b_2.f);
            } else if (client.s(new t_2(client, productType, purchasesResponseListener, 1), 30000L, new d1.u(client, purchasesResponseListener, 0), client.o()) == null) {
                com.android.billingclient.api.c q = client.q();
                g3_2 logEntry = r2.e_2.D(25, 9, q);
                client.f.g(logEntry);
                g4_2 emptyIterator = i4_2.c;
                purchasesResponseListener.a(q, s1.b_2.f);
            }
        }
    }


    /**
     * Handles the purchase
     *
     *@param purchase Purchase to be handled
     */
    public final void handlePurchase(Purchase purchase)
    {
        int purchaseState = purchase.c.optInt("purchaseState", 1);
        //A raw purchase state of 4 means pending
        if ((purchaseState != 4 ? 1 : 2) == 1)
        {
            premiumPurchased = true;
            if (!purchase.c.optBoolean("acknowledged", true))
            {
                com.android.billingclient.api.a_2 billingClient = this.billingClient;

                // Takes "token" and falls back to "purchaseToken". When neither key exists,
                // optString yields an empty string, and the TextUtils.isEmpty check below turns
                // that into code 26.
                String purchaseToken = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
                if (purchaseToken == null)
                    throw new IllegalArgumentException("Purchase token must be set");
                d1.a_2 acknowledgePurchaseParams = new d1.a_2();
                acknowledgePurchaseParams.a = purchaseToken;

                PurchaseAcknowledgedListener listener = new PurchaseAcknowledgedListener();
                com.android.billingclient.api.c result;
                if (!billingClient.m()) {
                    result = com.android.billingclient.api.f_2.j;
                    g3_2 logEntry = r2.e_2.D(2, 3, result);
                    billingClient.f.g(logEntry);
                } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                    u.e("BillingClient", "Please provide a valid purchase token.");
                    result = com.android.billingclient.api.f_2.g;
                    g3_2 logEntry = r2.e_2.D(26, 3, result);
                    billingClient.f.g(logEntry);
                } else if (!billingClient.l) {
                    result = com.android.billingclient.api.f_2.b;
                    g3_2 logEntry = r2.e_2.D(27, 3, result);
                    billingClient.f.g(logEntry);
                } else if (billingClient.s(new d1.q_2(billingClient, acknowledgePurchaseParams, listener, 1), 30000L, new d1.r_2(billingClient, listener, 1), billingClient.o()) == null) {
                    result = billingClient.q();
                    g3_2 logEntry = r2.e_2.D(25, 3, result);
                    billingClient.f.g(logEntry);
                }
            }
            // Effects are released before switching to PremiumActivity. This activity is not
            // finished here.
            stopListening();
            if (visualizer != null)
            {
                try{
                    visualizer.setEnabled(false);
                    visualizer.release();
                } catch (Exception ignore){}
            }
            if (equalizer != null)
            {
                try{
                    equalizer.setEnabled(false);
                    equalizer.release();
                } catch (Exception ignore){}
            }
            if (loudnessEnhancer != null)
            {
                try{
                    loudnessEnhancer.setEnabled(false);
                    loudnessEnhancer.release();
                } catch (Exception ignore){}
            }
            Intent intent = new Intent(FreemiumActivity.this, PremiumActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Acts only when result.a is 0 and the list is non-null. Each purchase then goes through
     * handlePurchase, which skips pending ones. Several non-pending purchases would each start
     * PremiumActivity.
     */
    public final void y(com.android.billingclient.api.c result, List<Purchase> purchases)
    {
        if (result.a == 0 && purchases != null)
        {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }


    public final void requestReview()
    {
        if (reviewManager == null)
        {
            Context applicationContext = getApplicationContext();
            // Prefers the application context and falls back to this activity when that is null.
            Context context = applicationContext == null ? this : applicationContext;
            reviewManager = ReviewManagerFactory.create(context);
        }
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>()
        {
            @Override
            public void onComplete(Task<ReviewInfo> task)
            {
                // An unsuccessful request is ignored, and the completion of the launched flow is
                // ignored too, so neither outcome changes state here.
                if (task.isSuccessful())
                {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    reviewManager.launchReviewFlow(FreemiumActivity.this, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>(){
                        @Override
                        public void onComplete(Task<Void> flowTask){}
                    });
                }
            }
        }
        );
    }


    /**
     * Start audio service listening if the microphone permission is granted, otherwise request it.
     */
    public static void startListening(FreemiumActivity activity)
    {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
        {
            Intent audioFeed = new Intent(activity, FreemiumAudioService.class);
            audioFeed.setAction("ACTION_START_LISTENING");
            ContextCompat.startForegroundService(activity, audioFeed);
            activity.isListening = true;
            activity.listenButton.setImageResource(R.mipmap.round_stop);
            activity.listenButton.startAnimation(activity.scaleAnimation);
            ((RippleBackground) activity.findViewById(R.id.content)).startRippleAnimation();
        }
        else
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, 0);
    }


    /**
     * Stop audio service from listening.
     */
    public final void stopListening()
    {
        if (isListening)
        {
            Intent audioFeed = new Intent(this, FreemiumAudioService.class);
            audioFeed.setAction("ACTION_STOP_LISTENING");
            ContextCompat.startForegroundService(this, audioFeed);
            isListening = false;
            listenButton.clearAnimation();
            listenButton.setImageResource(R.mipmap.round_play_arrow);
            RippleBackground rippleBackground = findViewById(R.id.content);
            if (rippleBackground.isRippleAnimationRunning())
                rippleBackground.stopRippleAnimation();
            // A review is requested each time listening actually stops, whichever caller stopped
            // it.
            requestReview();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView adds content. The window flags and
        // bar colours are set here, before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        // Modify the volume rocker specifically for music
        setVolumeControlStream(AudioManager.STREAM_MUSIC); //to change the volume in music mode
        setContentView(R.layout.activity_freemium);

        //Check app permissions
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.BROADCAST_STICKY,
                android.Manifest.permission.BLUETOOTH,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? android.Manifest.permission.BLUETOOTH_CONNECT : android.Manifest.permission.WAKE_LOCK,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.WRITE_SETTINGS,
                android.Manifest.permission.WAKE_LOCK,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? android.Manifest.permission.FOREGROUND_SERVICE : android.Manifest.permission.WAKE_LOCK,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS : android.Manifest.permission.WAKE_LOCK,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ? android.Manifest.permission.FOREGROUND_SERVICE_MICROPHONE : android.Manifest.permission.WAKE_LOCK,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? android.Manifest.permission.READ_MEDIA_AUDIO : android.Manifest.permission.WAKE_LOCK,
        }, 0);

        //Stop the audio service if it is still running
        boolean serviceRunning = false;
        // If FreemiumAudioService is found running, it is sent ACTION_STOP_LISTENING, because
        // isListening starts out false on this new screen.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (FreemiumAudioService.class.getName().equals(service.service.getClassName()))
                serviceRunning = true;
        }

        if (serviceRunning)
        {
            Intent stopService = new Intent(this, FreemiumAudioService.class);
            stopService.setAction("ACTION_STOP_LISTENING");
            ContextCompat.startForegroundService(this, stopService);
        }

        //Billing client
        billingClient = new com.android.billingclient.api.a_2(this, this);
        billingClient.n(new BillingConnectionListener(this));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_AUDIO_SESSION");
        // A receiver registered without a handler runs on the main thread, so onReceive cannot run
        // before onCreate returns. By then every view it uses is assigned: visualizerView,
        // equalizerSwitch, presetAdapter, presetSpinner and boostSeekBar.
        registerReceiver(audioSessionReceiver, filter);
        Typeface face=Typeface.createFromAsset(getAssets(), "bahnschrift.ttf");
        ((TextView)findViewById(R.id.textview_app_name)).setTypeface(face);
        ((TextView)findViewById(R.id.textview_microphone)).setTypeface(face);
        ((TextView)findViewById(R.id.textview_time)).setTypeface(face);
        ((TextView)findViewById(R.id.textview_volume)).setTypeface(face);
        ((TextView)findViewById(R.id.textview_boost)).setTypeface(face);
        ((TextView)findViewById(R.id.textview_equalizer)).setTypeface(face);

        //Visualizer
        visualizerView = findViewById(R.id.visualizerView);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        TabSelectedListener listener = new TabSelectedListener(this);
        tabLayout.setOnTabSelectedListener(listener);

        // The tab strip is the TabLayout's first child. Every TextView inside each tab gets the
        // font, which loads the asset once per text view.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "bahnschrift.ttf"));
                }
            }
        }

        //Volume seek bar
        volumeSeekBar = findViewById(R.id.seekbar_volume);
        volumeSeekBar.setProgressDrawable(ContextCompat.getDrawable
                (this, R.drawable.ronasoft_progress));
        volumeSeekBar.setThumb(ContextCompat.getDrawable
                (this, R.drawable.thumb_vertical));
        // The slider runs from 0 to the music stream's maximum volume. The listener is attached
        // before progress is set to that maximum, so it receives this initial change.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        volumeSeekBar.setProgress(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        //Boost seek bar
        boostSeekBar = findViewById(R.id.seekbar_boost);
        boostSeekBar.setProgressDrawable(ContextCompat.getDrawable
                (this, R.drawable.ronasoft_progress));
        boostSeekBar.setThumb(ContextCompat.getDrawable
                (this, R.drawable.thumb_vertical));
        // Progress is used directly as the loudness target gain in millibels, so 3000 means 30 dB.
        // Progress is set to 0 before the listener is attached, so the listener does not see this
        // initial value.
        boostSeekBar.setMax(3000);
        boostSeekBar.setProgress(0);
        boostSeekBar.setOnSeekBarChangeListener(new BoostSeekBarListener(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            volumeSeekBar.setSplitTrack(false);
            boostSeekBar.setSplitTrack(false);
        }

        //Listen button
        listenButton = findViewById(R.id.listenButton);
        listenButton.setOnClickListener(new ListenButtonClickListener(this));
        //Get the files button
        findViewById(R.id.filesButton).setOnClickListener(new FilesButtonClickListener(this));
        //Setup recorder button
        findViewById(R.id.switch_recorder).setOnTouchListener(new RecorderSwitchTouchListener(this));
        //Setup equalizer switch
        equalizerSwitch = findViewById(R.id.switch_equalizer);
        // Checked before the listener is attached, so the listener does not fire for this initial
        // state. The receiver reads this state when it creates each Equalizer.
        equalizerSwitch.setChecked(true);
        equalizerSwitch.setOnCheckedChangeListener(new EqualizerSwitchListener(this));

        //Setup microphones spinner
        ArrayList<String> microphoneLabels = new ArrayList<>();
        microphoneLabels.add(getString(R.string.phone_mic));
        microphoneLabels.add(getString(R.string.headset_mic));
        microphoneLabels.add(getString(R.string.bluetooth_mic));
        // The spinner offers three sources in this order: phone, headset and Bluetooth. Position 0
        // is selected after the listener is attached.
        ArrayAdapter<String> microphonesAdapter = new MicrophoneAdapter(this, this,
                microphoneLabels);
        microphonesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = findViewById(R.id.spinner_microphone);
        spinner.setAdapter(microphonesAdapter);
        spinner.setOnItemSelectedListener(new MicrophoneSelectedListener(this, spinner));
        spinner.setSelection(0, true);

        //Setup equalizer presets spinner
        ArrayList<String> presetLabels = new ArrayList<>();
        presetLabels.add("OFF"); //only a default label until it is properly initialized later
        presetAdapter = new PresetAdapter(this,
                this, presetLabels);
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner = findViewById(R.id.spinner_preset);
        presetSpinner.setAdapter(presetAdapter);
        presetSpinner.setOnItemSelectedListener(new PresetSelectedListener(this));
        // The list still holds only the placeholder at this point, so index 0 is the only valid
        // selection. The receiver selects presetIndex again once the device presets are loaded.
        presetSpinner.setSelection(presetIndex);

        // Seven icon, title and subtitle rows shown by FeatureAdapter in the upgrade sheet.
        ArrayList<Feature> features = new ArrayList<>();
        features.add(new Feature(R.mipmap.ic_hear,
                getString(R.string.full_boost_title), getString(R.string.full_boost_subtitle)));
        features.add(new Feature(R.mipmap.ic_equalizer,
                getString(R.string.full_equalizer_title), getString(R.string.full_equalizer_subtitle)));
        features.add(new Feature(R.mipmap.ic_audiotrack,
                getString(R.string.use_sound_recorder_title), getString(R.string.use_sound_recorder_subtitle)));
        features.add(new Feature(R.mipmap.ic_amplifier,
                getString(R.string.no_echo_or_delay_title), getString(R.string.no_echo_or_delay_subtitle)));
        features.add(new Feature(R.mipmap.ic_phone_mic,
                getString(R.string.use_phone_microphone_title), getString(R.string.use_phone_microphone_subtitle)));
        features.add(new Feature(R.mipmap.ic_headset_mic,
                getString(R.string.use_headset_microphone_title), getString(R.string.use_headset_microphone_subtitle)));
        features.add(new Feature(R.mipmap.ic_bluetooth,
                getString(R.string.use_bluetooth_microphone_title), getString(R.string.use_bluetooth_microphone_subtitle)));

        upgradeDialog = new BottomSheetDialog(FreemiumActivity.this);
        upgradeDialog.setContentView(R.layout.layout_upgrade);
        // The peek height equals the full display height in pixels, so the collapsed sheet is as
        // tall as the screen allows.
        upgradeDialog.getBehavior().setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        //Set typefaces
        Typeface font = Typeface.createFromAsset(getAssets(), "twitter_chirp_medium.ttf");
        ((TextView) upgradeDialog.findViewById(R.id.textview_upgrade)).setTypeface(font);
        ((Button) upgradeDialog.findViewById(R.id.button_upgrade)).setTypeface(font);
        ((ListView) upgradeDialog.findViewById(R.id.listview_features)).
                setAdapter(new FeatureAdapter(this, features, 0));
        ((ListView) upgradeDialog.findViewById(R.id.listview_features)).setDividerHeight(1);
        upgradeDialog.findViewById(R.id.button_upgrade).setOnClickListener(new UpgradeButtonClickListener(this));
        upgradeDialog.findViewById(R.id.button_exit).setOnClickListener(new ExitButtonClickListener(this));
        upgradeDialog.findViewById(R.id.button_upgrade).requestFocus();

        // On startup this either asks to be excluded from battery optimization, using request code
        // 2, or calls requestReview. If no settings activity handles that request, it falls back
        // to requestReview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String packageName = this.getPackageName();
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName))
            {
                try
                {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivityForResult(intent, DISABLE_BATTERY_OPTIMIZATION_REQUEST_CODE);
                }
                catch (ActivityNotFoundException ignored){requestReview();}
            }
            else
                requestReview();
        }
        else
            requestReview();
    }

    @Override
    public final void onBackPressed()
    {
        // Back sends the user to the home screen instead of finishing, so this activity, its
        // receiver and its effects stay in place.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }


    @Override
    public final void onDestroy()
    {
        // Any exception from stopListening is swallowed so that unregistering the receiver and
        // releasing the effects still run.
        try
        {
            stopListening();
        }
        catch (Exception ignored) {}
        // The receiver and the effects it created live as long as this screen.
        unregisterReceiver(audioSessionReceiver);
        // Released only after the receiver is unregistered, so no later broadcast can create new
        // effects.
        if (visualizer != null) visualizer.release();
        if (equalizer != null) equalizer.release();
        if (loudnessEnhancer != null) loudnessEnhancer.release();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Both key handlers copy the music stream volume into the slider, whatever key was
        // pressed, so the slider follows volume-key changes.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event)
    {
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        return super.onKeyUp(keyCode, event);
    }

    public final void setLoudnessGain(int gain)
    {
        // gain is in millibels. The enhancer is enabled only above 5: for example, 0 to 5 leaves
        // it disabled and 6 enables it with a 6 mB target. Exceptions from the effect are
        // swallowed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT &&
                loudnessEnhancer != null) {
            try
            {
                loudnessEnhancer.setTargetGain(gain);
                loudnessEnhancer.setEnabled(gain > 5);
            } catch (Exception ignored) {}
        }
    }

    public final void queryPremiumProducts()
    {
        // Both the one-time product and the monthly subscription are queried. A non-pending match
        // for either one leads to handlePurchase and PremiumActivity.
        queryPurchase("premium_version", "inapp");
        queryPurchase("microphone_amplifier_premium_monthly", "subs");
    }

    public final void showUpgradeDialog()
    {
        // Once a purchase has been seen, querying again sends it back through handlePurchase,
        // which leaves for PremiumActivity.
        upgradeDialog.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
        //Check if premium was purchased
        if (premiumPurchased)
            queryPremiumProducts();
    }


    /**
     * Runs on every return to the foreground, so a purchase completed elsewhere is picked up here.
     */
    @Override // Once the activity is in the foreground
    public final void onResume()
    {
        super.onResume();
        queryPremiumProducts();
    }
}
