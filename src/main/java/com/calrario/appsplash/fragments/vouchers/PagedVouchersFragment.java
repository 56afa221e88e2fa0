/*
 * Shows vouchers page by page with tag filters. It drives a presenter and receives its results
 * through the PagedVouchersView callbacks. onCreateView builds the presenter, reads the last
 * network location if permission is already held, asks for the first load, and then wires adapters
 * for available tags, applied tags and vouchers. Tapping an available tag adds it as a filter and
 * tapping an applied tag removes it; either way the presenter reloads with the applied tags.
 * Scrolling asks for more pages while hasMoreItems is true. showVouchers replaces the list,
 * showMore appends to it, and a voucher tap opens its detail fragment.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.fragments.VoucherFragment;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.net.GetVouchersResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.EndlessScrollListener;

import java.util.ArrayList;

public class PagedVouchersFragment extends Fragment implements PagedVouchersView, AbstractListAdapter.OnItemClickListener<Voucher> {

    /**
     * Bundle key under which newInstance stores the Vouchers argument and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Request code that onRequestPermissionsResult matches to recognize the answer to the location
     * permission request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 99;

    /**
     * A response shorter than this marks the end of the list, and the current row count divided by
     * it gives the next page index.
     */
    public static final Integer PAGE_SIZE = 20;

    private Vouchers vouchers;

    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    @BindView(R.id.progressLayout)
    RelativeLayout progressLayout;

    @BindView(R.id.availableTagsRecyclerView)
    RecyclerView availableTagsRecyclerView;

    @BindView(R.id.appliedTagsRecyclerView)
    RecyclerView appliedTagsRecyclerView;

    @BindView(R.id.vouchersRecyclerView)
    RecyclerView vouchersRecyclerView;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.loadMoreProgressBar)
    ProgressBar loadMoreProgressBar;

    /**
     * Last known network location. It is null until permission is granted and a cached fix exists,
     * and each load sends whatever value it holds at that moment.
     */
    private Location location;
    private PagedVouchersPresenter presenter;
    private PagedVouchersAdapter vouchersAdapter;
    private AvailableTagsAdapter availableTagsAdadpter;
    private AppliedTagsAdapter appliedTagsAdapter;

    /**
     * Starts true so the first scroll may request more. Each response then sets it from the page
     * size.
     */
    private boolean hasMoreItems = true;

    /**
     * Only handed on to VoucherFragment. It stays null unless setApiClient is called before a
     * voucher is tapped.
     */
    private GoogleApiClient apiClient;

    public PagedVouchersFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory rather than the empty constructor: onCreateView reads vouchers.getTitle(),
     * so a fragment without the argument fails there.
     */
    public static PagedVouchersFragment newInstance(Vouchers vouchers) {
        PagedVouchersFragment fragment = new PagedVouchersFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, vouchers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vouchers = (Vouchers) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_paged_vouchers, container, false);
        ButterKnife.bind(this, rootView);

        getActivity().setTitle(vouchers.getTitle());

        // The interactor is tied to this feature's app item id, and the presenter reports its
        // results back to this fragment as its view.
        PagedVouchersInteractorImpl interactor = new PagedVouchersInteractorImpl(getContext(), vouchers.getAppItemID());
        presenter = new PagedVouchersPresenterImpl(this, interactor);

        // When the permission is missing, the request is answered later in
        // onRequestPermissionsResult, so the initial load below runs with location still null.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // The first load passes no tag filter.
        presenter.loadVouchers(location, false, null);

        applyTheme();

        LinearLayoutManager availableTagsLayoutManager = new LinearLayoutManager(getContext());
        availableTagsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        availableTagsRecyclerView.setLayoutManager(availableTagsLayoutManager);
        // Tapping an available tag appends it after the tags already applied, then reloads with
        // the whole applied list as the filter.
        availableTagsAdadpter = new AvailableTagsAdapter(getContext(), new ArrayList<Tag>(), new AbstractListAdapter.OnItemClickListener<Tag>() {
            @Override
            public void onItemClick(Tag item) {
                appliedTagsAdapter.addEntity(appliedTagsAdapter.getItemCount(), item);

                presenter.loadVouchers(location, false, appliedTagsAdapter.getItems());
            }
        });
        availableTagsRecyclerView.setAdapter(availableTagsAdadpter);

        LinearLayoutManager appliedTagsLayoutManager = new LinearLayoutManager(getContext());
        appliedTagsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        appliedTagsRecyclerView.setLayoutManager(appliedTagsLayoutManager);
        // Tapping an applied tag removes it, then reloads with the tags that remain applied.
        appliedTagsAdapter = new AppliedTagsAdapter(getContext(), new ArrayList<Tag>(), new AbstractListAdapter.OnItemClickListener<Tag>() {
            @Override
            public void onItemClick(Tag item) {
                appliedTagsAdapter.deleteEntity(item);

                presenter.loadVouchers(location, false, appliedTagsAdapter.getItems());
            }
        });
        appliedTagsRecyclerView.setAdapter(appliedTagsAdapter);

        LinearLayoutManager vouchersLayoutManager = new LinearLayoutManager(getContext());
        vouchersRecyclerView.setLayoutManager(vouchersLayoutManager);
        vouchersAdapter = new PagedVouchersAdapter(getContext(), new ArrayList<Voucher>(), this);
        vouchersRecyclerView.setAdapter(vouchersAdapter);

        scrollView.setOnScrollChangeListener(new EndlessScrollListener(vouchersLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (hasMoreItems) {
                    // The page index comes from the rows already shown, not from the page
                    // argument. With 40 rows and PAGE_SIZE 20 it asks for page 2, and with 45 rows
                    // integer division still gives 2.
                    presenter.loadMore(location, vouchersAdapter.getItemCount() / PAGE_SIZE, appliedTagsAdapter.getItems());
                }
            }
        });

        // Both tag bars take the header color over their background drawable and are drawn at 80%
        // opacity.
        availableTagsRecyclerView.getBackground().setColorFilter(Colors.headerColor, PorterDuff.Mode.SRC_ATOP);
        availableTagsRecyclerView.setAlpha(0.80f);

        appliedTagsRecyclerView.getBackground().setColorFilter(Colors.headerColor, PorterDuff.Mode.SRC_ATOP);
        appliedTagsRecyclerView.setAlpha(0.80f);

        progressLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                // An empty grantResults array means the request was cancelled, so no location is
                // read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Checks fine and coarse location again. Only when neither is held does it ask
                    // once more through the activity and stop.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_LOCATION_PERMISSION);
                        return;
                    }

                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // The location is stored but no reload starts here, so it is first sent by the
                    // next tag change or page request.
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                return;
            }
        }
    }

    private void applyTheme() {
        rootLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        progressLayout.setBackgroundColor(Colors.contentBackgroundsColor);
    }

    @Override
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadMoreProgress() {
        loadMoreProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMoreProgress() {
        loadMoreProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Appends a further page of vouchers and leaves both tag lists untouched.
     */
    @Override
    public void showMore(GetVouchersResponse response) {
        // A page of exactly PAGE_SIZE keeps paging on. So if the last page holds exactly 20 items,
        // one more request is still made.
        if (response.getVouchers().size() < PAGE_SIZE) {
            hasMoreItems = false;
        } else {
            hasMoreItems = true;
        }

        //Vouchers
        for (Voucher voucher : response.getVouchers()) {
            // Each voucher goes at the current end, so earlier pages stay in place and keep their
            // order.
            vouchersAdapter.addEntity(vouchersAdapter.getItemCount(), voucher);
        }
    }

    /**
     * Unlike showMore, this clears the vouchers first and also rebuilds the available tags from
     * the response. Applied tags are left as they are.
     */
    @Override
    public void showVouchers(GetVouchersResponse response) {
        if (response.getVouchers().size() < PAGE_SIZE) {
            hasMoreItems = false;
        } else {
            hasMoreItems = true;
        }

        //Vouchers
        vouchersAdapter.clear();
        for (Voucher voucher : response.getVouchers()) {
            vouchersAdapter.addEntity(vouchersAdapter.getItemCount(), voucher);
        }

        //Tags
        availableTagsAdadpter.clear();
        for (Tag tag : response.getTags()) {
            availableTagsAdadpter.addEntity(availableTagsAdadpter.getItemCount(), tag);
        }
    }

    @Override
    public void showError(String error) {
        // Errors only show a long toast, and the lists keep their current content.
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(Voucher item) {
        // Passes both the chosen voucher and the whole Vouchers feature to the detail screen.
        VoucherFragment fragment = VoucherFragment.newInstance(item, vouchers);
        fragment.setApiClient(apiClient);

        // Using add rather than replace keeps this fragment beneath the detail screen. The back
        // stack entry lets the back button return to it with the reverse animations.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .add(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroy event on to the presenter created in onCreateView.
        presenter.onDestroy();
    }

    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }
}
