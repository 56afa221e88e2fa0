/*
 * Shows products in a RecyclerView, one row each, with image, title, current and struck-through
 * old price, stock and an action button. onCreateViewHolder inflates a row, and the ViewHolder
 * constructor sets theme colors and the row click handler once per row view. bind then refills
 * every field and visibility for each product, because recycled rows keep the last product's
 * state. Price, stock and button rules read shared static state: Main.user's level, where level 3
 * gets supplier-specific price and stock and an always-visible button, and whether
 * Main.application's e-commerce settings show stock. Row taps go to the item click listener, and
 * button taps go to the AddToCartListener.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Implementation of the PagedProductsAdapter for a RecyclerView, extending from the standard
 * {@code AbstractListAdapter}.
 */
public class PagedProductsAdapter extends AbstractListAdapter<Product, PagedProductsAdapter.ViewHolder> {

    /**
     * Receives the bound product when the action button is tapped; the tap handler calls it
     * directly, so it must be set whenever hasCartMenu lets the button show.
     */
    private AddToCartListener listener;
    /**
     * When false, bind hides the action button for everyone except level-3 users, whose rows turn
     * it back on at the end of bind.
     */
    private boolean hasCartMenu;

    /**
     * Basic implementation of the ViewHolder for the RecyclerView.
     * Caches View objects, to avoid multiple {@code findById()} calls on bind.
     *
     * @see RecyclerView.Adapter for details.
     */
    class ViewHolder extends AbstractViewHolder<Product> {

        /**
         * The product last passed to bind, read by the row click handler so a recycled row reports
         * its current product.
         */
        Product item;

        @BindView(R.id.imageView) ImageView imageView;
        @BindView(R.id.titleTextView) TextView titleTextView;
        @BindView(R.id.priceTextView) TextView priceTextView;
        @BindView(R.id.oldPriceTextView) TextView oldPriceTextView;
        @BindView(R.id.stockTextView) TextView stockTextView;
        @BindView(R.id.actionTextView) TextView actionTextView;
        @BindView(R.id.divider) View divider;

        ViewHolder(View itemView, final Context context) {
            super(itemView, context);
            // Must run before the lines below, because the annotated view fields are null until
            // bound.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });

            titleTextView.setTextColor(Colors.titlesColor);
            priceTextView.setTextColor(Colors.mainTextsColor);
            oldPriceTextView.setTextColor(Colors.mainTextsColor);
            stockTextView.setTextColor(Colors.mainTextsColor);
            divider.setBackgroundColor(Colors.bordersColor);

            priceTextView.setTypeface(Utils.getTypeface(context, Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));

            // Level-3 users get the pencil icon text instead of the layout's default. This is
            // decided once per row view, from the user level at creation time.
            if (Main.user != null && (Main.user.getLevel() == 3)) {
                actionTextView.setText(context.getString(R.string.fa_pencil));
            }
            // SRC_ATOP keeps the background drawable's shape and alpha while replacing its color
            // with the theme button color.
            actionTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            actionTextView.setTextColor(Colors.buttonsTextColor);
        }

        @Override
        public void bind(final Product model, int position) {
            this.item = model;

            // Every row shows the launcher icon cut to a circle, not an image taken from the
            // product.
            Picasso
                .get()
                .load(R.mipmap.ic_launcher)
                .transform(new ImageCircleTransformation(context))
                .into(imageView);

            titleTextView.setText(model.getTitle());

            // Price text is chosen in order: explicit price text wins, then a positive sale price,
            // then the regular or minimum-supplier price. For example, salePrice 0 or null falls
            // through to the last branch, which shows the "from" minimum supplier price when stock
            // is shown.
            if(!TextUtils.isEmpty(model.getPriceText())) {
                priceTextView.setText(model.getPriceText());
                // Clearing the old price here keeps a recycled row from showing the previous
                // product's sale price.
                oldPriceTextView.setText("");
            } else if(model.getSalePrice() != null && model.getSalePrice() > 0) {
                priceTextView.setText(model.formatSalePrice());
                oldPriceTextView.setText(model.formatPrice());
                oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                if(Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
                    priceTextView.setText(context.getString(R.string.price_from, Product.formatPrice(model.getSupplierMinPrice())));
                } else {
                    priceTextView.setText(model.formatPrice());
                }
                oldPriceTextView.setText("");
            }

            // Level-3 users see their own supplier entry's price and quantity, and a missing entry
            // counts as stock 0; others see total stock. A null or non-positive stock shows out of
            // stock and hides the price. Stock 5 shows the stock_level text with 5 and makes the
            // price visible again.
            if(Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
                Integer stock;
                if (Main.user != null && Main.user.getLevel() == 3) {
                    SupplierStock supplierStock = model.getSupplierStock(Main.user.getID());
                    if (supplierStock == null) {
                        priceTextView.setVisibility(View.GONE);
                        stock = 0;
                    } else {
                        priceTextView.setText(Product.formatPrice(supplierStock.getPrice()));
                        stock = supplierStock.getQuantity();
                    }
                } else {
                    stock = model.getTotalStock();
                }
                if (stock != null && stock > 0) {
                    stockTextView.setText(context.getString(R.string.stock_level, stock));
                    priceTextView.setVisibility(View.VISIBLE);
                } else {
                    stockTextView.setText(context.getString(R.string.out_of_stock));
                    priceTextView.setVisibility(View.GONE);
                }
                stockTextView.setVisibility(View.VISIBLE);
            } else {
                stockTextView.setVisibility(View.GONE);
            }

            if (!hasCartMenu) {
                actionTextView.setVisibility(View.GONE);
            } else {
                // Hides the button only for a logged-in, non-level-3 user when stock is shown and
                // total stock is 0. With no user at all, the button stays visible.
                if (Main.application.getECommerce() != null
                        && Main.application.getECommerce().isShowStock()
                        && model.getTotalStock() == 0
                        && Main.user != null && (Main.user.getLevel() != 3)) {
                    actionTextView.setVisibility(View.GONE);
                } else {
                    actionTextView.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind so a tap sends this row's current model,
                    // not one from an earlier bind.
                    actionTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            listener.addToCart(model);
                        }
                    });
                }
            }
            // Level-3 users always see the button, which overrides the hides above.
            if (Main.user != null && (Main.user.getLevel() == 3)) {
                actionTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Creates an instance of current adapter.
     *
     * @param context The current context.
     * @param resourceId The identifier of layout to be inflated for each list item view.
     * @param values The list of models to be passed to {@code ViewHolder}.
     * @param onItemClickListener Callback for handling click events on views.
     */
    public PagedProductsAdapter(Context context, int resourceId, List<Product> values, OnItemClickListener<Product> onItemClickListener, boolean hasCartMenu, AddToCartListener listener) {
        super(context, resourceId, values, onItemClickListener);
        this.hasCartMenu = hasCartMenu;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(resourceID, parent, false);
        return new ViewHolder(itemView, context);
    }

    /**
     * Callback for the row action button, given the product bound to that row.
     */
    public interface AddToCartListener {

        void addToCart(Product product);

    }


}
