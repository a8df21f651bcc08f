/*
 * Runs as a test but serves as a viewer. It grants the microphone unless grant is "false", builds
 * the activity named by the launch property to resumed, and prints its visible view tree. If that
 * activity started another one with an explicit component, that one is built from the same intent
 * and printed too; only one such step is followed.
 */
package com.mivivik.soundmagnifier;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's host part: `mvn -q test -Dtest=Launch -Dlaunch=PermissionActivity [-Dgrant=false]`
 * builds the launcher activity, takes it to resumed and prints what its screen shows; an activity that
 * it opens is shown the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        if (!"false".equals(System.getProperty("grant"))) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        String name = System.getProperty("launch", "PermissionActivity");
        // The name is resolved in this test's package, so launch takes a simple class name such as
        // the default PermissionActivity.
        Class<? extends Activity> type = Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        print(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            print(Robolectric.buildActivity(next, started).setup().get());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // Ids with no resource entry, such as ones set in code, print as their number.
                id = "#" + view.getId();
            }
        }
        String line = null;
        // CompoundButton is checked first because it is itself a TextView; a TextView with empty
        // text falls through to the later cases. A checked switch labelled Boost with id boost
        // prints "[on] Boost #boost".
        if (view instanceof CompoundButton) {
            line = "[" + (((CompoundButton) view).isChecked() ? "on" : "off") + "] " + ((TextView) view).getText();
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ProgressBar) {
            line = "bar " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
        } else if (view instanceof Spinner) {
            line = "choice: " + ((Spinner) view).getSelectedItem();
        } else if (view instanceof ImageView && view.isClickable()) {
            line = "button " + view.getContentDescription();
        }
        if (line != null) {
            System.out.println(indent + line + " " + id);
        }
        // Each level indents two more spaces. A Spinner's children are not walked because its
        // selected item is already printed.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
