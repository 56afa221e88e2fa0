/*
 * Lists vouchers as rows inflated from item_voucher. Each row shows the start date split into
 * month and day, an expiry line, the title and the description. A holder applies its colors and
 * the icon typeface once when it is created. bind then rewrites every text from the voucher and
 * records it, so a row click passes that voucher to the adapter's listener. In
 * PagedVouchersFragment, that listener opens the voucher's detail screen.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.AbstractViewHolder;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class PagedVouchersAdapter extends AbstractListAdapter<Voucher, PagedVouchersAdapter.ViewHolder> {

    public PagedVouchersAdapter(Context context, List<Voucher> items, OnItemClickListener<Voucher> onItemClickListener) {
        super(context, R.layout.item_voucher, items, onItemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself while still using
        // the parent's layout params.
        View itemView = LayoutInflater.from(context)
                .inflate(resourceID, parent, false);

        return new ViewHolder(itemView, context);
    }

    class ViewHolder extends AbstractViewHolder<Voucher> {

        /**
         * Holds the last bound voucher for the click handler. It is null before the first bind.
         */
        Voucher item;

        @BindView(R.id.titleTextView)
        TextView titleTextView;

        @BindView(R.id.descriptionTextView)
        TextView descriptionTextView;

        @BindView(R.id.expirationIconTextView)
        TextView expirationIconTextView;

        @BindView(R.id.expirationTextView)
        TextView expirationTextView;

        @BindView(R.id.dayTextView)
        TextView dayTextView;

        @BindView(R.id.monthTextView)
        TextView monthTextView;

        @BindView(R.id.verticalDivider)
        View verticalDivider;

        @BindView(R.id.horizontalDivider)
        View horizontalDivider;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(item);
                }
            });

            // Styling is done once per holder because none of the colors depend on the voucher
            // being shown.
            applyTheme();
        }

        @Override
        public void bind(Voucher item, int position) {

            this.item = item;

            Calendar startDateCal = Calendar.getInstance();
            startDateCal.setTime(item.getStartDate());
            // Locale.US keeps the month in English whatever the device language. MMM gives a
            // three-letter abbreviation, and dd a zero-padded day, so the ninth shows as 09.
            monthTextView.setText(new SimpleDateFormat("MMM", Locale.US).format(startDateCal.getTime()));
            dayTextView.setText(new SimpleDateFormat("dd", Locale.US).format(startDateCal.getTime()));

            Calendar endDateCal = Calendar.getInstance();
            endDateCal.setTime(item.getEndDate());
            // The expiry line adds a fixed English label in front of the day, abbreviated month
            // and four-digit year of the end date.
            expirationTextView.setText("Expires: " + new SimpleDateFormat("dd MMM yyyy", Locale.US).format(endDateCal.getTime()));

            titleTextView.setText(item.getTitle());
            descriptionTextView.setText(item.getDescription());
        }

        private void applyTheme() {
            // Switches the expiration icon view to the FONTAWESOME typeface obtained from the
            // project's Utils.
            expirationIconTextView.setTypeface(Utils.getTypeface(context, Utils.IconFont.FONTAWESOME));

            titleTextView.setTextColor(Colors.titlesColor);
            descriptionTextView.setTextColor(Colors.mainTextsColor);
            monthTextView.setTextColor(Colors.mainTextsColor);
            dayTextView.setTextColor(Colors.mainTextsColor);
            expirationTextView.setTextColor(Colors.iconsColor);
            expirationIconTextView.setTextColor(Colors.iconsColor);
            verticalDivider.setBackgroundColor(Colors.bordersColor);
            horizontalDivider.setBackgroundColor(Colors.bordersColor);
        }
    }
}
