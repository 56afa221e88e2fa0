/*
 * Shows a dialog listing places to choose from, titled by default as a pickup location choice.
 * onActivityCreated builds the list with getPlaces, which gathers places from every Places feature
 * of the app. When filtering is on, only visible e-commerce places that offer the cart's current
 * order type are kept. A single result goes to the CartConfiguratorHandler and the dialog closes;
 * otherwise the list is shown through PlacesListAdapter with the same handler. A menu item opens
 * the same list on a map.
 */
package com.calrario.appsplash.fragments.ecommerce.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PlacesListAdapter;
import com.calrario.appsplash.fragments.PlacesMapViewFragment;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.events.PlaceSelectedEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PlacesDialogFragment extends DialogFragment {

    /**
     * Bundle key for the filter flag; keeping it in the arguments lets it survive recreation.
     */
    private static final String ARG_FILTER_PLACES = "ARG_FILTER_PLACES";

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.placesList)
    ListView placesList;

    private CartConfiguratorHandler handler;
    /**
     * When false, every place is listed regardless of visibility, e-commerce use or order type.
     */
    private boolean filterPlaces;
    /**
     * Starts empty and is replaced in onActivityCreated; the map menu item passes whatever it
     * holds when tapped.
     */
    private ArrayList<TaggedDescription> places = new ArrayList<>();
    /**
     * Resource ID of the title; onCreateView reads it once.
     */
    int titleTextId = R.string.choose_pickup_location;

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
     */
    public static PlacesDialogFragment newInstance(Boolean filterPlaces) {
        PlacesDialogFragment fragment = new PlacesDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FILTER_PLACES, filterPlaces);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            filterPlaces = getArguments().getBoolean(ARG_FILTER_PLACES);
        }

        // Without this, onCreateOptionsMenu is never called and the map item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_places, container, false);

        ButterKnife.bind(this, view);

        titleTextView.setText(getString(titleTextId));

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setHandler(CartConfiguratorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        places = getPlaces();

        // getPlaces has already acted on a single place; returning here skips building an adapter
        // for a list that is not shown.
        if (places.size() == 1) {
            // Here too handler may be null.
            if (handler != null) handler.onLocationSet((Place) places.get(0));
            dismiss();
            return;
        }

        PlacesListAdapter adapter = new PlacesListAdapter(getContext(),
                R.layout.place_row,
                places,
                true);
        // The adapter receives the handler too; it may be null here, since the value from
        // setHandler is not kept across recreation.
        adapter.setHandler(handler);
        placesList.setAdapter(adapter);

        // Runs after the view exists because applyTheme uses getView().
        applyTheme();
    }

    /**
     * Keeps each feature's getPlacesByDistace order and appends features one after another. With
     * filtering, a place must pass isVisible and isUseInECommerce, and then its flag for the
     * cart's order type must be 2. With no order type set, every visible e-commerce place is kept.
     * For PICKUP, a place whose getHasPickup() is 1 is skipped.
     */
    private ArrayList<TaggedDescription> getPlaces() {
        ArrayList<TaggedDescription> placesByDistance = new ArrayList<>();

        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Places) {
                if (filterPlaces) {
                    for (Place place : ((Places) feature).getPlacesByDistace()) {
                        if (place.isVisible() && place.isUseInECommerce()) {
                            if (CartManager.cart.getOrderType() != null) {
                                // Order types other than PICKUP and DELIVERY match no case, so no
                                // place is added for them.
                                switch (CartManager.cart.getOrderType()) {
                                    case PICKUP:
                                        if (place.getHasPickup() == 2) placesByDistance.add(place);
                                        break;
                                    case DELIVERY:
                                        if (place.getHasDelivery() == 2)
                                            placesByDistance.add(place);
                                        break;
                                }
                            } else placesByDistance.add(place);
                        }
                    }
                } else {
                    placesByDistance.addAll(((Places) feature).getPlacesByDistace());
                }
            }
        }

        if (placesByDistance.size() == 1) {
            // The cast holds because every entry comes from getPlacesByDistace, whose elements are
            // iterated as Place above.
            Place place = (Place) placesByDistance.get(0);
            final CartConfiguratorHandler handler = this.handler;
            if (handler != null) handler.onLocationSet(place);
            // Also posts the choice on the default EventBus, so subscribers learn of it even when
            // no handler is set.
            EventBus.getDefault().post(new PlaceSelectedEvent(place));
            dismiss();
        }

        return placesByDistance;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Group, item ID and order are all 0; the icon is what shows, since the item is always an
        // action.
        MenuItem menuItem = menu.add(0, 0, 0, "Map");
        menuItem.setIcon(R.drawable.actionbar_pin);
        // SRC_ATOP tints the icon's visible pixels with the header icon colour while keeping its
        // transparent areas.
        menuItem.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                PlacesMapViewFragment fragment = PlacesMapViewFragment.newInstance(places);
                // Replaces the activity's content_frame, not this dialog, and adds the change to
                // the back stack so Back reverses it.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right,
                                R.anim.exit_to_left,
                                R.anim.enter_from_left,
                                R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
                return true;
            }
        });
    }

    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        placesList.setDivider(new ColorDrawable(Colors.bordersColor));
        // Divider height is in pixels, giving a one-pixel line.
        placesList.setDividerHeight(1);
        titleTextView.setTextColor(Colors.titlesColor);
    }

    /**
     * Call before the view is created; a later call does not change the shown title.
     */
    public void setTitleTextId(int titleTextId) {
        this.titleTextId = titleTextId;
    }
}
