/*
 * Shows one row per string together with an image resource id taken from a parallel array at the
 * same position, so imageID must be at least as long as strings. getView inflates a new row on
 * every call and does not reuse the given view. It stores the row and its child views in fields
 * that applyTheme then reads, so applyTheme must run only after those fields hold the current row.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.utility.Colors;

public class CheckinListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] strings;
    private final Integer[] imageID;
    private View rowView;
    private TextView checkinDateTextView;
    private ImageView imageView;

    public CheckinListAdapter(Activity context, String[] strings, Integer[] imageID) {
        super(context, R.layout.loyalty_list, strings);

        this.context = context;
        this.strings = strings;
        this.imageID = imageID;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        rowView = inflater.inflate(R.layout.loyalty_list, null, true);
        // The grey background set here for non-empty strings is overwritten by applyTheme, which
        // sets the background of every row.
        if (!"".equals(strings[position]))
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
        checkinDateTextView = (TextView) rowView.findViewById(R.id.checkinDate);
        imageView = (ImageView) rowView.findViewById(R.id.image);

        checkinDateTextView.setText(strings[position]);
        imageView.setImageResource(imageID[position]);

        applyTheme();

        return rowView;
    }

    private void applyTheme() {
        rowView.setBackgroundColor(Colors.contentBackgroundsColor);
        checkinDateTextView.setTextColor(Colors.mainTextsColor);
        imageView.setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_ATOP);
    }

}
