/*
 * Lists the suppliers that stock a product and lets the user choose how many units to take from
 * each into one cart entry. Each row shows the supplier's name, stock level and price, plus a
 * quantity field read from the cart entry's stock for that supplier. Plus and minus add or remove
 * one unit, and the Done action on the field sets the typed amount. All three go through
 * updateQuantity, which checks the amount against the supplier's stock, creates or changes the
 * cart entry's SupplierStock, and redraws the field.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

public class ProductStockAdapter extends ArrayAdapter<SupplierStock> {
    private android.content.Context context;
    /**
     * Cart entry being edited. Its supplier list is changed in place, so the caller sees the
     * choices without a callback.
     */
    private CartEntry cartEntry;

    public ProductStockAdapter(Context context, int resource, List<SupplierStock> objects, final CartEntry cartEntry) {
        super(context, resource, objects);
        this.resource = resource;
        this.cartEntry = cartEntry;
        this.context = context;
    }

    private int resource;

    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            android.view.LayoutInflater layoutInflater = (android.view.LayoutInflater) getContext()
                    .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(resource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SupplierStock item = getItem(position);

        holder.supplierPriceTextView.setText(getContext().getString(R.string.current_price, Product.formatPrice(item.getPrice())));
        // The field shows the amount already in the cart for this supplier, or 0 when the cart has
        // no stock entry for that supplier yet.
        final SupplierStock stock = cartEntry.getStock(item.getSupplierID());
        if (stock != null) {
            holder.quantityEditText.setText(String.valueOf(stock.getQuantity()));
        } else {
            holder.quantityEditText.setText("0");
        }
        final ViewHolder boundHolder = holder;

        // Listeners are set again on each bind so a recycled row acts on its current item.
        holder.plusTextView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                updateQuantity(item, 1, boundHolder, false);
            }
        });
        holder.minusTextView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                updateQuantity(item, -1, boundHolder, false);
            }
        });
        holder.quantityEditText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView textView, int actionId, android.view.KeyEvent keyEvent) {
                if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
                    // A typed value replaces the cart amount instead of being added to it. Empty or
                    // out-of-range input is rejected and the field keeps focus.
                    try {
                        updateQuantity(item, Integer.valueOf(textView.getText().toString()), boundHolder, true);
                    } catch (NumberFormatException e) {
                        boundHolder.quantityEditText.setError(getContext().getString(R.string.fill_form));
                        return true;
                    }
                    // Reached only when the text parsed as an integer, after updateQuantity has
                    // run.
                    Utils.hideSoftInput(getContext(), boundHolder.quantityEditText);
                    boundHolder.quantityEditText.clearFocus();

                    return true;
                }
                return false;
            }
        });
        holder.supplierNameTextView.setText(item.getSupplierName());
        // Stock level is the supplier's available quantity from the list item, not the amount in
        // the cart.
        holder.supplierStockTextView.setText(context.getString(R.string.stock_level, item.getQuantity()));
        return convertView;
    }

    /**
     * quantity is a change of ±1 when replace is false, or a new total when it is true. This first
     * check rejects any amount above the supplier's stock without a message, so plus on a supplier
     * with 0 stock does nothing.
     */
    private void updateQuantity(SupplierStock item, int quantity, ViewHolder holder, boolean replace) {
        if (item.getQuantity() < quantity) {
            return;
        }
        SupplierStock supplier = cartEntry.getStock(item.getSupplierID());
        if (supplier == null) {
            // nothing to decrement when the supplier is not in the cart yet
            if (quantity < 0) {
                return;
            }
            // A typed total of 0 creates an entry with quantity 0. Negative values never get here.
            supplier = new SupplierStock(item.getSupplierID(), quantity, item.getPrice());
            cartEntry.getSuppliers().add(supplier);
        } else {
            // Example with stock 5 and cart 4: plus gives 5, which is stored. Another plus gives
            // 6, which exceeds stock and shows the toast. Minus at 0 gives −1 and is ignored.
            int desiredQuantity = replace ? quantity : supplier.getQuantity() + quantity;
            if (desiredQuantity < 0) {
                return;
            }
            if (item.getQuantity() < desiredQuantity) {
                Toast.makeText(getContext(), getContext().getString(R.string.insufficient_stock), Toast.LENGTH_SHORT).show();
                return;
            }
            supplier.setQuantity(desiredQuantity);
        }

        // After a change, the field shows the amount now stored in the cart.
        holder.quantityEditText.setText(String.valueOf(supplier.getQuantity()));
    }

    /**
     * Widgets of one supplier row, bound by ButterKnife. Colors are set once when the row is
     * inflated, and the quantity field's background is tinted with the border color.
     */
    class ViewHolder {

        @BindView(R.id.minusTextView)
        TextView minusTextView;
        @BindView(R.id.plusTextView)
        TextView plusTextView;
        @BindView(R.id.quantityEditText)
        TextView quantityEditText;
        @BindView(R.id.supplierNameTextView)
        TextView supplierNameTextView;
        @BindView(R.id.supplierStockTextView)
        TextView supplierStockTextView;
        @BindView(R.id.supplierPriceTextView)
        TextView supplierPriceTextView;

        public ViewHolder(android.view.View view) {
            ButterKnife.bind(this, view);
            quantityEditText.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP));
            quantityEditText.setTextColor(Colors.mainTextsColor);
            supplierNameTextView.setTextColor(Colors.mainTextsColor);
            supplierStockTextView.setTextColor(Colors.mainTextsColor);
            supplierPriceTextView.setTextColor(Colors.mainTextsColor);
            minusTextView.setTextColor(Colors.iconsColor);
            plusTextView.setTextColor(Colors.iconsColor);
        }
    }
}
