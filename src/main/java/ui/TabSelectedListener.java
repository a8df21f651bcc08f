package ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.mivivik.soundmagnifier.R;

/** Shows the group of controls of the chosen tab (child n of layout_tab_pages for tab n) and hides the others. */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final Activity activity;

    /** For the free and the premium screen alike. */
    public TabSelectedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ViewGroup pages = activity.findViewById(R.id.layout_tab_pages);
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == tab.getPosition() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
