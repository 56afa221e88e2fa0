/*
 * Shows the shopping cart held in the static CartManager.cart, with its total, any delivery fee
 * and a header for order type and location, and drives checkout as a chain of screens that report
 * back through the CartConfiguratorHandler methods. A checkout click checks login, order type,
 * delivery address and minimum order value, then finalizeOrder builds an Order and
 * chooseFulfilmentTimeNew asks the server for time slots. The chosen time leads to payment method
 * selection, and onPaymentMethodSelected rebuilds the order and placeOrder posts it. cartTotal and
 * appliedDeliveryFee come from computeCartTotal and feed the checks and the order, while the
 * placeOrder flag carries an unfinished checkout across the order-type screen and state restores.
 */
package com.calrario.appsplash.fragments;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.CartItemsAdapter;
import com.calrario.appsplash.adapters.ProductModifiersAdapter;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.fragments.ecommerce.FulfilmentTimeFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderPaymentFragment;
import com.calrario.appsplash.fragments.ecommerce.PaymentMethodFragment;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.net.GetTimetableIntervalsRequest;
import com.calrario.appsplash.model.net.GetTimetableIntervalsResponse;
import com.calrario.appsplash.model.net.PlaceOrderRequest;
import com.calrario.appsplash.model.net.PlaceOrderResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfigurator;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives edits from the cart list adapter through onCartChange and results from the order-type,
 * location, address, time and payment screens through the handler callbacks, each of which updates
 * the static cart and the views.
 */
public class CartFragment extends GarraroContactFragment implements CartItemsAdapter.OnCartChangeListener, CartConfiguratorHandler {

    /**
     * Created in onCreateView with this fragment as both arguments; it opens the screens named by
     * string keys and the location chooser, and their results come back through the handler
     * methods below.
     */
    private CartConfigurator cartConfigurator;

    @BindView(R.id.cartItemsListView)
    ListView cartItemsListView;

    @BindView(R.id.emptyCartTextView)
    TextView emptyCartTextView;

    @BindView(R.id.gotoProductsTextView)
    TextView gotoProductsTextView;

    /**
     * Hidden with INVISIBLE rather than GONE when the cart is empty, so it keeps its place in the
     * layout.
     */
    @BindView(R.id.summaryLayout)
    LinearLayout summaryLayout;

    @BindView(R.id.totalAmountTextView)
    TextView totalAmountTextView;

    @BindView(R.id.totalLabelTextView)
    TextView totalLabelTextView;

    @BindView(R.id.deliveryCostTextView)
    TextView deliveryCostTextView;

    @BindView(R.id.deliveryLabelTextView)
    TextView deliveryLabelTextView;

    /**
     * Shows how much more must be spent to reach free delivery; computeCartTotal shows it only
     * while the goods subtotal is below a non-zero threshold.
     */
    @BindView(R.id.freeDeliveryThreshold)
    TextView freeDeliveryThreshold;

    @BindView(R.id.checkoutButton)
    Button checkoutButton;

    @BindView(R.id.continueShoppingTextView)
    TextView continueShoppingTextView;

    /**
     * Sum of the entry prices plus the delivery fee when computeCartTotal adds one; it is the
     * amount given to the Order constructor and to PaymentMethodFragment. For example, goods worth
     * 20.50 with a fee of 3 give 23.50.
     */
    private float cartTotal;

    /**
     * The delivery fee that computeCartTotal added to cartTotal, or 0 when none was added.
     */
    private float appliedDeliveryFee;

    /**
     * Taken from CartManager.getCart() once, in onActivityCreated; computeCartTotal, finalizeOrder
     * and clearCart all work on this list.
     */
    private ArrayList<CartEntry> cartEntries;

    /**
     * Replaced by each finalizeOrder call, so the pickup time, payment method and loyalty values
     * set on it must be set again after a rebuild.
     */
    private Order newOrder;

    @BindView(R.id.headerLayout)
    LinearLayout headerLayout;

    @BindView(R.id.methodLayout)
    RelativeLayout methodLayout;

    @BindView(R.id.locationLayout)
    RelativeLayout locationLayout;

    @BindView(R.id.methodLabel)
    TextView methodLabel;

    @BindView(R.id.methodTextView)
    TextView methodTextView;

    @BindView(R.id.locationLabel)
    TextView locationLabel;

    @BindView(R.id.locationTextView)
    TextView locationTextView;

    /**
     * Set by calculateTimeOptions: true unless the current time of day falls strictly inside one
     * of today's work intervals; it is passed on to FulfilmentTimeFragment.
     */
    private boolean currentlyClosed;

    private Map<String, String> possibleFulfilmentTimes;


    /**
     * Bundle key under which onSaveInstanceState stores the placeOrder flag.
     */
    private static final String KEY_PLACE_ORDER = "KEY_PLACE_ORDER";


