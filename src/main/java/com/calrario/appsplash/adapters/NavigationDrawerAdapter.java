/*
 * Fills navigation drawer rows with each Feature's icon glyph, drawn in its own font, and its
 * title, both in menu colors. Rows are inflated only when no recycled view is offered, and views
 * are looked up by id each time. isEnabled disables entries whose login status is 2 while no user
 * is set in Main.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.R;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<Feature> {

    private int layoutId;

    public NavigationDrawerAdapter(Context context, int layout, List<Feature> list) {
        super(context, layout, list);
        this.layoutId = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, null);
        }

        final Feature navMenuListItem = getItem(position);

        String iconCode = navMenuListItem.getIconUnicode();
        Typeface navDrawerIconFont = Utils.getTypeface(getContext(), navMenuListItem.getIconFont());
        SpannableStringBuilder navDrawerIconGlyph = new SpannableStringBuilder(Html.fromHtml(iconCode));
        // The span covers just the first decoded character, so the icon code must decode to at
        // least one character.
        navDrawerIconGlyph.setSpan(new CustomTypefaceSpan(navDrawerIconFont), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        TextView navDrawerIcon = (TextView) convertView.findViewById(R.id.icon);
        navDrawerIcon.setText(navDrawerIconGlyph);
        navDrawerIcon.setTextColor(Colors.menuIconsColor);

        TextView navDrawerTitle = (TextView) convertView.findViewById(R.id.title);
        navDrawerTitle.setText(navMenuListItem.getTitle());
        navDrawerTitle.setTextColor(Colors.menuTextColor);

        // The title font is applied on every bind, so it holds for recycled rows too.
        CalligraphyUtils.applyFontToTextView(navDrawerTitle, Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));

        View separator = convertView.findViewById(com.garraro.R.id.separator);
        // The separator is optional in the row layout; rows without it skip the coloring.
        if (separator != null) {
            Drawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Colors.bordersColor, Colors.menuBackgroundColor});
            separator.setBackground(drawable);
            separator.setBackgroundColor(Colors.bordersColor);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // With a user set, every row is enabled. Without one, only rows whose login status is not
        // 2 are enabled; for example, no user and status 2 gives false.
        return Main.user != null || getItem(position).getLoginStatus() != 2;
    }
}
