/*
 * Shows one past order, passed in as a serialized argument. It fills labels for ID, type, dates,
 * payment, status, total, a derived delivery charge, the delivery address and the fulfilment
 * place, and lists the order entries in a RecyclerView. Setup runs in onActivityCreated, which
 * relies on onCreate having read the order from the arguments. Addresses come from the shared
 * Main.user list, which is fetched from the API only when it is empty; places and products are
 * looked up in Main.application's features. Ordering again turns each entry back into a CartEntry,
 * puts the valid, available ones in CartManager.cart, and then replaces the content with the cart
 * screen.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.ProductModifiersAdapter;
import com.calrario.appsplash.adapters.recyclerviews.OrderEntriesAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.fragments.CartFragment;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class OrderDetailsFragment extends GarraroContactFragment {

    /**
     * Key under which newInstance stores the Order and onCreate reads it back.
     */
    private static final String ARG_ORDER = "order";

    /**
     * Read from the arguments in onCreate; every display and reorder method below reads from it.
     */
    private Order order;

    @BindView(R.id.containerLayout)
    RelativeLayout containerLayout;

    @BindView(R.id.orderIDLabel)
    TextView orderIDLabel;
    @BindView(R.id.orderIDTextView)
    TextView orderIDTextView;
    @BindView(R.id.orderTypeLabel)
    TextView orderTypeLabel;
    @BindView(R.id.orderTypeTextView)
    TextView orderTypeTextView;
    @BindView(R.id.orderDateLabel)
    TextView orderDateLabel;
    @BindView(R.id.orderDateTextView)
    TextView orderDateTextView;
    @BindView(R.id.deliveryDateLabel)
    TextView deliveryDateLabel;
    @BindView(R.id.deliveryDateTextView)
    TextView deliveryDateTextView;
    @BindView(R.id.paymentLabel)
    TextView paymentLabel;
    @BindView(R.id.paymentTextView)
    TextView paymentTextView;
    @BindView(R.id.totalLabelTextView)
    TextView totalLabelTextView;
    @BindView(R.id.totalAmountTextView)
    TextView totalAmountTextView;

    @BindView(R.id.divider1)
    View divider1;
    @BindView(R.id.divider2)
    View divider2;
    @BindView(R.id.divider3)
    View divider3;
    @BindView(R.id.divider4)
    View divider4;
    @BindView(R.id.divider5)
    View divider5;
    @BindView(R.id.divider6)
    View divider6;

    @BindView(R.id.productsLabel)
    TextView productsLabel;
    @BindView(R.id.orderEntriesRecyclerView)
    RecyclerView orderEntriesRecyclerView;

    @BindView(R.id.orderAgainButton)
    Button orderAgainButton;
    @BindView(R.id.statusLabelTextView)
    TextView statusLabelTextView;
    @BindView(R.id.statusTextView)
    TextView statusTextView;

    @BindView(R.id.deliveryPriceTextView)
    TextView deliveryPriceTextView;
    @BindView(R.id.deliveryPriceLabel)
    TextView deliveryPriceLabel;

    @BindView(R.id.deliveryAddressTextView)
    TextView deliveryAddressTextView;
    @BindView(R.id.deliveryAddressLabel)
    TextView deliveryAddressLabel;
    @BindView(R.id.deliveryAddressLayout)
    LinearLayout deliveryAddressLayout;

    @BindView(R.id.placeLabel)
    TextView placeLabel;
    @BindView(R.id.placeLayout)
    LinearLayout placeLayout;

    @BindView(R.id.imageView)
    ImageView imageView;

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.address1TextView)
    TextView address1TextView;
    @BindView(R.id.address2TextView)
    TextView address2TextView;
    @BindView(R.id.phoneTextView)
    TextView phoneTextView;
    @BindView(R.id.phoneIconTextView)
    TextView phoneIconTextView;
    @BindView(R.id.phoneLayout)
    LinearLayout phoneLayout;

    /**
     * The order travels through the Bundle via putSerializable, so the fragment gets its own
     * deserialized copy when it is recreated.
     */
    public static OrderDetailsFragment newInstance(Order order) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();

        args.putSerializable(ARG_ORDER, order);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments exist only when the fragment is built through newInstance; otherwise order
        // stays null.
        if (getArguments() != null) {
            order = (Order) getArguments().getSerializable(ARG_ORDER);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_details, container, false);

        // Binds every @BindView field to the inflated layout; this must happen before
        // onActivityCreated touches those fields.
        ButterKnife.bind(this, v);

        getLifecycleActivity().setTitle(getLifecycleActivity().getString(R.string.page_order_details));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With stock display enabled, the reorder button is hidden whatever the restore check
        // below decides.
        if(Main.application.getECommerce().isShowStock()) {
            orderAgainButton.setVisibility(View.GONE);
        }

        OrderEntriesAdapter orderEntriesAdapter = new OrderEntriesAdapter(getContext(), R.layout.item_cart_entry_history, order.getOrderEntries(), null);

        orderEntriesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        orderEntriesRecyclerView.setAdapter(orderEntriesAdapter);

        orderAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderAgain();
            }
        });

        orderIDTextView.setText(String.valueOf(order.getID()));

        // Stays true only if every entry can be rebuilt from its saved configuration; checked in
        // the loop further down.
        boolean restorePerfect = true;

        // fulfilment method: 1 = delivery, 0 = pickup
        int fulfilmentMethod = order.getFulfilmentMethod();
        // A fulfilment method other than 0 or 1 leaves the default labels and keeps the address
        // layout visible.
        if (fulfilmentMethod == 1) {
            orderTypeTextView.setText(getString(R.string.delivery));
        } else if (fulfilmentMethod == 0) {
            deliveryDateLabel.setText(getString(R.string.pickup_time));
            orderTypeTextView.setText(getString(R.string.pick_up));
            deliveryAddressLayout.setVisibility(View.GONE);
            placeLabel.setText(getString(R.string.pickup_place));
        }

        orderDateTextView.setText(order.getDate());
        deliveryDateTextView.setText(order.getPickupTime());
        // An empty time, or one that trims to "00:00" (for example " 00:00 "), hides both the
        // label and the value.
        if (TextUtils.isEmpty(order.getPickupTime()) || order.getPickupTime().trim().equals("00:00")) {
            deliveryDateLabel.setVisibility(View.GONE);
            deliveryDateTextView.setVisibility(View.GONE);
        } else {
            deliveryDateLabel.setVisibility(View.VISIBLE);
            deliveryDateTextView.setVisibility(View.VISIBLE);
            deliveryDateTextView.setText(order.getPickupTime());
        }
        paymentTextView.setText(order.getPaymentMethod());
        statusTextView.setText(order.getStatus());

        totalAmountTextView.setText(Product.formatPrice(order.getPrice()));

        // Derives the delivery charge from the gap between the order total and the entry
        // subtotals.
        computeDeliveryPrice();

        initDeliveryAddress();

        initPlaceLayout();

        // An entry fails if it has no restore configuration, or if that string's length differs
        // from the configuration's. Only lengths are compared, so two different strings of equal
        // length still pass.
        for (Order.OrderEntry entry : order.getOrderEntries()) {
            if (entry.getRestoreConfiguration() == null || entry.getConfiguration().length() != entry.getRestoreConfiguration().length()) {
                restorePerfect = false;
                break;
            }
        }

        // only allow order again if the configurations are saved
        if (!restorePerfect) {
            orderAgainButton.setVisibility(View.GONE);
        }

        applyTheme();
    }

    private void initDeliveryAddress() {

        // Without a logged-in user, the address text is never filled and its label stays visible.
        if (Main.user != null) {

            // Addresses are fetched only when the user's list is empty. While the screen is shown,
            // the response replaces the contents of the shared user list and fills in the view.
            if (Main.user.getDeliveryAddresses().isEmpty()) {
                // The request carries only the session ID, so the server resolves the user from
                // the session.
                String json = Utils.getJsonRequest(new BaseRequest(Main.application.getSessionID(), null));

                Utils.getApiService().getUserDeliveryAddresses(new TypedJsonString(json), new GarraRoCallback<GetUserDeliveryAddressesResponse>(getContext()) {
                    @Override
                    public void success(GetUserDeliveryAddressesResponse getUserDeliveryAddressesResponse, Response response) {
                        super.success(getUserDeliveryAddressesResponse, response);
                        // The response can arrive after the fragment has left its activity;
                        // loadAddress calls getString, which needs an attached fragment.
                        if (!isAdded()) return;

                        // Clearing before addAll replaces the shared list rather than appending,
                        // so a repeated fetch does not duplicate addresses.
                        Main.user.getDeliveryAddresses().clear();
                        Main.user.getDeliveryAddresses().addAll(getUserDeliveryAddressesResponse.getDeliveryAddresses());

                        loadAddress();
                    }
                });
            } else {
                loadAddress();
            }
        }
    }

    /**
     * Finds the first address in the user's list whose ID equals the order's delivery address ID.
     * Without an apartment only the street is shown; otherwise both go through a format string.
     * With no match only the label is hidden and the text view keeps its layout text.
     */
    private void loadAddress() {
        DeliveryAddress address = null;

        for (DeliveryAddress userAddress : Main.user.getDeliveryAddresses()) {
            if (userAddress.getId().equals(order.getDeliveryAddressID())) {
                address = userAddress;
                break;
            }
        }

        if (address != null) {
            if (TextUtils.isEmpty(address.getApartment())) {
                deliveryAddressTextView.setText(address.getStreet());
            } else {
                deliveryAddressTextView.setText(getString(R.string.delivery_address_appartment, address.getStreet(), address.getApartment()));
            }
        } else {
            deliveryAddressLabel.setVisibility(View.GONE);
        }
    }

    private void initPlaceLayout() {
        Place order_place = null;

        // The break leaves only the inner loop, so if several Places features hold the same ID,
        // the last one scanned wins.
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Places) {
                for (Place place : ((Places) feature).getPlaces()) {
                    if (place.getId().equals(order.getFulfilmentPlaceID())) {
                        order_place = place;
                        break;
                    }
                }
            }
        }

        if (order_place != null) {
            titleTextView.setText(order_place.getTitle());
            address1TextView.setText(order_place.getStreet());

            // For city "Springfield", state "IL", zip "62701" and country "US", this builds
            // "Springfield, IL 62701,  US". If only the zip is present, the result is
            // "Springfield,  62701", with the empty state leaving a double space.
            String cityLine = order_place.getCity();
            
            if (!TextUtils.isEmpty(order_place.getState()) || (!TextUtils.isEmpty(order_place.getZipCode()))) {
                cityLine += ", " + order_place.getState() + " " + order_place.getZipCode();
            }

            if (!TextUtils.isEmpty(order_place.getCountry())) {
                cityLine += ",  " + order_place.getCountry();
            }

            address2TextView.setText(cityLine);

            phoneTextView.setText(order_place.getPhoneNumber());

            // Without an image the view is cleared, so no earlier drawable stays visible.
            if (!TextUtils.isEmpty(order_place.getImage())) {
                String url = Utils.getImageUrl(order_place.getImage());

                Picasso.get().load(url).placeholder(R.drawable.placeholder_small).into(imageView);
            } else {
                imageView.setImageDrawable(null);
            }

            // Copied to a final local so the click listener can capture it.
            final String phoneNumber = order_place.getPhoneNumber();

            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is required.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    getContext().startActivity(intent);
                }
            });
        } else {
            // With no matching place, the whole place block, including the phone click target, is
            // hidden.
            placeLayout.setVisibility(View.GONE);
        }
    }

    private void orderAgain() {
        // if no place is selected, take the place of this order
        if (!CartManager.cart.isPlaceSelected()) {
            if (order.getFulfilmentMethod() == 1) {
                CartManager.cart.setOrderType(Order.OrderType.DELIVERY);
                CartManager.cart.setDeliveryPlaceID(order.getFulfilmentPlaceID());
            } else {
                CartManager.cart.setOrderType(Order.OrderType.PICKUP);
                CartManager.cart.setPickupPlaceID(order.getFulfilmentPlaceID());
            }
        }

        for (Order.OrderEntry entry : order.getOrderEntries()) {
            CartEntry cartEntry = toCartEntry(entry);

            if (cartEntry != null) {
                // An entry is added only if its product was found, is valid for the cart's
                // selected place (which may have just been set above), and is available. Any other
                // entry is dropped without notice.
                if (cartEntry.getProduct() != null && Main.application.isValidProduct(cartEntry.getProduct().getId(), CartManager.cart.getSelectedPlaceID()) && cartEntry.getProduct().getAvailable()) {
                    CartManager.addItem(cartEntry, getContext());
                }
            }
        }

        // The cart replaces this screen; because of the back-stack entry, Back returns here.
        CartFragment cartFragment = new CartFragment();

        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.content_frame, cartFragment)
                .addToBackStack("cart")
                .commit();
    }

    /**
     * Rebuilds one order entry as a cart entry, or returns null when no feature matches the
     * entry's app item ID or no product in it matches the product ID. The matching feature is cast
     * to Products. The total is the base price plus the options from recreateConfiguration plus
     * each modifier's best price × quantity × factor. For example, with base 10, an option of 1.5,
     * a modifier of 2 × 3 and a factor of 1, the total is 17.5.
     */
    private CartEntry toCartEntry(Order.OrderEntry entry) {
        Products products = null;
        Product product = null;

        for (Feature feature : Main.application.getFeatures()) {
            if (feature.getAppItemID() != null && feature.getAppItemID().equals(entry.getProductAppItemID())) {
                products = (Products) feature;
                break;
            }
        }

        if (products != null) {
            for (TaggedDescription taggedDescription : products.getProducts()) {
                // Every tagged description in a Products feature is treated as a Product.
                Product tempProduct = (Product) taggedDescription;

                if (tempProduct.getId().equals(entry.getProductID())) {
                    product = tempProduct;
                    break;
                }
            }

            if (product != null) {
                // The factor scales only the modifier prices added in the loop below, not the base
                // or option prices.
                float extrasMultiplicationFactor = CartManager.getExtrasMultiplicationFactor(product, entry.getRestoreConfiguration());
                float price = recreateConfiguration(entry, product);
                List<ProductModifiersAdapter.ProductModifierWrapper> modifiers = getProductModifiers(entry, products, product);

                for (ProductModifiersAdapter.ProductModifierWrapper wrapper : modifiers) {
                    price += wrapper.getProduct().getBestPrice() * wrapper.getQuantity() * extrasMultiplicationFactor;
                }

                // The unit price passed is the product's current best price, while the total comes
                // from the computation above; the entry's quantity is narrowed to int.
                return new CartEntry(products, product, product.getBestPrice(), price, entry.getQuantity().intValue(), modifiers);
            }
        }

        return null;
    }

    /**
     * Starts from the sale price when it is positive, otherwise the regular price. It then splits
     * the saved configuration on "|" and trims each part, so "Large | Spicy" yields "Large" and
     * "Spicy". Each name selects every option with exactly that name in every custom feature and
     * adds its price. A name shared by two features therefore adds both prices, and the last match
     * becomes the selected option. Names that match nothing are ignored.
     */
    private float recreateConfiguration(Order.OrderEntry entry, Product product) {
        float price;

        if (product.getSalePrice() > 0) {
            price = product.getSalePrice();
        } else {
            price = product.getPrice();
        }

        if (!TextUtils.isEmpty(entry.getRestoreConfiguration())) {
            for (String str : entry.getRestoreConfiguration().split("\\|")) {
                str = str.trim();

                for (ProductFeature feature : product.getCustomFeatures()) {
                    for (ProductFeature.ProductFeatureOption option : feature.getOptions()) {
                        if (option.getName().equals(str)) {
                            feature.setSelectedOption(option);
                            price += option.getPrice();
                        }
                    }
                }
            }
        }

        return price;
    }

    /**
     * Walks the product's modifier IDs in order and wraps the first extra in the e-commerce config
     * whose ID matches. Its quantity comes from the first order extra with the same modifier ID.
     * Modifiers that were not ordered are still included at the wrapper's default quantity, and
     * IDs with no matching extra are skipped.
     */
    private List<ProductModifiersAdapter.ProductModifierWrapper> getProductModifiers(Order.OrderEntry entry, Products products, Product product) {
        List<ProductModifiersAdapter.ProductModifierWrapper> modifierList = new ArrayList<>();

        for (Long modifier : product.getModifierIDs()) {
            for (Product modifierProduct : Main.application.getECommerce().getProductExtras()) {
                if (modifier.equals(modifierProduct.getId())) {
                    ProductModifiersAdapter.ProductModifierWrapper productModifier = new ProductModifiersAdapter.ProductModifierWrapper(modifierProduct);

                    for (Order.OrderEntryExtra extra : entry.getExtras()) {
                        if (modifier.equals(extra.getModifierID())) {
                            productModifier.setQuantity(extra.getQuantity());
                            break;
                        }
                    }

                    modifierList.add(productModifier);
                    break;
                }
            }
        }

        return modifierList;
    }

    /**
     * Colors are read from the static Colors values each time the view is set up, so the current
     * theme applies.
     */
    private void applyTheme() {
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        orderIDLabel.setTextColor(Colors.mainTextsColor);
        orderIDTextView.setTextColor(Colors.mainTextsColor);
        orderTypeLabel.setTextColor(Colors.mainTextsColor);
        orderTypeTextView.setTextColor(Colors.mainTextsColor);
        orderDateLabel.setTextColor(Colors.mainTextsColor);
        orderDateTextView.setTextColor(Colors.mainTextsColor);
        deliveryDateLabel.setTextColor(Colors.mainTextsColor);
        deliveryDateTextView.setTextColor(Colors.mainTextsColor);
        paymentLabel.setTextColor(Colors.mainTextsColor);
        paymentTextView.setTextColor(Colors.mainTextsColor);
        totalAmountTextView.setTextColor(Colors.mainTextsColor);

        productsLabel.setTextColor(Colors.mainTextsColor);
        totalLabelTextView.setTextColor(Colors.mainTextsColor);

        statusLabelTextView.setTextColor(Colors.mainTextsColor);
        statusTextView.setTextColor(Colors.mainTextsColor);

        deliveryPriceLabel.setTextColor(Colors.mainTextsColor);
        deliveryPriceTextView.setTextColor(Colors.mainTextsColor);

        deliveryAddressLabel.setTextColor(Colors.mainTextsColor);
        deliveryAddressTextView.setTextColor(Colors.mainTextsColor);

        // place
        placeLabel.setTextColor(Colors.mainTextsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        address1TextView.setTextColor(Colors.mainTextsColor);
        address2TextView.setTextColor(Colors.mainTextsColor);
        phoneTextView.setTextColor(Colors.mainTextsColor);
        phoneIconTextView.setTextColor(Colors.iconsColor);

        // The phone icon is a glyph drawn in the icon font, which is why it gets a typeface and an
        // icon color rather than an image.
        phoneIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        divider1.setBackgroundColor(Colors.bordersColor);
        divider2.setBackgroundColor(Colors.bordersColor);
        divider3.setBackgroundColor(Colors.bordersColor);
        divider4.setBackgroundColor(Colors.bordersColor);
        divider5.setBackgroundColor(Colors.bordersColor);
        divider6.setBackgroundColor(Colors.bordersColor);

        // SRC_ATOP tints the existing background drawable while keeping its shape.
        orderAgainButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        orderAgainButton.setTextColor(Colors.buttonsTextColor);
    }

    /**
     * The delivery charge is not stored but derived: the order total minus the sum of each entry's
     * price × quantity. For example, a total of 25 with entries 10 × 2 gives 5. For any
     * non-delivery order, the price row and divider6 are hidden instead.
     */
    private void computeDeliveryPrice() {
        if (order.getFulfilmentMethod() == 1) {
            float price = 0;
            for (Order.OrderEntry orderEntry : order.getOrderEntries()) {
                price += orderEntry.getPrice() * orderEntry.getQuantity();
            }

            float deliveryPrice = order.getPrice() - price;
            deliveryPriceTextView.setText(Product.formatPrice(deliveryPrice));
        } else {
            deliveryPriceTextView.setVisibility(View.GONE);
            deliveryPriceLabel.setVisibility(View.GONE);
            divider6.setVisibility(View.GONE);
        }
    }
}
