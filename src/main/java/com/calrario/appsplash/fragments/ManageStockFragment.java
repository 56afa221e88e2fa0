/*
 * Shows a dialog in which the signed-in user sets their own stock quantity and price for one
 * product. The product comes in through the fragment arguments. onCreate finds the user's
 * SupplierStock entry for it, or builds a zeroed one and marks the dialog as new, which hides the
 * current-value labels. On OK, both fields are parsed with fallback to the existing values, a
 * SetProductStockRequest is sent as JSON, and the dialog is dismissed right after the call is
 * issued. A reply with status 0 rewrites the product's supplier entries in memory, recomputes its
 * total stock and posts a StockUpdatedEvent on the default EventBus.
 */
package com.calrario.appsplash.fragments;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.events.StockUpdatedEvent;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.SetProductStockRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ManageStockFragment extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the Product and onCreate reads it back.
     */
    private static final String ARG_PRODUCT = "product";

    @BindView(R.id.currentStockTextView) TextView currentStockTextView;
    @BindView(R.id.currentPriceTextView) TextView currentPriceTextView;
    @BindView(R.id.rootLayout) LinearLayout rootLayout;
    @BindView(R.id.labelTextView) TextView labelTextView;
    @BindView(R.id.priceEditText) EditText priceEditText;
    @BindView(R.id.productTextView) TextView productTextView;
    @BindView(R.id.stockLevelEditText) EditText stockLevelEditText;
    @BindView(R.id.cancelButton) Button cancelButton;
    @BindView(R.id.okButton) Button okButton;

    private SupplierStock supplierStock;
    private Product product;
    /**
     * These two are fields because the OK handler assigns them twice, fallback first and then the
     * parsed value, and the success callback reads them later when it updates the product.
     */
    private Integer newStockLevel;
    private Float newPrice;
    /**
     * True when the user had no SupplierStock entry for this product, so there are no current
     * values to show.
     */
    private boolean isNew = false;

    /**
     * The product must be Serializable because it travels through the arguments Bundle with
     * putSerializable.
     */
    public static ManageStockFragment newInstance(Product product) {
        ManageStockFragment fragment = new ManageStockFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product= (Product)getArguments().getSerializable(ARG_PRODUCT);
            // A null result means this user has no entry yet. The zeroed placeholder gives the OK
            // handler values to fall back on, and its zeros force the user to fill both fields.
            supplierStock = product.getSupplierStock(Main.user.getID());
            if (supplierStock == null) {
                isNew = true;
                supplierStock = new SupplierStock(Main.user.getID(), 0, (float)0.0);
            }
        }
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog runs without a title bar; the feature has to be requested before the dialog's
        // content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manage_stock, container, false);
        ButterKnife.bind(this, rootView);

        if (!isNew) {
            currentPriceTextView.setText(getString(R.string.current_price, Product.formatPrice(supplierStock.getPrice())));
            currentStockTextView.setText(getString(R.string.stock_level, supplierStock.getQuantity()));
        } else {
            currentPriceTextView.setVisibility(View.GONE);
            currentStockTextView.setVisibility(View.GONE);
        }

        productTextView.setText(product.getTitle());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManageStockFragment.this.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the keyboard before validation so that any error shown on a field is not
                // covered.
                Utils.hideSoftInput(getContext(), stockLevelEditText);
                // Empty or invalid input keeps the current value, unless there is none yet
                newStockLevel = supplierStock.getQuantity();
                // For example, "12" gives 12. An empty or non-numeric entry throws instead: with
                // an existing quantity of 12 the level stays 12, while with a quantity of 0 the
                // field shows an error and nothing is sent. A typed "0" is accepted.
                try {
                    newStockLevel = Integer.valueOf(stockLevelEditText.getText().toString());
                } catch (NumberFormatException e) {
                    if (supplierStock.getQuantity() == 0) {
                        stockLevelEditText.setError(getString(R.string.fill_form));
                        stockLevelEditText.requestFocus();
                        return;
                    }
                }

                newPrice = supplierStock.getPrice();
                // Same rule as the quantity: "2.5" gives 2.5f. Invalid input keeps the stored
                // price, unless that price is exactly zero, in which case the handler stops here.
                try {
                    newPrice = Float.valueOf(priceEditText.getText().toString());
                } catch (NumberFormatException e) {
                    if (supplierStock.getPrice() == 0.0) {
                        priceEditText.setError(getString(R.string.fill_form));
                        priceEditText.requestFocus();
                        return;
                    }
                }

                // The request carries the session ID, the new level, the product ID and the new
                // price, serialized to a JSON string.
                String jsonRequest = Utils.getJsonRequest(new SetProductStockRequest(
                        Main.application.getSessionID(),
                        newStockLevel,
                        product.getId(),
                        newPrice
                ));

                // The callback's superclass success and failure run first, before the
                // dialog-specific handling.
                Utils.getApiService().setProductStock(new TypedJsonString(jsonRequest), new GarraRoCallback<BaseResponse>(getContext()) {

                    @Override
                    public void success(BaseResponse baseResponse, Response response) {
                        super.success(baseResponse, response);

                        // Only status 0 counts as success; any other status leaves the product
                        // untouched and shows the server's message.
                        if (baseResponse.getStatus() == 0) {
                            updateStockLevels();
                            EventBus.getDefault().post(new StockUpdatedEvent());
                        } else {
                            // Uses the application context, which remains valid after the dialog
                            // has been dismissed.
                            Toast.makeText(okButton.getContext().getApplicationContext(), baseResponse.getStatusMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Toast.makeText(okButton.getContext().getApplicationContext(), "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                    
                    // Brings the in-memory product in line with the server. The user's entry is
                    // overwritten before its quantity is summed, so the total includes the new
                    // level. For example, another supplier has 5 and the user changes 3 to 10,
                    // giving a total of 15. If the user has no entry, one is appended and its
                    // quantity added: 5 + 10 = 15.
                    private void updateStockLevels() {

                        Integer totalStock = 0;
                        boolean supplierStockExists = false;
                        for (SupplierStock s : product.getSuppliersStock()) {
                            if (Main.user.getID().equals(s.getSupplierID())) {
                                s.setQuantity(newStockLevel);
                                s.setPrice(newPrice);
                                supplierStockExists = true;
                            }
                            totalStock += s.getQuantity();
                        }

                        if (!supplierStockExists) {
                            SupplierStock newSupplierStock = new SupplierStock(Main.user.getID(), newStockLevel, newPrice);
                            totalStock += newStockLevel;
                            product.getSuppliersStock().add(newSupplierStock);
                        }

                        product.setTotalStock(totalStock);
                    }
                });
                // The dialog closes without waiting for the reply; results surface only through
                // the toast, the product update and the event.
                ManageStockFragment.this.dismiss();
            }
        });

        // Theming must follow the bind call because it uses the bound views.
        applyTheme();

        return rootView;
    }

    /**
     * Colors come from the static fields of Colors. SRC_ATOP tints only the drawn pixels of each
     * background, so the shapes keep their outlines.
     */
    private void applyTheme() {
        rootLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        labelTextView.setTextColor(Colors.mainTextsColor);
        productTextView.setTextColor(Colors.mainTextsColor);

        stockLevelEditText.getBackground().setColorFilter(
                new PorterDuffColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP)
        );
        stockLevelEditText.setHintTextColor(Colors.bordersColor);
        stockLevelEditText.setTextColor(Colors.mainTextsColor);

        priceEditText.getBackground().setColorFilter(
                new PorterDuffColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP)
        );
        priceEditText.setHintTextColor(Colors.bordersColor);
        priceEditText.setTextColor(Colors.mainTextsColor);

        okButton.getBackground().setColorFilter(
                new PorterDuffColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP)
        );
        okButton.setTextColor(Colors.buttonsTextColor);

        cancelButton.getBackground().setColorFilter(
                new PorterDuffColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP)
        );
        cancelButton.setTextColor(Colors.buttonsTextColor);
    }
}
