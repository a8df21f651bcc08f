package ui;

import com.mivivik.soundmagnifier.MainActivity;

/**
 * Bottom tabs of the main screen: the same as the other screens' TabSelectedListener, showing the
 * tab's group of controls in layout_tab_pages.
 */
public class TabSelectionListener extends TabSelectedListener {
    public TabSelectionListener(MainActivity activity) {
        super(activity);
    }
}
