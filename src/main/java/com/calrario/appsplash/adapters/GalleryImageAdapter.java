/*
 * Fills a GridView with one square thumbnail per image name. getView reuses the cell if one is
 * passed back, otherwise creates a centre-cropped ImageView, sizes it to the grid's column width
 * and has Picasso load the URL from Utils.getImageUrl into it.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garraro.R;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of a gallery's images as square, centre-cropped thumbnails. Each cell is a plain
 * ImageView, so no row layout is needed.
 */
public class GalleryImageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied. getCount and getItem read it directly, so an out-of-range
     * position throws from List.get.
     */
    private final List<String> images;

    public GalleryImageAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public String getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A recycled cell is always an ImageView, because getView only ever returns
            // ImageViews.
            imageView = (ImageView) convertView;
        }
        // As tall as the column is wide, so the thumbnails are square.
        int size = ((GridView) parent).getColumnWidth();
        // Set on every bind, recycled cells included, so a new column width applies. The cast
        // means this adapter only works inside a GridView; any other parent throws
        // ClassCastException.
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));

        // Picasso drops any earlier request into the same view, so a recycled cell does not end up
        // with the previous image. fit() waits for the view's measured size before decoding.
        Picasso.get()
                .load(Utils.getImageUrl(getItem(position)))
                .placeholder(R.drawable.placeholder_small)
                .fit()
                .centerCrop()
                .into(imageView);
        return imageView;
    }
}
