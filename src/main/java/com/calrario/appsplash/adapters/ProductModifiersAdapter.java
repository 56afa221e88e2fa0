/*
 * Shows a product's modifiers as list rows and keeps each modifier's chosen quantity in its
 * wrapper object. getView reuses or inflates a row. Stackable modifiers get plus/minus controls,
 * and the others get a checkbox that toggles the quantity between 0 and 1. Click handlers change
 * the wrapper's quantity, and computePrice redraws the price with the multiplication factor and
 * any sale percentage. The listener hears about a modifier on every bind and every change, so the
 * caller can recompute totals from the wrappers.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.utility.Colors;

import java.text.DecimalFormat;
import java.util.List;

public class ProductModifiersAdapter extends ArrayAdapter<ProductModifiersAdapter.ProductModifierWrapper> {
    private OnModifierUpdateListener listener;
    private int resource;
    /**
     * Scales each modifier price before quantity and sale are applied. It is unboxed in
     * computePrice, so it must be non-null.
     */
    private Float multiplicationFactor;
    /**
     * Sale as a percentage of price, so 20 means 20% off. A value of zero or less shows only the
     * plain price.
     */
    private final Float salePercentage;
    private DecimalFormat df = new DecimalFormat("#.00");

    public ProductModifiersAdapter(Context context, int resource, List<ProductModifiersAdapter.ProductModifierWrapper> objects, OnModifierUpdateListener listener, Float multiplicationFactor, Float salePercentage) {
        super(context, resource, objects);
        this.resource = resource;
        this.listener = listener;
        this.multiplicationFactor = multiplicationFactor;
        this.salePercentage = salePercentage;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a new row. Otherwise the holder stored in its tag is reused, so
        // the ViewHolder constructor and its color setup run once per inflated row.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(resource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProductModifierWrapper item = getItem(position);

        // A recycled row may come from either kind of modifier, so both branches set the
        // visibility of the checkbox and of the quantity controls.
        if (item.getProduct().isModifierStackable()) {
            holder.checkBox.setVisibility(View.GONE);
            holder.quantityLayout.setVisibility(View.VISIBLE);
            holder.quantityTextView.setText(String.valueOf(item.getQuantity()));
            holder.modifierTextView.setText(item.getProduct().getTitle());

            final ViewHolder boundHolder = holder;

            // Setting a listener replaces the one left by the row's previous item, so clicks act
            // on the item bound last.
            holder.plusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setQuantity(item.getQuantity() + 1);
                    boundHolder.quantityTextView.setText(String.valueOf(item.getQuantity()));
                    computePrice(boundHolder, item);
                }
            });
            holder.minusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity stops at zero. At zero the click changes nothing and the listener
                    // is not called.
                    if (item.getQuantity() > 0) {
                        item.setQuantity(item.getQuantity() - 1);
                        boundHolder.quantityTextView.setText(String.valueOf(item.getQuantity()));
                        computePrice(boundHolder, item);
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.quantityLayout.setVisibility(View.GONE);
            holder.checkBox.setText(item.getProduct().getTitle());
            // Any quantity above zero shows as checked.
            holder.checkBox.setChecked(item.getQuantity() > 0);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles between 0 and 1. The price is not redrawn, since computePrice shows
                    // the same amount for quantity 0 and 1.
                    if (item.getQuantity() == 0) {
                        item.setQuantity(1);
                    } else {
                        item.setQuantity(0);
                    }
                    listener.onModifierUpdate(item);
                }
            });
        }
        // Runs on every bind, so the listener is also notified for each row as it is shown.
        computePrice(holder, item);
        return convertView;
    }

    private void computePrice(final ViewHolder holder, final ProductModifierWrapper item) {
        // Quantity multiplies the price only when it is above zero, so an unselected modifier
        // shows its single-unit price. Example: factor 2, price 5 and quantity 3 give 2 × 5 = 10,
        // then 30; at quantity 0 the price stays 10.
        Float price = multiplicationFactor * item.getProduct().getPrice();
        price = item.getQuantity() > 0 ? price * item.getQuantity() : price;

        if (salePercentage > 0) {
            // Takes the percentage off the base price before scaling. Example: price 5, sale 20
            // and factor 2 give (5 − 1) × 2 = 8, then 24 at quantity 3, while the struck-through
            // old price shows 30.
            Float salePrice = (item.getProduct().getPrice() - (salePercentage / 100 * item.getProduct().getPrice())) * multiplicationFactor;
            salePrice = item.getQuantity() > 0 ? salePrice * item.getQuantity() : salePrice;
            holder.priceTextView.setText(Product.formatPrice(salePrice));
            holder.oldPriceTextView.setText(Product.formatPrice(price));
            holder.oldPriceTextView.setPaintFlags(holder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.priceTextView.setText(Product.formatPrice(price));
            holder.oldPriceTextView.setText("");

        }

        listener.onModifierUpdate(item);
    }

    /**
     * Holds one row's widgets. ButterKnife.bind fills the annotated fields from the row view, and
     * the Colors theme values are applied once, straight after.
     */
    class ViewHolder {

        @BindView(R.id.checkBox)
        AppCompatCheckBox checkBox;
        @BindView(R.id.quantityLayout)
        LinearLayout quantityLayout;
        @BindView(R.id.minusTextView)
        TextView minusTextView;
        @BindView(R.id.plusTextView)
        TextView plusTextView;
        @BindView(R.id.quantityTextView)
        TextView quantityTextView;
        @BindView(R.id.priceTextView)
        TextView priceTextView;
        @BindView(R.id.oldPriceTextView)
        TextView oldPriceTextView;
        @BindView(R.id.modifierTextView)
        TextView modifierTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            checkBox.setTextColor(Colors.mainTextsColor);
            checkBox.setSupportButtonTintList(ColorStateList.valueOf(Colors.iconsColor));
            priceTextView.setTextColor(Colors.mainTextsColor);
            modifierTextView.setTextColor(Colors.mainTextsColor);
            quantityTextView.setTextColor(Colors.mainTextsColor);
            minusTextView.setTextColor(Colors.iconsColor);
            plusTextView.setTextColor(Colors.iconsColor);
            oldPriceTextView.setTextColor(Colors.mainTextsColor);
        }
    }

    /**
     * Pairs a product with the quantity chosen for it. The adapter changes quantity in place, so
     * callers that hold the list see the user's choices.
     */
    public static class ProductModifierWrapper {
        private Product product;
        private int quantity = 0;

        public ProductModifierWrapper(Product product) {
            this.product = product;
        }

        public Product getProduct() {
            return product;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        /**
         * Equality and hash include quantity, so two wrappers of one product are equal only at the
         * same quantity, and a wrapper's hash changes whenever its quantity does.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProductModifierWrapper that = (ProductModifierWrapper) o;

            if (quantity != that.quantity) return false;
            return product.equals(that.product);
        }

        @Override
        public int hashCode() {
            int result = product.hashCode();
            result = 31 * result + quantity;
            return result;
        }
    }

    public interface OnModifierUpdateListener {

        /**
         * Receives the wrapper that changed or was just bound, on the UI thread, from getView and
         * click handlers.
         */
        void onModifierUpdate(ProductModifierWrapper modifier);
    }

}
