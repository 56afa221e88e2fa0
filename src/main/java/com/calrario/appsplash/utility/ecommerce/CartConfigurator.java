/*
 * Routes the user through cart set-up screens and writes each choice into the shared
 * CartManager.cart. chooseLocation or showFragment pushes a screen into the main content frame
 * under the back-stack name "config" and registers this object as its handler, so the screen's
 * callback comes back here. Each callback updates the cart and forwards the event to the optional
 * outer handler. It then either pops the finished screens or pushes the next one, such as the
 * address picker after a delivery order type.
 */
package com.calrario.appsplash.utility.ecommerce;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.fragments.ecommerce.dialog.DeliveryAddressDialogFragment;
import com.calrario.appsplash.fragments.ecommerce.dialog.DeliveryAddressPickerDialogFragment;
import com.calrario.appsplash.fragments.ecommerce.dialog.OrderTypeDialogFragment;
import com.calrario.appsplash.fragments.ecommerce.dialog.PlacesDialogFragment;
import com.calrario.appsplash.fragments.ecommerce.dialog.RequireAuthenticationDialogFragment;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.features.ECommerce;

public class CartConfigurator implements CartConfiguratorHandler {

    /**
     * Keys accepted by showFragment; any other string makes it do nothing.
     */
    public static final String CHOOSE_DELIVERY_ADDRESS = "CHOOSE_DELIVERY_ADDRESS";
    public static final String ADD_ADDRESS_FRAGMENT = "ADD_ADDRESS_FRAGMENT";
    public static final String LOCATION_FRAGMENT = "LOCATION_FRAGMENT";
    public static final String ORDER_TYPE_FRAGMENT = "ORDER_TYPE_FRAGMENT";
    private static final String REQUIRE_AUTHENTICATION = "REQUIRE_AUTHENTICATION";
    /**
     * Every screen is shown through this manager; the constructors that take a Fragment need it
     * attached to an activity, or getActivity() is null.
     */
    private FragmentManager supportFragmentManager;

    /**
     * Set only by the two-argument Fragment constructor; when null, callbacks still update the
     * cart and navigate but notify no one.
     */
    private CartConfiguratorHandler handler;

    public CartConfigurator(Fragment fragment) {
        this.supportFragmentManager = fragment.getActivity().getSupportFragmentManager();
    }

    public CartConfigurator(FragmentManager supportFragmentManager) {
        this.supportFragmentManager = supportFragmentManager;
    }

    public CartConfigurator(Fragment fragment, CartConfiguratorHandler handler) {
        this.supportFragmentManager = fragment.getActivity().getSupportFragmentManager();
        this.handler = handler;
    }

    /**
     * Nothing is shown when the user's level is 3 or a place is already selected. It also stays
     * hidden when pickup, delivery, dine-out and direct-order flags are all 0.
     */
    public void chooseLocation() {
        if (Main.user == null || Main.user.getLevel() != 3) {
            if (!CartManager.cart.isPlaceSelected()) {
                ECommerce eCommerce = Main.application.getECommerce();
                if (eCommerce.getHasPickup() != 0 || eCommerce.getHasDelivery() != 0 || eCommerce.getHasDineOut() != 0 || eCommerce.getHasDirectOrder() != 0) {
                    showFragment(LOCATION_FRAGMENT);
                }
            }
        }
    }

    /**
     * The four replace transactions swap the current content for the new screen and record it
     * under "config", so back undoes one step. The authentication screen is instead shown as a
     * dialog over the current content.
     */
    public void showFragment(String frag) {
        switch (frag) {
            case LOCATION_FRAGMENT:
                PlacesDialogFragment placesDialogFragment = PlacesDialogFragment.newInstance(true);
                placesDialogFragment.setHandler(this);
                supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, placesDialogFragment)
                        .addToBackStack("config")
                        .commit();
                break;
            case CHOOSE_DELIVERY_ADDRESS:
                DeliveryAddressPickerDialogFragment fragment = new DeliveryAddressPickerDialogFragment();
                fragment.setHandler(this);
                supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("config")
                        .commit();
                break;
            case ADD_ADDRESS_FRAGMENT:
                DeliveryAddressDialogFragment addAddressFragment = new DeliveryAddressDialogFragment();
                addAddressFragment.setHandler(this);
                supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, addAddressFragment)
                        .addToBackStack("config")
                        .commit();
                break;
            case ORDER_TYPE_FRAGMENT :
                OrderTypeDialogFragment orderTypeDialogFragment = new OrderTypeDialogFragment();
                orderTypeDialogFragment.setHandler(this);
                supportFragmentManager.beginTransaction()
                        .replace(R.id.content_frame, orderTypeDialogFragment)
                        .addToBackStack("config")
                        .commit();
                break;
            // This key is private, so only onOrderTypeSelected reaches this branch.
            case REQUIRE_AUTHENTICATION:
                RequireAuthenticationDialogFragment authenticateFragment = new RequireAuthenticationDialogFragment();
                authenticateFragment.setHandler(this);
                authenticateFragment.show(supportFragmentManager, "config");
                break;
        }
    }

    @Override
    public void onOrderTypeSelected(Order.OrderType orderType) {
        CartManager.cart.setOrderType(orderType);
        // The order-type screen is popped before any next screen is queued, so back from the
        // address picker skips it.
        supportFragmentManager.popBackStack();
        // Only DELIVERY leads on: a logged-in user gets the address picker, anyone else the
        // authentication prompt. Other order types end here.
        if (orderType.equals(Order.OrderType.DELIVERY)) {
            if (Main.user != null) {
                showFragment(CHOOSE_DELIVERY_ADDRESS);
            } else {
                showFragment(REQUIRE_AUTHENTICATION);
            }
        }
        // The outer handler is notified after the next screen is queued.
        if(handler != null){
            handler.onOrderTypeSelected(orderType);
        }
    }

    @Override
    public void onDeliveryAddressSet(DeliveryAddress deliveryAddress, long deliveryCharge) {
        CartManager.cart.setDeliveryAddress(deliveryAddress);
        CartManager.cart.setOrderType(Order.OrderType.DELIVERY);
        if(handler != null){
            handler.onDeliveryAddressSet(deliveryAddress, deliveryCharge);
        }
        // The inclusive pop by name unwinds the "config" entries pushed here, so the picker chain
        // closes at once rather than screen by screen.
        supportFragmentManager.popBackStack("config", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onLocationSet(Place place) {
        // Both the Place and its id are stored, so the place must be non-null.
        CartManager.cart.setPickupPlace(place);
        CartManager.cart.setPickupPlaceID(place.getId());
        if(handler != null){
            handler.onLocationSet(place);
        }
        supportFragmentManager.popBackStack("config", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onPaymentMethodSelected(String method, float amount) {

    }

    @Override
    public void onFulfilmentTimeSelected(String time) {

    }

    @Override
    public void onAuthenticate() {
        // The login screen is pushed under the same "config" name, so a later inclusive pop in the
        // address or location callbacks removes it too.
        LogInFragment fragment = LogInFragment.newInstance();
        supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("config")
                .commit();
    }

}
