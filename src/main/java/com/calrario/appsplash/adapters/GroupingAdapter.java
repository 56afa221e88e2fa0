/*
 * Shows a list of Feature items as rows holding only the item's title. A row is inflated only when
 * no recycled view is offered. Its ViewHolder, kept in the view's tag, applies the colors and the
 * rounded bold font once when it is created.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

public class GroupingAdapter extends ArrayAdapter<Feature> {

    private int layout;

    public GroupingAdapter(Context context, int resource, List<Feature> objects) {
        super(context, resource, objects);
        this.layout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        // Only the title changes per row; the colors and font set in the holder stay valid for any
        // item shown in a recycled view.
        Feature holder = getItem(position);

        viewHolder.titleTextView.setText(holder.getTitle());


        return convertView;
    }

    /**
     * Declared as an inner class rather than static because its constructor calls the enclosing
     * adapter's getContext for the typeface.
     */
    public class ViewHolder {
        @BindView(R.id.titleTextView)
        TextView titleTextView;

        @BindView(R.id.divider)
        View divider;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            titleTextView.setTextColor(Colors.mainTextsColor);
            titleTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            divider.setBackgroundColor(Colors.bordersColor);
        }
    }
}
