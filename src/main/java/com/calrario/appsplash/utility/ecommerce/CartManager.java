/*
 * Holds the one shared cart in a static field and persists it as Gson JSON in shared preferences
 * under "CART". initialize must run first, since every other method dereferences cart. addItem and
 * both clear methods save straight away. removeItem and validateCart change only the in-memory
 * cart, so a later saveCart is needed to keep their changes.
 */
package com.calrario.appsplash.utility.ecommerce;

import android.content.Context;
import android.widget.Toast;

import com.garraro.R;
import com.google.gson.Gson;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.Cart;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CartManager {

    public static Cart cart;

    private static Gson gson = new Gson();

    public static void saveCart(Context context) {
        // The whole cart is serialized each time, replacing the earlier stored string; apply()
        // writes asynchronously.
        String cartString = gson.toJson(cart, Cart.class);
        SharedPrefs.getSharedPreferences(context).edit()
                .putString("CART", cartString)
                .apply();
        cart.setRestrict();
        Utils.checkAndReloadApplication(context);
    }

    public static void initialize(Context context) {
        String cartString = SharedPrefs.getSharedPreferences(context)
                .getString("CART", "");
        // When nothing is stored or parsing yields null, a fresh Cart is used instead.
        cart = gson.fromJson(cartString, Cart.class);
        if (cart == null) {
            cart = new Cart();
        }
        // The order type is forced only when exactly one of delivery and pickup is enabled. With
        // both or neither, the stored type is kept, and dine-out and direct-order flags play no
        // part.
        if (Main.application.getECommerce().getHasDelivery() != 0 && Main.application.getECommerce().getHasPickup() == 0) {
            cart.setOrderType(Order.OrderType.DELIVERY);
        } else if (Main.application.getECommerce().getHasDelivery() == 0 && Main.application.getECommerce().getHasPickup() != 0) {
            cart.setOrderType(Order.OrderType.PICKUP);
        }
        cart.setRestrict();
    }

    /**
     * Returns the live list, so changes made through it alter the cart but are not saved.
     */
    public static ArrayList<CartEntry> getCart() {
        return cart.getCartEntries();
    }

    public static int getCartItemCount() {
        return cart.getCartEntries().size();
    }

    //drops unavailable or unknown products, refreshes the rest and reports how many were removed
    public static void validateCart(final Context context) {
        // Removing through the iterator avoids the ConcurrentModificationException a list remove
        // inside the loop would cause.
        Iterator<CartEntry> iterator = cart.getCartEntries().iterator();
        int removeCount = 0;
        while (iterator.hasNext()) {
            CartEntry entry = iterator.next();
            // Availability is read from the refreshed product, not from the entry's stored one.
            if (!Main.application.isValidProduct(entry.getProduct().getId()) || !Main.application.getProduct(entry.getProduct().getId()).getAvailable()) {
                iterator.remove();
                removeCount++;
            } else {
                Product product = Main.application.getProduct(entry.getProduct().getId());
                entry.setProduct(product);
                // The unit price is reset to the product's current best price before
                // recalculate(), so stale stored prices are replaced.
                entry.setBaseUnitPrice(product.getBestPrice());
                entry.recalculate();
            }
        }

        final int finalRemoveCount = removeCount;
        ((Main)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalRemoveCount > 0) {
                    Toast.makeText(context, context.getString(R.string.products_removed_available, finalRemoveCount), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static void addItem(CartEntry cartEntry, Context context) {
        // Only the first entry equal under CartEntry.equals is merged. Example: an existing
        // quantity of 2 plus an added 3 becomes 5, and no new entry is added.
        boolean mergedWithParent = false;
        for (CartEntry entry : cart.getCartEntries()) {
            if (entry.equals(cartEntry)) {
                entry.setQuantity(entry.getQuantity() + cartEntry.getQuantity());
                mergedWithParent = true;
                break;
            }
        }
        if (!mergedWithParent) {
            cart.getCartEntries().add(cartEntry);
        }

        saveCart(context);
    }

    public static void clearCart(Context context) {
        cart.getCartEntries().clear();
        cart.clear();
        saveCart(context);
    }

    public static void clearCartProducts(Context context){
        // Unlike clearCart, this empties only the entries and does not call cart.clear().
        cart.getCartEntries().clear();
        saveCart(context);
    }

    public static void removeItem(CartEntry entry) {
        cart.getCartEntries().remove(entry);
    }

    public static float getExtrasMultiplicationFactor(Product product, String extras) {
        float factor = 0;
        int selectedCount = 0;
        // Extras are split on a pipe followed by a space, so "Large| Cheese" gives "Large" and
        // "Cheese". Names must match option names exactly, and each matching option in any feature
        // counts. With no match the result is 0 - 0 + 1 = 1.
        List<String> collection = Arrays.asList(extras.split("\\| "));
        for (ProductFeature productFeature : product.getCustomFeatures()) {
            for (ProductFeature.ProductFeatureOption option : productFeature.getOptions()) {
                if (collection.contains(option.getName())) {
                    factor += option.getMultiplicationFactor();
                    selectedCount++;
                }
            }
        }
        // Each selected option adds its factor minus 1. Example: options of 1.5 and 1.2 across
        // two features give 2.7 - 2 + 1 = 1.7. With only 1.5 selected, the result is 1.5. A result
        // below 1 is clamped up to 1.
        factor = factor - selectedCount + 1;
        return factor < 1 ? 1 : factor;
    }
}
