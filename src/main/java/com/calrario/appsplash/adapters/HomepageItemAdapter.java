/*
 * Builds cells for a homepage grid. Each cell shows an item's icon glyph in its own font on a
 * bordered, translucent background, optionally with a label below. The grid height, icon scale and
 * label switch are fixed at construction and apply to every cell. getView inflates a cell only
 * when no recycled view is offered, looks up its views by id on each call, and restyles the icon
 * background every time.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.HomepageItem;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.List;

public class HomepageItemAdapter extends ArrayAdapter<HomepageItem> {

    private int layoutId;

    private int gridHeight;
    private float iconScale;
    private Boolean showLabels;

    public HomepageItemAdapter(Context context, int layout, List<HomepageItem> list,
                               int gridHeight, float iconScale, Boolean showLabels) {
        super(context, layout, list);
        this.layoutId = layout;
        this.gridHeight = gridHeight;
        this.iconScale = iconScale;
        this.showLabels = showLabels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, null);
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
        // Each cell gets a third of the grid height using integer division, so a 1000 px grid
        // yields 333 px cells.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridHeight / 3);
        layout.setLayoutParams(params);

        TextView mIconTextView = (TextView) convertView.findViewById(R.id.iconTextView);
        mIconTextView.setTextColor(Colors.iconsColor);

        Typeface iconTypeface = Utils.getTypeface(getContext(), getItem(position).getFont());
        SpannableStringBuilder spannableIconText = new SpannableStringBuilder(Html.fromHtml(getItem(position).getIconUnicode()));
        // The typeface span covers only the first character, so the decoded icon text must be at
        // least one character long or setSpan throws.
        spannableIconText.setSpan(new CustomTypefaceSpan(iconTypeface), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Converts half a density-independent pixel to pixels for the border width, truncated to
        // int. At density 2.0 this is 1 px; at density 1.0 it is 0.5, truncated to 0.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5F, getContext().getResources().getDisplayMetrics());

        // the icon background is a state list of three gradient shapes (default, selected, pressed)
        StateListDrawable stateListDrawable = (StateListDrawable) mIconTextView.getBackground();
        // The casts require the icon's background to be a StateListDrawable whose first three
        // children are GradientDrawables; any other background fails here or at the array reads.
        DrawableContainer.DrawableContainerState containerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        Drawable[] drawableItems = containerState.getChildren();

        GradientDrawable resetDrawable = (GradientDrawable) drawableItems[0];
        GradientDrawable selectedDrawable = (GradientDrawable) drawableItems[1];
        GradientDrawable pressedDrawable = (GradientDrawable) drawableItems[2];

        resetDrawable.setColor(Colors.contentBackgroundsColor);
        selectedDrawable.setColor(Colors.contentBackgroundsColor);
        pressedDrawable.setColor(Colors.contentBackgroundsColor);

        ((GradientDrawable) resetDrawable.mutate()).setStroke(px, Colors.bordersColor);
        ((GradientDrawable) selectedDrawable.mutate()).setStroke(px, Colors.bordersColor);
        ((GradientDrawable) pressedDrawable.mutate()).setStroke(px, Colors.bordersColor);

        // Alpha runs from 0 to 255, so the default and selected shapes are drawn at about half
        // opacity, and the pressed shape at 95 is lighter still.
        resetDrawable.setAlpha(130);
        selectedDrawable.setAlpha(130);
        pressedDrawable.setAlpha(95);

        mIconTextView.setText(spannableIconText);
        mIconTextView.setScaleX(iconScale);
        mIconTextView.setScaleY(iconScale);

        TextView labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
        CalligraphyUtils.applyFontToTextView(labelTextView, Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));

        // showLabels is the same for every cell, so a recycled view never needs its label made
        // visible again.
        if (showLabels) {
            labelTextView.setTextColor(Colors.highlightsColor);
            // The scaled padding is truncated to an int, so a scale of 1.5 gives 22px of
            // padding.
            labelTextView.setPadding(0, (int) (iconScale * 15), 0, 0);

            labelTextView.setScaleX(iconScale);
            labelTextView.setScaleY(iconScale);

            String label = getItem(position).getAppItemName();

            // For a signed-in user at level 3, the purchase entry is shown as "View Stock"; other
            // users and other labels keep the item name.
            if (Main.user != null && Main.user.getLevel() == 3 && "Purchase a Product".equals(label)) {
                label = "View Stock";
            }

            labelTextView.setText(label);
        } else {
            labelTextView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
