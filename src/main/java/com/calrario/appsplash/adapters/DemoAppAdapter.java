/*
 * Shows demo applications in a list; each row has an icon loaded by Picasso and the app name
 * rendered from HTML.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.DemoApplication;
import com.calrario.appsplash.utility.Colors;
import com.squareup.picasso.Picasso;

public class DemoAppAdapter extends ArrayAdapter<DemoApplication> {

    private int layout;

    public DemoAppAdapter(Context context, int layout, DemoApplication[] objects) {
        super(context, layout, objects);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A new row is inflated with a null parent, so the root's XML layout parameters are not
        // applied; recycled rows are reused as they are.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);
        }

        DemoApplication appItem = getItem(position);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        if (!TextUtils.isEmpty(appItem.getAppIcon())) {
            // The icon URL joins the cdn_base string, the app id, a slash and the icon file name.
            // For example, app 42 with icon.png gives cdn_base followed by 42/icon.png.
            String url = getContext().getString(R.string.cdn_base) + appItem.getAppID() + "/" + appItem.getAppIcon();
            Picasso.get().load(url)
                    .placeholder(R.drawable.placeholder_small)
                    .into(imageView);
        } else {
            // Without an icon, any pending load into this recycled ImageView is cancelled and the
            // image is cleared, so an icon from an earlier row cannot appear here.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
        TextView textView = (TextView) view.findViewById(R.id.appNameTextView);
        // Html.fromHtml turns markup in the app name into styled text rather than showing the
        // tags.
        textView.setText(Html.fromHtml(appItem.getAppName()));
        textView.setTextColor(Colors.mainTextsColor);
        return view;
    }
}
