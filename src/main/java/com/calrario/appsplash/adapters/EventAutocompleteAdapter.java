/*
 * Shows autocomplete suggestions and sets promoted ones in italics. Each suggestion is a
 * SuggestionsWrapper: its toString gives the text shown, and its equality ignores letter case.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class EventAutocompleteAdapter extends ArrayAdapter {
    public EventAutocompleteAdapter(Context context, int resource, List<SuggestionsWrapper> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter fills the view with the item's toString, which is the suggestion text.
        // The cast needs the resource layout to be a single TextView.
        View view = super.getView(position, convertView, parent);

        TextView tv = (TextView) view;
        SuggestionsWrapper wrapper = (SuggestionsWrapper) getItem(position);

        // Both styles are set because a recycled view may still be italic from an earlier promo
        // item.
        if (wrapper.isPromo()) tv.setTypeface(null, Typeface.ITALIC);
        else tv.setTypeface(null, Typeface.NORMAL);

        return view;
    }

    public static class SuggestionsWrapper {

        private String text;
        private Boolean isPromo = false;

        public SuggestionsWrapper(String name, Boolean isPromo) {
            this.text = name;
            this.isPromo = isPromo;
        }

        public String getText() {
            return text;
        }

        public void setText(String name) {
            this.text = name;
        }

        public Boolean isPromo() {
            return isPromo;
        }

        public void setIsPromo(Boolean isPromo) {
            this.isPromo = isPromo;
        }

        @Override
        public String toString() {
            return text;
        }
        @Override
        public boolean equals (Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            SuggestionsWrapper name = (SuggestionsWrapper) obj;
            if (!text.toLowerCase().equals(name.text.toLowerCase())) {
                return false;
            }
            return isPromo.equals(name.isPromo);
        }

        @Override
        public int hashCode() {
            int result = text.toLowerCase().hashCode();
            result = 31 * result + this.isPromo.hashCode();
            return result;
        }
    }
}
