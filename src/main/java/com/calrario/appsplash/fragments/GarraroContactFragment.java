package com.calrario.appsplash.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.garraro.R;

/**
 * Base of the app's screens. It adds the cart and contact actions to the action bar and holds the
 * app's shared preferences. AnalyticsFragment sends the screenName each screen sets as a screen
 * view on every resume.
 */
public class GarraroContactFragment extends AnalyticsFragment {

    // Placed after the actions the screens add themselves.
    private static final int MENU_ORDER = 100;

    public SharedPreferences sharedPreferences;
    // The cart is reachable only in apps that have an eCommerce feature. The static application is
    // null while Main restores itself after the process was killed.
    public boolean hasCartMenu = Main.application != null && Main.application.getECommerce() != null;
    public boolean hasContactMenu;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sharedPreferences = SharedPrefs.getSharedPreferences(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens override onCreateOptionsMenu without asking for it, so it is asked for here.
        setHasOptionsMenu(true);
    }

    /**
     * The host activity under the name every screen uses.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public void setHasCartMenu(boolean hasCartMenu) {
        this.hasCartMenu = hasCartMenu;
    }

    public void setHasContactMenu(boolean hasContactMenu) {
        this.hasContactMenu = hasContactMenu;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // A screen shown inside another one (a pager page, a comments panel) leaves these actions
        // to the screen around it, so they appear once.
        if (getParentFragment() != null) {
            return;
        }

        if (hasCartMenu) {
            MenuItem cartItem = menu.add(Menu.NONE, Menu.NONE, MENU_ORDER, R.string.cart_title);
            cartItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            cartItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return ((Main) getLifecycleActivity()).openEcommerce();
                }
            });
        }

        if (hasContactMenu) {
            MenuItem contactItem = menu.add(Menu.NONE, Menu.NONE, MENU_ORDER + 1, R.string.call_us);
            contactItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            contactItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + Main.application.getPhoneNumber()));
                    startActivity(callIntent);
                    return true;
                }
            });
        }
    }
}
