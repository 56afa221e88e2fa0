/*
 * Lists cart entries with image, title, quantity, price, configuration and extras. Each row lets
 * the user change the quantity, remove the entry, edit it or add delivery instructions. Changes
 * made on a row are written straight into the CartEntry objects, and OnCartChangeListener is told
 * so the surrounding screen can react. When the e-commerce settings report isShowStock, the plus
 * and minus controls are hidden, the supplier total is shown and the quantity appears through a
 * format string. Row views are cached in a ViewHolder stored in each view's tag.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.ProductFragment;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class CartItemsAdapter extends ArrayAdapter<CartEntry> {

    private Activity activity;
    private int resource;
    /**
     * Called after quantity changes and removals without a null check, so a listener must be
     * supplied.
     */
    private CartItemsAdapter.OnCartChangeListener onCartChangeListener;

    DecimalFormat df = new DecimalFormat( "#.00" );

    public CartItemsAdapter(Activity activity, int resource, final List<CartEntry> list, OnCartChangeListener onCartChangeListener) {
        super(activity, resource, list);
        this.activity = activity;
        this.resource = resource;
        this.onCartChangeListener = onCartChangeListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with false gives the row the parent's layout params without attaching
            // it yet.
            convertView = inflater.inflate(resource, parent, false);

            holder = new ViewHolder(convertView);

            // The holder is stored in the tag so that recycled views skip the id lookups.
            convertView.setTag(holder);
        }
        else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Marked final so the anonymous listeners below can capture it. The listeners are set
        // again on every call, so a recycled row always acts on the entry it currently shows.
        final CartEntry product = getItem(position);
        final ViewHolder finalHolder = holder;

        // Every dot in the image name is replaced with "_150." before the URL is built; for
        // example, "photo.jpg" becomes "photo_150.jpg".
        String imageUrl = Utils.getImageUrl(product.getProduct().getImage().replace(".", "_150."));
        Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.placeholder_small)
                .transform(new ImageCircleTransformation(getContext()))
                .into(holder.imageView);
        holder.titleTextView.setText(product.getProduct().getTitle());

        holder.quantityTextView.setText(String.valueOf(product.getQuantity()));

        // In stock mode the price comes from the entry's supplier total instead of unit price
        // times quantity.
        if (Main.application.getECommerce().isShowStock()) {

            holder.plusTextView.setVisibility(View.GONE);
            holder.minusTextView.setVisibility(View.GONE);
            holder.priceTextView.setText( Product.formatPrice(product.getTotalSupplierPrice()));
        }
        else
            holder.priceTextView.setText( Product.formatPrice(product.getTotalUnitPrice() * product.getQuantity()));

        // Configuration text appears only when the product has custom features and the entry's
        // configuration is non-empty. Both GONE paths are needed so recycled rows don't keep old
        // text visible.
        boolean noCustomFeatures = product.getProduct().getCustomFeatures().isEmpty();

        if (noCustomFeatures) {

            holder.configurationTextView.setVisibility(View.GONE);
        }
        else {

            String features = product.getConfiguration();
            if (!TextUtils.isEmpty(features)) {

                holder.configurationTextView.setVisibility(View.VISIBLE);
                holder.configurationTextView.setText(features);
            }
            else
                holder.configurationTextView.setVisibility(View.GONE);
        }

        // The extras label and text are always shown or hidden together.
        if (product.getModifiers().isEmpty()) {

            holder.extrasTextView.setVisibility(View.GONE);
            holder.extrasLabel.setVisibility(View.GONE);
        }
        else {

            String extrasSummary = product.getExtrasSummary();

            if (!TextUtils.isEmpty(extrasSummary)) {

                holder.extrasTextView.setVisibility(View.VISIBLE);
                holder.extrasLabel.setVisibility(View.VISIBLE);
                holder.extrasTextView.setText(extrasSummary);
            }
            else {

                holder.extrasTextView.setVisibility(View.GONE);
                holder.extrasLabel.setVisibility(View.GONE);
            }
        }

        if (!Main.application.getECommerce().isShowStock()) {

            holder.quantityTextView.setText(String.valueOf(product.getQuantity()));

            holder.minusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Above 1, the quantity drops in place and the quantity and price texts are
                    // refreshed. At 1, a confirmation dialog offers removal instead, so the
                    // quantity never reaches 0 from this button.
                    if (product.getQuantity() > 1) {

                        product.setQuantity(product.getQuantity() - 1);
                        finalHolder.quantityTextView.setText(String.valueOf(product.getQuantity()));
                        finalHolder.priceTextView.setText( Product.formatPrice(product.getTotalUnitPrice() * product.getQuantity()));
                    }
                    else {

                        final Dialog dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_remove_from_cart);

                        TextView titleTextView = (TextView) dialog.findViewById(R.id.textView);
                        titleTextView.setTextColor(Colors.mainTextsColor);

                        TextView iconTextView = (TextView) dialog.findViewById(R.id.iconTextView);
                        iconTextView.setTextColor(Colors.iconsColor);

                        LinearLayout containerLayout = dialog.findViewById(R.id.containerLayout);
                        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

                        Button cancelButton = dialog.findViewById(R.id.cancelButton);
                        Button okButton = dialog.findViewById(R.id.okButton);

                        cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
                        cancelButton.setTextColor(Colors.buttonsTextColor);

                        okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
                        okButton.setTextColor(Colors.buttonsTextColor);

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();
                            }
                        });

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // ArrayAdapter.remove drops the entry from the backing list and,
                                // by default, refreshes the list.
                                remove(product);
                                onCartChangeListener.onCartChange();
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                    }
                    // Runs on every minus tap, including one that only opened the dialog. OK on
                    // the dialog calls the listener again.
                    onCartChangeListener.onCartChange();

                }
            });

            holder.plusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The plus button has no upper bound on quantity.
                    product.setQuantity(product.getQuantity() + 1);
                    finalHolder.quantityTextView.setText(String.valueOf(product.getQuantity()));
                    finalHolder.priceTextView.setText( Product.formatPrice(product.getTotalUnitPrice() * product.getQuantity()));
                    onCartChangeListener.onCartChange();
                }
            });

            holder.minusTextView.setVisibility(View.VISIBLE);
            holder.plusTextView.setVisibility(View.VISIBLE);
        }
        else {

            // In stock mode the quantity is shown through the quantity format string instead of
            // the bare number.
            holder.quantityTextView.setText(getContext().getString(R.string.quantity, product.getQuantity()));

            holder.minusTextView.setVisibility(View.GONE);
            holder.plusTextView.setVisibility(View.GONE);
        }

        holder.menuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popupMenu = new PopupMenu(activity, finalHolder.menuTextView);
                popupMenu.getMenuInflater().inflate(R.menu.cart_popup_menu, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.edit:

                                // The cast assumes the adapter's activity is Main. The fragment
                                // replaces the content frame and is added to the back stack, so
                                // Back returns to the cart.
                                ProductFragment productFragment = ProductFragment.newInstance(product);

                                ((Main) activity).getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                        .replace(R.id.content_frame, productFragment)
                                        .addToBackStack(ProductFragment.TAG)
                                        .commit();

                                break;

                            case R.id.instructions:
                                openInstructionsDialog(product);
                                break;

                            case R.id.delete:
                                // Delete removes the entry immediately, without the confirmation
                                // used by the minus button.
                                remove(product);
                                onCartChangeListener.onCartChange();
                                break;

                        }

                        // Every item returns true, so the click counts as handled for any menu id.
                        return true;
                    }
                });


                popupMenu.show();

            }
        });

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable as a whole, so interaction goes through the row's own controls.
        return false;
    }


    /**
     * Colours are applied once when the holder is created, since they don't depend on the item
     * shown.
     */
    public static class ViewHolder{

        @BindView(R.id.separator)
        View separator;

        @BindView(R.id.imageView)
        ImageView imageView;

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

        @BindView(R.id.minusTextView)
        TextView minusTextView;

        @BindView(R.id.plusTextView)
        TextView plusTextView;

        @BindView(R.id.quantityTextView)
        TextView quantityTextView;

        @BindView(R.id.menuTextView)
        TextView menuTextView;

        public ViewHolder(View view) {

            // Must run first, because the colour calls below use the fields it assigns.
            ButterKnife.bind(this, view);


            separator.setBackgroundColor(Colors.bordersColor);

            titleTextView.setTextColor(Colors.titlesColor);
            extrasTextView.setTextColor(Colors.mainTextsColor);
            extrasLabel.setTextColor(Colors.mainTextsColor);
            configurationTextView.setTextColor(Colors.mainTextsColor);
            priceTextView.setTextColor(Colors.mainTextsColor);
            quantityTextView.setTextColor(Colors.mainTextsColor);

            minusTextView.setTextColor(Colors.iconsColor);
            plusTextView.setTextColor(Colors.iconsColor);
            menuTextView.setTextColor(Colors.iconsColor);
        }
    }

    /**
     * Open Instructions dialog
     * @param product Product for which instructions have to be set
     */
    private void openInstructionsDialog(final CartEntry product) {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_order_instructions);

        final EditText recipientEditText = dialog.findViewById(R.id.recipientEditText);
        final EditText instructionsEditText = dialog.findViewById(R.id.instructionsEditText);
        LinearLayout containerLayout = dialog.findViewById(R.id.containerLayout);

        Button okButton = dialog.findViewById(R.id.okButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        recipientEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        recipientEditText.setTextColor(Colors.mainTextsColor);
        recipientEditText.setHintTextColor(Colors.bordersColor);

        instructionsEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        instructionsEditText.setTextColor(Colors.mainTextsColor);
        instructionsEditText.setHintTextColor(Colors.bordersColor);

        // Pre-filled with the entry's current values. The new text is written back only when OK is
        // pressed, so Cancel leaves the entry unchanged.
        recipientEditText.setText(product.getRecipient());
        instructionsEditText.setText(product.getInstructions());

        okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        okButton.setTextColor(Colors.buttonsTextColor);

        cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        cancelButton.setTextColor(Colors.buttonsTextColor);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden before dismissing so it doesn't stay open over the list.
                Utils.hideSoftInput(getContext(), recipientEditText);
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                product.setRecipient(recipientEditText.getText().toString());
                product.setInstructions(instructionsEditText.getText().toString());

                Utils.hideSoftInput(getContext(), recipientEditText);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Notified after the adapter changes a cart entry's quantity or removes an entry.
     */
    public interface OnCartChangeListener {

        void onCartChange();
    }
}
