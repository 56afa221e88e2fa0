/*
 * Shows the places of a feature as a list and lets the user switch to a map of the same places.
 * The feature travels through the arguments Bundle and is read back in onCreate. onCreateView then
 * uses it to fill the shared data set with places that are both visible and flagged for
 * e-commerce, and hands that list to a PlacesListAdapter. setHandler has to be called before the
 * first onCreateView, because the adapter receives whatever handler is set at that moment. The
 * "Map" action puts a PlacesMapViewFragment on the back stack, built from the same filtered list.
 */
package com.calrario.appsplash.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garraro.R;
import com.calrario.appsplash.adapters.PlacesListAdapter;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;

public class PlacesFragment extends GenericDescriptionGridFragment {
  private static final String FEATURE = "FEATURE";

  /**
   * Cart handler passed to the list adapter when it is built; a handler set after that adapter
   * exists does not reach it.
   */
  private CartConfiguratorHandler handler;

  /**
   * The feature travels in the arguments Bundle as a Serializable. layoutId is set straight on the
   * field, and kept in the Bundle too for a recreated fragment.
   */
  public static PlacesFragment newInstance(int layoutId, TaggedFeature feature) {
    PlacesFragment fragment = new PlacesFragment();
    fragment.layoutId = layoutId;
    Bundle args = new Bundle();
    args.putSerializable(FEATURE, feature);
    args.putInt(LAYOUT_ID, layoutId);
    fragment.setArguments(args);
    return fragment;
  }

  public void setHandler(CartConfiguratorHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // The superclass uses feature in onCreateView, so it has to be restored here, before any
      // view is built.
      feature = (TaggedFeature) getArguments().getSerializable(FEATURE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The cast below requires the feature given to newInstance to be a Places; any other
    // TaggedFeature fails with ClassCastException.
    screenName = feature.getTitle();
    // The list and adapter are built only while the data set is empty, so a view rebuilt on the
    // same instance (for example after returning from the map) reuses them. If no place passes the
    // filter, the set stays empty and a new adapter is built each time.
    if (usedDataSet.isEmpty()) {
      for (Place place : ((Places) feature).getPlacesByDistace()) {
        // A place is listed only when both flags are true; a visible place that is not used in
        // e-commerce is skipped.
        if (place.isVisible() && place.isUseInECommerce()) usedDataSet.add(place);
      }
      PlacesListAdapter _adapter =
        new PlacesListAdapter(getLifecycleActivity(), R.layout.place_row, usedDataSet, false);
      _adapter.setHandler(handler);
      baseDescriptionAdapter = _adapter;
    }
    originalDataSet.addAll(usedDataSet);
    itemsListView.setAdapter(baseDescriptionAdapter);
    return view;
  }

  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Item id 0 with a plain "Map" title; the icon is tinted with the header colour so it matches
    // the other action-bar icons.
    MenuItem item = menu.add(0, 0, 0, "Map");
    item.setIcon(R.drawable.actionbar_pin);//SETTING THE ICON TO THE ITEM
    item.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    item.setOnMenuItemClickListener(
      new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
          // The map receives usedDataSet, the filtered list, so it shows the same places as this
          // list.
          PlacesMapViewFragment fragment = PlacesMapViewFragment.newInstance(usedDataSet);
          // replace plus addToBackStack lets Back, or the map's "List" action, restore this
          // fragment; the last two animations play when that pop happens.
          getFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            .replace(R.id.content_frame, fragment)
            .addToBackStack(null)
            .commit();
          return true;
        }
      }
    );
  }
}
