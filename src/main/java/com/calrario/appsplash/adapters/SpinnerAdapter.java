package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrario.appsplash.utility.Colors;

import java.util.List;

/**
 * Spinner of plain strings in the app's text colour, both the closed spinner and its dropdown.
 * The layouts passed in must have a TextView as their root, as ArrayAdapter expects.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(Colors.mainTextsColor);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTextColor(Colors.mainTextsColor);
        return view;
    }
}
