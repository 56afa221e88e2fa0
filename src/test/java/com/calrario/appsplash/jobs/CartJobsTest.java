/*
 * Robolectric tests that drive the app's Main activity through cart, checkout, payment, order
 * history and points screens, and then check the pricing rules on CartEntry, CartManager and
 * PaymentMethodFragment directly. Every test begins with AppRun.start, usually through
 * startLoggedIn, then taps views and waits with AppRun.settle, optionally until a condition holds.
 * Results are read from screen text, toasts and dialogs, and from shared static state:
 * CartManager's cart, Main.user, Main.application and the Backend tables. Helpers such as click
 * settle after each tap, so the next step sees the screen that tap produced, while fillCart
 * rewrites the static cart in place.
 */
package com.calrario.appsplash.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrario.appsplash.AppRun;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.ProductModifiersAdapter;
import com.calrario.appsplash.fragments.CartFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderDetailsFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderPaymentFragment;
import com.calrario.appsplash.fragments.ecommerce.PaymentMethodFragment;
import com.calrario.appsplash.fragments.ecommerce.PointsHistoryFragment;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressRequest;
import com.calrario.appsplash.model.net.CreateUpdateDeliveryAddressResponse;
import com.calrario.appsplash.model.net.PlaceOrderRequest;
import com.calrario.appsplash.model.net.PlaceOrderResponse;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.garraro.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The cart, checkout, payment, order history and points history, each run from the app's start
 * against the backend stand-in, then the pricing rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    // ---- jobs ----

    @Test
    public void cartFromProductScreensEditedAndReachedFromPlaceOrderButton() {
        Main main = startLoggedIn();
        // The cart starts with one lemonade at 6, so the burger added next becomes the second
        // entry.
        addLemonade(main);
        // a burger with its modifiers: extra cheese twice (stackable) and bacon
        AppRun.tapDrawer(main, "Menu");
        openProduct(main, "Burger");
        // The first tap on the product screen's add button opens the configurator instead of
        // adding the burger.
        click(main, R.id.addToCartButton);
        // the configurator opens on page 0; extras without a ModifierPage are on page 1
        click(main, R.id.addToCartButton);
        // The modifier list belongs to the configurator page now shown as the content fragment.
        ListView modifiers = AppRun.content(main).getView().findViewById(R.id.configuratorListView);
        // getView builds a fresh row from the adapter, and clicks on it go through the adapter's
        // own listeners. Row 0 is toggled once with its checkbox, while row 1 has its plus tapped
        // twice for a quantity of 2.
        modifiers.getAdapter().getView(0, null, modifiers).findViewById(R.id.checkBox).performClick();
        View cheese = modifiers.getAdapter().getView(1, null, modifiers);
        cheese.findViewById(R.id.plusTextView).performClick();
        cheese.findViewById(R.id.plusTextView).performClick();
        // With the modifiers chosen, this tap adds the configured burger to the cart.
        click(main, R.id.addToCartButton);

        tapAction(main, "Cart");
        assertTrue(AppRun.content(main) instanceof CartFragment);
        String cart = AppRun.screen(main);
        // The summary lists the chosen extras, with the stacked one carrying its count.
        assertTrue(cart, cart.contains("Bacon, Extra cheese x2"));
        assertEquals("RON 46.00", text(main, R.id.totalAmountTextView)); // 6 + 30 + 2 x 3 + 4
        View row = cartRow(main);
        // Row 0 is the lemonade, so one more adds its 6: 46 + 6 = 52.
        row.findViewById(R.id.plusTextView).performClick();
        // The total label updates only after the main looper runs, so the assertion needs this
        // settle.
        AppRun.settle();
        assertEquals("RON 52.00", text(main, R.id.totalAmountTextView));

        // instructions through the row's menu
        row.findViewById(R.id.menuTextView).performClick();
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The popup's click listener is called directly with the instructions item, just as a tap
        // on that item would call it.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.instructions));
        // The latest dialog is the instructions dialog opened by that menu item.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.instructionsEditText)).setText("No ice");
        dialog.findViewById(R.id.okButton).performClick();
        // The text lands on entry 0, the lemonade, because that row's menu was used.
        assertEquals("No ice", CartManager.getCart().get(0).getInstructions());

        // the place's order button, with a filled cart, comes back to the cart
        AppRun.content(main).getView().findViewById(R.id.locationLayout).performClick();
        AppRun.settle();
        // Choosing row 0's pick-up button while the cart has items returns to the cart instead of
        // the menu.
        pickPlace(main, 0, R.id.selectPlacePickupButton);
        assertTrue(AppRun.content(main) instanceof CartFragment);
        // The trip through the place chooser kept the lemonade at quantity 2.
        assertEquals(2, CartManager.getCart().get(0).getQuantity());

        // down to one, then removed after the confirmation
        row = cartRow(main);
        // The first minus takes the quantity from 2 to 1. The second, at 1, opens a confirmation
        // dialog instead of lowering it further.
        row.findViewById(R.id.minusTextView).performClick();
        row.findViewById(R.id.minusTextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        AppRun.settle();
        // Only the burger is left: 30 + 2 x 3 + 4 = 40.
        assertEquals(1, CartManager.getCartItemCount());
        assertEquals("RON 40.00", text(main, R.id.totalAmountTextView));
    }

    @Test
    public void checkoutDeliveryToACreatedAddressPlacesTheOrder() {
        // No login here, so the checkout below meets a guest.
        Main main = AppRun.start();
        // a guest fills the cart; checkout asks for the login first
        addLemonade(main);
        tapAction(main, "Cart");
        click(main, R.id.checkoutButton);
        assertEquals("Please log in before placing the order.", ShadowToast.getTextOfLatestToast());
        // login opens the login screen itself when the current content is not the login fragment,
        // so it works from the cart.
        login(main);
        tapAction(main, "Cart");

        // delivery: a new address is created, placed by the stand-in and checked against the areas
        click(main, R.id.methodLayout);
        // The method chooser is opened first, and its delivery option then leads to the address
        // picker.
        click(main, R.id.deliveryLayout);
        // The address list comes from the backend, so the add button appears only after that call
        // is answered.
        AppRun.settle(() -> AppRun.content(main).getView().findViewById(R.id.addButton) != null);
        click(main, R.id.addButton);
        View form = AppRun.content(main).getView();
        ((TextView) form.findViewById(R.id.addressAutocomplete)).setText("Calea Victoriei");
        ((TextView) form.findViewById(R.id.numarEditText)).setText("10");
        ((TextView) form.findViewById(R.id.orasEditText)).setText("Bucuresti");
        click(main, R.id.saveButton);
        // The saved address reaches Main.user only after the create call returns; the second
        // settle lets the picker redraw.
        AppRun.settle(() -> !Main.user.getDeliveryAddresses().isEmpty());
        AppRun.settle();
        // back in the picker, the saved address is offered for each delivering place
        AppRun.settle(() -> listCount(main, R.id.addressesListView) > 0);
        ((ListView) AppRun.content(main).getView().findViewById(R.id.addressesListView)).performItemClick(null, 0, 0);
        AppRun.settle();
        // Picking the address chooses a delivering place, here the one with ID 1.
        assertEquals(1L, CartManager.cart.getDeliveryPlaceID());
        assertEquals("RON 11.00", text(main, R.id.totalAmountTextView)); // 6 + the Center area's fee 5

        // below the area's minimum order nothing is placed
        click(main, R.id.checkoutButton);
        // The cart holds 6 and the area's minimum is 20.0, so checkout only shows the minimum in a
        // toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("20.0"));
        View row = cartRow(main);
        // Three more lemonades bring the subtotal to 4 x 6 = 24, above the minimum of 20.
        for (int i = 0; i < 3; i++) {
            row.findViewById(R.id.plusTextView).performClick();
        }
        AppRun.settle();
        // Cash payment with the points bar at its maximum, so some loyalty points are spent on
        // this order.
        JsonObject order = placeOrder(main, R.id.cashLayout, true);
        // Fulfilment method 1 is the delivery method chosen above, the same value the address test
        // later sets by hand.
        assertEquals(1, order.get("FulfilmentMethod").getAsInt());
        assertEquals(5f, order.get("DeliveryFee").getAsFloat(), 0.001);
        assertTrue(order.get("DeliveryAddressID").getAsLong() > 0);
        assertTrue(order.get("LoyaltyPoints").getAsFloat() > 0);
        assertTrue(AppRun.screen(main).contains("Payment: Cash on delivery"));
        // the points left, as the backend answered
        JsonObject user = JsonParser.parseString(Backend.table("users")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(user.get("LoyaltyPoints").getAsFloat(), Main.user.getLoyaltyPoints(), 0.001);
        // A placed cash order empties the cart.
        assertEquals(0, CartManager.getCartItemCount());
    }

    @Test
    public void requestByEmailOrderTypeSendsFeedback() {
        Main main = startLoggedIn();
        // places whose delivery and pick-up are "request by e-mail" (2 in the config, 1 once parsed)
        Main.application.getECommerce().setHasDelivery(1);
        Main.application.getECommerce().setHasPickup(1);
        addLemonade(main);
        tapAction(main, "Cart");
        // the place's pick-up price multiplication shows as the offer
        CartManager.cart.getSelectedPlace().setPickUpPriceMultiplication(0.875);
        click(main, R.id.methodLayout);
        assertEquals("-13%", text(main, R.id.pickupOfferLabel));
        click(main, R.id.deliveryLayout);
        // Choosing delivery sends a feedback entry to the backend instead of opening the address
        // picker; the test waits until it is stored.
        AppRun.settle(() -> Backend.table("feedback").contains("delivery"));
        assertEquals(main.getString(R.string.user_dineout_message), ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.table("feedback").contains(main.getString(R.string.email_delivery)));
    }

    @Test
    public void cardOnlineShowsThePaymentPagesNotPaidStatus() {
        Main main = startLoggedIn();
        addLemonade(main);
        tapAction(main, "Cart");
        // No points are used, and the online card method leads to a web payment page.
        placeOrder(main, R.id.onlineLayout, false);
        WebView page = AppRun.content(main).getView().findViewById(R.id.mobilPayWebView);
        // The payment page is loaded as data with a base URL, so the test waits until the web view
        // has received it.
        AppRun.settle(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // the payment page returns to the app's return address
        shadowOf(page).getWebViewClient().onPageStarted(page, main.getString(R.string.mobilpay_return) + "?orderId=1", null);
        // The payment status is shown in a dialog, which appears only after the status is fetched.
        AppRun.settle(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(text(main, R.id.paymentStatusTextView).contains("Not paid"));
        // An unpaid order leaves the cart's entry in place.
        assertEquals(1, CartManager.getCartItemCount());
    }

    @Test
    public void bankTransferShowsOnlyTheSpinner() {
        Main main = startLoggedIn();
        addLemonade(main);
        tapAction(main, "Cart");
        placeOrder(main, R.id.bankLayout, false);
        View screen = AppRun.content(main).getView();
        // After a bank-transfer order only the progress bar shows; the confirmation layout stays
        // gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.orderConfirmationLayout).getVisibility());
    }

    @Test
    public void orderHistoryShowsTheOrderAndOrdersAgain() {
        Main main = startLoggedIn();
        addLemonade(main);
        tapAction(main, "Cart");
        JsonObject order = placeOrder(main, R.id.cashLayout, false);
        click(main, R.id.orderHistoryTextView);
        // The history screen fills its list from the backend, so the test waits for rows.
        AppRun.settle(() -> listCount(main, R.id.ordersListView) > 0);
        ListView orders = AppRun.content(main).getView().findViewById(R.id.ordersListView);
        orders.performItemClick(null, 0, 0);
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof OrderDetailsFragment);
        // The details screen shows the ID the backend gave the order placed above.
        assertEquals(order.get("ID").getAsString(), text(main, R.id.orderIDTextView));
        click(main, R.id.orderAgainButton);
        assertTrue(AppRun.content(main) instanceof CartFragment);
        assertEquals(1, CartManager.getCartItemCount());
        // Ordering again rebuilds the cart from the order's entries; product 13 is the lemonade.
        assertEquals(13L, CartManager.getCart().get(0).getProductID());
    }

    @Test
    public void orderAgainRestoresAnEntrysOptionsNotChosenInThisRun() {
        Main main = startLoggedIn();
        // an earlier order of a large Margherita; no size has been picked in this run
        Order order = new Order(Main.user.getID(), 33f, "RON");
        order.setFulfilmentPlaceID(1L);
        // The entry holds product 11, the Margherita, at quantity 1 and 33, with "Large" as its
        // option texts.
        order.getOrderEntries().add(new Order.OrderEntry(11L, 5L, 1, 33f, "Large", "Large", "", "", ""));
        order.setPaymentMethod("Cash on delivery");
        sendOrder(order);
        // openFirstOrder leaves the details screen's calls unanswered; the settle that follows
        // lets them finish.
        openFirstOrder(main);
        AppRun.settle();
        click(main, R.id.orderAgainButton);
        assertTrue(AppRun.content(main) instanceof CartFragment);
        // The configuration comes from the stored order entry, since no size option was selected
        // on the product in this run.
        assertEquals("Large", CartManager.getCart().get(0).getConfiguration());
        assertEquals("RON 33.00", text(main, R.id.totalAmountTextView));
    }

    @Test
    public void orderDetailsTurnedBeforeTheDeliveryAddressesArrive() {
        Main main = startLoggedIn();
        // an address with an apartment saved after this login, and an earlier delivery to it
        long[] address = {0};
        DeliveryAddress home = new DeliveryAddress();
        home.setStreet("Calea Victoriei 10");
        home.setApartment("12");
        CreateUpdateDeliveryAddressRequest save = new CreateUpdateDeliveryAddressRequest(Main.application.getSessionID(), null, home);
        // The address is created through the app's API client, so the logged-in user's cached
        // address list does not yet include it.
        Utils.getApiService().createUpdateDeliveryAddress(new TypedJsonString(Utils.getJsonRequest(save)), new Callback<CreateUpdateDeliveryAddressResponse>() {
            @Override
            public void success(CreateUpdateDeliveryAddressResponse response, Response raw) {
                address[0] = response.getDeliveryAddress().getId();
            }

            @Override
            public void failure(RetrofitError error) {
                // Rethrowing makes a failed call fail the test instead of leaving the wait to time
                // out.
                throw error;
            }
        });
        // The ID is above 0 only once the create call has answered.
        AppRun.settle(() -> address[0] > 0);
        Order order = new Order(Main.user.getID(), 11f, "RON");
        // Method 1 marks a delivery, so the details screen needs the delivery address.
        order.setFulfilmentMethod(1);
        order.setFulfilmentPlaceID(1L);
        order.setDeliveryAddressID(address[0]);
        order.getOrderEntries().add(new Order.OrderEntry(13L, 5L, 1, 6f, "", "", "", "", ""));
        order.setPaymentMethod("Cash on delivery");
        sendOrder(order);
        openFirstOrder(main);
        assertTrue(AppRun.content(main) instanceof OrderDetailsFragment);
        // the screen turns before the user's addresses come in
        main.recreate();
        AppRun.settle();
        // the turned screen fetches and keeps the addresses itself
        assertEquals(1, Main.user.getDeliveryAddresses().size());
    }

    @Test
    public void orderHistoryLoadsTheNextPageFromItsFooter() {
        Main main = startLoggedIn();
        // eleven earlier orders, placed through the app's client
        for (int i = 0; i < 11; i++) {
            Order order = new Order(Main.user.getID(), 6f, "RON");
            order.getOrderEntries().add(new Order.OrderEntry(13L, 5L, 1, 6f, "", "", "", "", ""));
            order.setPaymentMethod("Cash on delivery");
            sendOrder(order);
        }
        // an order opened and left: the list comes back with its footer
        openFirstOrder(main);
        AppRun.settle();
        assertTrue(AppRun.content(main) instanceof OrderDetailsFragment);
        // Popping the back stack returns to the history list rebuilt from its kept state.
        main.getSupportFragmentManager().popBackStackImmediate();
        AppRun.settle();
        ListView list = AppRun.content(main).getView().findViewById(R.id.ordersListView);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(11, list.getAdapter().getCount()); // ten orders and the footer
        // Position 10 is the footer; clicking it asks for the next page.
        list.getAdapter().getView(10, null, list).performClick();
        // The footer is removed once a page comes back with no further pages, here the page
        // holding the eleventh order.
        AppRun.settle(() -> list.getFooterViewsCount() == 0);
        assertEquals(0, list.getFooterViewsCount());
        // The count stays 11: the footer is gone and one order was added, 10 + 1 = 11.
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void pointsHistoryListsTheLedgerAndBalance() {
        Main main = startLoggedIn();
        addLemonade(main);
        tapAction(main, "Cart");
        JsonObject order = placeOrder(main, R.id.cashLayout, false);
        AppRun.tapDrawer(main, "Settings");
        click(main, R.id.pointsHistoryLayout);
        assertTrue(AppRun.content(main) instanceof PointsHistoryFragment);
        // The points ledger comes from the backend, so the test waits until it has rows.
        AppRun.settle(() -> listCount(main, R.id.pointsListView) > 0);
        // 120 points and 6 for the 6 RON paid on delivery
        assertEquals("126.0", text(main, R.id.availablePointsTextView));
        String screen = AppRun.screen(main);
        // The ledger line for the order is the points_gained string formatted with that order's
        // ID.
        assertTrue(screen, screen.contains(main.getString(R.string.points_gained, order.get("ID").getAsString())));
    }

    // ---- pricing rules ----

    @Test
    public void entryPricesApplySaleOptionsAndModifiersTimesTheOptionFactor() {
        AppRun.start();
        Products menu = menu();
        // sale percentage: 8 at 25% off
        CartEntry lemonade = new CartEntry(menu, product(13), 6f, 1);
        // Totals are computed by recalculate, so they are read only after it runs.
        lemonade.recalculate();
        assertEquals(6f, lemonade.getTotalUnitPrice(), 0.001);
        assertEquals(8f, lemonade.getOriginalPrice(), 0.001);

        // option price: Margherita 25, Large +8
        Product pizza = product(11);
        ProductFeature size = pizza.getCustomFeatures().get(0);
        // Option 1 is the Large size, adding 8 to the pizza's 25: 25 + 8 = 33.
        size.setSelectedOption(size.getOptions().get(1));
        CartEntry large = new CartEntry(menu, pizza, 33f, 1);
        large.recalculate();
        assertEquals(33f, large.getTotalUnitPrice(), 0.001);

        // modifiers: Burger 30 + 2 x cheese 3 + bacon 4; an option factor of 2 doubles the extras
        Product burger = product(12);
        List<ProductModifiersAdapter.ProductModifierWrapper> extras = new ArrayList<>();
        // Extra 21 is taken twice and extra 22 once, matching the summary below.
        extras.add(modifier(21, 2));
        extras.add(modifier(22, 1));
        CartEntry loaded = new CartEntry(menu, burger, 30f, 30f, 1, extras);
        loaded.recalculate();
        // 30 + 2 x 3 + 4 = 40, with an option factor of 1 because no portion option is chosen.
        assertEquals(40f, loaded.getTotalUnitPrice(), 0.001);
        assertEquals("Extra cheese x2, Bacon", loaded.getExtrasSummary());
        ProductFeature portion = new ProductFeature();
        // The Double option carries a multiplication factor of 2 for the extras.
        portion.getOptions().add(new ProductFeature.ProductFeatureOption("Double", 0f, 0f, 2f, 9L));
        burger.getCustomFeatures().add(portion);
        assertEquals(2f, CartManager.getExtrasMultiplicationFactor(burger, "Double"), 0.001);
        // An empty option name finds no option, so the factor falls back to 1.
        assertEquals(1f, CartManager.getExtrasMultiplicationFactor(burger, ""), 0.001);
    }

    @Test
    public void cartTotalAddsTheAreaFeeBelowTheThresholdOnly() {
        Main main = startLoggedIn();
        // Two lemonades make 12; the fee of 5 applies below the threshold of 100, giving 17, and
        // the free-delivery banner shows.
        fillCart(Order.OrderType.DELIVERY, 2, 5f, 100f);
        // openEcommerce shows the cart built from the static state just written.
        main.openEcommerce();
        AppRun.settle();
        assertEquals("RON 17.00", text(main, R.id.totalAmountTextView));
        assertEquals(View.VISIBLE, AppRun.content(main).getView().findViewById(R.id.freeDeliveryThreshold).getVisibility());

        // Twenty lemonades make 120, at or above 100, so no fee is added.
        fillCart(Order.OrderType.DELIVERY, 20, 5f, 100f);
        main.openEcommerce();
        AppRun.settle();
        assertEquals("RON 120.00", text(main, R.id.totalAmountTextView));

        // no threshold: the fee is always charged
        fillCart(Order.OrderType.DELIVERY, 20, 5f, 0f);
        main.openEcommerce();
        AppRun.settle();
        assertEquals("RON 125.00", text(main, R.id.totalAmountTextView));

        // pick-up pays no fee
        fillCart(Order.OrderType.PICKUP, 2, 5f, 100f);
        main.openEcommerce();
        AppRun.settle();
        assertEquals("RON 12.00", text(main, R.id.totalAmountTextView));
    }

    @Test
    public void loyaltyPointsCappedByShareAndBalance() {
        Main main = startLoggedIn();
        // Ten lemonades make the amount of 60 passed to the payment screen.
        fillCart(Order.OrderType.PICKUP, 10, 0f, 0f);
        // LoyaltyMaxPercent 20 of 60 at 0.1 points per amount: 1.2 points, below the balance of 120
        PaymentMethodFragment payment = PaymentMethodFragment.newInstance(60f);
        // commitNow attaches the fragment and builds its view at once, so the seek bar can be read
        // on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, payment).commitNow();
        SeekBar points = payment.getView().findViewById(R.id.pointsSeekBar);
        // The bar counts hundredths of a point: 20% of 60 is 12, which at 0.1 points per unit of
        // amount is 1.2 points, that is 120 steps.
        assertEquals(120, points.getMax());
        points.setProgress(120);
        // At full progress the 1.2 points cover 12 of the 60, leaving 48.
        assertEquals("RON 48.00", ((TextView) payment.getView().findViewById(R.id.remainingTextView)).getText().toString());

        // A balance of 0.5 is below the 1.2-point cap, so the balance now limits the bar to 50
        // steps.
        Main.user.setLoyaltyPoints(0.5f);
        payment = PaymentMethodFragment.newInstance(60f);
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, payment).commitNow();
        assertEquals(50, ((SeekBar) payment.getView().findViewById(R.id.pointsSeekBar)).getMax());
    }

    @Test
    public void noBookableTimeIsRefused() {
        Main main = startLoggedIn();
        // the backend's timetable for Bistro Center's pick-up has no hours left
        Backend.publishConfig(Backend.configXml().replaceFirst("Type=\"Takeout\" Description=\"[^\"]*\"", "Type=\"Takeout\" Description=\";;;;;;\""));
        fillCart(Order.OrderType.PICKUP, 2, 0f, 0f);
        main.openEcommerce();
        AppRun.settle();
        click(main, R.id.checkoutButton);
        // The refusal arrives after the checkout's calls finish, so the test waits for a toast.
        AppRun.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.cannot_place_order_time), ShadowToast.getTextOfLatestToast());
        // With no bookable time the cart stays on screen and no time screen opens.
        assertTrue(AppRun.content(main) instanceof CartFragment);
    }

    // ---- helpers ----

    private static Main startLoggedIn() {
        Main main = AppRun.start();
        login(main);
        return main;
    }

    /** Logs in as the seed's customer on the login screen the first run shows. */
    private static void login(Main main) {
        // The first run may already show the login screen; otherwise logIn opens it.
        if (!(AppRun.content(main) instanceof com.calrario.appsplash.fragments.authentication.LogInFragment)) {
            main.logIn(null, true);
            AppRun.settle();
        }
        View screen = AppRun.content(main).getView();
        ((EditText) screen.findViewById(R.id.emailEditText)).setText("ana@example.com");
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText("Secret#1");
        screen.findViewById(R.id.loginButton).performClick();
        // Main.user is set once the login call answers; the second settle lets the screen after
        // login finish loading.
        AppRun.settle(() -> Main.user != null);
        AppRun.settle();
    }

    /** Opens the menu (choosing Bistro Center for pick-up when asked) and adds a lemonade. */
    private static void addLemonade(Main main) {
        AppRun.tapDrawer(main, "Menu");
        // pickPlace returns true only when the place chooser was shown, and after choosing a place
        // the menu is tapped again to reach the product list.
        if (pickPlace(main, 0, R.id.selectPlacePickupButton)) {
            AppRun.tapDrawer(main, "Menu");
        }
        openProduct(main, "Lemonade");
        click(main, R.id.addToCartButton);
        // The toast confirms that the lemonade, which needs no configuration, was added directly.
        assertEquals(main.getString(R.string.added_to_cart), ShadowToast.getTextOfLatestToast());
    }

    private static void openProduct(Main main, String title) {
        ListView list = AppRun.content(main).getView().findViewById(R.id.listView);
        // Each row whose Product title matches is clicked; the adapter's items are Product
        // objects.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Product) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, 0);
            }
        }
        AppRun.settle();
    }

    /** Taps a row's order button in the location chooser, if the chooser is shown. */
    private static boolean pickPlace(Main main, int row, int button) {
        ListView places = AppRun.content(main).getView().findViewById(R.id.placesList);
        // A null list means the content has no place chooser, so nothing is tapped and false is
        // returned.
        if (places == null) {
            return false;
        }
        // The button is found on a fresh row view from the adapter, so its click uses the
        // adapter's listener for that row.
        places.getAdapter().getView(row, null, places).findViewById(button).performClick();
        AppRun.settle();
        return true;
    }

    /** Taps the action-bar action with that title. */
    private static void tapAction(Main main, String title) {
        // The options menu is rebuilt first so the action bar shows the actions for the current
        // screen.
        main.invalidateOptionsMenu();
        AppRun.settle();
        // The search is depth-first from the window's decor view and returns the first matching
        // action.
        View action = find(main.getWindow().getDecorView(), title);
        assertNotNull("no action " + title, action);
        action.performClick();
        AppRun.settle();
    }

    private static View find(View view, String title) {
        // Action items are matched by the simple class name of their view together with their
        // text, not by resource ID.
        if (view instanceof TextView && view.getClass().getSimpleName().equals("ActionMenuItemView")
                && title.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * From the cart: checkout, the first offered time, the payment method (with the most loyalty
     * points when asked); returns the order the backend stored.
     */
    private static JsonObject placeOrder(Main main, int method, boolean points) {
        click(main, R.id.checkoutButton);
        // The time screen loads available times from the backend, so the test waits for its
        // spinner.
        AppRun.settle(() -> AppRun.content(main).getView().findViewById(R.id.timeSpinner) != null);
        // The later option with its first offered time is used, since some tests order outside
        // opening hours.
        click(main, R.id.laterLayout);
        click(main, R.id.nextButton);
        assertTrue(AppRun.content(main) instanceof PaymentMethodFragment);
        if (points) {
            SeekBar seekBar = AppRun.content(main).getView().findViewById(R.id.pointsSeekBar);
            // Maximum progress spends the most points the bar allows for this amount.
            seekBar.setProgress(seekBar.getMax());
        }
        click(main, method);
        click(main, R.id.nextButton);
        // Placing the order calls the backend before the payment screen opens.
        AppRun.settle(() -> AppRun.content(main) instanceof OrderPaymentFragment);
        AppRun.settle();
        JsonArray orders = JsonParser.parseString(Backend.table("orders")).getAsJsonArray();
        // The order just placed is the last row of the backend's orders table.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** Places the order through the app's client, as an earlier run would have, and waits for it. */
    private static void sendOrder(Order order) {
        // The flag is a one-element array so the callback can set it.
        boolean[] placed = {false};
        // The request carries the session ID and the app item ID of the e-commerce feature.
        PlaceOrderRequest request = new PlaceOrderRequest(Main.application.getSessionID(), Main.application.getECommerce().getAppItemID(), order);
        Utils.getApiService().placeOrder(new TypedJsonString(Utils.getJsonRequest(request)), new Callback<PlaceOrderResponse>() {
            @Override
            public void success(PlaceOrderResponse response, Response raw) {
                placed[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        // The wait ends only on success; a failure throws inside the callback.
        AppRun.settle(() -> placed[0]);
    }

    /** From Settings, opens the order history and taps its first order, leaving its calls unanswered. */
    private static void openFirstOrder(Main main) {
        AppRun.tapDrawer(main, "Settings");
        click(main, R.id.orderHistoryLayout);
        // The order list is filled from the backend, so rows are awaited before the first is
        // tapped.
        AppRun.settle(() -> listCount(main, R.id.ordersListView) > 0);
        ((ListView) AppRun.content(main).getView().findViewById(R.id.ordersListView)).performItemClick(null, 0, 0);
    }

    private static void fillCart(Order.OrderType type, int quantity, float fee, float threshold) {
        // The shared static cart is emptied and refilled in place, so every later screen reads
        // these values.
        CartManager.cart.getCartEntries().clear();
        // The entry is always the lemonade at 6, so the totals depend only on quantity, fee,
        // threshold and order type.
        CartEntry entry = new CartEntry(menu(), product(13), 6f, quantity);
        CartManager.cart.getCartEntries().add(entry);
        CartManager.cart.setPickupPlaceID(1L);
        CartManager.cart.setPickupPlace(CartManager.cart.getPickupPlace());
        CartManager.cart.setOrderType(type);
        CartManager.cart.setBaseDeliveryPrice(fee);
        CartManager.cart.setFreeDeliveryThreshold(threshold);
    }

    private static Products menu() {
        // The first Products feature in the app's list serves as the menu for new cart entries.
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Products) {
                return (Products) feature;
            }
        }
        // Without a Products feature the pricing tests cannot build entries, so the test fails
        // here.
        throw new AssertionError("no Products feature");
    }

    private static Product product(long id) {
        return Main.application.getProduct(id);
    }

    private static ProductModifiersAdapter.ProductModifierWrapper modifier(long id, int quantity) {
        // Extras are looked up by ID among the e-commerce feature's product extras.
        for (Product extra : Main.application.getECommerce().getProductExtras()) {
            if (extra.getId() == id) {
                ProductModifiersAdapter.ProductModifierWrapper wrapper = new ProductModifiersAdapter.ProductModifierWrapper(extra);
                wrapper.setQuantity(quantity);
                return wrapper;
            }
        }
        throw new AssertionError("no extra " + id);
    }

    private static View cartRow(Main main) {
        ListView entries = AppRun.content(main).getView().findViewById(R.id.cartItemsListView);
        // Row 0 is built fresh from the adapter, so its buttons act on the first cart entry.
        return entries.getAdapter().getView(0, null, entries);
    }

    private static int listCount(Main main, int id) {
        Fragment content = AppRun.content(main);
        // Returns 0 while there is no content, no view, no list or no adapter, so settle
        // conditions can call it before the screen exists.
        ListView list = content == null || content.getView() == null ? null : content.getView().findViewById(id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void click(Main main, int id) {
        AppRun.content(main).getView().findViewById(id).performClick();
        // Each tap is followed by a settle, so the next step sees the screen the tap produced.
        AppRun.settle();
    }

    private static String text(Main main, int id) {
        // The view with that ID must be a TextView on the current content fragment.
        return ((TextView) AppRun.content(main).getView().findViewById(id)).getText().toString();
    }
}
