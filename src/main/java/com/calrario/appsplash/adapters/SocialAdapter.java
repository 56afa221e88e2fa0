/*
 * Backs a list of social icons with two parallel arrays: web supplies the count and the value
 * returned by getItem, and imageID supplies the drawable shown at each position, so imageID must
 * be at least as long as web. getView inflates a fresh row on every call, ignores the recycled
 * view and sets only the icon.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garraro.R;

/*
  Creates social icon list
 */
public class SocialAdapter extends BaseAdapter {
    private final Activity context;
    private final String[] web;
    private final Integer[] imageID;

    public SocialAdapter(Activity context, String[] web, Integer[] imageID) {
        this.context = context;
        this.web     = web;
        this.imageID = imageID;
    }

    @Override
    public int getCount() {
        return web.length;
    }

    @Override
    public Object getItem(int position) {
        return web[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A null parent means the row's root layout params are not resolved against the list.
        View rowView = inflater.inflate(R.layout.social_item, null, true);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);
        imageView.setImageResource(imageID[position]);

        return rowView;
    }
}
