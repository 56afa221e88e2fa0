/*
 * Fills a list with saved delivery addresses and gives each row a popup menu to delete the
 * address, edit it or mark it as default. The constructor takes the host activity's fragment
 * manager and the places that deliver. getView builds or reuses a row, keeps its views in a
 * ViewHolder stored as the row's tag, and chooses one of three displays: a plain address, a hidden
 * row, or the address with distance, cost and time from its place. Menu actions work on the row's
 * DeliveryAddress: removing it from the adapter and the server, opening an edit fragment, or
 * saving its id in shared preferences.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.ecommerce.DeliveryAddressFragment;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.net.DeleteDeliveryAddressRequest;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressAdapter extends ArrayAdapter<DeliveryAddress> {

    private final int layoutId;
    /**
     * Places offering delivery, taken once at construction and searched by id for every row whose
     * address has a place id.
     */
    private final ArrayList<Place> places;
    /**
     * Used by the edit action to swap in a DeliveryAddressFragment; it comes from the Main
     * activity passed to the constructor.
     */
    private FragmentManager fragmentManager;

    Context context;


    /**
     * The context must be a Main activity, since it is cast to Main to get the support fragment
     * manager; any other Activity throws ClassCastException here.
     */
    public DeliveryAddressAdapter(Activity context, int layoutId, List<DeliveryAddress> objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
        fragmentManager = ((Main) context).getSupportFragmentManager();
        this.context = context;
        Main.application.getPlacesForDelivery();
        places = Main.application.getPlacesForDelivery();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder holder;
        // With no recycled row, the layout is inflated against parent without attaching it, and a
        // new ViewHolder is bound and stored as the tag. A recycled row reuses its tag, so each
        // branch below must set every visibility and text it relies on, or data from an earlier
        // address stays visible.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        final DeliveryAddress address = getItem(position);
        // With an apartment, both address views show street and apartment through the
        // delivery_address_appartment format string; otherwise both show only the street.
        if (TextUtils.isEmpty(address.getApartment())) {
            holder.addressTextView.setText(address.getStreet());
            holder.streeAddressTextView.setText(address.getStreet());
        } else {
             holder.addressTextView.setText(context.getString(R.string.delivery_address_appartment,
                    address.getStreet(), address.getApartment()));
            holder.streeAddressTextView.setText(context.getString(R.string.delivery_address_appartment,
                    address.getStreet(), address.getApartment()));
        }
        holder.otherDetailsTextView.setText(address.getInfo());
        holder.phoneNumberTextView.setText(address.getPhone());

        // A null place id means a plain saved address: the address part is shown and every place
        // detail is hidden and blanked.
        Long fromPlaceID = address.getPlaceId();
        if (fromPlaceID == null) {
            holder.deliveryitemtop.setVisibility(View.VISIBLE);
            holder.addressLayout.setVisibility(View.VISIBLE);
            holder.addressMapIcon.setVisibility(View.VISIBLE);
            holder.menuTextView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.placeLayoutFirst.setVisibility(View.GONE);
            holder.distanceTextView.setText("");
            holder.distanceUnitTextView.setText("");
            holder.locationAddressTextView.setText("");
            holder.placeLayoutSecond.setVisibility(View.GONE);
            holder.deliveryCostTextView.setText("");
            holder.placeLayoutThird.setVisibility(View.GONE);
            holder.deliveryTimeTextView.setText("");
            holder.selectDeliveryAddressButton.setVisibility(View.GONE);
            holder.deliveryAddressButtonText.setText("");
            holder.namePlaceButtonText.setText("");
        } else {
            // Searches places by id, and the last match wins. If none matches, a new empty Place
            // is used for the delivery lookup.
            Place tempPlace = new Place();
            for (Place place : places) {
                if (place.getId() == fromPlaceID) tempPlace = place;
            }
            final Place place = tempPlace;

            // Delivery info for the address's coordinates is computed by the chosen place.
            Place.DeliveryInfo deliveryInfo = place.getDeliveryInfo(address.getLatitudeDouble(),
                    address.getLongitudeDouble());
            // The whole row is hidden when the delivery info has place id 0 or differs from the
            // place selected in the cart. So rows tied to a place appear only when they match the
            // cart's current place.
            if (deliveryInfo.getPlaceId() == 0 || deliveryInfo.getPlaceId()
                    != CartManager.cart.getSelectedPlaceID()) {
                holder.deliveryitemtop.setVisibility(View.GONE);
                holder.placeLayoutFirst.setVisibility(View.GONE);
                holder.addressLayout.setVisibility(View.GONE);
                holder.addressMapIcon.setVisibility(View.GONE);
                holder.menuTextView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.distanceTextView.setText("");
                holder.distanceUnitTextView.setText("");
                holder.locationAddressTextView.setText("");
                holder.placeLayoutSecond.setVisibility(View.GONE);
                holder.deliveryCostTextView.setText("");
                holder.placeLayoutThird.setVisibility(View.GONE);
                holder.deliveryTimeTextView.setText("");
                holder.selectDeliveryAddressButton.setVisibility(View.GONE);
                holder.deliveryAddressButtonText.setText("");
                holder.namePlaceButtonText.setText("");
            } else {
                holder.deliveryitemtop.setVisibility(View.VISIBLE);
                holder.placeLayoutFirst.setVisibility(View.VISIBLE);
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.addressMapIcon.setVisibility(View.VISIBLE);
                holder.menuTextView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                // Distance from the address to the place, shown beside the kilometres label. %.2f
                // keeps two decimals, so 3.14159 shows as 3.14, with the decimal separator taken
                // from the default locale.
                double distance = Utils.calculateDistance(address.getLatitudeDouble(),
                        address.getLongitudeDouble(), place.getLatitude(), place.getLongitude(),
                        'K');
                holder.distanceTextView.setText(String.format("%.2f", distance));
                holder.distanceUnitTextView.setText(R.string.word_kilometers_lower);
                holder.locationAddressTextView.setText(place.getAddress());
                holder.placeLayoutSecond.setVisibility(View.VISIBLE);
                // The delivery price uses the same two-decimal format, so 2.5 shows as 2.50.
                holder.deliveryCostTextView.setText(String.format("%.2f", deliveryInfo.getPrice()));
                holder.placeLayoutThird.setVisibility(View.VISIBLE);
                // Minutes are appended as plain text, so an estimate of 25 shows as 25 min.
                holder.deliveryTimeTextView.setText(deliveryInfo.getEstimatedDeliveryTimeInMinutes() + " min");
                holder.selectDeliveryAddressButton.setVisibility(View.VISIBLE);
                // Copies the text already set on addressTextView, so this line must stay after the
                // apartment formatting above.
                holder.deliveryAddressButtonText.setText(holder.addressTextView.getText());
                holder.namePlaceButtonText.setText(place.getTitle());
            }
        }
        // The listener is replaced on every getView call, so a recycled row's menu acts on the
        // address now bound to it, captured here as the final address.
        holder.menuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, holder.menuTextView);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.delivery_address_popup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete:
                                // The row is removed from the adapter before the server request is
                                // sent, and ArrayAdapter then refreshes the list; the server reply
                                // is handled by GarraRoCallback.
                                remove(address);
                                // The request carries the session id, a null second argument and
                                // the address id, and is sent as a JSON string.
                                DeleteDeliveryAddressRequest deleteDeliveryAddressRequest =
                                        new DeleteDeliveryAddressRequest(Main.application
                                                .getSessionID(), null, address.getId());
                                String deleteDeliveryAddressRequestJSON = Utils.getJsonRequest
                                                (deleteDeliveryAddressRequest);
                                Utils.getApiService().deleteDeliveryAddress(new TypedJsonString
                                        (deleteDeliveryAddressRequestJSON), new
                                        GarraRoCallback<>(getContext()));
                                break;
                            case R.id.edit:
                                DeliveryAddressFragment fragment = DeliveryAddressFragment
                                        .newInstance
                                                (address);
                                // Replaces the fragment in content_frame with the edit screen and
                                // adds the transaction to the back stack, so Back returns to this
                                // list using the reverse slide animations.
                                fragmentManager.beginTransaction()
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim
                                                .exit_to_left, R.anim.enter_from_left, R.anim
                                                .exit_to_right)
                                        .replace(R.id.content_frame, fragment)
                                        .addToBackStack(null)
                                        .commit();
                                break;
                            case R.id.setDefault:
                                // Stores the address id under DEFAULT_ADDRESS. apply updates the
                                // in-memory preferences at once and writes them to disk in the
                                // background.
                                SharedPrefs.getSharedPreferences(getContext()).edit().putLong(
                                        "DEFAULT_ADDRESS", address.getId()).apply();
                                break;
                        }
                        // Returning true marks every menu click as handled, including ids that
                        // have no case.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        return rowView;
    }


    /**
     * Holds the views of one row, bound by ButterKnife and styled once when the row is first
     * inflated. As an inner class it can call the adapter's getContext to load the typeface.
     */
    public class ViewHolder {
        @BindView(R.id.deliveryitemtop)
        RelativeLayout deliveryitemtop;
        @BindView(R.id.addressTextView)
        TextView addressTextView;
        @BindView(R.id.otherDetailsTextView)
        TextView otherDetailsTextView;
        @BindView(R.id.addressLayout)
        LinearLayout addressLayout;
        @BindView(R.id.addressLayoutDetails)
        LinearLayout addressLayoutDetails;
        @BindView(R.id.streeAddressTextView)
        TextView streeAddressTextView;
        @BindView(R.id.phoneNumberLabelTextView)
        TextView phoneNumberLabelTextView;
        @BindView(R.id.phoneNumberTextView)
        TextView phoneNumberTextView;
        @BindView(R.id.placeLayoutFirst)
        LinearLayout placeLayoutFirst;
        @BindView(R.id.distanceLabelTextView)
        TextView distanceLabelTextView;
        @BindView(R.id.distanceTextView)
        TextView distanceTextView;
        @BindView(R.id.distanceUnitTextView)
        TextView distanceUnitTextView;
        @BindView(R.id.fromLabelTextView)
        TextView fromLabelTextView;
        @BindView(R.id.locationAddressTextView)
        TextView locationAddressTextView;
        @BindView(R.id.placeLayoutSecond)
        LinearLayout placeLayoutSecond;
        @BindView(R.id.deliveryCostLabelTextView)
        TextView deliveryCostLabelTextView;
        @BindView(R.id.deliveryCostTextView)
        TextView deliveryCostTextView;
        @BindView(R.id.placeLayoutThird)
        LinearLayout placeLayoutThird;
        @BindView(R.id.deliveryTimeLabelTextView)
        TextView deliveryTimeLabelTextView;
        @BindView(R.id.deliveryTimeTextView)
        TextView deliveryTimeTextView;
        @BindView(R.id.selectDeliveryAddressButton)
        LinearLayout selectDeliveryAddressButton;
        @BindView(R.id.orderTypeDeliveryButtonText)
        TextView orderTypeDeliveryButtonText;
        @BindView(R.id.deliveryAddressButtonText)
        TextView deliveryAddressButtonText;
        @BindView(R.id.fromLabelButtonText)
        TextView fromLabelButtonText;
        @BindView(R.id.namePlaceButtonText)
        TextView namePlaceButtonText;
        @BindView(R.id.menuTextView)
        TextView menuTextView;
        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.addressMapIcon)
        TextView addressMapIcon;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);

            // Colours are read from the shared Colors values when the holder is created, so a
            // recycled row keeps the colours that were current when it was inflated.
            addressTextView.setTextColor(Colors.mainTextsColor);
            addressTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont
                    .ARIAL_ROUNDED_MT_BOLD));
            otherDetailsTextView.setTextColor(Colors.bordersColor);
            streeAddressTextView.setTextColor(Colors.bordersColor);
            phoneNumberLabelTextView.setTextColor(Colors.bordersColor);
            phoneNumberTextView.setTextColor(Colors.bordersColor);
            distanceLabelTextView.setTextColor(Colors.bordersColor);
            distanceTextView.setTextColor(Colors.bordersColor);
            distanceUnitTextView.setTextColor(Colors.bordersColor);
            fromLabelTextView.setTextColor(Colors.bordersColor);
            locationAddressTextView.setTextColor(Colors.bordersColor);
            deliveryCostLabelTextView.setTextColor(Colors.bordersColor);
            deliveryCostTextView.setTextColor(Colors.bordersColor);
            deliveryTimeLabelTextView.setTextColor(Colors.bordersColor);
            deliveryTimeTextView.setTextColor(Colors.bordersColor);
            divider.setBackgroundColor(Colors.bordersColor);
            menuTextView.setTextColor(Colors.bordersColor);
            addressMapIcon.setTextColor(Colors.iconsColor);
            menuTextView.setTextColor(Colors.iconsColor);
        }
    }
}
