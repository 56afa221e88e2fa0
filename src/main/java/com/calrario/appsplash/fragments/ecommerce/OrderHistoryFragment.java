/*
 * Shows the signed-in user's orders in a ListView, fetched page by page from the API, and opens
 * one in OrderDetailsFragment when it is tapped. onCreate parses an optional order ID from the
 * arguments; onActivityCreated connects the adapter to the orders list and loads the first page
 * (cursor 0) only when that list is empty. Each response appends to orders; the first page also
 * records the total and adds a load-more footer when the total exceeds 10. Tapping the footer
 * requests the page after the last loaded order's ID. If the first page contains the argument's
 * order, its details open at once, and the refresh menu item clears everything and restarts from
 * page 0.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.OrderHistoryAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.net.GetPagedUserOrdersRequest;
import com.calrario.appsplash.model.net.GetUserOrdersResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class OrderHistoryFragment extends GarraroContactFragment {

    /**
     * Bundle key for the optional order ID, stored as a Serializable String and read back with
     * getString.
     */
    private static final String ARG_PARAM1 = "param1";

    @BindView(R.id.ordersListView)
    ListView ordersListView;

    @BindView(R.id.containerLayout)
    LinearLayout containerLayout;

    /**
     * Order to open on arrival, or null; null matches no order because the comparison uses
     * order.getID().equals(orderId).
     */
    private Long orderId;
    /**
     * Stays -1 until the first page arrives, so the footer check in onActivityCreated fails before
     * any total is known.
     */
    private int totalOrders = -1;
    /**
     * Current load-more footer, or null when none is attached to the list.
     */
    private View footer;

    /**
     * The same list instance is passed to the adapter; the code mutates it and then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<Order> orders = new ArrayList<>();
    private OrderHistoryAdapter adapter;

    public static OrderHistoryFragment newInstance(String param1) {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Example: "42" gives orderId 42; "abc" or a missing value makes Long.valueOf throw
            // NumberFormatException, which is ignored, so orderId stays null.
            String orderId = getArguments().getString(ARG_PARAM1);
            try {
                this.orderId = Long.valueOf(orderId);
            } catch (NumberFormatException e)  {
                // no order id passed
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        ButterKnife.bind(this, view);
        // The activity title is set each time the view is built, including when returning from the
        // details screen.
        getLifecycleActivity().setTitle(getLifecycleActivity().getString(R.string.page_order_history));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Added with Menu.NONE ids, so the click is handled by this item's own listener rather
        // than by matching an id.
        MenuItem refreshMenuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Refresh");
        refreshMenuItem.setIcon(R.drawable.actionbar_refresh);
        refreshMenuItem.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
        refreshMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        refreshMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                refreshOrders();
                return true;
            }
        });
    }

    private void refreshOrders() {
        // the first page re-adds the footer when needed
        if (footer != null) {
            ordersListView.removeFooterView(footer);
            footer = null;
        }
        // The list is emptied and the adapter notified before reloading, so stale rows are not
        // shown while the first page is fetched.
        orders.clear();
        adapter.notifyDataSetChanged();
        loadOrders(0L);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The adapter and click listener are rebuilt on each activity creation because the
        // ListView is a new view after ButterKnife binds again.
        adapter = new OrderHistoryAdapter(getLifecycleActivity(), R.layout.item_order_history, orders);
        ordersListView.setAdapter(adapter);

        ordersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i comes straight from the ListView, and the tapped order is read back
                // through the adapter.
                OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.newInstance(adapter.getItem(i));
                orderDetailsFragment.setHasContactMenu(hasContactMenu);
                // Replaces the content frame and adds the transaction to the back stack, so Back
                // returns here; the four animations are enter, exit, pop-enter and pop-exit.
                getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right,
                            R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.content_frame, orderDetailsFragment)
                    .addToBackStack(null)
                    .commit();
            }
        });

        // orders survives the view being rebuilt, so after returning from details the loaded rows
        // are reused; only a new footer is needed when more than 10 exist in total and not all
        // have been loaded.
        if (orders.isEmpty()) {
            loadOrders(0L);
        } else if (totalOrders > 10 && orders.size() < totalOrders) {
            addFooterView();
        }

        applyTheme();
    }

    private void loadOrders(final Long lastOrderID) {
        // lastOrderID acts as the paging cursor: 0 asks for the first page, and any other value
        // asks for the orders after that ID.
        GetPagedUserOrdersRequest request = new GetPagedUserOrdersRequest(Main.application.getSessionID(), null,
                Main.user.getID(), lastOrderID);
        String json = Utils.getJsonRequest(request);

        // super.success runs first so the shared callback can do its own handling before this code
        // reads the response.
        Utils.getApiService().getPagedUserOrders(new TypedJsonString(json), new GarraRoCallback<GetUserOrdersResponse>(getContext()) {
            @Override
            public void success(GetUserOrdersResponse getUserOrdersResponse, Response response) {
                super.success(getUserOrdersResponse, response);
                // Only status 0 changes the list; any other status leaves orders, total and footer
                // exactly as they were.
                if (getUserOrdersResponse.getStatus() == 0) {
                    // Only the first page sets totalOrders, looks for the requested order and
                    // decides whether a footer is needed.
                    if (lastOrderID == 0L) {
                        totalOrders = getUserOrdersResponse.getTotalOrders();
                        for (Order order : getUserOrdersResponse.getOrders()) {
                            if (order.getID().equals(orderId)) {
                                OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.newInstance(order);
                                orderDetailsFragment.setHasContactMenu(hasContactMenu);
                                // If commit throws IllegalStateException it is swallowed and
                                // orderId is not cleared, so the next first-page load tries to
                                // open the order again.
                                try {
                                    getFragmentManager().beginTransaction()
                                            .setCustomAnimations(R.anim.enter_from_right,
                                                    R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                            .replace(R.id.content_frame, orderDetailsFragment)
                                            .addToBackStack(null)
                                            .commit();
                                    // opened once: a refresh lists the orders without opening it again
                                    orderId = null;
                                } catch (IllegalStateException e) {}
                            }
                        }

                        // The footer is added before this page's orders are appended; example: a
                        // total of 25 shows a footer, while a total of 8 does not.
                        if (totalOrders > 10) {
                            addFooterView();
                        }
                    }

                    // Each page's orders are appended in the order they arrive, so the last
                    // element is always the cursor for the next page.
                    orders.addAll(getUserOrdersResponse.getOrders());
                    adapter.notifyDataSetChanged();

                    // Example: with totalOrders 25, the footer is removed once the loaded pages
                    // bring orders.size() to exactly 25.
                    if (footer != null && orders.size() == totalOrders) {
                        ordersListView.removeFooterView(footer);
                    }
                }
            }
        });
    }

    /**
     * Inflates a new footer each call and replaces the footer field, so callers remove any old
     * footer first, as refreshOrders does.
     */
    private void addFooterView() {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the list as parent only to get its layout params; attachToRoot is false
        // because addFooterView does the attaching.
        footer = inflater.inflate(R.layout.item_order_history_footer, ordersListView, false);
        // The footer is added as selectable with no data object, so the list lets it receive
        // clicks.
        ordersListView.addFooterView(footer, null, true);

        ((TextView) footer.findViewById(R.id.iconTextView)).setTextColor(Colors.iconsColor);
        ((TextView) footer.findViewById(R.id.loadTextView)).setTextColor(Colors.mainTextsColor);

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the ID of the last loaded order as the cursor for the next page.
                loadOrders(orders.get(orders.size() - 1).getID());
            }
        });
    }

    /**
     * Applies the configured background colour after the views are bound.
     */
    private void applyTheme() {
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
    }
}
