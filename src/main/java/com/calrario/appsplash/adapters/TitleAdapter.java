/*
 * Shows the title of each BaseDescription item in a row with a single text view. getView always
 * inflates generic_title whatever resource id the constructor receives; that id only goes to the
 * superclass. Items are read from the same list passed to the superclass.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.BaseDescription;

import java.util.ArrayList;

public class TitleAdapter<T extends BaseDescription> extends ArrayAdapter <T> {

    private ArrayList<T> objects;

    public TitleAdapter(Context context, int resource, ArrayList<T> objects) {
        super(context, resource, objects);

        this.objects = objects;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.generic_title, null);
        }

        // Read from the stored list by position, so position must be below the list's size.
        BaseDescription object = objects.get(position);

        // A null item skips setting the text, so a recycled row keeps whatever title it showed
        // before.
        if (object != null){

            TextView text = (TextView) convertView.findViewById(R.id.generictitle);
            text.setText(object.getTitle());
        }

        return convertView;
    }
}
