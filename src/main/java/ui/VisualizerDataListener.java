package ui;

import com.mivivik.soundmagnifier.MainActivity;
import com.mivivik.soundmagnifier.PremiumActivity;

/** The premium and main screens' visualizer listener: same job as VisualizerCaptureListener. */
public class VisualizerDataListener extends VisualizerCaptureListener {
    public VisualizerDataListener(PremiumActivity activity) {
        super(activity.visualizerView);
    }

    public VisualizerDataListener(MainActivity activity) {
        super(activity.visualizerView);
    }
}
