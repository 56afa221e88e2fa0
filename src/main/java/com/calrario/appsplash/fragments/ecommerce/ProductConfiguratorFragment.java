/*
 * Lets the user pick extra modifiers for a product one page at a time, then adds the configured
 * product to the cart or saves changes to an existing cart entry. newInstance packs the arguments
 * and onCreate reads them back. onActivityCreated computes the base price with selected options
 * and sale discount, builds or refreshes the CartEntry and lists only the current page's
 * modifiers. If a later page exists, the button opens a new instance for page + 1 that shares the
 * same cart entry; otherwise it adds to the cart and pops back through the pages. Quantity changes
 * from the adapter return through onModifierUpdate, which recomputes the unit price.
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
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.ProductModifiersAdapter;
import com.calrario.appsplash.adapters.ProductModifiersAdapter.ProductModifierWrapper;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartManager;

import java.util.ArrayList;
import java.util.List;

public class ProductConfiguratorFragment extends GarraroContactFragment implements ProductModifiersAdapter.OnModifierUpdateListener {

    @BindView(R.id.configuratorListView) ListView configuratorListView;
    @BindView(R.id.addToCartButton) Button addToCartButton;
    @BindView(R.id.headerLayout) RelativeLayout headerLayout;
    @BindView(R.id.productNameTextView) TextView productNameTextView;
    @BindView(R.id.productFeaturesTextView) TextView productFeaturesTextView;
    @BindView(R.id.priceTextView) TextView priceTextView;

    private static final String ARG_PRODUCT = "ARG_PRODUCT";
    private static final String ARG_PRODUCTS = "ARG_PRODUCTS";
    private static final String ARG_CART_ENTRY = "ARG_CART_ENTRY";
    private static final String ARG_BACKSTACK_POP = "ARG_BACKSTACK_POP";
    private static final String ARG_PAGE = "ARG_PAGE";
    private static final String ARG_IS_UPDATE = "ARG_IS_UPDATE";

    private Product product;
    private Products products;
    private CartEntry cartEntry;
    /**
     * The product price plus the selected option prices, less the sale percentage; it is computed
     * once in onActivityCreated and is the base of every total shown.
     */
    private Float priceWithOptions;
    /**
     * The number of back-stack entries addToCart pops in addition to page; each following page is
     * created with 1.
     */
    private int backstackPop;
    /**
     * The modifier page this instance shows; only modifiers whose getModifierPage equals it are
     * listed.
     */
    private int page;
    private boolean isUpdate;
    /**
     * getPageModifiers sets this as a side effect when any modifier belongs to a later page, so it
     * is only meaningful after that call.
     */
    private boolean showNextButton = false;

    /**
     * Puts all state into the arguments Bundle so it survives recreation; product, products and
     * cartEntry go in as Serializable, and cartEntry may be null for a new configuration.
     */
    public static ProductConfiguratorFragment newInstance(Products products, Product product, CartEntry cartEntry, int backstackPop, int page, boolean isUpdate) {
        ProductConfiguratorFragment fragment = new ProductConfiguratorFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        args.putSerializable(ARG_PRODUCTS, products);
        args.putSerializable(ARG_CART_ENTRY, cartEntry);
        args.putInt(ARG_BACKSTACK_POP, backstackPop);
        args.putInt(ARG_PAGE, page);
        args.putBoolean(ARG_IS_UPDATE, isUpdate);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductConfiguratorFragment() { }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
            products = (Products) getArguments().getSerializable(ARG_PRODUCTS);
            cartEntry = (CartEntry) getArguments().getSerializable(ARG_CART_ENTRY);
            backstackPop = getArguments().getInt(ARG_BACKSTACK_POP);
            page = getArguments().getInt(ARG_PAGE);
            isUpdate = getArguments().getBoolean(ARG_IS_UPDATE);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_product_configurator, container, false);
        ButterKnife.bind(this, root);
        getLifecycleActivity().setTitle(getString(R.string.configure_title));
        return root;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        computeOptionsPrice();
        // A null entry means a fresh configuration: base and total price both start at
        // priceWithOptions, quantity 1, with every applicable modifier. An existing entry instead
        // takes the product's current custom features.
        if (cartEntry == null) {
            cartEntry = new CartEntry(products, product, priceWithOptions, priceWithOptions, 1, getAllModifiers());
        } else {
            cartEntry.updateCustomFeatures(product.getCustomFeatures());
        }
        // Sums the extras: each modifier with a positive quantity adds (best price minus price
        // times sale%) times the multiplication factor times quantity. Example: best price 2.00,
        // price 2.00, sale 10%, factor 1, quantity 3 gives (2.00 − 0.20) × 3 = 5.40.
        Float pricePerExtra = 0.0f;
        for (ProductModifierWrapper pmw : cartEntry.getModifiers()) {
            if (pmw.getQuantity() > 0) {
                pricePerExtra += (pmw.getProduct().getBestPrice() - (pmw.getProduct().getPrice() * (product.getSalePercentage() / 100.0f))) * CartManager.getExtrasMultiplicationFactor(cartEntry.getProduct(), cartEntry.getRestoreConfiguration()) * pmw.getQuantity();
            }
        }
        priceTextView.setText(Product.formatPrice(priceWithOptions + pricePerExtra));
        // getPageModifiers runs here, before showNextButton is tested below, because this call is
        // what sets that flag.
        ProductModifiersAdapter modifiersAdapter = new ProductModifiersAdapter(getContext(), R.layout.item_product_modifier, getPageModifiers(), this, CartManager.getExtrasMultiplicationFactor(cartEntry.getProduct(), cartEntry.getRestoreConfiguration()), product.getSalePercentage());
        configuratorListView.setAdapter(modifiersAdapter);

        if(isUpdate) {
            addToCartButton.setText(getString(R.string.save));
        }

        productNameTextView.setText(cartEntry.getProduct().getTitle());
        productFeaturesTextView.setText(cartEntry.getConfiguration());

        if (showNextButton) {
            addToCartButton.setText(R.string.next);
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The next page shares this cartEntry and gets backstackPop 1; e.g. reached
                    // from page 0, the final page 1 then pops 1 + 1 = 2 back-stack entries.
                    ProductConfiguratorFragment f2 = ProductConfiguratorFragment.newInstance(products, product, cartEntry, 1, page + 1, isUpdate);
                    getLifecycleActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, f2)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            });
        } else {
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    addToCart();
                }
            });
        }

        applyTheme();
    }

    /**
     * Only a new entry is added to the cart and announced with a toast; in update mode nothing is
     * added and the edits stay on cartEntry.
     */
    private void addToCart() {
        if(!isUpdate) {
            CartManager.addItem(cartEntry, getContext());
            Toast.makeText(getLifecycleActivity(), getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();
        }

        // Rebuilds the options menu, then pops backstackPop + page entries, e.g. backstackPop 1 on
        // page 2 pops three.
        getLifecycleActivity().invalidateOptionsMenu();
        for (int i = 0; i < backstackPop + page; i++) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Adds each selected option's price to the product price, then removes the sale percentage of
     * the sum: price 10.00 with options 2.00 and 3.00 at 20% gives 15.00 − 3.00 = 12.00.
     */
    private void computeOptionsPrice() {
        priceWithOptions = product.getPrice();
        for (ProductFeature pt : product.getCustomFeatures()) {
            if (pt.getSelectedOption() != null) {
                priceWithOptions += pt.getSelectedOption().getPrice();
            }
        }
        priceWithOptions -= product.getSalePercentage() / 100.0f * priceWithOptions;
    }

    /**
     * Collects the shop's extras whose IDs are in this product's modifier list. Non-stackable ones
     * are inserted at the front in the order found, and stackable ones are appended after them in
     * order. Example: extras S1, N1, S2, N2 give N1, N2, S1, S2.
     */
    private List<ProductModifierWrapper> getAllModifiers() {
        int currentStackPos = 0;
        List<ProductModifierWrapper> modifierList = new ArrayList<>();
        for (Product product : Main.application.getECommerce().getProductExtras()) {
            if (this.product.getModifierIDs().contains(product.getId())) {
                if (product.isModifierStackable()) {
                    modifierList.add(new ProductModifierWrapper(product));
                } else {
                    modifierList.add(currentStackPos, new ProductModifierWrapper(product));
                    currentStackPos++;
                }
            }
        }
        return modifierList;
    }

    /**
     * Keeps the entry's modifiers on this page and, as a side effect, sets showNextButton when any
     * modifier is on a higher page; modifiers on lower pages are skipped.
     */
    private List<ProductModifierWrapper> getPageModifiers() {
        List<ProductModifierWrapper> pageModifiers = new ArrayList<>();
        for (ProductModifierWrapper pmw : cartEntry.getModifiers()) {
            if (pmw.getProduct().getModifierPage() == page) {
                pageModifiers.add(pmw);
            } else if (pmw.getProduct().getModifierPage() > page) {
                showNextButton = true;
            }
        }
        return pageModifiers;
    }

    private void applyTheme() {
        // getView() returns the root here because onActivityCreated runs after onCreateView has
        // returned it.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        addToCartButton.setTextColor(Colors.buttonsTextColor);
        addToCartButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        headerLayout.setBackgroundColor(Colors.headerColor);
        productNameTextView.setTextColor(Colors.headerTextColor);
        productFeaturesTextView.setTextColor(Colors.headerTextColor);
        priceTextView.setTextColor(Colors.headerTextColor);
    }

    /**
     * Copies the new quantity onto each entry modifier whose product equals the updated one. It
     * then re-sums the extras on every page, not just this one, using the same formula as
     * onActivityCreated, and stores priceWithOptions plus that sum as the entry's unit total.
     */
    @Override public void onModifierUpdate(ProductModifierWrapper updatedModifier) {
        Float pricePerExtra = 0.0f;
        for(ProductModifierWrapper pmw : cartEntry.getModifiers()) {
            if(pmw.getProduct().equals(updatedModifier.getProduct())) {
                pmw.setQuantity(updatedModifier.getQuantity());
            }
            if(pmw.getQuantity() > 0) {
                pricePerExtra += (pmw.getProduct().getBestPrice() - (pmw.getProduct().getPrice() * (product.getSalePercentage() / 100.0f))) * CartManager.getExtrasMultiplicationFactor(cartEntry.getProduct(), cartEntry.getRestoreConfiguration()) * pmw.getQuantity();
            }
        }
        cartEntry.setTotalUnitPrice(priceWithOptions + pricePerExtra);
        priceTextView.setText(Product.formatPrice(priceWithOptions + pricePerExtra));
    }

}
