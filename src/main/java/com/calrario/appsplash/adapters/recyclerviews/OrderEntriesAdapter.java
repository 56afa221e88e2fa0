/*
 * Lists the entries of an order, one row per product, with a thumbnail, name, price in the app
 * currency, quantity, and optional configuration and extras lines. Fixed colors are applied once
 * when a holder is created. bind fills the content each time the holder is reused and shows or
 * hides the optional lines. The holder passes clicks to the adapter's listener with the entry it
 * last bound.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderEntriesAdapter extends AbstractListAdapter<Order.OrderEntry, OrderEntriesAdapter.ViewHolder> {
    public OrderEntriesAdapter(Context context, int resource, List<Order.OrderEntry> items, OnItemClickListener<Order.OrderEntry> onItemClickListener) {
        super(context, resource, items, onItemClickListener);
    }

    @Override
    public OrderEntriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view.
        View v = LayoutInflater.from(context).inflate(resourceID, parent, false);

        return new OrderEntriesAdapter.ViewHolder(v, context);
    }

    class ViewHolder extends AbstractViewHolder<Order.OrderEntry> {
        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.separator)
        View separator;

        @BindView(R.id.titleTextView)
        TextView titleTextView;
        @BindView(R.id.extrasLabel)
        TextView extrasLabel;
        @BindView(R.id.extrasTextView)
        TextView extrasTextView;

        @BindView(R.id.configurationTextView)
        TextView configurationTextView;
        @BindView(R.id.priceTextView)
        TextView priceTextView;
        @BindView(R.id.quantityTextView)
        TextView quantityTextView;

        Order.OrderEntry item;

        ViewHolder(View view, Context context) {
            super(view, context);

            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });

            // These colors don't depend on the entry, so they are set here rather than in bind.
            separator.setBackgroundColor(Colors.bordersColor);
            titleTextView.setTextColor(Colors.titlesColor);
            extrasTextView.setTextColor(Colors.mainTextsColor);
            extrasLabel.setTextColor(Colors.mainTextsColor);
            configurationTextView.setTextColor(Colors.mainTextsColor);
            priceTextView.setTextColor(Colors.mainTextsColor);
            quantityTextView.setTextColor(Colors.mainTextsColor);

        }

        @Override
        public void bind(Order.OrderEntry item, int position) {
            this.item = item;

            String imageUrl = Utils.getImageUrl(this.item.getProductImage());

            // The small placeholder shows while Picasso loads, and the loaded image passes through
            // ImageCircleTransformation before it reaches the view.
            Picasso.get().load(imageUrl)
                    .placeholder(R.drawable.placeholder_small)
                    .transform(new ImageCircleTransformation(context))
                    .into(imageView);

            titleTextView.setText(item.getProductName());
            // A later line in bind overwrites this with the formatted quantity label, which is the
            // text that stays.
            quantityTextView.setText(String.valueOf(item.getQuantity()));

            // The text is the currency, a space, then the price formatted by
            // ConfigParser.DECIMAL_FORMAT.
            SpannableString string = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(item.getPrice()));
            // Only the currency part is drawn at 70% size: for currency "EUR" the span covers
            // characters 0 to 3, leaving the space and the number at full size.
            string.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            priceTextView.setText(string);

            // TextUtils.isEmpty treats null and "" alike, and both branches set visibility so that
            // a reused holder doesn't keep the previous entry's state.
            if (TextUtils.isEmpty(item.getConfiguration()))
                configurationTextView.setVisibility(View.GONE);
            else {
                configurationTextView.setVisibility(View.VISIBLE);
                configurationTextView.setText(item.getConfiguration());
            }

            // The label and its value are shown or hidden together.
            if (TextUtils.isEmpty(item.getExtrasSummary())) {
                extrasTextView.setVisibility(View.GONE);
                extrasLabel.setVisibility(View.GONE);
            }
            else {
                extrasTextView.setVisibility(View.VISIBLE);
                extrasLabel.setVisibility(View.VISIBLE);
                extrasTextView.setText(item.getExtrasSummary());
            }

            // Formats the quantity into the quantity_label string resource, replacing the plain
            // number set above.
            quantityTextView.setText(context.getString(R.string.quantity_label, item.getQuantity()));
        }
    }
}
