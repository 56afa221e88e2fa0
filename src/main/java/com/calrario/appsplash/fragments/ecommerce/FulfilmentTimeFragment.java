/*
 * Shows a dialog in which the shopper picks when an order is fulfilled: as soon as possible, or at
 * a later time chosen from a spinner. The caller must pass the time map and the open/closed state
 * through setTimes, and a callback through setHandler, because onCreateView reads the map and flag
 * once and the Next button calls the handler. The two rows share the option field: -1 means
 * nothing is chosen, 0 means ASAP and 1 means later. Tapping a row repaints both rows through
 * applyTheme, then highlights the tapped one. Next passes the chosen map value to
 * onFulfilmentTimeSelected and dismisses, except while closed, where ASAP only shows the closed
 * message.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.SpinnerAdapter;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.views.FontawesomeTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public class FulfilmentTimeFragment extends DialogFragment {

    @BindView(R.id.containerLayout)
    RelativeLayout containerLayout;
    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.asapLayout)
    RelativeLayout asapLayout;
    @BindView(R.id.asapIcon)
    TextView asapIcon;
    @BindView(R.id.asapTextView)
    TextView asapTextView;
    @BindView(R.id.asapDescTextView)
    TextView asapDescTextView;
    @BindView(R.id.asapDivider)
    View asapDivider;
    @BindView(R.id.laterLayout)
    RelativeLayout laterLayout;
    @BindView(R.id.laterIcon)
    TextView laterIcon;
    @BindView(R.id.laterTextView)
    TextView laterTextView;
    @BindView(R.id.laterDescTextView)
    TextView laterDescTextView;
    @BindView(R.id.laterDivider)
    View laterDivider;

    @BindView(R.id.currentlyClosedLayout)
    LinearLayout currentlyClosedLayout;
    @BindView(R.id.currentlyClosedIcon)
    FontawesomeTextView currentlyClosedIcon;
    @BindView(R.id.currentlyClosedTextView)
    TextView currentlyClosedTextView;

    @BindView(R.id.nextButton)
    Button nextButton;
    @BindView(R.id.timeSpinner)
    Spinner timeSpinner;

    /**
     * Theme background for pressable items, resolved once in onCreateView; applyTheme reapplies it
     * to return both rows to their unselected look.
     */
    private TypedValue selectableItemBackground;
    /**
     * Current choice: -1 until a row is tapped, 0 for ASAP, 1 for a later time. Next refuses to
     * continue while it is -1.
     */
    private int option = -1;
    private boolean currentlyClosed;
    private String currentDayWorkingHours;
    /**
     * Maps each spinner label (key) to the time value given to the handler (value). The map passed
     * to setTimes replaces this empty default, and the spinner lists labels in that map's
     * iteration order.
     */
    private Map<String, String> times = new LinkedHashMap<>();

    private CartConfiguratorHandler handler;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();

        // requestFeature only takes effect before content is added to the window, so the title bar
        // is removed here, while the dialog is still being created.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Stretches the dialog to the full screen width and lets its height fit the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_fulfilment_time, container, false);
        ButterKnife.bind(this, rootView);

        selectableItemBackground = new TypedValue();
        // resolveRefs is true, so resourceId holds a drawable resource that setBackgroundResource
        // can use directly.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectableItemBackground, true);

        // For any other order type the layout's own texts stay; delivery orders swap in delivery
        // wording.
        if(Order.OrderType.DELIVERY.equals(CartManager.cart.getOrderType())){
            asapDescTextView.setText(getString(R.string.asap_delivery_description));
            laterDescTextView.setText(getString(R.string.choose_delivery_time_description));
            titleTextView.setText(getString(R.string.delivery_time_text));
        }

        // When the cart offers no ASAP, the row is hidden and option can only become 1.
        if(CartManager.cart.hasAsap()){
            asapLayout.setVisibility(View.VISIBLE);
        }else{
            asapLayout.setVisibility(View.GONE);
        }

        asapLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                option = 0;
                timeSpinner.setVisibility(View.GONE);
                // applyTheme first clears any highlight left on the other row; calling
                // highlightSelection before it would have the highlight painted over.
                applyTheme();
                highlightSelection(asapLayout, asapIcon, asapTextView, asapDescTextView, asapDivider);
            }
        });

        laterLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                option = 1;
                timeSpinner.setVisibility(View.VISIBLE);
                applyTheme();
                highlightSelection(laterLayout, laterIcon, laterTextView, laterDescTextView, laterDivider);
            }
        });

        // Labels are copied once at view creation, so setTimes must be called before the view is
        // created for them to appear.
        List<String> timeOptions = new ArrayList<>();
        timeOptions.addAll(times.keySet());

        SpinnerAdapter adapter = new SpinnerAdapter(getContext(), R.layout.spinner_dropdown_item, timeOptions);
        timeSpinner.setAdapter(adapter);

        // Stays empty when the cart has no place of the type that matches its order type.
        String placeTitle = "";

        if(CartManager.cart.getOrderType() == Order.OrderType.DELIVERY) {
            Place deliveryPlace = CartManager.cart.getDeliveryPlace();

            if(deliveryPlace != null) {
                placeTitle = deliveryPlace.getTitle();
            }
        } else {
            Place pickupPlace = CartManager.cart.getPickupPlace();

            if(pickupPlace != null) {
                placeTitle = pickupPlace.getTitle();
            }
        }

        if(currentlyClosed){

            String firstAvailableTime = null;

            // Takes only the first value in iteration order. An empty map leaves null and leads to
            // the temporarily-closed message.
            for(String time : times.values()){
                firstAvailableTime = time;
                break;
            }

            if(firstAvailableTime != null) {
                DateTime availableTime = DateTime.parse(firstAvailableTime, DateTimeFormat.forPattern("MM/dd/yyyy HH:mm"));

                String availableDate;

                // The date is compared with today's date in the default time zone. For example, a
                // first time tomorrow at 09:00 shows the tomorrow text with "09:00", while one
                // three days ahead uses in_date with its day and month as dd/MM.
                if(availableTime.toLocalDate().equals(new LocalDate())) {
                    availableDate = getString(R.string.today);
                } else if (availableTime.toLocalDate().equals(new LocalDate().plusDays(1))) {
                    availableDate = getString(R.string.tomorrow);
                } else {
                    availableDate = getString(R.string.in_date, availableTime.toString("dd/MM"));
                }

                currentlyClosedTextView.setText(getString(R.string.currently_closed, placeTitle, availableDate, availableTime.toString("HH:mm")));
            } else {
                currentlyClosedTextView.setText(getString(R.string.temporarily_closed, placeTitle));
            }
            nextButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){

                    if(option == -1){
                        Toast.makeText(getContext(), getString(R.string.choose_delivery_time), Toast.LENGTH_SHORT).show();
                        return;
                    }else if(option == 0){
                        // ASAP while closed only repeats the closed message in an alert; the
                        // fragment stays open and the handler is not called.
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                        alertDialog.setMessage(currentlyClosedTextView.getText());
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        alertDialog.show();

                        return;
                    }

                    // Option is 1 here, since -1 and 0 returned above, so the handler gets the
                    // value mapped to the selected spinner label.
                    String time = "";
                    if(option == 1){
                        time = times.get(timeSpinner.getSelectedItem());
                    }
                    // setHandler must have been called before Next is tapped.
                    handler.onFulfilmentTimeSelected(time);
                    dismiss();
                }
            });
        }else{

            // While open, the message combines the place title with the working hours given to
            // setTimes.
            currentlyClosedTextView.setText(getString(R.string.place_open, placeTitle, currentDayWorkingHours));

            nextButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){

                    if(option == -1){
                        Toast.makeText(getContext(), getString(R.string.choose_delivery_time), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The handler receives null for ASAP and the mapped value for a later time.
                    String time = null;
                    if(option == 1){
                        time = times.get(timeSpinner.getSelectedItem());
                    }else if(option == 0){
                        time = null;
                    }else{
                        time = "";
                    }
                    handler.onFulfilmentTimeSelected(time);
                    dismiss();
                }
            });
        }

        applyTheme();
        return rootView;
    }

    /**
     * Paints the tapped row in button colours, the reverse of the neutral colours applyTheme sets.
     */
    private void highlightSelection(RelativeLayout selectedLayout, TextView selectedIcon, TextView selectedTitle, TextView selectedDescription, View selectedDivider){
        selectedLayout.setBackgroundColor(Colors.buttonsLinksColor);
        selectedIcon.setTextColor(Colors.buttonsTextColor);
        selectedTitle.setTextColor(Colors.buttonsTextColor);
        selectedDescription.setTextColor(Colors.buttonsTextColor);
        selectedDivider.setBackgroundColor(Colors.buttonsTextColor);
    }

    public Map<String, String> getTimes(){
        return times;
    }
    /**
     * Must run before the view is created; the map is kept as the same reference, not copied.
     */
    public void setTimes(Map<String, String> times, boolean currentlyClosed, String currentDayWorkingHours){
        this.times = times;
        this.currentlyClosed = currentlyClosed;
        this.currentDayWorkingHours = currentDayWorkingHours;
    }

    /**
     * Resets every view to its unselected themed colours. It runs at the end of onCreateView and
     * before each row highlight.
     */
    private void applyTheme(){
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);

        asapLayout.setBackgroundResource(selectableItemBackground.resourceId);
        asapIcon.setTextColor(Colors.iconsColor);
        asapTextView.setTextColor(Colors.mainTextsColor);
        asapDescTextView.setTextColor(Colors.mainTextsColor);
        asapDivider.setBackgroundColor(Colors.bordersColor);

        laterLayout.setBackgroundResource(selectableItemBackground.resourceId);
        laterIcon.setTextColor(Colors.iconsColor);
        laterTextView.setTextColor(Colors.mainTextsColor);
        laterDescTextView.setTextColor(Colors.mainTextsColor);
        laterDivider.setBackgroundColor(Colors.bordersColor);

        // SRC_ATOP tints the button's existing background drawable while keeping its shape and
        // transparency.
        nextButton.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP));
        nextButton.setTextColor(Colors.buttonsTextColor);

        currentlyClosedTextView.setTextColor(Colors.mainTextsColor);
        currentlyClosedIcon.setTextColor(Colors.iconsColor);

        timeSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The handler receives the chosen time from Next; it stays null if this is never called.
     */
    public void setHandler(CartConfiguratorHandler handler){
        this.handler = handler;
    }

    public CartConfiguratorHandler getHandler(){
        return this.handler;
    }
}
