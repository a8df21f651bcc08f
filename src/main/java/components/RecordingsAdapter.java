/*
 * ArrayAdapter builds or reuses each row from item_recording and fills in the name. The line cap
 * is then applied on top. The cast requires that layout's root to be a TextView.
 */
package components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivivik.soundmagnifier.R;

import java.util.List;

/** Shows each recording's file name as a row, on at most maxLines lines. */
public class RecordingsAdapter extends ArrayAdapter<String> {
    private final int maxLines;

    public RecordingsAdapter(Context context, List<String> names, int maxLines) {
        super(context, R.layout.item_recording, names);
        this.maxLines = maxLines;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Applied on every call, since super may have just inflated a fresh row.
        row.setMaxLines(maxLines);
        return row;
    }
}
