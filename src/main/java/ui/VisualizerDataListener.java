package ui;

import com.mivivik.soundmagnifier.PremiumActivity;

/** The premium screen's visualizer listener: same job as VisualizerCaptureListener. */
public class VisualizerDataListener extends VisualizerCaptureListener {
    public VisualizerDataListener(PremiumActivity activity) {
        super(activity.visualizerView);
    }
}
