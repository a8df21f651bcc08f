package ui;

import android.content.Context;
import android.util.AttributeSet;

import com.mivivik.soundmagnifier.VerticalSeekBar;

/**
 * Upright band bar of the main screen's equalizer: the other screens' VerticalSeekBar.
 */
public class BandSeekBar extends VerticalSeekBar {
    public BandSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
