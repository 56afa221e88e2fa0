/*
 * Lets the user split an order of one product among suppliers, passing each supplier's stock and
 * the cart entry to an adapter. A null cart entry argument means a new purchase, and onCreateView
 * creates one with quantity 0. A non-null entry selects update mode, where the button reads save.
 * On click, addToCart totals the supplier quantities into the entry, adds it to the cart only when
 * new, refreshes the menu and pops one back-stack entry.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.ProductStockAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartManager;

public class ProductStockFragment extends GarraroContactFragment {

    @BindView(R.id.stockListView) ListView stockListView;
    @BindView(R.id.addToCartButton) Button addToCartButton;
    @BindView(R.id.headerLayout) RelativeLayout headerLayout;
    @BindView(R.id.productNameTextView) TextView productNameTextView;
    @BindView(R.id.productFeaturesTextView) TextView productFeaturesTextView;
    @BindView(R.id.priceTextView) TextView priceTextView;

    private static final String ARG_PRODUCT = "ARG_PRODUCT";
    private static final String ARG_PRODUCTS = "ARG_PRODUCTS";
    private static final String ARG_CART_ENTRY = "ARG_CART_ENTRY";
    private static final String ARG_IS_UPDATE = "ARG_IS_UPDATE";

    private Product product;
    private Products products;
    private CartEntry cartEntry;
    /**
     * onCreate sets this from whether a cart entry was passed, not from a separate argument.
     */
    private boolean isUpdate = false;

    public ProductStockFragment() {}

    /**
     * There is no update flag; passing a non-null cartEntry is what selects update mode.
     */
    public static ProductStockFragment newInstance(Products products, Product product, CartEntry cartEntry) {
        ProductStockFragment fragment = new ProductStockFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        args.putSerializable(ARG_PRODUCTS, products);
        args.putSerializable(ARG_CART_ENTRY, cartEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
            products = (Products) getArguments().getSerializable(ARG_PRODUCTS);
            cartEntry = (CartEntry) getArguments().getSerializable(ARG_CART_ENTRY);
            isUpdate = cartEntry != null;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_product_stock, container, false);
        ButterKnife.bind(this, root);

        // New entries start at the product's best price with quantity 0; the real quantity is set
        // only in addToCart.
        if(cartEntry == null) {
            cartEntry = new CartEntry(products, product, product.getBestPrice(), 0);
        }

        ProductStockAdapter stockAdapter = new ProductStockAdapter(getContext(), R.layout.item_product_stock, product.getSuppliersStock(), cartEntry);
        stockListView.setAdapter(stockAdapter);

        productNameTextView.setText(cartEntry.getProduct().getTitle());
        productFeaturesTextView.setText(cartEntry.getConfiguration());
        // The header shows the lowest supplier price, not the entry's price.
        priceTextView.setText(Product.formatPrice(product.getSupplierMinPrice()));

        if(isUpdate) {
            addToCartButton.setText(getString(R.string.save));
        }
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                addToCart();
            }
        });

        applyTheme();
        return root;
    }

    /**
     * Sums quantities over the entry's suppliers, e.g. stocks of 2, 0 and 5 give 7. The sum
     * replaces the entry's quantity in both modes; a total of 0 is stored as is and, for a new
     * entry, still added.
     */
    private void addToCart() {
        int quantity = 0;
        for (SupplierStock stock : cartEntry.getSuppliers()) {
            quantity += stock.getQuantity();
        }
        cartEntry.setQuantity(quantity);

        if(!isUpdate) {
            CartManager.addItem(cartEntry, getContext());
            Toast.makeText(getLifecycleActivity(), getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();
        }

        getLifecycleActivity().invalidateOptionsMenu();
        getFragmentManager().popBackStack();
    }

    /**
     * Unlike the other screens here, the header takes the button colours rather than the header
     * colours.
     */
    private void applyTheme() {
        addToCartButton.setTextColor(Colors.buttonsTextColor);
        addToCartButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        headerLayout.setBackgroundColor(Colors.buttonsLinksColor);
        productNameTextView.setTextColor(Colors.buttonsTextColor);
        productFeaturesTextView.setTextColor(Colors.buttonsTextColor);
        priceTextView.setTextColor(Colors.buttonsTextColor);
    }

}
