/*
 * Turns a list of Feature values into rows for a list view, one row per feature in list order.
 * getView reuses the row it is handed or inflates item_feature, then fills that row from the item
 * at the given position.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.soundmagnifier.R;

import java.util.ArrayList;

/** Shows each feature of the upgrade sheet in an item_feature row. */
public class FeatureAdapter extends ArrayAdapter<Feature> {
    public FeatureAdapter(Context context, ArrayList<Feature> features, int resource) {
        super(context, resource, features);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource passed to the constructor goes only to ArrayAdapter; new rows here always
        // come from item_feature, and a recycled row is assumed to be one.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_feature, parent, false);
        Feature feature = getItem(position);
        ((ImageView) row.findViewById(R.id.feature_icon)).setImageResource(feature.icon);
        ((TextView) row.findViewById(R.id.feature_title)).setText(feature.title);
        ((TextView) row.findViewById(R.id.feature_subtitle)).setText(feature.subtitle);
        return row;
    }
}
