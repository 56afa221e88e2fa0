/*
 * Binds items that carry a title and an image name into one row layout, used for both the closed
 * spinner and its dropdown through getRowView. Each row gets the title in the main text colour.
 * When an image name is present, Picasso loads it with a circle transform; otherwise any pending
 * load is cancelled and the picture cleared.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Spinner of listings (products, services, staff) showing each one's round image and title, in
 * the closed spinner and in the dropdown alike.
 */
public class ImageSpinnerAdapter<T extends TaggedDescription> extends ArrayAdapter<T> {

    /**
     * Row layout for both views. It must contain titleTextView and imageView, or findViewById
     * returns null and the later calls throw.
     */
    private final int resource;

    public ImageSpinnerAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same layout and binding as the closed view, so dropdown rows look identical to the
        // selected one.
        return getRowView(position, convertView, parent);
    }

    private View getRowView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated only when no row is recycled. attachToRoot is false because the spinner
            // attaches the row itself.
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        T item = getItem(position);

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setText(item.getTitle());
        titleTextView.setTextColor(Colors.mainTextsColor);

        ImageView imageView = view.findViewById(R.id.imageView);
        // Null and empty image names both take the else branch.
        if (!TextUtils.isEmpty(item.getImage())) {
            // The placeholder shows until the download completes. The circle transform is applied
            // to the bitmap before it reaches the view.
            Picasso.get()
                    .load(Utils.getImageUrl(item.getImage()))
                    .placeholder(R.drawable.placeholder_small)
                    .transform(new ImageCircleTransformation(getContext()))
                    .into(imageView);
        } else {
            // A recycled row must not keep the previous listing's picture.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageBitmap(null);
        }
        return view;
    }
}
