/*
 * Fills list rows for a product catalogue from TaggedDescription items, each of which getView
 * casts to Product. A row view is inflated once, wrapped in a ViewHolder that binds and styles its
 * widgets, and kept in the view's tag for reuse. Each getView call then sets the image, title,
 * price, prep and preorder times, discount, stock line and add-to-cart button for the item at that
 * position. Stock display and button visibility read shared global state from Main.application and
 * Main.user. Taps on the button go to the AddToCartListener given at construction.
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
import android.widget.LinearLayout;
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

public class ProductsAdapter extends ArrayAdapter<TaggedDescription> {

    /**
     * Receives the product whose button was tapped; it is used in onClick without a null check.
     */
    private AddToCartListener listener;
    /**
     * When false, the add-to-cart button is hidden on every row.
     */
    private boolean hasCartMenu;
    /**
     * Layout id inflated for each new row.
     */
    private int resource;

    public ProductsAdapter(Activity context, int resource, List<TaggedDescription> items, AddToCartListener listener, boolean hasCartMenu) {
        super(context, resource, items);
        this.resource = resource;
        this.listener = listener;
        this.hasCartMenu = hasCartMenu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so binding and styling in the
        // ViewHolder constructor run once per inflated row, not once per item.
        if( convertView == null ){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView =  inflater.inflate(resource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag( holder) ;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast throws ClassCastException if the list holds a TaggedDescription that is not a
        // Product.
        final Product product = (Product) getItem(position);

        // The thumbnail name comes from putting "_150" before every dot of the image name, e.g.
        // "shoe.jpg" becomes "shoe_150.jpg".
        String image50Url =  Utils.getImageUrl(product.getImage().replace(".","_150."));
        // The placeholder shows until loading ends; the image is drawn through
        // ImageCircleTransformation.
        Picasso.get().load(image50Url).placeholder(R.drawable.placeholder_small).transform(new ImageCircleTransformation(getContext())).into(holder.imageView);
        holder.titleTextView.setText(product.getTitle());

        //  price
        if (!TextUtils.isEmpty(product.getPriceText())) {
            // A preset price text wins over the numbers. Otherwise a positive sale price is shown
            // with the normal price struck through beside it, and otherwise the plain price is
            // shown.
            holder.priceTextView.setText(product.getPriceText());
            // The old price is cleared in each branch without one because rows are reused and may
            // still show a previous item's value.
            holder.oldPriceTextView.setText("");
        } else if (product.getSalePrice() > 0) {
            holder.priceTextView.setText(product.formatSalePrice());
            holder.oldPriceTextView.setText(product.formatPrice());
            holder.oldPriceTextView.setPaintFlags(holder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.priceTextView.setText(product.formatPrice());
            holder.oldPriceTextView.setText("");
        }

        // Only the value is set; label and unit come from the layout. A time of 45 shows "45", and
        // 0 or less hides the whole box.
        if(product.getMaximumProductionTimeInMinutes() > 0) {
            holder.prepTimeTextBox.setVisibility(View.VISIBLE);
            holder.prepTimeValueTextView.setText(String.valueOf(product.getMaximumProductionTimeInMinutes()));
        }else {
            holder.prepTimeTextBox.setVisibility(View.GONE);
        }

        if(product.getMinimumPreorderTimeInMinutes() > 0) {
            holder.minPreorderTimeTextBox.setVisibility(View.VISIBLE);
            holder.minPreorderTimeValueTextView.setText(String.valueOf(product.getMinimumPreorderTimeInMinutes()));
        }else {
            holder.minPreorderTimeTextBox.setVisibility(View.GONE);
        }

        // discount

        if (product.getSalePercentage() > 0) {
            // The badge appears only for a positive sale percentage.
            holder.discountTextView.setVisibility(View.VISIBLE);
            holder.discountTextView.setText(product.formatSalePercentage());
        }else {
            holder.discountTextView.setVisibility(View.GONE);
        }

        // stock

        if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
            // A level 3 user sees the stock tied to their own ID, any other user sees the total
            // stock. Null, zero or negative stock shows the out-of-stock text.
            Integer stock = (Main.user != null && Main.user.getLevel() == 3) ? product.getSupplierStockQuantity(Main.user.getID()) : product.getTotalStock();
            if (stock != null && stock.intValue() > 0) {
                // stock_level is formatted with the stock count as its argument.
                holder.stockTextView.setText(getContext().getString(R.string.stock_level, stock));
            } else
                holder.stockTextView.setText(getContext().getString(R.string.out_of_stock));
            holder.stockTextView.setVisibility(View.VISIBLE);
        } else {
            holder.stockTextView.setVisibility(View.GONE);
        }

        // add to cart
        if (!hasCartMenu) {
            holder.actionTextView.setVisibility(View.GONE);
        } else if ((Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock() && product.getTotalStock() == 0) && (Main.user == null || Main.user.getLevel() != 3)) {
            // When stock is shown, a total stock of exactly 0 hides the button, unless the user is
            // level 3. For example, total stock 0 hides it for a level 1 user or no user, while a
            // level 3 user still sees it.
            holder.actionTextView.setVisibility(View.GONE);
        } else {
            holder.actionTextView.setVisibility(View.VISIBLE);
            // An unavailable product hides the button again right after it was made visible, while
            // the listener below is still attached.
            if (!product.getAvailable())
                holder.actionTextView.setVisibility(View.GONE);
            // A new listener is set on each call, so a reused row's button reports this row's
            // product, not the one it showed before.
            holder.actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.addToCart(product);
                }
            });
        }
       
        // The returned view keeps its holder in the tag for the next reuse.
        return convertView;
    }



    /**
     * An inner, non-static class so its constructor can call the adapter's getContext() for
     * typefaces.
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

        @BindView(R.id.discountPercentageLabel)
        TextView discountTextView;

        @BindView(R.id.actionTextView)
        TextView actionTextView;

        @BindView(R.id.prepTimeTextBox)
        LinearLayout prepTimeTextBox;

        @BindView(R.id.prepTimeLabelTextView)
        TextView prepTimeLabelTextView;

        @BindView(R.id.prepTimeValueTextView)
        TextView prepTimeValueTextView;

        @BindView(R.id.prepTimeUnitTextView)
        TextView prepTimeUnitTextView;

        @BindView(R.id.minPreorderTimeTextBox)
        LinearLayout minPreorderTimeTextBox;

        @BindView(R.id.minPreorderTimeLabelTextView)
        TextView minPreorderTimeLabelTextView;

        @BindView(R.id.minPreorderTimeValueTextView)
        TextView minPreorderTimeValueTextView;

        @BindView(R.id.minPreorderTimeUnitTextView)
        TextView minPreorderTimeUnitTextView;

        @BindView(R.id.divider)
        View divider;

        public ViewHolder(View rowView) {
            // Binding must come first: until it runs every field below is null.
            ButterKnife.bind(this,rowView);

            priceTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            titleTextView.setTextColor(Colors.titlesColor);
            titleTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            priceTextView.setTextColor(Colors.mainTextsColor);
            oldPriceTextView.setTextColor(Colors.mainTextsColor);
            stockTextView.setTextColor(Colors.mainTextsColor);
            discountTextView.setTextColor(Colors.mainTextsColor);
            // Tints the badge background with the buttons colour; SRC_ATOP colours only the
            // drawable's non-transparent pixels.
            discountTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            divider.setBackgroundColor(Colors.bordersColor);

            prepTimeLabelTextView.setTextColor(Colors.mainTextsColor);
            prepTimeValueTextView.setTextColor(Colors.mainTextsColor);
            prepTimeValueTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            prepTimeUnitTextView.setTextColor(Colors.mainTextsColor);

            minPreorderTimeLabelTextView.setTextColor(Colors.mainTextsColor);
            minPreorderTimeValueTextView.setTextColor(Colors.mainTextsColor);
            minPreorderTimeValueTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
            minPreorderTimeUnitTextView.setTextColor(Colors.mainTextsColor);

            // The add-to-cart button uses the same tint as the discount badge, with its own text
            // colour.
            actionTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            actionTextView.setTextColor(Colors.buttonsTextColor);
        }
    }

    /**
     * Callback for the add-to-cart button, called from onClick on the UI thread with the row's
     * product.
     */
    public interface AddToCartListener {
        void addToCart(Product product);
    }
}