    // set while a checkout is in progress, so the order flow continues after the order type is chosen
    // or the fragment state is restored
    private boolean placeOrder = false;
    /**
     * Today's work intervals joined with commas, such as "09:00-14:00,18:00-22:00", as built by
     * calculateTimeOptions for FulfilmentTimeFragment.
     */
    private String currentDayWorkingHours;
    /**
     * The time picked in FulfilmentTimeFragment, kept apart from newOrder because
     * onPaymentMethodSelected rebuilds the order and placeOrder copies this value back onto it.
     */
    private String PickupTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_cart, container, false);

        // Must run before any bound view field is used; all later setup reads them.
        ButterKnife.bind(this, fragmentView);

        getLifecycleActivity().setTitle(getString(R.string.cart_title));

        cartConfigurator = new CartConfigurator(this, this);

        setHasContactMenu(true);
        // The cart menu is turned off here because this screen already shows the cart.
        setHasCartMenu(false);

        return fragmentView;
    }

    /**
     * Loads the cart, sets up the empty or filled state, computes totals and wires the shopping,
     * checkout and header taps. It then themes the views and, after a restore with a checkout
     * under way, replays the checkout click.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cart is recalculated before its entries are read and before the totals are computed
        // from them.
        CartManager.cart.recalculate();
        cartEntries = CartManager.getCart();

        // Shared by the continue-shopping and go-to-products links. With a place selected it opens
        // that place's grouping and falls back to the unrestricted grouping when that call returns
        // false; without a place it asks the user to choose a location first.
        View.OnClickListener myListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CartManager.cart.isPlaceSelected()) {
                    boolean result = ((Main)getLifecycleActivity()).openGroupingForPlace(CartManager.cart.getSelectedPlaceID());
                    if (!result) {
                        ((Main) getLifecycleActivity()).openGroupingNoRestrict();
                    }
                } else {
                    cartConfigurator.chooseLocation();
                }
            }
        };

        if (cartEntries.isEmpty()) {
            emptyCartTextView.setVisibility(View.VISIBLE);
            gotoProductsTextView.setVisibility(View.VISIBLE);
            gotoProductsTextView.setOnClickListener(myListener);
        }

        if (cartEntries.isEmpty()) {
            cartItemsListView.setVisibility(View.GONE);
        }

        if (cartEntries.isEmpty()) {
            summaryLayout.setVisibility(View.INVISIBLE);
        } else {
            // The adapter gets this fragment as its listener, so edits in the list reach
            // onCartChange, which recomputes the total and saves the cart.
            CartItemsAdapter cartItemsAdapter = new CartItemsAdapter(getLifecycleActivity(), R.layout.item_cart_entry, cartEntries, this);
            cartItemsListView.setAdapter(cartItemsAdapter);
        }

        // Must run before any checkout click, because the minimum order check and the order amount
        // read cartTotal and appliedDeliveryFee.
        computeCartTotal();

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Main.user != null) {
                    Utils.checkAndReloadApplication(getContext());
                    // Marks a checkout as under way so onOrderTypeSelected continues it after the
                    // order-type screen, and so a state restore replays it.
                    placeOrder = true;

                    // Checks run in order. With no order type the user picks one first, and a
                    // delivery without an address asks for one. A delivery below the minimum order
                    // value shows a message. Only when all of these pass is the order built and
                    // time selection started.
                    if (CartManager.cart.getOrderType() == null) { // show order type option
                        cartConfigurator.showFragment("ORDER_TYPE_FRAGMENT");
                    }else {
                        if (CartManager.cart.getOrderType().equals(Order.OrderType.DELIVERY) && CartManager.cart.getDeliveryAddress() == null) {
                            cartConfigurator.showFragment("CHOOSE_DELIVERY_ADDRESS");
                        } else if (CartManager.cart.getOrderType().equals(Order.OrderType.DELIVERY) && CartManager.cart.getMinimumOrderValue() > 0 && (cartTotal - appliedDeliveryFee < CartManager.cart.getMinimumOrderValue())) {
                            Toast.makeText(getContext(), getString(R.string.minimum_order) + " " + CartManager.cart.getMinimumOrderValue() + " " + Main.application.getCurrency(), Toast.LENGTH_SHORT).show();
                        } else {
                            finalizeOrder(true);
                        }
                    }
                }
                else
                {
                    Toast.makeText(getContext(), "Please log in before placing the order.", Toast.LENGTH_SHORT).show();
                    // Without a logged-in user the login screen replaces the cart on the back
                    // stack, and the flag is set so a later restore of this fragment replays the
                    // checkout.
                    LogInFragment loginFragment = LogInFragment.newInstance();
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, loginFragment)
                            .addToBackStack(null)
                            .commit();

                    placeOrder = true;
                }
            }
        });

        if (cartEntries.isEmpty()) {
            continueShoppingTextView.setVisibility(View.GONE);
        }

        initFulfilmentSummary();

        continueShoppingTextView.setOnClickListener(myListener);
        gotoProductsTextView.setOnClickListener(myListener);

        applyTheme();

        // After a restore, a saved true flag replays the checkout click once; the replayed click
        // sets the flag again, so it is cleared right after.
        if (savedInstanceState != null) {
            placeOrder = savedInstanceState.getBoolean(KEY_PLACE_ORDER);
            if (placeOrder) {
                checkoutButton.callOnClick();
                placeOrder = false;
            }
        }
    }

    /**
     * Wires the header taps, shows the pickup place title if one is set, then fills the header
     * from the cart's order type. Both taps clear placeOrder, so changing a setting from the
     * header does not continue a checkout in onOrderTypeSelected.
     */
    private void initFulfilmentSummary() {
        methodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                placeOrder = false;
                cartConfigurator.showFragment("ORDER_TYPE_FRAGMENT");

            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                placeOrder = false;
                cartConfigurator.showFragment("LOCATION_FRAGMENT");

            }
        });

        if (CartManager.cart.getPickupPlace() != null) {
            locationTextView.setText(CartManager.cart.getPickupPlace().getTitle());
        }

        refreshFulfilmentSummary();
    }

    /**
     * Hides the header when no place is selected and leaves its texts alone when no order type is
     * set. Otherwise it shows the method and the address street or pickup place title, and points
     * the location tap at the address or location chooser to match the type.
     */
    private void refreshFulfilmentSummary() {
        if (!CartManager.cart.isPlaceSelected()) {
            headerLayout.setVisibility(View.GONE);
            return;
        }

        headerLayout.setVisibility(View.VISIBLE);

        if (CartManager.cart.getOrderType() == null) {
            return;
        }

        Utils.checkAndReloadApplication(getContext());
        CartManager.cart.recalculate();

        switch (CartManager.cart.getOrderType()) {
            case DELIVERY:
                methodTextView.setText(getString(R.string.delivery));

                if (CartManager.cart.getDeliveryAddress() != null) {
                    locationTextView.setText(CartManager.cart.getDeliveryAddress().getStreet());
                }

                locationLabel.setText(getString(R.string.to_address));
                // Replaces the listener set in initFulfilmentSummary; unlike that one, it does not
                // touch placeOrder.
                locationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cartConfigurator.showFragment("CHOOSE_DELIVERY_ADDRESS");
                    }
                });

                break;

            case PICKUP:
                methodTextView.setText(getString(R.string.pick_up));

                if (CartManager.cart.getPickupPlace() != null) {
                    locationTextView.setText(CartManager.cart.getPickupPlace().getTitle());
                }
                locationLabel.setText(getString(R.string.delivery_location_short));
                locationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cartConfigurator.showFragment("LOCATION_FRAGMENT");
                    }
                });

                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so onActivityCreated can replay a checkout that was under way when the state was
        // saved.
        outState.putBoolean(KEY_PLACE_ORDER, placeOrder);
    }

    /**
     * Builds newOrder from the cart when e-commerce settings exist, using the user ID, cartTotal
     * with any fee included, and the currency. With choose true it then starts time selection;
     * onPaymentMethodSelected passes false because it only needs a rebuilt order.
     */
    private void finalizeOrder(boolean choose) {
        if (Main.application.getECommerce() != null) {
            newOrder = new Order(Main.user.getID(), cartTotal, Main.application.getCurrency());


            // Delivery orders use fulfilment method 1 with the delivery place and address ID; any
            // other type, pickup included, uses method 0 with the pickup place. The address must
            // be set here, which the checkout click ensures before it gets this far.
            if (Order.OrderType.DELIVERY.equals(CartManager.cart.getOrderType())) {
                newOrder.setFulfilmentMethod(1);
                newOrder.setFulfilmentPlaceID(CartManager.cart.getDeliveryPlaceID());
                newOrder.setDeliveryAddressID(CartManager.cart.getDeliveryAddress().getId());

                // Same fee rule as computeCartTotal, applied to the goods subtotal: 20.50 against
                // a threshold of 30 adds the base fee, while 35 against 30 leaves the fee unset. A
                // threshold of 0 always adds it.
                if (cartTotal - appliedDeliveryFee < CartManager.cart.getFreeDeliveryThreshold() || CartManager.cart.getFreeDeliveryThreshold() == 0) {
                    newOrder.setDeliveryFee(CartManager.cart.getBaseDeliveryPrice());
                }

            } else {
                newOrder.setFulfilmentMethod(0);
                newOrder.setFulfilmentPlaceID(CartManager.cart.getPickupPlaceID());
            }

            // Each cart entry becomes one order entry carrying its product and item IDs, quantity,
            // unit price, configuration, instructions, recipient and extras summary, followed by
            // its suppliers and custom features.
            for (CartEntry entry : cartEntries) {
                Order.OrderEntry orderEntry = new Order.OrderEntry(entry.getProduct().getId(), entry.getProducts().getAppItemID(), entry.getQuantity(), entry.getTotalUnitPrice(), entry.getConfiguration(), entry.getRestoreConfiguration(), entry.getInstructions(), entry.getRecipient(), entry.getExtrasSummary());

                orderEntry.getSuppliers().addAll(entry.getSuppliers());

                // Scales each modifier's price for this entry's configuration; a best price of
                // 1.20 with a factor of 2 gives extras priced at 2.40 each.
                float multiplicationFactor = CartManager.getExtrasMultiplicationFactor(entry.getProduct(), entry.getRestoreConfiguration());

                orderEntry.getCustomFeatures().addAll(entry.getCustomFeatures());

                for (ProductModifiersAdapter.ProductModifierWrapper wrapper : entry.getModifiers()) {
                    // Modifiers with a quantity of zero are left out of the order.
                    if (wrapper.getQuantity() > 0) {
                        Order.OrderEntryExtra extra = new Order.OrderEntryExtra(wrapper.getProduct().getId(), wrapper.getProduct().getBestPrice() * multiplicationFactor, wrapper.getQuantity());
                        orderEntry.getExtras().add(extra);
                    }
                }

                newOrder.getOrderEntries().add(orderEntry);
            }
        }

        if (choose) {
            chooseFulfilmentTimeNew(this);
        }
    }


    private void chooseFulfilmentTime() {
        if (Order.OrderType.DELIVERY.equals(CartManager.cart.getOrderType())) {
            possibleFulfilmentTimes = getTimeOptions(Place.TimetableType.Delivery);
        } else {
            possibleFulfilmentTimes = getTimeOptions(Place.TimetableType.Takeout);
        }

        if (possibleFulfilmentTimes == null) {
            if ((!Main.application.getECommerce().getLoyaltyEnabled() && (Main.application.getECommerce().getPaymentMethods().isEmpty()))) {
                onPaymentMethodSelected("", 0f);
            } else {
                choosePaymentMethod();
            }
        } else {
            FulfilmentTimeFragment fragment = new FulfilmentTimeFragment();
            fragment.setHandler(this);
            fragment.setTimes(possibleFulfilmentTimes, currentlyClosed, currentDayWorkingHours);

            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Requests the available time slots for the selected place from the server and opens
     * FulfilmentTimeFragment with them. The handler passed in, this fragment, then receives the
     * pick in onFulfilmentTimeSelected.
     */
    private void chooseFulfilmentTimeNew(final CartConfiguratorHandler handler) {
        GetTimetableIntervalsRequest getDataRequest = new GetTimetableIntervalsRequest(Main.application.getSessionID(), Main.application.getECommerce().getAppItemID());
        getDataRequest.setPlaceID(CartManager.cart.getSelectedPlaceID());

        int productionTime = CartManager.cart.getMaximumProductionTime();

        if (CartManager.cart.getOrderType() == Order.OrderType.DELIVERY) {
            getDataRequest.setTimetableType("Delivery");
            // Run here for its effect on currentlyClosed and currentDayWorkingHours, which the
            // callback passes to the time screen along with the server's slots.
            calculateTimeOptions(Place.TimetableType.Delivery);

            // For delivery, the estimated travel time is added to the production time. This needs
            // the delivery place, the address and the delivery info for its coordinates to be
            // present.
            productionTime += CartManager.cart.getDeliveryPlace().getDeliveryInfo(CartManager.cart.getDeliveryAddress().getLatitudeDouble(), CartManager.cart.getDeliveryAddress().getLongitudeDouble()).getEstimatedDeliveryTimeInMinutes();
        } else {
            getDataRequest.setTimetableType("Takeout");
            calculateTimeOptions(Place.TimetableType.Takeout);
        }

        // Earliest slot offset is the largest of the place's start-over value, the minimum
        // preorder time and the production time. With production 20 plus delivery 25 giving 45, a
        // preorder minimum of 30 and a start-over of 60, the request uses 60.
        int preOrderSetupTime = Math.max(CartManager.cart.getMinimumPreorderTime(), productionTime);
        getDataRequest.setStartOver(Math.max(CartManager.cart.getSelectedPlace().getStartOver(), preOrderSetupTime));
        getDataRequest.setInterval(CartManager.cart.getSelectedPlace().getTimeInterval());
        getDataRequest.setItemsCount(200);

        List<Long> appItems = new ArrayList<>();
        // Availability is limited to the restricting item only when the cart has one, that is when
        // its ID is above 0; otherwise the list is sent empty.
        if (CartManager.cart.getRestrictID() > 0) appItems.add(CartManager.cart.getRestrictID());
        getDataRequest.setAvailabilityAppItems(appItems);

        String languageFromPrefs = SharedPrefs.getSharedPreferences(getContext()).getString("LANGUAGE", "");
        getDataRequest.setLanguageCode(languageFromPrefs);

        getDataRequest.setAppID(Main.application.getAppId());


        String json = Utils.getJsonRequest(getDataRequest);

        Utils.getApiService().getTimetableIntervals(new TypedJsonString(json), new GarraRoCallback<GetTimetableIntervalsResponse>(getContext()) {

            @Override
            public void success(GetTimetableIntervalsResponse getTimetableIntervalsResponse, Response response) {
                super.success(getTimetableIntervalsResponse, response);

                Map<String, String> timeOptions = new LinkedHashMap<>();

                // Only a status of 0 yields slots. The LinkedHashMap keeps the server's order,
                // maps each display label to its raw value and lets a repeated label overwrite the
                // earlier value in its first position.
                if (getTimetableIntervalsResponse.getStatus() == 0) {
                    for (GetTimetableIntervalsResponse.TimetableInterval timetableInterval : getTimetableIntervalsResponse.getIntervals()) {
                        timeOptions.put(timetableInterval.getFormattedValue(), timetableInterval.getValue());
                    }
                }

                // No slots, whether from an error status or an empty list, means no time can be
                // chosen, so checkout stops with a message.
                if (timeOptions.size() == 0) {
                    Toast.makeText(CartFragment.this.getContext(), R.string.cannot_place_order_time, Toast.LENGTH_SHORT).show();
                } else {
                    FulfilmentTimeFragment fragment = new FulfilmentTimeFragment();
                    fragment.setHandler(handler);
                    fragment.setTimes(timeOptions, currentlyClosed, currentDayWorkingHours);

                    // The time screen is added over the cart rather than replacing it, and back
                    // returns to the cart.
                    CartFragment.this.getFragmentManager().beginTransaction()
                            .add(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * Opens the payment method screen with the current total; its result arrives in
     * onPaymentMethodSelected.
     */
    private void choosePaymentMethod() {
        Utils.checkAndReloadApplication(getContext());

        PaymentMethodFragment paymentMethodFragment = PaymentMethodFragment.newInstance(cartTotal);
        paymentMethodFragment.setHandler(this);

        getFragmentManager().beginTransaction()
                .add(R.id.content_frame, paymentMethodFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Works out from the pickup or delivery place's timetable whether it is open now and what
     * today's hours are. Both fields start as closed with no hours and stay so when there is no
     * place, no timetable or no timetable of the wanted type.
     */
    private void calculateTimeOptions(Place.TimetableType timetableType) {
        currentlyClosed = true;
        currentDayWorkingHours = "";
        Place place = null;
        switch (timetableType) {
            case Takeout:
                place = CartManager.cart.getPickupPlace();
                break;
            case Delivery:
                place = CartManager.cart.getDeliveryPlace();
                break;
        }

        if (place == null || place.getTimetables().isEmpty()) {
            return;
        }

        try {

            Place.Timetable timetable = null;

            // The first timetable whose type matches is used; any later timetable of the same type
            // is ignored.
            for (Place.Timetable t : place.getTimetables()) {
                if (timetableType.equals(t.getType())) {
                    timetable = t;
                    break;
                }
            }

            if (timetable == null) {
                return;
            }

            DateTime step = DateTime.now().plusMinutes(90);
            DateTime now = DateTime.now();

            // Joda's getDayOfWeek runs from Monday = 1 to Sunday = 7, so the daily list is read
            // with Monday at index 0.
            Place.DailyTimetable dailyTimetable = timetable.getDailyTimetables().get(now.getDayOfWeek() - 1);

            DateTimeComparator timeOnlyComparator = DateTimeComparator.getTimeOnlyInstance();
            currentlyClosed = true;
            currentDayWorkingHours = "";

            for (Place.Interval i : dailyTimetable.getWorkIntervals()) {
                // Intervals missing a start or an end are left out of the hours and the open
                // check.
                if (i.getStartTime() != null && i.getEndTime() != null) {

                    currentDayWorkingHours += i.getStartTime().toString("HH:mm") + "-" + i.getEndTime().toString("HH:mm") + ",";

                    if (timeOnlyComparator.compare(step, i.getStartTime()) < 0) {
                        step = step.withHourOfDay(i.getStartTime().getHourOfDay()).withMinuteOfHour(i.getStartTime().getMinuteOfHour());
                    }

                    // Open means the current time of day lies strictly between start and end; at
                    // exactly the start or end time the place counts as closed.
                    if (timeOnlyComparator.compare(new DateTime(), i.getStartTime()) > 0 && timeOnlyComparator.compare(new DateTime(), i.getEndTime()) < 0) {
                        currentlyClosed = false;
                    }

                    if (timeOnlyComparator.compare(i.getEndTime(), step) > 0) {

                        int minutes = step.getMinuteOfHour();
                        int remainder = 5 - (minutes % 5);

                        step = step.plusMinutes(remainder);

                        while (timeOnlyComparator.compare(step, i.getEndTime()) < 0 && timeOnlyComparator.compare(now, step) <= 0) { // DateTime.now() <= step < interval end
                            step = step.plusMinutes(5);
                        }
                    }
                }
            }

            // Drops the trailing comma left by the loop, so "09:00-14:00," becomes "09:00-14:00".
            if (currentDayWorkingHours.length() > 1) {
                currentDayWorkingHours = currentDayWorkingHours.substring(0, currentDayWorkingHours.length() - 1);
            }

            int day;
            if (now.getDayOfWeek() == 7) {
                day = 0;
            } else {
                day = now.getDayOfWeek();
            }
            try {
                for (Place.Interval i : timetable.getDailyTimetables().get(day).getWorkIntervals()) {
                    step = step.plusDays(1).withHourOfDay(i.getStartTime().getHourOfDay()).withMinuteOfHour(i.getStartTime().getMinuteOfHour());
                    DateTime intervalEnd = step.withHourOfDay(i.getEndTime().getHourOfDay()).withMinuteOfHour(i.getEndTime().getMinuteOfHour());

                    while (step.isBefore(intervalEnd)) { // step < interval end
                        step = step.plusMinutes(5);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
            }

        } catch (Exception ex) {
        }
    }

    private Map<String, String> getTimeOptions(Place.TimetableType timetableType) {

        currentlyClosed = true;
        currentDayWorkingHours = "";
        Place place = null;
        switch (timetableType) {
            case Takeout:
                place = CartManager.cart.getPickupPlace();
                break;
            case Delivery:
                place = CartManager.cart.getDeliveryPlace();
                break;
        }

        if (place == null || place.getTimetables().isEmpty()) {
            return null;
        }

        Map<String, String> times = new LinkedHashMap<>();

        try {

            Place.Timetable timetable = null;

            for (Place.Timetable t : place.getTimetables()) {
                if (timetableType.equals(t.getType())) {
                    timetable = t;
                    break;
                }
            }

            if (timetable == null) {
                return times;
            }

            DateTime step = DateTime.now().plusMinutes(90);
            DateTime now = DateTime.now();

            Place.DailyTimetable dailyTimetable = timetable.getDailyTimetables().get(now.getDayOfWeek() - 1);

            DateTimeComparator timeOnlyComparator = DateTimeComparator.getTimeOnlyInstance();
            currentlyClosed = true;
            currentDayWorkingHours = "";

            for (Place.Interval i : dailyTimetable.getWorkIntervals()) {
                if (i.getStartTime() != null && i.getEndTime() != null) {

                    currentDayWorkingHours += i.getStartTime().toString("HH:mm") + "-" + i.getEndTime().toString("HH:mm") + ",";

                    if (timeOnlyComparator.compare(step, i.getStartTime()) < 0) {
                        step = step.withHourOfDay(i.getStartTime().getHourOfDay()).withMinuteOfHour(i.getStartTime().getMinuteOfHour());
                    }

                    if (timeOnlyComparator.compare(new DateTime(), i.getStartTime()) > 0 && timeOnlyComparator.compare(new DateTime(), i.getEndTime()) < 0) {
                        currentlyClosed = false;
                    }

                    if (timeOnlyComparator.compare(i.getEndTime(), step) > 0) {

                        int minutes = step.getMinuteOfHour();
                        int remainder = 5 - (minutes % 5);

                        step = step.plusMinutes(remainder);

                        while (timeOnlyComparator.compare(step, i.getEndTime()) < 0 && timeOnlyComparator.compare(now, step) <= 0) { // DateTime.now() <= step < interval end
                            String key = step.toString("E HH:mm");
                            String value = step.toString("MM/dd/yyyy HH:mm");
                            times.put(key, value);
                            step = step.plusMinutes(5);
                        }
                    }
                }
            }

            if (currentDayWorkingHours.length() > 1) {
                currentDayWorkingHours = currentDayWorkingHours.substring(0, currentDayWorkingHours.length() - 1);
            }

            int day;
            if (now.getDayOfWeek() == 7) {
                day = 0;
            } else {
                day = now.getDayOfWeek();
            }
            try {
                for (Place.Interval i : timetable.getDailyTimetables().get(day).getWorkIntervals()) {
                    step = step.plusDays(1).withHourOfDay(i.getStartTime().getHourOfDay()).withMinuteOfHour(i.getStartTime().getMinuteOfHour());
                    DateTime intervalEnd = step.withHourOfDay(i.getEndTime().getHourOfDay()).withMinuteOfHour(i.getEndTime().getMinuteOfHour());

                    while (step.isBefore(intervalEnd)) { // step < interval end
                        String key = step.toString("E HH:mm");
                        String value = step.toString("MM/dd/yyyy HH:mm");
                        times.put(key, value);
                        step = step.plusMinutes(5);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
            }

        } catch (Exception ex) {
        }

        return times;
    }

    /**
     * Shows a non-cancelable progress dialog, posts newOrder and, on a status of 0, opens the
     * payment screen for the order the server returns. The dialog is dismissed on any response and
     * on failure, so it never stays open after the call ends.
     */
    private void placeOrder() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setMessage(getString(R.string.placeing_order));
        dialogBuilder.setCancelable(false);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        // onPaymentMethodSelected has just rebuilt newOrder without a time, so the time kept in
        // PickupTime is copied back here.
        newOrder.setPickupTime(PickupTime);

        // call API to place order and analyse results (both for delivery and for pickup)
        PlaceOrderRequest placeOrderRequest = new PlaceOrderRequest(Main.application.getSessionID(), Main.application.getECommerce().getAppItemID(), newOrder);

        String json = Utils.getJsonRequest(placeOrderRequest);

        Utils.getApiService().placeOrder(new TypedJsonString(json), new GarraRoCallback<PlaceOrderResponse>(getContext()) {
            @Override
            public void success(PlaceOrderResponse placeOrderResponse, Response response) {
                super.success(placeOrderResponse, response);

                if (placeOrderResponse.getStatus() == 0) {
                    Order order = placeOrderResponse.getOrder();
                    Main.user.setLoyaltyPoints(placeOrderResponse.getAvailableLoyalyPoints());

                    // The server's order gets the payment method chosen locally before it is
                    // handed to OrderPaymentFragment.
                    order.setPaymentMethod(newOrder.getPaymentMethod());
                    OrderPaymentFragment orderPaymentFragment = OrderPaymentFragment.newInstance(order);
                    // Replaces the cart without a back stack entry, so back does not return to the
                    // cart that was just ordered.
                    CartFragment.this.getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, orderPaymentFragment)
                            .commit();

                    // For the "Card online" method the cart is kept; every other method empties it
                    // once the order is placed.
                    if (!"Card online".equals(order.getPaymentMethod())) {
                        clearCart();
                    }

                }

                alertDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Empties both this fragment's list and the stored cart, then has the activity rebuild its
     * options menu.
     */
    private void clearCart() {
        cartEntries.clear();
        CartManager.clearCart(getContext());
        getLifecycleActivity().invalidateOptionsMenu();
    }

    /**
     * Applies the theme colors; it uses getView(), which is set by the time onActivityCreated
     * calls this method.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        continueShoppingTextView.setTextColor(Colors.iconsColor);
        emptyCartTextView.setTextColor(Colors.mainTextsColor);
        gotoProductsTextView.setTextColor(Colors.iconsColor);
        totalAmountTextView.setTextColor(Colors.mainTextsColor);
        totalLabelTextView.setTextColor(Colors.mainTextsColor);
        deliveryCostTextView.setTextColor(Colors.iconsColor);
        deliveryLabelTextView.setTextColor(Colors.iconsColor);
        freeDeliveryThreshold.setTextColor(Colors.iconsColor);
        // SRC_ATOP tints only the drawn pixels of the button background, so its shape is kept
        // while its color changes.
        checkoutButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        checkoutButton.setTextColor(Colors.buttonsTextColor);

        methodLayout.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP));
        methodLabel.setTextColor(Colors.mainTextsColor);
        methodTextView.setTextColor(Colors.mainTextsColor);

        locationLayout.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP));
        locationLabel.setTextColor(Colors.mainTextsColor);
        locationTextView.setTextColor(Colors.mainTextsColor);
    }

    /**
     * Recomputes cartTotal and appliedDeliveryFee from scratch, shows or hides the delivery rows
     * and the total, and toggles the empty-cart views.
     */
    private void computeCartTotal() {
        cartTotal = 0;
        appliedDeliveryFee = 0;

        if (!cartEntries.isEmpty()) {
            emptyCartTextView.setVisibility(View.GONE);
            gotoProductsTextView.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.VISIBLE);

            for (CartEntry cartEntry : cartEntries) {
                // When stock is shown, each entry counts its supplier price total; otherwise it
                // counts quantity times unit price.
                if (Main.application.getECommerce().isShowStock()) {
                    cartTotal += cartEntry.getTotalSupplierPrice();
                } else {
                    cartTotal += cartEntry.getQuantity() * cartEntry.getTotalUnitPrice();
                }
            }

            // A delivery below a non-zero threshold shows the fee and the amount still missing. A
            // subtotal of 20.50, a threshold of 30 and a fee of 3 show 9.50 missing and a total of
            // 23.50.
            if (CartManager.cart.getOrderType() == Order.OrderType.DELIVERY && cartTotal < CartManager.cart.getFreeDeliveryThreshold()) {
                deliveryCostTextView.setVisibility(View.VISIBLE);
                deliveryLabelTextView.setVisibility(View.VISIBLE);
                freeDeliveryThreshold.setVisibility(View.VISIBLE);

                freeDeliveryThreshold.setText(getString(R.string.free_delivery_threshold, Product.formatPrice((CartManager.cart.getFreeDeliveryThreshold() - cartTotal))));

                deliveryCostTextView.setText(Product.formatPrice(CartManager.cart.getBaseDeliveryPrice()));

                cartTotal += CartManager.cart.getBaseDeliveryPrice();
                appliedDeliveryFee = CartManager.cart.getBaseDeliveryPrice();
            } else if (CartManager.cart.getOrderType() == Order.OrderType.DELIVERY && CartManager.cart.getFreeDeliveryThreshold() == 0) {
                deliveryCostTextView.setVisibility(View.VISIBLE);
                freeDeliveryThreshold.setVisibility(View.GONE);
                deliveryLabelTextView.setVisibility(View.VISIBLE);

                deliveryCostTextView.setText(Product.formatPrice(CartManager.cart.getBaseDeliveryPrice()));

                cartTotal += CartManager.cart.getBaseDeliveryPrice();
                appliedDeliveryFee = CartManager.cart.getBaseDeliveryPrice();
            } else {
                deliveryCostTextView.setVisibility(View.GONE);
                deliveryLabelTextView.setVisibility(View.GONE);
                freeDeliveryThreshold.setVisibility(View.GONE);
            }


            totalAmountTextView.setText(Product.formatPrice(cartTotal));
        } else {
            emptyCartTextView.setVisibility(View.VISIBLE);
            gotoProductsTextView.setVisibility(View.VISIBLE);

            summaryLayout.setVisibility(View.INVISIBLE);
        }


    }

    private void validateCartRules() {
        int totalCount = 0;
        for (CartEntry cartEntry : cartEntries) {
            totalCount += cartEntry.getQuantity();
        }

        if (totalCount < 2) {
            checkoutButton.setEnabled(false);
        } else {
            checkoutButton.setEnabled(true);
        }
    }

    /**
     * Called by the adapter and after entries are removed; it updates the totals and then saves
     * the cart.
     */
    @Override
    public void onCartChange() {
        computeCartTotal();
        CartManager.saveCart(getContext());
    }

    /**
     * Continues the checkout only for pickup and only while placeOrder is set. With fewer than two
     * payment methods it builds the order and goes to time selection; otherwise it opens payment
     * selection without a time step.
     */
    @Override
    public void onOrderTypeSelected(Order.OrderType orderType) {
        if (Order.OrderType.PICKUP.equals(orderType) && placeOrder) {
            if (Main.application.getECommerce().getPaymentMethods().size() < 2) {
                finalizeOrder(true);
            } else {
                choosePaymentMethod();
            }
        }
    }

    @Override
    public void onAuthenticate() {
        // unused
    }

    /**
     * Stores the address and shows its street, ends any checkout under way, then checks the
     * address against the delivery places.
     */
    @Override
    public void onDeliveryAddressSet(DeliveryAddress deliveryAddress, long deliveryPlaceId) {
        CartManager.cart.setDeliveryAddress(deliveryAddress);
        locationTextView.setText(deliveryAddress.getStreet());

        placeOrder = false;
        getPlaceForDelivery(deliveryAddress);
    }

    /**
     * Removes every entry whose product is not offered at the chosen place, reports how many went,
     * and recomputes and saves the cart only when something was removed. Showing the title needs
     * the cart's pickup place to be set.
     */
    @Override
    public void onLocationSet(Place place) {
        int entriesRemoved = 0;
        Iterator<CartEntry> iterator = CartManager.cart.getCartEntries().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().getProduct().getPlaces().contains(place.getId())) {
                iterator.remove();
                entriesRemoved++;
            }
        }

        if (entriesRemoved > 0) {
            Toast.makeText(getContext(), getString(R.string.products_removed, entriesRemoved), Toast.LENGTH_LONG).show();
            // cart was mutated
            onCartChange();
        }

        locationTextView.setText(CartManager.cart.getPickupPlace().getTitle());
    }

    /**
     * Rebuilds the order from the current cart so amounts and entries are up to date, then adds
     * the loyalty discount and payment method and sends it.
     */
    @Override
    public void onPaymentMethodSelected(String method, float loyaltyPointsUsed) {
        finalizeOrder(false);

        if (loyaltyPointsUsed > 0) {
            newOrder.setLoyaltyPoints(loyaltyPointsUsed);
            // Points are turned into money by dividing by the points-to-amount ratio; 200 points
            // at a ratio of 10 give 20.0.
            newOrder.setLoyaltyAmount(loyaltyPointsUsed / Main.application.getECommerce().getLoyaltyPointsToAmount());
        }

        newOrder.setPaymentMethod(method);
        placeOrder();
    }

    /**
     * Saves the time both on the order and in PickupTime, which placeOrder copies back after the
     * rebuild.
     */
    @Override
    public void onFulfilmentTimeSelected(String fulfilmentTime) {
        newOrder.setPickupTime(fulfilmentTime);
        PickupTime = fulfilmentTime;
        choosePaymentMethod();
    }

    /**
     * Finds the delivery place whose ID matches the address's place ID, with the last match
     * winning and an empty Place when none matches. It then asks that place for delivery info at
     * the address coordinates.
     */
    private void getPlaceForDelivery(DeliveryAddress deliveryAddress) {
        ArrayList<Place> deliveryPlaces = Main.application.getPlacesForDelivery();
        Place deliveryPlace = new Place();

        for (Place p : deliveryPlaces) {
            if (p.getId() == deliveryAddress.getPlaceId()) {
                deliveryPlace = p;
            }
        }

        Place.DeliveryInfo deliveryInfo = deliveryPlace.getDeliveryInfo(deliveryAddress.getLatitudeDouble(), deliveryAddress.getLongitudeDouble());

        // Info with a place ID above 0 makes the address valid. Its fee, free-delivery threshold
        // and minimum order value go into the cart, and products not offered by that place are
        // removed.
        if (deliveryInfo != null && deliveryInfo.getPlaceId() > 0) {
            CartManager.cart.setDeliveryAddress(deliveryAddress);
            CartManager.cart.getDeliveryAddress().setIsValid(true);
            CartManager.cart.setDeliveryPlaceID(deliveryAddress.getPlaceId());

            CartManager.cart.setBaseDeliveryPrice((float) deliveryInfo.getPrice());
            CartManager.cart.setFreeDeliveryThreshold((float) deliveryInfo.getFreeDeliveryThreshold());
            CartManager.cart.setMinimumOrderValue((float) deliveryInfo.getMinimumOrderValue());

            int entriesRemoved = 0;

            Iterator<CartEntry> iterator = CartManager.cart.getCartEntries().iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().getProduct().getPlaces().contains(deliveryAddress.getPlaceId())) {
                    iterator.remove();
                    entriesRemoved++;
                }
            }
            if (entriesRemoved > 0) {
                Toast.makeText(getContext(), getString(R.string.products_removed, entriesRemoved), Toast.LENGTH_LONG).show();
                // cart was mutated
            }

            // Called even when nothing was removed, so the total picks up the new fee and
            // threshold and the cart is saved.
            onCartChange();
        } else {
            Toast.makeText(getContext(), R.string.invalid_delivery_address, Toast.LENGTH_SHORT).show();
            // The address was already stored by onDeliveryAddressSet, so it stays in the cart,
            // marked as not valid.
            CartManager.cart.getDeliveryAddress().setIsValid(false);
        }
    }
}
