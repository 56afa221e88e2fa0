/*
 * Binds each place in a list to a row showing its title, product count, distance, address, phone
 * and photo, plus four service sections: delivery, pickup, direct order and table reservation.
 * getView reuses a recycled row when one is offered, looks up every child view into the adapter's
 * fields, and fills them from the place and the shared application model. applyTheme then colors
 * those same fields, so the fields only describe the row bound most recently. Each service section
 * is shown only when its flag on the place equals 2, with an open or closed label and a countdown
 * from the matching timetable. The delivery and pickup buttons pass the chosen place and order
 * type to the handler given through setHandler, then navigate within the Main activity, clearing
 * the cart first when the place changes.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlacesListAdapter extends ArrayAdapter<TaggedDescription> {

    // Containers
    private final List<TaggedDescription> places;
    /**
     * Row layout inflated for new rows; it must contain every view id that getView looks up,
     * because each lookup result is used without a null check.
     */
    private final int layoutId;
    private final Context context;
    /**
     * Stays null until setHandler is called; while it is null, taps on the delivery and pickup
     * buttons do nothing.
     */
    private CartConfiguratorHandler handler;
	/**
	 * Separator placed between the city and the state and zip part of the second address line.
	 */
	private static final String COMA = ", ";
	
	// Text views
	private TextView titleTextView;
	/**
	 * These view fields are looked up again and reassigned on every getView call, so they hold the
	 * views of whichever row was bound last rather than state kept per row.
	 */
	private TextView productCountTextView;
	private TextView distanceTextView;
	private TextView distanceTypeTextView;
	private TextView address1TextView;
	private TextView address2TextView;
	private TextView phoneTextView;
    private TextView phoneIconTextView;
	
	private LinearLayout phoneLayout;
	
	private LinearLayout deliveryLayout;
	private TextView deliveryOpenLabel;
	private TextView deliveryClosingLabel;
	private TextView deliveryTimeLabel;
	private TextView deliveryTimeUnitLabel;
    private LinearLayout deliveryButtonLayout;
    private TextView deliveryButtonOrder;
    private TextView deliveryButtonName;
	
	private LinearLayout pickupLayout;
	private TextView pickupOpenLabel;
	private TextView pickupClosingLabel;
	private TextView pickupTimeLabel;
	private TextView pickupTimeUnitLabel;
    private LinearLayout pickupButtonLayout;
    private TextView pickupButtonOrder;
    private TextView pickupButtonName;

	private LinearLayout directOrderLayout;
	private TextView directOrderOpenLabel;
	private TextView directOrderClosingLabel;
	private TextView directOrderTimeLabel;
	private TextView directOrderTimeUnitLabel;
    private LinearLayout directOrderButtonLayout;
    private TextView directOrderButtonOrder;
    private TextView directOrderButtonName;

	private LinearLayout reserveTableLayout;
	private TextView reserveTableOpenLabel;
	private TextView reserveTableClosingLabel;
	private TextView reserveTableTimeLabel;
	private TextView reserveTableTimeUnitLabel;
    private LinearLayout reserveTableButtonLayout;
    private TextView reserveTableButtonOrder;
    private TextView reserveTableButtonName;

	private LinearLayout placerowtop;

	/**
	 * When false, the order buttons always open the place's groupings; when true, a cart that
	 * still holds items makes them call openEcommerce instead.
	 */
	private final boolean useCart;

    /**
     * Keeps its own reference to the list so getView can read entries by position; the same list
     * is also handed to ArrayAdapter.
     */
    public PlacesListAdapter(Context context, int layoutId, List<TaggedDescription> places, boolean useCart) {
    	super(context, layoutId, places);
    	this.layoutId = layoutId;
    	this.places = places;
    	this.context = context;
    	this.useCart = useCart;
	}
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A row is inflated only when the list has no recycled view to offer; a recycled row keeps
		// whatever the previous place left in it, which is why every section below sets its
		// visibility on each call.
		if (rowView == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(layoutId, null);
		}
		placerowtop = rowView.findViewById(R.id.placerowtop);

		// Entries are cast to Place, so every entry that gets displayed must be a Place; a null
		// entry skips all of the binding below.
		final Place place = (Place)places.get(position);
		if(place != null)
		{
			titleTextView = rowView.findViewById(R.id.titleTextView);
			titleTextView.setText(place.getTitle());
			productCountTextView = rowView.findViewById(R.id.productsNumberTextView);
			// The product count comes from the shared application model, keyed by the place's id.
			productCountTextView.setText(String.valueOf(Main.getApplicationModel().getPrductCountForPlace(place.getId())));
			distanceTextView = rowView.findViewById(R.id.distanceTextView);
			// Distance is printed with two decimals in the default locale, for example 3.14159
			// becomes "3.14", followed by the kilometers label.
			distanceTextView.setText(String.format("%.2f", Main.getApplicationModel().calculateDistance(place.getLatitude(), place.getLongitude())));
			distanceTypeTextView = rowView.findViewById(R.id.distanceUnitTextView);
			distanceTypeTextView.setText(R.string.word_kilometers_lower);
			address1TextView = rowView.findViewById(R.id.address1TextView);
			address1TextView.setText(place.getStreet());
			address2TextView = rowView.findViewById(R.id.address2TextView);
			String address2 = place.getCity();
			// Builds the second line from the city: state and zip are added after ", " when either
			// is non-empty, then the country after a comma and two spaces, so Austin, TX, 73301
			// and US give "Austin, TX 73301,  US".
			if (!TextUtils.isEmpty(place.getState())||!TextUtils.isEmpty(place.getZipCode()))
			    address2+=COMA+place.getState()+" "+place.getZipCode();
            if (!TextUtils.isEmpty(place.getCountry()))
                address2+=",  "+place.getCountry();

            address2TextView.setText(address2);
			phoneTextView = rowView.findViewById(R.id.phoneTextView);
			phoneTextView.setText(place.getPhoneNumber());
            phoneIconTextView = rowView.findViewById(R.id.phoneIconTextView);

			ImageView photo=rowView.findViewById(R.id.imageView);
			// With an image name, Picasso loads the built URL and shows a placeholder meanwhile;
			// without one, any pending load for this view is cancelled and the image cleared, so a
			// recycled row neither keeps nor later receives the previous place's photo.
			if (!TextUtils.isEmpty(place.getImage())){
                String url = Utils.getImageUrl(place.getImage());
                Picasso.get().load(url).placeholder(R.drawable.placeholder_small).into(photo);
            } else {
				Picasso.get().cancelRequest(photo);
				photo.setImageDrawable(null);
			}
			
			phoneLayout = rowView.findViewById(R.id.phoneLayout);
			// A new listener is attached on every bind so that a recycled row dials the number of
			// the place it now shows, not the one it showed before.
			phoneLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// opens the dialer with the place's phone number
				    Intent it = new Intent(Intent.ACTION_DIAL);
				    it.setData(Uri.parse("tel:" + place.getPhoneNumber()));
				    PlacesListAdapter.this.getContext().startActivity(it);
				}});
			
			deliveryLayout = rowView.findViewById(R.id.deliveryLinearLayout);
			deliveryOpenLabel = rowView.findViewById(R.id.deliveryOpenLabel);
			deliveryClosingLabel = rowView.findViewById(R.id.deliveryClosingLabelTextView);
			deliveryTimeLabel = rowView.findViewById(R.id.deliveryTimeTextView);
			deliveryTimeUnitLabel = rowView.findViewById(R.id.deliveryTimeUnitLabelTextView);
            deliveryButtonLayout = rowView.findViewById(R.id.selectPlaceDeliveryButton);
            deliveryButtonOrder = rowView.findViewById(R.id.orderDeliveryPlaceButtonText);
            deliveryButtonName = rowView.findViewById(R.id.namePlaceDeliveryButtonText);

			pickupLayout = rowView.findViewById(R.id.pickupLinearLayout);
			pickupOpenLabel = rowView.findViewById(R.id.pickupOpenLabel);
			pickupClosingLabel = rowView.findViewById(R.id.pickupClosingLabelTextView);
			pickupTimeLabel = rowView.findViewById(R.id.pickupTimeTextView);
			pickupTimeUnitLabel = rowView.findViewById(R.id.pickupTimeUnitLabelTextView);
            pickupButtonLayout = rowView.findViewById(R.id.selectPlacePickupButton);
            pickupButtonOrder = rowView.findViewById(R.id.orderPickupPlaceButtonText);
            pickupButtonName = rowView.findViewById(R.id.namePlacePickupButtonText);

			directOrderLayout = rowView.findViewById(R.id.directOrderLinearLayout);
			directOrderOpenLabel = rowView.findViewById(R.id.directOrderOpenLabel);
			directOrderClosingLabel = rowView.findViewById(R.id.directOrderClosingLabelTextView);
			directOrderTimeLabel = rowView.findViewById(R.id.directOrderTimeTextView);
			directOrderTimeUnitLabel = rowView.findViewById(R.id.directOrderTimeUnitLabelTextView);
            directOrderButtonLayout = rowView.findViewById(R.id.selectPlaceDirectOrderButton);
            directOrderButtonOrder = rowView.findViewById(R.id.orderDirectOrderPlaceButtonText);
            directOrderButtonName = rowView.findViewById(R.id.namePlaceDirectOrderButtonText);

            reserveTableLayout = rowView.findViewById(R.id.reserveTableLinearLayout);
			reserveTableOpenLabel = rowView.findViewById(R.id.reserveTableOpenLabel);
			reserveTableClosingLabel = rowView.findViewById(R.id.reserveTableClosingLabelTextView);
			reserveTableTimeLabel = rowView.findViewById(R.id.reserveTableTimeTextView);
			reserveTableTimeUnitLabel = rowView.findViewById(R.id.reserveTableTimeUnitLabelTextView);
            reserveTableButtonLayout = rowView.findViewById(R.id.selectPlaceReserveTableButton);
            reserveTableButtonOrder = rowView.findViewById(R.id.orderReserveTablePlaceButtonText);
            reserveTableButtonName = rowView.findViewById(R.id.namePlaceReserveTableButtonText);

			// The delivery section appears only when getHasDelivery returns exactly 2; any other
			// value hides both the section and its button.
			if (place.getHasDelivery() == 2) {
				// recycled rows may have been hidden for another place
				deliveryLayout.setVisibility(View.VISIBLE);
				deliveryButtonLayout.setVisibility(View.VISIBLE);
				// Open shows the open label with a closing countdown from getTimeClose; closed
				// shows the closed label with an opening countdown from getTimeOpen, both read
				// from the Delivery timetable.
				if (place.isOpen(Place.TimetableType.Delivery)) {
					deliveryOpenLabel.setText(R.string.word_open_proper);
					deliveryClosingLabel.setText(R.string.place_closing_in);
					// The time text is split on whitespace and must carry at least two tokens: the
					// first is shown as the number, and a second token of exactly "M" selects
					// minutes while any other selects hours, so "45 M" shows 45 minutes and "2 H"
					// shows 2 hours.
					String[] split = place.getTimeClose(Place.TimetableType.Delivery).split("\\s+");
					deliveryTimeLabel.setText(split[0]);
					if (split[1].compareTo("M") == 0) {
						deliveryTimeUnitLabel.setText(R.string.word_minutes_lower);
					} else {
						deliveryTimeUnitLabel.setText(R.string.word_hours_lower);
					}
				}
				else {
					deliveryOpenLabel.setText(R.string.word_closed_proper);
					deliveryClosingLabel.setText(R.string.place_open_in);
					String[] split = place.getTimeOpen(Place.TimetableType.Delivery).split("\\s+");
					deliveryTimeLabel.setText(split[0]);
					if (split[1].compareTo("M") == 0) {
						deliveryTimeUnitLabel.setText(R.string.word_minutes_lower);
					} else {
						deliveryTimeUnitLabel.setText(R.string.word_hours_lower);
					}
				}
                deliveryButtonOrder.setText(R.string.place_order_delivery_from);
                deliveryButtonName.setText(place.getTitle());

                // The listener captures this row's place and reads the handler field at click
                // time, and it casts the context to Main, so the adapter must be built with the
                // Main activity as its context.
                deliveryButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps run in a fixed order: clear a cart that belongs to another place,
                        // set the location, refresh the drawer, set the order type, then navigate,
                        // so the handler knows the place before it receives the order type.
                        if(handler != null) {
                            // ordering from a different place replaces the cart of the old place
                            if (CartManager.cart.getSelectedPlaceID() != place.getId()) {
                                CartManager.clearCart(context);
                            }
                            handler.onLocationSet(place);

                            // refreshes side menu with main configuration options
                            ((Main) context).refreshDrawer(false);

                            handler.onOrderTypeSelected(Order.OrderType.DELIVERY);
                            // With 3 items in the cart for place 7 and useCart true, tapping place
                            // 7 keeps them and calls openEcommerce, while tapping place 9 calls
                            // clearCart before the item count is checked.
                            if (!useCart) {
                                // open groupings for required place
                                ((Main) context).openGroupingForPlace(place.getId());
                            } else {
                                if (CartManager.getCartItemCount() == 0) {
                                    // open groupings for required place
                                    ((Main) context).openGroupingForPlace(place.getId());
                                } else {
                                    ((Main) context).openEcommerce();
                                }
                            }
                        }
                    }
                });

			}
			else {
				deliveryLayout.setVisibility(View.GONE);
				deliveryButtonLayout.setVisibility(View.GONE);
			}
			// Pickup follows the same rules as delivery, using the Takeout timetable, the PICKUP
			// order type and its own flag, which must equal 2.
			if (place.getHasPickup() == 2) {
				pickupLayout.setVisibility(View.VISIBLE);
				pickupButtonLayout.setVisibility(View.VISIBLE);
				if (place.isOpen(Place.TimetableType.Takeout)) {
					pickupOpenLabel.setText(R.string.word_open_proper);
					pickupClosingLabel.setText(R.string.place_closing_in);
					String[] split = place.getTimeClose(Place.TimetableType.Takeout).split("\\s+");
					pickupTimeLabel.setText(split[0]);
					if (split[1].compareTo("M") == 0) {
						pickupTimeUnitLabel.setText(R.string.word_minutes_lower);
					} else {
						pickupTimeUnitLabel.setText(R.string.word_hours_lower);
					}
				}
				else {
					pickupOpenLabel.setText(R.string.word_closed_proper);
					pickupClosingLabel.setText(R.string.place_open_in);
					String[] split = place.getTimeOpen(Place.TimetableType.Takeout).split("\\s+");
					pickupTimeLabel.setText(split[0]);
					if (split[1].compareTo("M") == 0) {
						pickupTimeUnitLabel.setText(R.string.word_minutes_lower);
					} else {
						pickupTimeUnitLabel.setText(R.string.word_hours_lower);
					}
				}
                pickupButtonOrder.setText(R.string.place_order_pickup_from);
                pickupButtonName.setText(place.getTitle());

                pickupButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(handler != null) {
                            // ordering from a different place replaces the cart of the old place
                            if (CartManager.cart.getSelectedPlaceID() != place.getId()) {
                                CartManager.clearCart(context);
                            }
                            handler.onLocationSet(place);

                            // refreshes side menu with main configuration options
                            ((Main) context).refreshDrawer(false);

                            handler.onOrderTypeSelected(Order.OrderType.PICKUP);
                            if (!useCart) {
                                // open groupings for required place
                                ((Main) context).openGroupingForPlace(place.getId());
                            } else {
                                if (CartManager.getCartItemCount() == 0) {
                                    // open groupings for required place
                                    ((Main) context).openGroupingForPlace(place.getId());
                                } else {
                                    ((Main) context).openEcommerce();
                                }
                            }
                        }
                    }
                });
            }
			else {
				pickupLayout.setVisibility(View.GONE);
                pickupButtonLayout.setVisibility(View.GONE);
            }

			// Direct order is shown only when its flag equals 2, and it takes its open state and
			// countdown from the BusinessHours timetable.
			if (place.getHasDirectOrder() == 2) {
				directOrderLayout.setVisibility(View.VISIBLE);
				directOrderButtonLayout.setVisibility(View.VISIBLE);
				if (place.isOpen(Place.TimetableType.BusinessHours)) {
					directOrderOpenLabel.setText(R.string.word_open_proper);
					directOrderClosingLabel.setText(R.string.place_closing_in);
					String[] split = place.getTimeClose(Place.TimetableType.BusinessHours).split("\\s+");
					directOrderTimeLabel.setText(split[0]);
					if (split[1].compareTo("M") == 0) {
						directOrderTimeUnitLabel.setText(R.string.word_minutes_lower);
					} else {
						directOrderTimeUnitLabel.setText(R.string.word_hours_lower);
					}
				}
				else {
					directOrderOpenLabel.setText(R.string.word_closed_proper);
					directOrderClosingLabel.setText(R.string.place_open_in);
					String[] split = place.getTimeOpen(Place.TimetableType.BusinessHours).split("\\s+");
					directOrderTimeLabel.setText(split[0]);
					if (split[1].compareTo("M") == 0) {
						directOrderTimeUnitLabel.setText(R.string.word_minutes_lower);
					} else {
						directOrderTimeUnitLabel.setText(R.string.word_hours_lower);
					}
				}
                directOrderButtonOrder.setText(R.string.place_order_direct_from);
                directOrderButtonName.setText(place.getTitle());

            }
			else {
				directOrderLayout.setVisibility(View.GONE);
                directOrderButtonLayout.setVisibility(View.GONE);
			}
			// Table reservation depends on getHasDineOut equalling 2 and reads the same
			// BusinessHours timetable as direct order, so both sections show the same open state
			// and countdown.
			if (place.getHasDineOut() == 2) {
				reserveTableLayout.setVisibility(View.VISIBLE);
				reserveTableButtonLayout.setVisibility(View.VISIBLE);
				if (place.isOpen(Place.TimetableType.BusinessHours)) {
					reserveTableOpenLabel.setText(R.string.word_open_proper);
					reserveTableClosingLabel.setText(R.string.place_closing_in);
					String[] split = place.getTimeClose(Place.TimetableType.BusinessHours).split("\\s+");
					reserveTableTimeLabel.setText(split[0]);
					if (split[1].compareTo("M") == 0) {
						reserveTableTimeUnitLabel.setText(R.string.word_minutes_lower);
					} else {
						reserveTableTimeUnitLabel.setText(R.string.word_hours_lower);
					}
				}
				else {
					reserveTableOpenLabel.setText(R.string.word_closed_proper);
					reserveTableClosingLabel.setText(R.string.place_open_in);
					String[] split = place.getTimeOpen(Place.TimetableType.BusinessHours).split("\\s+");
					reserveTableTimeLabel.setText(split[0]);
					if (split[1].compareTo("M") == 0) {
						reserveTableTimeUnitLabel.setText(R.string.word_minutes_lower);
					} else {
						reserveTableTimeUnitLabel.setText(R.string.word_hours_lower);
					}
				}
                reserveTableButtonOrder.setText(R.string.place_order_reserve_from);
                reserveTableButtonName.setText(place.getTitle());
            }
			else {
				reserveTableLayout.setVisibility(View.GONE);
                reserveTableButtonLayout.setVisibility(View.GONE);
            }
		}

		// Must come after the lookups above, since applyTheme styles whatever views the fields
		// hold; called earlier, it would recolor the previously bound row instead.
		applyTheme();

		return rowView;
	}
	
	/**
	 * Runs on every bind, recycled rows included: titles get the title color, address and phone
	 * text the main text color, and the phone icon the icon color plus the icon typeface that
	 * draws its glyph.
	 */
	private void applyTheme() {
        titleTextView.setTextColor(Colors.titlesColor);
        address1TextView.setTextColor(Colors.mainTextsColor);
        address2TextView.setTextColor(Colors.mainTextsColor);
        phoneTextView.setTextColor(Colors.mainTextsColor);
        phoneIconTextView.setTextColor(Colors.iconsColor);
        phoneIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
	}


	/**
	 * Listeners read this field when clicked, so a handler set after rows are already shown still
	 * takes effect for them.
	 */
	public void setHandler(CartConfiguratorHandler handler) {
		this.handler = handler;
	}

}
