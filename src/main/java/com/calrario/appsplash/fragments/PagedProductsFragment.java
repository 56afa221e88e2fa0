/*
 * Shows the products of one catalogue feature as a list loaded from the server a page at a time as
 * the user scrolls. It can also show a horizontal strip of sibling categories taken from a
 * grouping, and it offers a text search over the products of every Products feature. onCreateView
 * binds the views, then builds the search adapter, the category strip and the product adapter, and
 * setting up the product adapter sends the first page request; later pages come from the scroll
 * listener through loadMoreProducts. The fields skip, loading and hasMoreResults are shared
 * between that method and its network callback so that requests do not overlap. While started, the
 * fragment is registered on the event bus so that stock updates redraw the list.
 */
package com.calrario.appsplash.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.CategorySearchSuggestionAdapter;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.GroupingCategoriesAdapter;
import com.calrario.appsplash.adapters.recyclerviews.PagedProductsAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.fragments.ecommerce.ProductConfiguratorFragment;
import com.calrario.appsplash.fragments.ecommerce.ProductStockFragment;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.events.StockUpdatedEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.net.GetProductsRequest;
import com.calrario.appsplash.model.net.GetProductsResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.EndlessScrollListener;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfigurator;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Takes its feature and optional grouping from its arguments. Picking another category in the
 * strip replaces this fragment with a new instance instead of reloading this one in place.
 */
public class PagedProductsFragment extends GarraroContactFragment {

