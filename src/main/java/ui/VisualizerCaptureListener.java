/*
 * Passes each waveform capture from an Android Visualizer straight to one VisualizerView, fixed at
 * construction; FFT captures are ignored. The public constructor takes the free screen's view, and
 * the protected one lets subclasses supply another screen's view.
 */
package ui;

import android.media.audiofx.Visualizer;

import com.mivivik.soundmagnifier.FreemiumActivity;
import com.mivivik.soundmagnifier.VisualizerView;

/** Hands each waveform capture of the session's visualizer to the screen's VisualizerView. */
public class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {
    private final VisualizerView view;

    public VisualizerCaptureListener(FreemiumActivity activity) {
        this(activity.visualizerView);
    }

    protected VisualizerCaptureListener(VisualizerView view) {
        this.view = view;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        view.updateVisualizer(waveform);
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }
}
