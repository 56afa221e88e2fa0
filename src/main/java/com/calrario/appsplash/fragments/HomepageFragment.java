/*
 * Shows a grid of homepage items from the Homepage passed in the fragment arguments, and opens the
 * matching app feature when an item is tapped. onCreate restores the Homepage, and onCreateView
 * filters the items, sets up the optional header and footer, and passes the adapter the screen
 * height left over after them, the action bar and the soft buttons bar. Items are matched to
 * features by app item ID in the feature list held by Main.application. The optional footer button
 * opens a place picker, and the chosen place comes back as an EventBus event while the fragment is
 * started, which sends a salesman request.
 */
package com.calrario.appsplash.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.HomepageItemAdapter;
import com.calrario.appsplash.fragments.ecommerce.dialog.PlacesDialogFragment;
import com.calrario.appsplash.model.descriptions.HomepageItem;
import com.calrario.appsplash.model.events.PlaceSelectedEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Homepage;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.RequestSalesmanRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.client.Response;

public class HomepageFragment extends GarraroContactFragment {

    /**
     * Bundle key shared by newInstance and onCreate; both must use the same key for the Homepage
     * to round-trip.
     */
    private static final String ARG_FEATURE = "feature";

    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.headerImageView)
    ImageView headerImageView;
    @BindView(R.id.footerButton)
    Button footerButton;

    /**
     * Set only in onCreate from the arguments; onCreateView dereferences it without a null check,
     * so the fragment must be created through newInstance.
     */
    private Homepage homepage;

    public HomepageFragment() {
    }

    /**
     * Stores the Homepage as a Serializable argument, so it survives the fragment being recreated
     * by the system instead of living only in a field.
     */
    public static HomepageFragment newInstance(Homepage feature) {
        HomepageFragment fragment = new HomepageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, feature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homepage = (Homepage) getArguments().getSerializable(ARG_FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        screenName = homepage.getTitle();
        getLifecycleActivity().setTitle(homepage.getTitle());
        final View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        ButterKnife.bind(this, view);
        view.setBackgroundColor(Colors.contentBackgroundsColor);

        // The Homepage layout value is used directly as the column count of the grid.
        gridView.setNumColumns(homepage.getLayout());

        // A separate list is built here so items can be removed below without touching the
        // Homepage's own list; the click listener reads this same list, so positions match what
        // the adapter shows.
        final List<HomepageItem> items = new ArrayList<>(homepage.getItems());

        // Only for a logged-out user: items whose feature has login status 2 are dropped from the
        // grid.
        if (Main.user == null) {
            Iterator<HomepageItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                // getFeatureForItem returns null when no feature has the item's ID; the resulting
                // NullPointerException is recorded to Crashlytics and the item stays in the list.
                try {
                    HomepageItem item = iterator.next();
                    Feature feature = getFeatureForItem(item);
                    if (feature.getLoginStatus() == 2) {
                        iterator.remove();
                    }
                } catch (NullPointerException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        // Starts from the full display height and subtracts each fixed strip below. Example: 1920
        // px screen, 0 px soft bar, 168 px action bar, then at density 3 the 48 dp footer (144 px)
        // and 168 dp header (504 px) leave 1920 - 168 - 144 - 504 = 1104 px for the grid.
        int availableHeight = getScreenHeight() - getSoftButtonsBarHeight() - getActionBarSize();
        if (homepage.hasRequestSalesmanButton()) {
            footerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlacesDialogFragment dialogFragment = PlacesDialogFragment.newInstance(false);
                    dialogFragment.setTitleTextId(R.string.your_location);
                    getFragmentManager().beginTransaction()
                            .add(R.id.content_frame, dialogFragment).commit();
                }
            });
            // SRC_ATOP tints the button's existing background drawable with the theme colour while
            // keeping its shape.
            footerButton.getBackground()
                    .setColorFilter(new PorterDuffColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP));
            footerButton.setTextColor(Colors.buttonsTextColor);

            // Converts 48 dp to pixels for the current density and rounds to the nearest pixel;
            // this is what is taken off the available height.
            int footerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    48, getResources().getDisplayMetrics()));

            availableHeight -= footerHeight;
        } else {
            // GONE removes the footer from layout, so no footer height is subtracted.
            footerButton.setVisibility(View.GONE);
        }

        // When the app icon is shown it takes the header slot instead of the header image, and the
        // 168 dp header height is subtracted either way.
        if (homepage.getShowAppIcon()) {
            String imageUrl = Utils.getImageUrl(Main.application.getIcon());
            Picasso.get()
                    .load(imageUrl)
                    .into(headerImageView);

            int headerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    168, getResources().getDisplayMetrics()));

            availableHeight -= headerHeight;
        } else {
            // An empty name or the literal "no-image.png" both count as no header image; the view
            // is made INVISIBLE and no header height is subtracted.
            if (homepage.getHeaderImage().isEmpty() || "no-image.png".equals(homepage.getHeaderImage())) {
                headerImageView.setVisibility(View.INVISIBLE);
            } else {
                String imageUrl = Utils.getImageUrl(homepage.getHeaderImage());
                Picasso.get()
                        .load(imageUrl)
                        .into(headerImageView);

                int headerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        168, getResources().getDisplayMetrics()));

                availableHeight -= headerHeight;
            }
        }

        loadBackgroundImage();

        // The adapter receives the filtered items, the remaining height, the icon scale and the
        // label flag from the Homepage.
        HomepageItemAdapter adapter = new HomepageItemAdapter(getContext(),
                R.layout.homepage_item_row,
                items, availableHeight, homepage.getIconScale(), homepage.getShowLabels());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The feature may be null here if no feature matches the item's ID; it is passed
                // to Main as is.
                HomepageItem selectedItem = items.get(position);
                ((Main) getLifecycleActivity()).openFragmentForFeature(getFeatureForItem(selectedItem));
            }
        });
        return view;
    }

    /**
     * Does nothing when the Homepage has no background name, leaving the view as laid out.
     */
    private void loadBackgroundImage() {
        if (!TextUtils.isEmpty(homepage.getBackground())) {
            String imageUrl = Utils.getImageUrl(homepage.getBackground());
            Picasso.get()
                    .load(imageUrl)
                    .into(backgroundImageView);
        }
    }

    /**
     * Display.getSize reports the size usable by the app, which excludes system decorations such
     * as a navigation bar.
     */
    private int getScreenHeight() {
        Display display = getLifecycleActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.y;
    }

    /**
     * Linear search over the application's features; the first one whose app item ID equals the
     * item's is returned, or null if none match.
     */
    private Feature getFeatureForItem(HomepageItem item) {
        for (Feature feature : Main.application.getFeatures()) {
            if (item.getAppItemID().equals(feature.getAppItemID())) {
                return feature;
            }
        }

        return null;
    }

    /**
     * Reads the theme's actionBarSize attribute; if the theme does not set it, getDimension falls
     * back to 0 and nothing is subtracted.
     */
    private int getActionBarSize() {
        int actionBarHeight;
        Context context = getContext();
        TypedArray tv = context.getTheme()
                .obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        actionBarHeight = (int) tv.getDimension(0, 0);

        // The TypedArray must be recycled after use so the theme can reuse it.
        tv.recycle();

        return actionBarHeight;
    }

    /**
     * Height of an on-screen navigation bar, found as the gap between the real display height and
     * the usable height. Example: real 2000 px, usable 1920 px gives 80 px; on API below 17 or
     * with no gap it is 0.
     */
    private int getSoftButtonsBarHeight() {
        int softButtonsBarHeight = 0;

        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            getLifecycleActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // getRealMetrics is only available with API 17 and +
            int usableHeight = metrics.heightPixels;
            // Reuses the same metrics object, so usableHeight must be read before this call
            // overwrites heightPixels.
            getLifecycleActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

            int realHeight = metrics.heightPixels;

            if (realHeight > usableHeight) {
                softButtonsBarHeight = realHeight - usableHeight;
            }
        }

        return softButtonsBarHeight;
    }

    /**
     * Registers with the default EventBus only while started, so onPlaceSelected is delivered only
     * between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each PlaceSelectedEvent posted to the default bus while
     * registered, and sends the place title with the session and app IDs as a salesman request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaceSelected(PlaceSelectedEvent event) {
        RequestSalesmanRequest request = new RequestSalesmanRequest(Main.application.getSessionID(), null, Main.application.getAppId(), event.getPlace().getTitle());

        String json = Utils.getJsonRequest(request);

        Utils.getApiService().requestSalesman(new TypedJsonString(json), new GarraRoCallback<BaseResponse>(getContext()) {
            @Override
            public void success(BaseResponse result, Response response) {
                super.success(result, response);
                // The thank-you dialog is shown only for status 0; other statuses get only what
                // the base callback's success does.
                if (result.getStatus() == 0) {
                    MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance("Thank you for your request. A salesman will be with you shortly.");
                    dialogFragment.show(getFragmentManager(), "dialog");
                }
            }
        });
    }
}
