/*
 * Fills grid cells from a list of TaggedDescription items, each cast to Product, showing image,
 * title, prices, preparation and preorder times, discount, stock and a buy button. getView
 * inflates the constructor's layout only when no recycled view is passed in, and caches a
 * ViewHolder as the view's tag. The ViewHolder applies theme colors and fonts once, when it is
 * created. getView then sets the per-item text and shows or hides each optional group in both
 * directions, so a recycled cell does not keep another product's state. Stock display and the buy
 * button depend on the global Main.application e-commerce settings and on Main.user's level.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductsGridAdapter extends ArrayAdapter<TaggedDescription> {

    public interface AddToCartListener {
        void addToCart(Product product);
    }

    /**
     * Non-static inner class so its constructor can call the adapter's getContext() for typefaces.
     */
    public class ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.titleTextView)
        TextView titleTextView;
        @BindView(R.id.priceTextView)
        TextView priceTextView;
        @BindView(R.id.oldPriceTextView)
        TextView oldPriceTextView;
        @BindView(R.id.stockTextView)
        TextView stockTextView;
        @BindView(R.id.stockTextViewDivider)
        View stockTextViewDivider;
        @BindView(R.id.discountPercentageLabel)
        TextView discountTextView;
        @BindView(R.id.actionTextView)
        TextView actionTextView;
        @BindView(R.id.clockIconTextView)
        TextView clockIconTextView;
        @BindView(R.id.prepTimeLabelTextView)
        TextView prepTimeLabelTextView;
        @BindView(R.id.prepTimeValueTextView)
        TextView prepTimeValueTextView;
        @BindView(R.id.prepTimeUnitTextView)
        TextView prepTimeUnitTextView;
        @BindView(R.id.lineDeviderView)
        View lineDeviderView;
        @BindView(R.id.minPreorderTimeLabelTextView)
        TextView minPreorderTimeLabelTextView;
        @BindView(R.id.minPreorderTimeValueTextView)
        TextView minPreorderTimeValueTextView;
        @BindView(R.id.minPreorderTimeUnitTextView)
        TextView minPreorderTimeUnitTextView;

        @BindView(R.id.separator)
        View separator;

        public ViewHolder(View view) {
            // Binding has to come first: every styling call below dereferences a field that is
            // null until bind fills it.
            ButterKnife.bind(this, view);

            priceTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            titleTextView.setTextColor(Colors.titlesColor);
            titleTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            priceTextView.setTextColor(Colors.mainTextsColor);
            oldPriceTextView.setTextColor(Colors.mainTextsColor);
            stockTextView.setTextColor(Colors.mainTextsColor);
            discountTextView.setTextColor(Colors.mainTextsColor);
            discountTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            separator.setBackgroundColor(Colors.bordersColor);

            prepTimeLabelTextView.setTextColor(Colors.mainTextsColor);
            prepTimeValueTextView.setTextColor(Colors.mainTextsColor);
            prepTimeValueTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            prepTimeUnitTextView.setTextColor(Colors.mainTextsColor);

            minPreorderTimeLabelTextView.setTextColor(Colors.mainTextsColor);
            minPreorderTimeValueTextView.setTextColor(Colors.mainTextsColor);
            minPreorderTimeValueTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            minPreorderTimeUnitTextView.setTextColor(Colors.mainTextsColor);

            actionTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

            actionTextView.setTextColor(Colors.buttonsTextColor);
        }
    }

    private int resource;
    /**
     * Receives the product when its buy button is clicked; it is called without a null check, so
     * it must be non-null whenever hasCartMenu is true.
     */
    private ProductsAdapter.AddToCartListener listener;
    /**
     * When false, getView hides the buy button in every cell.
     */
    private boolean hasCartMenu;

    public ProductsGridAdapter(Activity activity, int resource, List<TaggedDescription> objects, ProductsAdapter.AddToCartListener listener, boolean hasCartMenu) {
        super(activity, resource, objects);

        this.resource         = resource;
        this.listener         = listener;
        this.hasCartMenu      = hasCartMenu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled cell is available: inflate with the parent for
        // layout params but without attaching, and cache a new holder as the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false /* attachToRoot */);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every item in the list must be a Product, otherwise this cast throws ClassCastException.
        final Product product = (Product) getItem(position);

        // Image
        String imageName = Utils.getImageUrl(product.getImage());
        // Picasso loads asynchronously, shows the small placeholder meanwhile and crops the image
        // to a circle; loading into the same ImageView replaces any earlier request made for a
        // recycled cell.
        Picasso.get()
                .load(imageName)
                .placeholder(R.drawable.placeholder_small)
                .transform(new ImageCircleTransformation(getContext()))
                .into(viewHolder.imageView);

        // Title
        viewHolder.titleTextView.setText(product.getTitle());

        // Price
        if (!TextUtils.isEmpty(product.getPriceText())) {
            // A non-empty price text takes precedence over the numeric prices, and the old price
            // is blanked.
            viewHolder.priceTextView.setText(product.getPriceText());
            viewHolder.oldPriceTextView.setText("");
        } else {
            // With a sale price, e.g. price 10 and sale price 8, the cell shows 8 as the price and
            // 10 as the struck-through old price.
            if (product.getSalePrice() > 0) {
                viewHolder.priceTextView.setText(product.formatSalePrice());
                viewHolder.oldPriceTextView.setText(product.formatPrice());

                // OR-ing keeps the view's other paint flags. The strike flag stays set in later
                // binds, but the other branches blank the old price, so nothing struck through is
                // shown.
                viewHolder.oldPriceTextView.setPaintFlags(viewHolder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.priceTextView.setText(product.formatPrice());
                viewHolder.oldPriceTextView.setText("");
            }
        }

        // A maximum production time above zero, e.g. 15, shows label, value "15", unit and the
        // divider line; zero or less hides all four.
        if (product.getMaximumProductionTimeInMinutes() > 0) {
            viewHolder.prepTimeLabelTextView.setVisibility(View.VISIBLE);
            viewHolder.prepTimeUnitTextView.setVisibility(View.VISIBLE);
            viewHolder.prepTimeValueTextView.setVisibility(View.VISIBLE);
            viewHolder.lineDeviderView.setVisibility(View.VISIBLE);
            viewHolder.prepTimeValueTextView.setText(String.valueOf(product.getMaximumProductionTimeInMinutes()));
        } else {
            viewHolder.prepTimeLabelTextView.setVisibility(View.GONE);
            viewHolder.prepTimeUnitTextView.setVisibility(View.GONE);
            viewHolder.prepTimeValueTextView.setVisibility(View.GONE);
            viewHolder.lineDeviderView.setVisibility(View.GONE);
        }

        // Same rule for the minimum preorder time, without a divider of its own.
        if (product.getMinimumPreorderTimeInMinutes() > 0) {
            viewHolder.minPreorderTimeLabelTextView.setVisibility(View.VISIBLE);
            viewHolder.minPreorderTimeUnitTextView.setVisibility(View.VISIBLE);
            viewHolder.minPreorderTimeValueTextView.setVisibility(View.VISIBLE);
            viewHolder.minPreorderTimeValueTextView.setText(String.valueOf(product.getMinimumPreorderTimeInMinutes()));
        } else {
            viewHolder.minPreorderTimeLabelTextView.setVisibility(View.GONE);
            viewHolder.minPreorderTimeUnitTextView.setVisibility(View.GONE);
            viewHolder.minPreorderTimeValueTextView.setVisibility(View.GONE);
        }

        // The clock icon is shown when at least one of the two time groups is shown.
        if (product.getMaximumProductionTimeInMinutes() > 0 || product.getMinimumPreorderTimeInMinutes() > 0) {
            viewHolder.clockIconTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.clockIconTextView.setVisibility(View.GONE);
        }

        if (product.getSalePercentage() > 0) {
            viewHolder.discountTextView.setVisibility(View.VISIBLE);
            viewHolder.discountTextView.setText(product.formatSalePercentage());
        } else {
            viewHolder.discountTextView.setVisibility(View.GONE);
        }

        // Stock
        if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {

            // Boxed Integer because the supplier lookup may yield null, which the check below
            // treats as out of stock.
            Integer stockQuantity;

            // A level 3 user sees the stock held under their own ID; everyone else, including no
            // user, sees the total stock.
            if (Main.user != null && Main.user.getLevel() == 3) {
                stockQuantity = product.getSupplierStockQuantity(Main.user.getID());
            } else {
                stockQuantity = product.getTotalStock();
            }

            // Null, zero or negative quantity reads as out of stock; e.g. 4 is formatted into the
            // stock_level string.
            if (stockQuantity != null && stockQuantity > 0) {
                viewHolder.stockTextView.setText(getContext().getString(R.string.stock_level, stockQuantity));
            } else {
                viewHolder.stockTextView.setText(getContext().getString(R.string.out_of_stock));
            }

            viewHolder.stockTextView.setVisibility(View.VISIBLE);
            viewHolder.stockTextViewDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.stockTextView.setVisibility(View.GONE);
            viewHolder.stockTextViewDivider.setVisibility(View.GONE);
        }

        // The buy button is hidden in three cases: no cart menu; the shop shows stock, total stock
        // is exactly 0 and the user is not level 3; or the product is not available.
        if (!hasCartMenu) {
            viewHolder.actionTextView.setVisibility(View.GONE);
        } else if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock() && product.getTotalStock() == 0 && (Main.user == null || Main.user.getLevel() != 3)) {
            viewHolder.actionTextView.setVisibility(View.GONE);
        } else {
            viewHolder.actionTextView.setVisibility(View.VISIBLE);
            // Availability is checked after the button was made visible, so an unavailable product
            // ends up hidden while the click listener is still attached.
            if(!product.getAvailable())
                viewHolder.actionTextView.setVisibility(View.GONE);
            // Buy button
            viewHolder.actionTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The listener captures the final product of this bind; a later bind of the
                    // recycled cell attaches a new listener with its own product.
                    listener.addToCart(product);
                }
            });
        }

        return convertView;
    }
}
