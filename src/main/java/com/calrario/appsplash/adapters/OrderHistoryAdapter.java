/*
 * Fills the rows of an order-history list from Order objects. getView reuses recycled row views
 * through a GroupViewHolder kept in each view's tag. It then writes the formatted date, total item
 * count, order number, price, status and an optional pickup or delivery time into that holder.
 * GroupViewHolder binds its views and applies theme colors and fonts once per inflated row, so
 * getView only sets text and visibility.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FontawesomeTextView;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderHistoryAdapter extends ArrayAdapter<Order> {

    /**
     * This layout is inflated for every new row and must contain every id that GroupViewHolder
     * binds.
     */
    private final int layoutId;
    private final Context context;
    private final LayoutInflater inflater;

    public OrderHistoryAdapter(Context context, int layoutId, List<Order> orders) {
        super(context, layoutId, orders);
        this.layoutId = layoutId;
        this.context = context;
        // The inflater is fetched once here and reused for each row that getView inflates.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GroupViewHolder holder;
        // A new row is inflated with the parent for layout parameters but not attached, so the
        // list can attach it itself. Its holder goes into the tag so that later calls skip the
        // view lookups.
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            // The cast relies on every recycled view having been inflated by this adapter with a
            // GroupViewHolder tag.
            holder = (GroupViewHolder) view.getTag();
        }

        Order order = getItem(position);
        String dateString = null;

        // Reformats the stored date from the pattern MM/dd/yyyy HH:mm into the full month name,
        // the day and a 12-hour time, and the year is dropped.
        try {
            dateString = order.getDate();
            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            Date date = fmt.parse(dateString);

            SimpleDateFormat fmtOut = new SimpleDateFormat("MMMM d, h:mm a");
            DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
            // The AM/PM markers are replaced with lowercase am and pm, whatever the default locale
            // would use.
            symbols.setAmPmStrings(new String[]{"am", "pm"});
            fmtOut.setDateFormatSymbols(symbols);

            dateString = fmtOut.format(date);
            holder.dateTextView.setText(dateString);
        } catch (ParseException e) {
            // If the date text does not match the input pattern, the raw string is shown
            // unchanged.
            holder.dateTextView.setText(order.getDate());
        }

        // The count adds up quantities, not entries. For example, two entries with quantities 2
        // and 3 give 5, which uses the plural string.
        int itemCount = 0;

        for (Order.OrderEntry orderEntry : order.getOrderEntries()) {
            itemCount += orderEntry.getQuantity().intValue();
        }

        // The singular string is used only for exactly 1; an order with 0 items uses the plural
        // string.
        if (itemCount == 1) {
            holder.itemCount.setText(context.getString(R.string.item_count_value_singular, String.valueOf(itemCount)));
        } else {
            holder.itemCount.setText(context.getString(R.string.item_count_value, String.valueOf(itemCount)));
        }

        holder.orderNumber.setText(String.valueOf(order.getID()));

        // The text is the currency, a space, and the formatted price. The span covers only the
        // currency prefix, so a three-character currency shrinks characters 0 to 3 to 70% size,
        // while the space and the amount keep full size.
        SpannableString priceSpanString = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(order.getPrice()));
        RelativeSizeSpan relSpan = new RelativeSizeSpan(0.7f);
        priceSpanString.setSpan(relSpan, 0, Main.application.getCurrency().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.priceTextView.setText(priceSpanString);
        holder.statusTextView.setText(context.getString(R.string.status_value, order.getStatus()));

        // The time row shows only when the pickup time is non-empty and, after trimming, is not
        // "00:00". Otherwise both views are hidden. Both branches set visibility because a
        // recycled row may still show the views from an earlier order.
        if (!TextUtils.isEmpty(order.getPickupTime()) && !order.getPickupTime().trim().equals("00:00")) {
            holder.deliveryDateLabel.setVisibility(View.VISIBLE);
            holder.deliveryDateTextView.setVisibility(View.VISIBLE);

            // A fulfilment method of 0 labels the time as pickup and 1 labels it as delivery. Any
            // other value leaves the label's existing text as it is.
            switch (order.getFulfilmentMethod()) {
                case 0:
                    holder.deliveryDateLabel.setText(context.getString(R.string.pickup_time));
                    break;

                case 1:
                    holder.deliveryDateLabel.setText(context.getString(R.string.order_delivery));
                    break;
            }

            holder.deliveryDateTextView.setText(order.getPickupTime());
        } else {
            holder.deliveryDateLabel.setVisibility(View.GONE);
            holder.deliveryDateTextView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The holder is an inner class, so getContext in its constructor resolves to the enclosing
     * adapter's context.
     */
    public class GroupViewHolder {

        @BindView(R.id.itemCount) TextView itemCount;
        @BindView(R.id.orderNumber) TextView orderNumber;
        @BindView(R.id.shoppingCartIcon) FontawesomeTextView shoppingCartIcon;

        @BindView(R.id.separator) View separator;

        @BindView(R.id.circleIcon) FontawesomeTextView circleIcon;
        @BindView(R.id.dateTextView) TextView dateTextView;
        @BindView(R.id.statusTextView) TextView statusTextView;
        @BindView(R.id.priceTextView) TextView priceTextView;

        @BindView(R.id.deliveryDateTextView) TextView deliveryDateTextView;
        @BindView(R.id.deliveryDateLabel) TextView deliveryDateLabel;

        public GroupViewHolder(View view) {
            // Binding must come first, because the view fields stay null until this call fills
            // them.
            ButterKnife.bind(this, view);

            dateTextView.setTextColor(Colors.subtitlesColor);
            deliveryDateTextView.setTextColor(Colors.subtitlesColor);
            deliveryDateLabel.setTextColor(Colors.subtitlesColor);
            statusTextView.setTextColor(Colors.mainTextsColor);
            priceTextView.setTextColor(Colors.subtitlesColor);
            priceTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            orderNumber.setTextColor(Colors.titlesColor);
            orderNumber.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            circleIcon.setTextColor(Colors.iconsColor);
            shoppingCartIcon.setTextColor(Colors.iconsColor);
            itemCount.setTextColor(Colors.bordersColor);

            // The separator uses the borders color as its background, the same color used for the
            // item count text.
            separator.setBackgroundColor(Colors.bordersColor);
        }

    }

}
