/*
 * Binds Voucher items into list rows. Each row shows the start date split into a two-digit day and
 * a short month name, the title and description, and an "Expires:" line with the end date, all
 * formatted with the US locale. Colours from Colors and the FontAwesome typeface for the expiry
 * icon are applied on every bind, so recycled rows are fully restyled.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Voucher rows of the (non-paged) vouchers list: the start day and month on the left, then title,
 * description and expiry date, as in the paged list's rows. Every item must be a Voucher.
 */
public class VouchersListAdapter extends ArrayAdapter<TaggedDescription> {

    /**
     * Row layout. It must contain the six TextViews plus the verticalDivider and horizontalDivider
     * views used below.
     */
    private final int resource;

    public VouchersListAdapter(Context context, int resource, ArrayList<TaggedDescription> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // Any other TaggedDescription subtype in the list makes this cast throw
        // ClassCastException.
        Voucher voucher = (Voucher) getItem(position);

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView descriptionTextView = view.findViewById(R.id.descriptionTextView);
        TextView expirationIconTextView = view.findViewById(R.id.expirationIconTextView);
        TextView expirationTextView = view.findViewById(R.id.expirationTextView);
        TextView dayTextView = view.findViewById(R.id.dayTextView);
        TextView monthTextView = view.findViewById(R.id.monthTextView);

        // English month names whatever the device language, as in the paged list.
        monthTextView.setText(new SimpleDateFormat("MMM", Locale.US).format(voucher.getStartDate()));
        // "dd" zero-pads the day, so the 5th shows as "05" above a month such as "Mar".
        dayTextView.setText(new SimpleDateFormat("dd", Locale.US).format(voucher.getStartDate()));
        // The "Expires: " prefix is fixed English text. The pattern gives a two-digit day,
        // three-letter month and four-digit year.
        expirationTextView.setText("Expires: " + new SimpleDateFormat("dd MMM yyyy", Locale.US).format(voucher.getEndDate()));
        titleTextView.setText(voucher.getTitle());
        descriptionTextView.setText(voucher.getDescription());

        // With the FontAwesome typeface, whatever text the layout gives this view draws as an icon
        // glyph.
        expirationIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        monthTextView.setTextColor(Colors.mainTextsColor);
        dayTextView.setTextColor(Colors.mainTextsColor);
        // The expiry line and its icon share the icon colour, setting them apart from the main
        // texts.
        expirationTextView.setTextColor(Colors.iconsColor);
        expirationIconTextView.setTextColor(Colors.iconsColor);
        // Both dividers take the border colour on every bind.
        view.findViewById(R.id.verticalDivider).setBackgroundColor(Colors.bordersColor);
        view.findViewById(R.id.horizontalDivider).setBackgroundColor(Colors.bordersColor);
        return view;
    }
}
