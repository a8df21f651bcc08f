/*
 * Feeds string labels to a spinner in item_spinner rows. The font is loaded from the activity's
 * assets once, and every row shares that Typeface.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivivik.soundmagnifier.R;

import java.util.ArrayList;

/** Spinner adapter that shows each label in an item_spinner row in the screen's font. */
public class MicrophoneAdapter extends ArrayAdapter<String> {
    private final Typeface typeface;

    public MicrophoneAdapter(Context context, Activity activity, ArrayList<String> labels) {
        super(context, R.layout.item_spinner, labels);
        typeface = Typeface.createFromAsset(activity.getAssets(), "bahnschrift.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter builds the row from item_spinner, whose root must be a TextView because no
        // text field id is given. Only getView is overridden, so dropdown rows keep the default
        // font.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTypeface(typeface);
        return row;
    }
}