    private static final String ARG_FEATURE = "feature";
    private static final String ARG_GROUPING = "grouping";

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.categoriesRecyclerView)
    RecyclerView categoriesRecyclerView;
    @BindView(R.id.productsRecyclerView)
    RecyclerView productsRecyclerView;

    @BindView(R.id.textSearchAutocomplete)
    AutoCompleteTextView textSearchAutocomplete;

    @BindView(R.id.cancelSearchTextView)
    TextView cancelSearchTextView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Cleared once the number of products received reaches the server's total; after that no more
     * requests are sent until the list is rebuilt with the view.
     */
    private boolean hasMoreResults = true;
    /**
     * Set while a page request is in flight, so scroll events that arrive before the response do
     * not start a second request for the same offset.
     */
    private boolean loading = false;
    /**
     * Offset sent to the server. It is reset to the adapter's item count on each load, then
     * advanced by the page size in the success callback and compared against the server total.
     */
    private Integer skip = 0;
    /**
     * Set after the first location prompt; onCreateView reads it to tell a first view from a
     * recreated one.
     */
    private boolean isBack = false;

    private Products feature;
    private Grouping grouping;

    private PagedProductsAdapter productsAdapter;

    private Action viewAction;
    /**
     * Optional. When set through setApiClient, it is handed to each product fragment opened from
     * here and enables app indexing in onStart and onStop.
     */
    private GoogleApiClient apiClient;


    /**
     * Both values go into the arguments bundle, so they survive fragment recreation. A null
     * grouping hides the category strip.
     */
    public static PagedProductsFragment newInstance(Products feature, Grouping grouping) {
        PagedProductsFragment fragment = new PagedProductsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEATURE, feature);
        args.putSerializable(ARG_GROUPING, grouping);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, feature and grouping stay null, and onCreateView reads the feature's
        // title, so newInstance is the way to build this fragment.
        if (getArguments() != null) {
            feature = (Products) getArguments().getSerializable(ARG_FEATURE);
            grouping = (Grouping) getArguments().getSerializable(ARG_GROUPING);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_paged_products, container, false);
        ButterKnife.bind(this, view);

        // Ask for a location once; if the view is recreated without one, leave this screen
        if (Main.application.getECommerce() != null && (!CartManager.cart.isPlaceSelected() || Main.user == null)) {
            // Reached only when e-commerce is enabled and either the cart has no selected place or
            // no user is signed in.
            CartConfigurator cartConfigurator = new CartConfigurator(this);
            if (isBack) {
                getFragmentManager().popBackStack();
            } else {
                cartConfigurator.chooseLocation();
                // Marks the prompt as shown, so the next view creation takes the pop branch.
                isBack = true;
            }
        }

        // screenName is not declared in this class and is set here from the feature title.
        screenName = feature.getTitle();

        getLifecycleActivity().setTitle(feature.getTitle());
        setHasOptionsMenu(true);

        // All three helpers read feature and the bound views, so they must run after
        // ButterKnife.bind and after onCreate has read the arguments.
        createSearchByTextAdapter();

        initGroupingNavigator();
        // This call also sends the first page request.
        initProductsAdapter();

        scrollView.setBackgroundColor(Colors.contentBackgroundsColor);

        return view;
    }

    /**
     * Builds the strip in grouping order. For each item ID, every application feature with a
     * matching app item ID is added, so an ID with no match is skipped and an ID matching several
     * features adds each of them.
     */
    private void initGroupingNavigator() {
        if (grouping != null) {
            List<Feature> categories = new ArrayList<>();
            for (Long itemId : grouping.getItems()) {
                for (Feature feature : Main.application.getFeatures()) {
                    if (itemId.equals(feature.getAppItemID())) {
                        categories.add(feature);
                    }
                }
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            // Position of the current feature in the strip, or -1 if it is not among the
            // grouping's items. The lookup relies on Feature.equals.
            int selectedPosition = categories.indexOf(feature);
            final AbstractListAdapter.OnItemClickListener<Feature> featureOnItemClickListener = new AbstractListAdapter.OnItemClickListener<Feature>() {
                @Override
                public void onItemClick(Feature clickedFeature) {
                    int clickedPosition = categories.indexOf(clickedFeature);
                    // Tapping the category already shown does nothing.
                    if (clickedPosition == selectedPosition) {
                        return;
                    }
                    // The clicked feature is cast to Products, so every feature shown in the strip
                    // must be a Products feature.
                    PagedProductsFragment categoryFragment = PagedProductsFragment.newInstance((Products) clickedFeature, grouping);
                    // The slide direction follows strip order, so a category to the right enters
                    // from the right. The transaction is not added to the back stack, so Back does
                    // not return to the previous category.
                    if (selectedPosition < clickedPosition) {
                        getFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                                .replace(R.id.content_frame, categoryFragment)
                                .commit();
                    } else {
                        getFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, categoryFragment)
                                .commit();
                    }

                }
            };

            GroupingCategoriesAdapter groupingCategoriesAdapter = new GroupingCategoriesAdapter(
                    getContext(),
                    R.layout.item_grouping_category,
                    categories,
                    featureOnItemClickListener,
                    categories.indexOf(feature));
            categoriesRecyclerView.setAdapter(groupingCategoriesAdapter);
            categoriesRecyclerView.setNestedScrollingEnabled(false);
            categoriesRecyclerView.setLayoutManager(layoutManager);

            categoriesRecyclerView.setBackgroundColor(Colors.contentBackgroundsColor);

            // Scrolls so the selected item keeps one neighbour visible on its left when it has
            // one: selected 3 scrolls to 2, and selected 0 stays at 0.
            int position = selectedPosition - 1;
            if (position < 0) {
                position = selectedPosition;
            }
            layoutManager.scrollToPosition(position);
        } else {
            // Without a grouping, the strip is hidden entirely.
            categoriesRecyclerView.setVisibility(View.GONE);
        }
    }

    private void initProductsAdapter() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        productsRecyclerView.setLayoutManager(layoutManager);

        // Opens the product detail on top with add rather than replace, so this list and its
        // loaded pages stay underneath and Back returns to them.
        final AbstractListAdapter.OnItemClickListener<Product> onItemClickListener = new AbstractListAdapter.OnItemClickListener<Product>() {
            @Override
            public void onItemClick(Product clickedProduct) {

                ProductFragment productFragment = ProductFragment.newInstance(feature, clickedProduct);

                productFragment.setApiClient(apiClient);

                AnalyticsManager.getInstance().addAnalyticsActions(feature, clickedProduct, "Product_DetailsRequested");

                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .add(R.id.content_frame, productFragment, ProductFragment.TAG)
                        .addToBackStack(ProductFragment.TAG)
                        .commit();
            }
        };

        // Checks five cases in order. A user at level 3 gets the stock dialog. A product with no
        // custom features or modifiers, in a store that hides stock, goes straight into the cart
        // at quantity 1 and its best price. A product with custom features opens its detail page.
        // Otherwise a store that shows stock opens the stock screen, and any other case opens the
        // configurator.
        PagedProductsAdapter.AddToCartListener addToCartListener = new PagedProductsAdapter.AddToCartListener() {
            @Override
            public void addToCart(Product product) {
                if (Main.user != null && Main.user.getLevel() == 3) {
                    ManageStockFragment.newInstance(product).show(getFragmentManager(), "stock");
                } else if (product.getCustomFeatures().isEmpty() && product.getModifierIDs().isEmpty() && Main.application.getECommerce() != null && !Main.application.getECommerce().isShowStock()) {
                    CartEntry entry = new CartEntry(feature, product, product.getBestPrice(), 1);

                    CartManager.addItem(entry, getContext());

                    // Makes the activity rebuild its options menu after the cart has changed.
                    getLifecycleActivity().invalidateOptionsMenu();

                    Toast.makeText(getLifecycleActivity(), getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();
                } else if (!product.getCustomFeatures().isEmpty()) {
                    ProductFragment productFragment = ProductFragment.newInstance(feature, product);

                    productFragment.setApiClient(apiClient);

                    AnalyticsManager.getInstance().addAnalyticsActions(feature, product, "Product_DetailsRequested");

                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .add(R.id.content_frame, productFragment, ProductFragment.TAG)
                            .addToBackStack(ProductFragment.TAG)
                            .commit();
                } else if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
                    ProductStockFragment productStockFragment = ProductStockFragment.newInstance(feature, product, null);

                    // These last two paths replace this fragment through the activity's support
                    // fragment manager. When Back returns here, the view is recreated and the list
                    // reloads from the first page.
                    getLifecycleActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, productStockFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else {
                    ProductConfiguratorFragment productConfiguratorFragment = ProductConfiguratorFragment.newInstance(feature, product, null, 1, 0, false);

                    getLifecycleActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, productConfiguratorFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        };

        // Starts empty; loadMoreProducts appends each page. The boolean passes whether e-commerce
        // is enabled.
        productsAdapter = new PagedProductsAdapter(
                getContext(),
                R.layout.item_product,
                new ArrayList<Product>(),
                onItemClickListener,
                Main.application.getECommerce() != null,
                addToCartListener);

        productsRecyclerView.setAdapter(productsAdapter);

        // The listener is attached to the outer NestedScrollView but measures through the product
        // list's layout manager. Its page and count arguments are ignored because loadMoreProducts
        // takes its offset from the adapter.
        scrollView.setOnScrollChangeListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMoreProducts();
            }
        });
        // Reset because each new view starts with a new empty adapter, so an end-of-list state
        // left from an earlier view must not block the first page.
        hasMoreResults = true;
        loadMoreProducts();
    }

    /**
     * Requests the next page, starting at the number of products already shown. Example: with 20
     * shown and a server total of 45, a page of 20 brings skip to 40, which is below 45, so more
     * remain. The next call sends 40, receives 5, brings skip to 45, which is at least 45, and
     * hasMoreResults turns false.
     */
    private void loadMoreProducts() {

        skip = productsAdapter.getItemCount();

        // Returns early when the list is complete or a request is in flight; skip has already been
        // refreshed before this check.
        if (!hasMoreResults || loading) {
            return;
        }

        loading = true;

        progressBar.setVisibility(View.VISIBLE);

        String request = Utils.getJsonRequest(new GetProductsRequest(Main.application.getSessionID(), feature.getAppItemID(), skip));
        // Retrofit on Android delivers these callbacks on the main thread, where the adapter and
        // the progress bar are updated.
        Utils.getApiService().getProducts(new TypedJsonString(request), new GarraRoCallback<GetProductsResponse>(getContext()) {
            @Override
            public void success(GetProductsResponse getProductsResponse, Response response) {
                super.success(getProductsResponse, response);

                // An empty page leaves skip unchanged. If skip is still below the total,
                // hasMoreResults stays true and the next scroll asks for the same offset again.
                skip += getProductsResponse.getProducts().size();

                if (skip >= getProductsResponse.getTotalItems()) {
                    hasMoreResults = false;
                }

                for (Product product : getProductsResponse.getProducts()) {
                    // Appends each product at the current end, so the list keeps server order
                    // across pages.
                    productsAdapter.addEntity(productsAdapter.getItemCount(), product);
                }

                loading = false;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);

                // On failure hasMoreResults is left as it was, so the next scroll event retries
                // the same offset.
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the search with this feature's products first, then with those of every Products
     * feature in the application, skipping items already present. The contains check relies on
     * CategorySearchItem.equals, so a product of this feature that the global loop finds again is
     * kept once.
     */
    protected void createSearchByTextAdapter() {
        List<CategorySearchSuggestionAdapter.CategorySearchItem> allItems = new ArrayList<>();
        for (TaggedDescription taggedDescription : feature.getProducts()) {
            allItems.add(new CategorySearchSuggestionAdapter.CategorySearchItem(taggedDescription, feature));
        }

        for (Feature taggedFeature : Main.application.getFeatures()) {
            if (taggedFeature instanceof Products) {
                for (TaggedDescription taggedDescription : ((Products) taggedFeature).getProducts()) {
                    CategorySearchSuggestionAdapter.CategorySearchItem item = new CategorySearchSuggestionAdapter.CategorySearchItem(taggedDescription, (TaggedFeature) taggedFeature);
                    if (!allItems.contains(item)) {
                        allItems.add(item);
                    }
                }
            }
        }

        final ArrayAdapter<CategorySearchSuggestionAdapter.CategorySearchItem> searchByNameAdapter = new CategorySearchSuggestionAdapter(getLifecycleActivity(), R.layout.item_category_search, allItems);
        textSearchAutocomplete.setAdapter(searchByNameAdapter);
        textSearchAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the item from the adapter by its position in the drop-down list that is
                // shown.
                CategorySearchSuggestionAdapter.CategorySearchItem item = searchByNameAdapter.getItem(i);
                ProductFragment productFragment = ProductFragment.newInstance((Products) item.getFeature(), item.getProduct());
                productFragment.setApiClient(apiClient);
                AnalyticsManager.getInstance().addAnalyticsActions(item.getFeature(), item.getProduct(), "Product_DetailsRequested");
                // Hides the keyboard before leaving. This path replaces the list rather than
                // adding over it.
                Utils.hideSoftInput(getContext(), textSearchAutocomplete);
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, productFragment, ProductFragment.TAG)
                        .addToBackStack(ProductFragment.TAG)
                        .commit();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // App indexing runs only when an API client was supplied; onStop ends the view action
        // built here.
        if (apiClient != null) {
            String featureName = Uri.encode(feature.getTitle());
            String appUri = "android-app://" + getLifecycleActivity().getPackageName() + "/" + getString(R.string.indexing_scheme) + "/"
                    + getString(R.string.indexing_host_name) + "/" + featureName;
            viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    Uri.decode(featureName),
                    null,
                    Uri.parse(appUri)
            );
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }

        // Registered from onStart to onStop, so onStockUpdated runs only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (apiClient != null) {
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockUpdated(StockUpdatedEvent event) {
        // Redraws every row; nothing from the event is used.
        productsAdapter.notifyDataSetChanged();
    }

    /**
     * Must be called before onStart for indexing to run, and before a product is opened for the
     * client to be passed along.
     */
    public void setApiClient(GoogleApiClient mGoogleApiClient) {
        this.apiClient = mGoogleApiClient;
    }

    public enum ViewType {
        Grid, List
    }
}
