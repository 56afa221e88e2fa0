/*
 * Shows a feature's products as a list or grid, with an optional horizontal strip of sibling
 * categories, and sends taps to product details, stock screens or the cart. onCreate reads the
 * feature and grouping that newInstance put in the arguments. onCreateView copies the products
 * into usedDataSet and builds the adapter through refreshViewType. When e-commerce is on, it then
 * filters the products by the cart's fulfilment place and builds the category strip. Adapters call
 * back into addToCart, and between onStart and onStop the fragment listens on the default EventBus
 * for stock updates so it can redraw the list.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.CategorySearchSuggestionAdapter;
import com.calrario.appsplash.adapters.ProductsAdapter;
import com.calrario.appsplash.adapters.ProductsGridAdapter;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.GroupingCategoriesAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.fragments.ecommerce.ProductConfiguratorFragment;
import com.calrario.appsplash.fragments.ecommerce.ProductStockFragment;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.events.StockUpdatedEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfigurator;
import com.calrario.appsplash.utility.ecommerce.CartManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductsFragment extends GenericDescriptionGridFragment implements ProductsAdapter.AddToCartListener {
    /**
     * Argument keys for the feature and the grouping; newInstance also writes the tag under a
     * literal "TAG" key.
     */
    private static final String FEATURE = "FEATURE";
    private static final String ARG_GROUPING = "GROUPING";

    @BindView(R.id.containerLayout)
    RelativeLayout containerLayout;
    @BindView(R.id.categoriesRecyclerView)
    RecyclerView categoriesRecyclerView;

    private boolean isCategoryShown = false;
    /**
     * Read from the arguments in onCreate; null means there is no category strip, and onCreateView
     * hides its RecyclerView.
     */
    private Grouping grouping;

    private boolean isBack = false;

    /**
     * Puts the feature, grouping, tag and layout id in the arguments bundle, and also sets
     * layoutId directly on the new instance. Tag may be null, as the category strip passes when
     * switching categories.
     */
    public static ProductsFragment newInstance(int layoutID, TaggedFeature appItem, Tag tag, Grouping grouping) {
        ProductsFragment fragment = new ProductsFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, appItem);
        args.putSerializable(ARG_GROUPING, grouping);
        args.putSerializable("TAG", tag);
        args.putInt(LAYOUT_ID, layoutID);
        fragment.setArguments(args);
        fragment.layoutId = layoutID;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stored as a TaggedFeature, but onCreateView and addToCart cast it to Products, so
            // callers must pass a Products instance.
            feature = (TaggedFeature) getArguments().getSerializable(FEATURE);
            grouping = (Grouping) getArguments().getSerializable(ARG_GROUPING);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        // Clearing first stops the products from being added twice when the view is created again,
        // for example on returning from the back stack.
        usedDataSet.clear();
        usedDataSet.addAll(((Products) feature).getProducts());
        // Must be assigned before refreshViewType, which attaches it to whichever view is shown.
        // The details screen goes on the back stack, so Back returns to this list.
        itemCLickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Product product = (Product) parent.getItemAtPosition(position);
                ProductFragment fragment = ProductFragment.newInstance((Products) feature, product);
                fragment.setApiClient(apiClient);

                AnalyticsManager.getInstance().addAnalyticsActions(feature, product, "Product_DetailsRequested");

                getFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment, ProductFragment.TAG)
                        .addToBackStack(ProductFragment.TAG)
                        .commit();

            }
        };
        // The adapter wraps usedDataSet itself, so the place filter below changes that list in
        // place and then only needs notifyDataSetChanged.
        refreshViewType();
        if (Main.application.getECommerce() != null) {
            // With no place chosen, the location chooser is started and the list stays unfiltered;
            // originalDataSet is not refilled on this path.
            if (!CartManager.cart.isPlaceSelected()) {
                new CartConfigurator(this).chooseLocation();
            } else {
                //Filtering based on user place
                Iterator<TaggedDescription> iterator = usedDataSet.iterator();
                while (iterator.hasNext()) {
                    Product product = (Product) iterator.next();
                    // A product with an empty place list is kept everywhere; otherwise it must
                    // list the cart's place. Example: places [4, 7] with place 5 are removed, and
                    // an empty list with place 5 is kept.
                    if (!product.getPlaces().isEmpty() && !product.getPlaces().contains(CartManager.cart.getFulfilmentPlaceID())) {
                        iterator.remove();
                    }
                }
                // originalDataSet holds the filtered list, and the search suggestions start from
                // it.
                originalDataSet.clear();
                originalDataSet.addAll(usedDataSet);
                baseDescriptionAdapter.notifyDataSetChanged();
            }
        }

        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        if (grouping != null) {
            final List<Feature> categories = new ArrayList<>();
            // Categories follow the order of grouping.getItems(). An ID that matches no feature is
            // skipped, and an ID that matches several features adds each of them.
            for (Long groupingItem : grouping.getItems()) {
                for (Feature feature : Main.application.getFeatures()) {
                    if (groupingItem.equals(feature.getAppItemID()))
                        categories.add(feature);
                }

            }
            LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(getContext());
            categoriesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The index of this fragment's feature, or -1 if it is not in the grouping; in that
            // case every tap on a category navigates.
            int selectedPosition = categories.indexOf(feature);
            AbstractListAdapter.OnItemClickListener categoryClickListener = new AbstractListAdapter.OnItemClickListener<Feature>() {
                public void onItemClick(Feature feature) {
                    int currentPos = categories.indexOf(feature);

                    if (currentPos == selectedPosition) return;

                    // The new fragment gets the same grouping so the strip stays. The replace is
                    // not added to the back stack, so category switches replace each other instead
                    // of stacking.
                    ProductsFragment fragment = newInstance(R.layout.fragment_products, (Products) feature, null, ProductsFragment.this.grouping);
                    fragment.setApiClient(apiClient);
                    fragment.setHasContactMenu(hasContactMenu);

                    // The slide follows position. Example: with category 2 selected, tapping 4
                    // slides in from the right, and tapping 0 slides in from the left.
                    if (selectedPosition < currentPos) {
                        getFragmentManager().beginTransaction().setCustomAnimations(
                                R.anim.enter_from_right, R.anim.exit_to_left)
                                .replace(R.id.content_frame, fragment)
                                .commit();
                    } else {
                        getFragmentManager().beginTransaction().setCustomAnimations(
                                R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, fragment)
                                .commit();
                    }
                }
            };
            GroupingCategoriesAdapter categoriesAdapter = new GroupingCategoriesAdapter(getContext(), R.layout.item_grouping_category, categories, categoryClickListener, categories.indexOf(feature));

            categoriesRecyclerView.setAdapter(categoriesAdapter);
            categoriesRecyclerView.setNestedScrollingEnabled(false);
            categoriesRecyclerView.setLayoutManager(categoriesLayoutManager);
            categoriesRecyclerView.setBackgroundColor(Colors.contentBackgroundsColor);
            // Scrolls to one before the selection so the previous category stays visible. Example:
            // selected 3 scrolls to 2, and selected 0 stays at 0.
            int pos = selectedPosition - 1 >= 0 ? selectedPosition - 1 : selectedPosition;
            categoriesLayoutManager.scrollToPosition(pos);
        } else {
            categoriesRecyclerView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Builds a new adapter on each call, grid or list by viewType, both over usedDataSet and with
     * this as the add-to-cart listener. It then shows only the matching view and attaches the same
     * item click listener to it.
     */
    @Override
    void refreshViewType() {
        if (viewType.equals(GenericDescriptionGridFragment.ViewType.Grid)) {
            baseDescriptionAdapter = new ProductsGridAdapter(getLifecycleActivity(), R.layout.generic_description_grid_item, usedDataSet, this, hasCartMenu);
        } else {
            baseDescriptionAdapter = new ProductsAdapter(getLifecycleActivity(), R.layout.item_product, usedDataSet, this, hasCartMenu);
        }
        switch (viewType) {
            case List:
                gridView.setVisibility(View.GONE);
                itemsListView.setVisibility(View.VISIBLE);
                itemsListView.setAdapter(baseDescriptionAdapter);
                itemsListView.setOnItemClickListener(itemCLickListener);
                break;
            case Grid:
                itemsListView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(baseDescriptionAdapter);
                gridView.setOnItemClickListener(itemCLickListener);
                break;
        }

    }

    /**
     * Suggestions start with the current list, paired with this feature. Products from every
     * Products feature are then added unless an equal CategorySearchItem is already present, so
     * the items shown here keep this feature.
     */
    protected void createSearchByTextAdapter(final AutoCompleteTextView textSearchEditText) {
        List<CategorySearchSuggestionAdapter.CategorySearchItem> searchItems = new ArrayList<>();
        for (TaggedDescription product : originalDataSet) {
            searchItems.add(new CategorySearchSuggestionAdapter.CategorySearchItem(product, feature));
        }

        for (Feature f : Main.application.getFeatures())
            if (f instanceof Products) {
                for (TaggedDescription d : ((Products) f).getProducts()) {
                    CategorySearchSuggestionAdapter.CategorySearchItem item = new CategorySearchSuggestionAdapter.CategorySearchItem(d, (TaggedFeature) f);
                    if (!searchItems.contains(item)) {
                        searchItems.add(item);
                    }
                }
            }

        //Filtering based on user place
        Iterator<CategorySearchSuggestionAdapter.CategorySearchItem> iterator = searchItems.iterator();
        while (iterator.hasNext()) {
            CategorySearchSuggestionAdapter.CategorySearchItem searchItem = iterator.next();
            // Uses the same place rule as the list filter, applied to every collected product,
            // including those from other features.
            if (!searchItem.getProduct().getPlaces().isEmpty() && !searchItem.getProduct().getPlaces().contains(CartManager.cart.getFulfilmentPlaceID())) {
                iterator.remove();
            }
        }

        searchByNameAdapter = new CategorySearchSuggestionAdapter(getLifecycleActivity(), R.layout.item_category_search, searchItems);

        textSearchEditText.setAdapter(searchByNameAdapter);
        textSearchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategorySearchSuggestionAdapter.CategorySearchItem item = (CategorySearchSuggestionAdapter.CategorySearchItem) searchByNameAdapter.getItem(position);
                ProductFragment fragment = ProductFragment.newInstance((Products) item.getFeature(), item.getProduct());
                fragment.setApiClient(apiClient);

                AnalyticsManager.getInstance().addAnalyticsActions(item.getFeature(), item.getProduct(), "Product_DetailsRequested");

                // Hides the keyboard before moving to the details screen.
                Utils.hideSoftInput(getContext(), textSearchEditText);

                getFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(ProductFragment.TAG)
                        .commit();
            }
        });
    }

    /**
     * Takes one of four paths: stock management for level-3 users, the stock screen when
     * e-commerce shows stock, a direct add for plain products, or product details or the
     * configurator for products that need choices.
     */
    @Override
    public void addToCart(Product product) {
        // Users of level 3 manage stock instead of adding to the cart
        if (Main.user != null && Main.user.getLevel().intValue() == 3) {
            ManageStockFragment stockDialog = ManageStockFragment.newInstance(product);
            stockDialog.show(getFragmentManager(), "stock");
        } else if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
            ProductStockFragment fragment = ProductStockFragment.newInstance((Products) feature, product, null);
            getLifecycleActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        } else {
            // A product with no custom features and no modifiers is added at once with quantity 1
            // at its best price, and the options menu is invalidated so it is rebuilt after the
            // cart change.
            if (product.getCustomFeatures().isEmpty() && product.getModifierIDs().isEmpty()) {
                CartEntry item = new CartEntry((Products) feature, product, product.getBestPrice(), 1);

                CartManager.addItem(item, getContext());
                getLifecycleActivity().invalidateOptionsMenu();

                Toast.makeText(getLifecycleActivity(), getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();
            } else {
                // Custom features come first: a product that has both custom features and
                // modifiers opens product details, not the configurator.
                if (!product.getCustomFeatures().isEmpty()) {
                    ProductFragment fragment = ProductFragment.newInstance((Products) feature, product);
                    fragment.setApiClient(apiClient);

                    AnalyticsManager.getInstance().addAnalyticsActions(feature, product, "Product_AddedtoCart");
                    getFragmentManager().beginTransaction().setCustomAnimations(
                            R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(ProductFragment.TAG)
                            .commit();
                } else {
                    // Reached only when the product has modifiers and no custom features; it opens
                    // the configurator with quantity 1.
                    ProductConfiguratorFragment fragment = ProductConfiguratorFragment.newInstance((Products) feature, product, null, 1, 0, false);

                    getLifecycleActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(
                                    R.anim.enter_from_right, R.anim.exit_to_left,
                                    R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        }

    }

    /**
     * Delivered on the main thread because it touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockUpdated(StockUpdatedEvent event) {
        baseDescriptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregistration in onStop, so stock events reach this fragment only while it
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
