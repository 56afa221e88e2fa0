/*
 * Shows one product's detail screen: the product, its parent catalogue and an optional cart entry
 * come in through the fragment arguments, and onActivityCreated then fills the bound views and
 * wires the tag, gallery, info-link, feedback, video and cart controls before applying theme
 * colours. The price is held in priceWithOptions, which computeOptionsPrice sets and computePrice
 * turns into the price labels. It is recomputed whenever the features adapter reports a changed
 * option, and addToCart reads it. Several helpers find views through the activity rather than
 * through the inflated view, so they only work once the layout is attached. onStart and onStop
 * pair the app-indexing session with the EventBus registration that delivers stock and YouTube
 * back events on the main thread.
 */
package com.calrario.appsplash.fragments;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.GallerySlidesFragmentAdapter;
import com.calrario.appsplash.adapters.ProductFeaturesAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.fragments.ecommerce.ProductConfiguratorFragment;
import com.calrario.appsplash.fragments.ecommerce.ProductStockFragment;
import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.model.events.StockUpdatedEvent;
import com.calrario.appsplash.model.events.YoutubeBackEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfigurator;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.views.FlowLayout;
import com.calrario.appsplash.views.ListLinearLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductFragment extends GarraroContactFragment implements ProductFeaturesAdapter.OnItemSelectedListener {

    /**
     * Log tag for this screen, taken from the Product model class's simple name.
     */
    public static final String TAG = Product.class.getSimpleName();
    /**
     * Argument keys shared by both factories and onCreate; each value travels as a Serializable.
     */
    private static final String ARG_PRODUCT = "product";
    private static final String ARG_PRODUCTS = "products";
    private static final String ARG_CART_ENTRY = "cartEntry";
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.priceTextView)
    TextView priceTextView;
    @BindView(R.id.oldPriceTextView)
    TextView oldPriceTextView;
    @BindView(R.id.prepTimeLabelTextView)
    TextView prepTimeLabelTextView;
    @BindView(R.id.prepTimeValueTextView)
    TextView prepTimeValueTextView;
    @BindView(R.id.prepTimeUnitTextView)
    TextView prepTimeUnitTextView;
    @BindView(R.id.prepTimeTextBox)
    LinearLayout prepTimeTextBox;
    @BindView(R.id.minPreorderTimeLabelTextView)
    TextView minPreorderTimeLabelTextView;
    @BindView(R.id.minPreorderTimeValueTextView)
    TextView minPreorderTimeValueTextView;
    @BindView(R.id.minPreorderTimeUnitTextView)
    TextView minPreorderTimeUnitTextView;
    @BindView(R.id.minPreorderTimeTextBox)
    LinearLayout minPreorderTimeTextBox;
    @BindView(R.id.stockTextView)
    TextView stockTextView;
    @BindView(R.id.shareButton)
    Button shareButton;
    @BindView(R.id.urlArrowTextView)
    TextView urlArrowTextView;
    @BindView(R.id.urlTextView)
    TextView urlTextView;
    @BindView(R.id.urlIconTextView)
    TextView urlIconTextView;
    @BindView(R.id.feedbackArrowTextView)
    TextView feedbackArrowTextView;
    @BindView(R.id.feedbackTextView)
    TextView feedbackTextView;
    @BindView(R.id.feedbackIconTextView)
    TextView feedbackIconTextView;
    @BindView(R.id.addToCartButton)
    Button addToCartButton;
    @BindView(R.id.featuresLayout)
    ListLinearLayout featuresLayout;
    @BindView(R.id.videoFrame)
    FrameLayout videoFrame;

    /**
     * The product shown here and its catalogue, read back from the arguments in onCreate.
     */
    private Product product;
    private Products products;
    /**
     * Filled asynchronously by imageTarget once Picasso delivers the image, so it stays null until
     * then or if loading fails.
     */
    private Bitmap shareBitmap;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and the callback
     * could otherwise be collected before it fires.
     */
    private Target imageTarget;
    /**
     * Root of the inflated layout; the fullscreen listener gives it focus again so its key
     * listener keeps receiving the back key.
     */
    private View view;
    /**
     * Non-null only when the screen was opened through newInstance(CartEntry); addToCart then
     * updates this entry instead of creating one.
     */
    private CartEntry cartEntry;

    /**
     * Activity title captured before it was replaced by the product title; null when the title was
     * never replaced, in which case onStop leaves it alone.
     */
    private CharSequence restoreTitle;
    private GoogleApiClient apiClient;
    private Action viewAction;

    /**
     * Mirrors the player's fullscreen state so the back key and YoutubeBackEvent can leave
     * fullscreen instead of leaving the screen.
     */
    private boolean isFullscreen = false;
    /**
     * Null until the YouTube player finishes initializing.
     */
    private YouTubePlayer youtubePlayer;
    /**
     * Marks that the location chooser has already been opened once, so the next view creation pops
     * back instead of opening it again.
     */
    private boolean isBack = false;
    /**
     * Price of the product including selected options and discounts; null until
     * computeOptionsPrice first runs.
     */
    private Float priceWithOptions;

    /**
     * Creates the screen for a product browsed from a catalogue; no cart entry is stored, so
     * adding to cart makes a new entry.
     */
    public static ProductFragment newInstance(Products products, Product product) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        args.putSerializable(ARG_PRODUCTS, products);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates the screen for editing an existing cart entry; the product and catalogue are taken
     * from the entry itself, so all three arguments stay consistent.
     */
    public static ProductFragment newInstance(CartEntry cartEntry) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CART_ENTRY, cartEntry);
        args.putSerializable(ARG_PRODUCT, cartEntry.getProduct());
        args.putSerializable(ARG_PRODUCTS, cartEntry.getProducts());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the arguments; without them product and products stay null and onCreateView would
     * fail, so instances must come from the factories.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
            products = (Products) getArguments().getSerializable(ARG_PRODUCTS);
            cartEntry = (CartEntry) getArguments().getSerializable(ARG_CART_ENTRY);
        }
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the layout, swaps the activity title and, when e-commerce needs a location or a
     * user, routes through the location chooser before the product can be used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Analytics screen name, e.g. catalogue "Menu" and product "Pizza" give "Menu: Pizza".
        screenName = products.getTitle() + ": " + product.getTitle();

        if (!TextUtils.isEmpty(product.getTitle())) {
            restoreTitle = getLifecycleActivity().getTitle();
            getLifecycleActivity().setTitle(product.getTitle());
        }

        view = inflater.inflate(R.layout.fragment_product, container, false);
        ButterKnife.bind(this, view);

        // The root must be focusable in touch mode and focused, or the key listener below never
        // receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isFullscreen) {
                    youtubePlayer.setFullscreen(false);
                    return true;
                }
                return false;
            }
        });

        // The chooser opens on the first view creation only. This fragment instance survives on
        // the back stack, so when the user returns with no place selected or still no user, the
        // view is recreated and the screen pops itself instead of asking again.
        if (Main.application.getECommerce() != null && (!CartManager.cart.isPlaceSelected() || Main.user == null)) {
            final CartConfigurator cartConfigurator = new CartConfigurator(this);

            if (isBack) {
                getFragmentManager().popBackStack();
            } else {
                cartConfigurator.chooseLocation();
                isBack = true;
            }
        }
        return view;
    }

    /**
     * Fills the bound views from the product. It runs after onCreateView, so the activity-level
     * findViewById lookups in the helpers can see this layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Visibility is decided in layers: hidden without a cart menu, shown again for level 3
        // users, and hidden again below when e-commerce is off.
        if (!hasCartMenu) {
            addToCartButton.setVisibility(View.GONE);
        }

        if (Main.user != null && Main.user.getLevel() == 3) {
            addToCartButton.setVisibility(View.VISIBLE);
        }

        // May be overridden in setUpAddToCart, which disables the button when stock shows zero.
        addToCartButton.setEnabled(product.getAvailable());

        titleTextView.setText(product.getTitle());
        descriptionTextView.setText(product.getDescription());

        if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {

            // Level 3 users see their own supplier stock, others see the total; a null or
            // non-positive quantity shows the out-of-stock text.
            Integer stockQuantity = null;

            if (Main.user != null && Main.user.getLevel() == 3) {
                stockQuantity = product.getSupplierStockQuantity(Main.user.getID());
            } else {
                stockQuantity = product.getTotalStock();
            }

            if (stockQuantity != null && stockQuantity > 0) {
                stockTextView.setText(getContext().getString(R.string.stock_level, stockQuantity));
            } else {
                stockTextView.setText(getContext().getString(R.string.out_of_stock));
            }
        } else {
            stockTextView.setVisibility(View.GONE);
        }

        // Preparation and preorder times are shown only when positive; zero or negative hides
        // their whole row.
        if (product.getMaximumProductionTimeInMinutes() > 0) {
            prepTimeTextBox.setVisibility(View.VISIBLE);
            prepTimeValueTextView.setText(String.valueOf(product.getMaximumProductionTimeInMinutes()));
        } else {
            prepTimeTextBox.setVisibility(View.GONE);
        }

        if (product.getMinimumPreorderTimeInMinutes() > 0) {
            minPreorderTimeTextBox.setVisibility(View.VISIBLE);
            minPreorderTimeValueTextView.setText(String.valueOf(product.getMinimumPreorderTimeInMinutes()));
        } else {
            minPreorderTimeTextBox.setVisibility(View.GONE);
        }

        // Price must be computed before the features adapter is attached, so the label is correct
        // before any option is selected.
        computePrice();

        createFeaturesLayout();
        loadTags();
        setUpGallery();
        shareButton.setVisibility(View.GONE);
        setUpUrlButton();
        setUpFeedbackButton();

        if (Main.application.getECommerce() != null) {
            setUpAddToCart();
        } else {
            addToCartButton.setVisibility(View.GONE);
        }

        setUpVideoPlayer();

        applyTheme();
    }

    /**
     * Embeds the player only when the product has a video URL; otherwise the frame is collapsed.
     */
    private void setUpVideoPlayer() {
        if (!TextUtils.isEmpty(product.getVideoURL())) {
            initializeYoutubePlayer();
        } else {
            videoFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Places a YouTube player fragment into the video frame and cues the product's video once the
     * player is ready.
     */
    private void initializeYoutubePlayer() {
        final YouTubePlayerSupportFragment youTubePlayerFragment = new YouTubePlayerSupportFragment();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.videoFrame, youTubePlayerFragment)
                .commit();

        // Extract the video ID from the URL
        final Uri videoUri = Uri.parse(product.getVideoURL());
        final String videoID = videoUri.getQueryParameter("v") != null ? videoUri.getQueryParameter("v") : videoUri.getLastPathSegment();

        youTubePlayerFragment.initialize(getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // A restored player keeps its own video and position, so the video is cued only on
                // fresh initialization.
                if (!wasRestored) {
                    player.cueVideo(videoID);
                }

                youtubePlayer = player;
                player.setShowFullscreenButton(true);
                player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean fullscreen) {
                        view.requestFocus();
                        isFullscreen = fullscreen;
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                // A failure leaves youtubePlayer null and isFullscreen false, so back handling
                // never touches the player; recoverable errors also show the library's dialog with
                // request code 0.
                Log.e(TAG, "Failed to initialize the youtube player: " + result.name());

                if (result.isUserRecoverableError()) {
                    result.getErrorDialog(getLifecycleActivity(), 0).show();
                }
            }
        });
    }

    /**
     * Chooses what the cart button does. Level 3 users update stock; stock-showing shops go to
     * quantity selection; otherwise a product without modifiers is added directly and one with
     * modifiers opens the configurator.
     */
    private void setUpAddToCart() {
        if (Main.user != null && Main.user.getLevel() == 3) {
            addToCartButton.setText(R.string.update_stock);
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManageStockFragment
                            .newInstance(product)
                            .show(getFragmentManager(), "stock");
                }
            });
        } else {
            if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
                // A total stock of exactly zero disables the button with no click listener, so it
                // cannot be re-enabled into a working state here.
                if (product.getTotalStock() == 0) {
                    addToCartButton.setText(getString(R.string.out_of_stock));
                    addToCartButton.setEnabled(false);
                } else {
                    addToCartButton.setText(getString(R.string.choose_quantity));
                    addToCartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductStockFragment newFragment = ProductStockFragment.newInstance(products, product, cartEntry);
                            getLifecycleActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                    .replace(R.id.content_frame, newFragment)
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        }
                    });
                }
            } else {
                if (product.getModifierIDs().isEmpty()) {
                    addToCartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addToCart();
                        }
                    });
                } else {
                    addToCartButton.setText(getString(R.string.configure));
                    addToCartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The last argument tells the configurator whether it is editing an
                            // existing cart entry.
                            ProductConfiguratorFragment newFragment = ProductConfiguratorFragment.newInstance(products, product, cartEntry, 2, 0, cartEntry != null);
                            getLifecycleActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                    .replace(R.id.content_frame, newFragment)
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds the product with quantity 1 at the current priceWithOptions. An existing entry only
     * gets its custom features refreshed, and either way the cart manager receives it, the menu is
     * rebuilt and the screen pops back.
     */
    private void addToCart() {
        if (cartEntry == null) {
            cartEntry = new CartEntry(products, product, priceWithOptions, 1);
        } else {
            cartEntry.updateCustomFeatures(product.getCustomFeatures());
        }

        CartManager.addItem(cartEntry, getContext());
        getLifecycleActivity().invalidateOptionsMenu();
        Toast.makeText(getLifecycleActivity(), getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();

        getFragmentManager().popBackStack();
    }

    /**
     * Starts loading the share image and wires the share button. A tap before the image arrives
     * passes a null shareBitmap.
     */
    private void createShareContent() {
        loadShareBitmap();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().addAnalyticsActions(products, product, "Product_Shared");

                // Three variants of the text: the general message adds the share text, while the
                // WhatsApp and external descriptions stop at the URL.
                String shareMessage = product.getTitle() + "\n" + priceTextView.getText() + "\n\n" + Utils.addProtocol(product.getURL()) + "\n\n" + product.getShareText();
                String whatsAppMessage = product.getTitle() + "\n" + priceTextView.getText() + "\n" + Utils.addProtocol(product.getURL());
                String extDescription = product.getTitle() + "\n" + priceTextView.getText() + "\n" + Utils.addProtocol(product.getURL());
                Utils.startShareIntent(getLifecycleActivity(), product, shareBitmap, shareMessage, whatsAppMessage, extDescription);
            }
        });
    }

    /**
     * Adds one tappable chip per product tag to the activity's flow layout, or hides the layout
     * when there are no tags.
     */
    private void loadTags() {
        FlowLayout allTagsLayout = (FlowLayout) getLifecycleActivity().findViewById(R.id.allTagsLayout);

        if (product.getTags().isEmpty()) {
            allTagsLayout.setVisibility(View.GONE);
        } else {
            for (Tag tag : product.getTags()) {
                TextView tagTextView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);
                allTagsLayout.addView(tagTextView);

                tagTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        GarraroContactFragment productsFragment;

                        // live results
                        if (Main.application.isLiveResults()) {
                            // Both results fragments get the same indexing client and contact-menu
                            // flag as this screen. The paged list takes no tag, so it opens
                            // unfiltered; the plain list opens filtered by the tapped tag.
                            productsFragment = PagedProductsFragment.newInstance(products, null);
                            ((PagedProductsFragment) productsFragment).setApiClient(apiClient);
                        } else {
                            productsFragment = ProductsFragment.newInstance(R.layout.fragment_products, products, tag, null);
                            ((ProductsFragment) productsFragment).setApiClient(apiClient);
                        }

                        productsFragment.setHasContactMenu(hasContactMenu);

                        getLifecycleActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, productsFragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * Builds a padded, bordered chip whose first character is drawn with the icon font and link
     * colour, followed by a space and the tag text.
     */
    private TextView getTextViewForFlowLayout(CharSequence text, int paddingDimensionId) {
        Typeface iconFont = Utils.getTypeface(getLifecycleActivity(), Utils.IconFont.FONTAWESOME);

        String iconText = getString(R.string.fa_tag) + " ";
        SpannableStringBuilder iconString = new SpannableStringBuilder(iconText + text);
        // The span covers only index 0, so the icon string is expected to be a single character.
        iconString.setSpan(new CustomTypefaceSpan(iconFont), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        iconString.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tagTextView = new TextView(getContext());
        // The dimension is cast to whole pixels and used for all four padding sides.
        int spacingTiny = (int) getResources().getDimension(paddingDimensionId);
        tagTextView.setPadding(spacingTiny, spacingTiny, spacingTiny, spacingTiny);
        tagTextView.setBackgroundResource(R.drawable.border_button);
        tagTextView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        tagTextView.setTextColor(Colors.mainTextsColor);
        tagTextView.setText(iconString);

        return tagTextView;
    }

    /**
     * Lists the product's custom features; this fragment is passed as the listener, so each
     * selection calls onItemSelected and reprices.
     */
    private void createFeaturesLayout() {
        ProductFeaturesAdapter adapter = new ProductFeaturesAdapter(getContext(), R.layout.item_product_feature, this.product.getCustomFeatures(), this);
        featuresLayout.setAdapter(adapter);
    }

    /**
     * Shows the info link row or hides it with its separator. A tap opens a PDF viewer for ".pdf"
     * URLs and a web page otherwise.
     */
    private void setUpUrlButton() {
        LinearLayout urlLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.urlLayout);
        if (TextUtils.isEmpty(product.getInfoURL())) {
            urlLayout.setVisibility(View.GONE);

            View separator = getLifecycleActivity().findViewById(R.id.separator1);
            separator.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(product.getInfoText())) {
                Uri uri = Uri.parse(product.getInfoURL());
                String infoText = uri.getAuthority() == null ? product.getInfoURL() : uri.getAuthority();
                urlTextView.setText(infoText);
            } else {
                urlTextView.setText(product.getInfoText());
            }

            urlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GarraroContactFragment fragment;
                    if (product.getInfoURL().endsWith(".pdf")) {
                        fragment = PdfViewerFragment.newInstance(product.getInfoURL(), "", products);
                    } else {
                        WebUriFragment uriFragment = new WebUriFragment();
                        uriFragment.setUri(Utils.addProtocol(product.getInfoURL()));
                        uriFragment.setTitle(product.getTitle());
                        fragment = uriFragment;
                    }

                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commit();

                    AnalyticsManager.getInstance().addAnalyticsActions(products, product, "About_WebsiteLoaded");
                }
            });
        }
    }

    /**
     * Uses the first Feedback feature in the application; with none, the feedback row and its
     * separator are hidden.
     */
    private void setUpFeedbackButton() {
        LinearLayout feedbackLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.feedbackLayout);

        Feedback feedback = null;
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Feedback) {
                feedback = (Feedback) feature;
                break;
            }
        }

        final Feedback finalFeedback = feedback;

        if (feedback != null) {
            feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(finalFeedback, products.getAppItemID(), product.getId());

                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, feedbackFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        } else {
            feedbackLayout.setVisibility(View.GONE);

            View separator = getLifecycleActivity().findViewById(R.id.separator2);
            separator.setVisibility(View.GONE);
        }
    }

    /**
     * computeOptionsPrice writes the price label first. Here a non-empty price text replaces it,
     * and a positive sale price sets the struck-through old price.
     */
    private void computePrice() {
        computeOptionsPrice();

        if (!TextUtils.isEmpty(product.getPriceText())) {
            priceTextView.setText(product.getPriceText());
        } else {
            boolean isProductOnSale = product.getSalePrice() != null && product.getSalePrice() > 0;

            if (isProductOnSale) {
                priceTextView.setText(Product.formatPrice(priceWithOptions));

                // Old price adds back the sale discount, e.g. priceWithOptions 12, price 10 and
                // sale price 8 give 12 + 10 - 8 = 14.
                Float oldPrice = priceWithOptions + product.getPrice() - product.getSalePrice();
                oldPriceTextView.setText(Product.formatPrice(oldPrice));
                oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // The old-price label is not cleared here, so any text set by the percentage
                // branch of computeOptionsPrice stays.
                priceTextView.setText(Product.formatPrice(priceWithOptions));
            }
        }
    }

    /**
     * Shows the image pager only when the product has a main image; the pager is sized square
     * using the screen width in pixels as its height.
     */
    private void setUpGallery() {
        LinearLayout galleryPagerLayout = (LinearLayout) getLifecycleActivity().findViewById(R.id.galleryPagerLayout);
        ViewPager galleryPager = (ViewPager) getLifecycleActivity().findViewById(R.id.gallery_pager);

        if (TextUtils.isEmpty(product.getImage())) {
            galleryPagerLayout.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels
            );

            galleryPagerLayout.setLayoutParams(params);

            // Pages come from the product's image list, which can differ from the main image
            // checked above.
            List<String> images = new ArrayList<>();
            for (Image image : product.getImages()) {
                images.add(image.getName());
            }

            GallerySlidesFragmentAdapter adapter = new GallerySlidesFragmentAdapter(getChildFragmentManager());
            adapter.setImages(images);
            galleryPager.setAdapter(adapter);

            CirclePageIndicator indicator = (CirclePageIndicator) getLifecycleActivity().findViewById(R.id.gallery_indicator);
            indicator.setViewPager(galleryPager);
            indicator.setSnap(true);
            // With fewer than two images there is nothing to page through, so the dots are hidden.
            if (product.getImages().size() < 2) {
                indicator.setVisibility(View.GONE);
            }

            galleryPager.setCurrentItem(0);
        }
    }

    /**
     * Fetches the main image into shareBitmap; failures and placeholders are ignored, leaving the
     * bitmap null.
     */
    private void loadShareBitmap() {
        if (!TextUtils.isEmpty(product.getImage())) {
            String urlImage = Utils.getImageUrl(product.getImage());

            imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    shareBitmap = bitmap;
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            Picasso.get().load(urlImage).into(imageTarget);
        }
    }

    /**
     * Locks the host activity to portrait whenever this screen pauses, whatever orientation it had
     * while showing.
     */
    @Override
    public void onPause() {
        super.onPause();

        getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Colours and fonts come from the app-wide Colors settings. It uses getView() and activity
     * lookups, so it must run after the view exists and is attached.
     */
    private void applyTheme() {
        Typeface iconFont = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);

        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        priceTextView.setTextColor(Colors.mainTextsColor);
        oldPriceTextView.setTextColor(Colors.mainTextsColor);
        prepTimeLabelTextView.setTextColor(Colors.mainTextsColor);
        prepTimeValueTextView.setTextColor(Colors.mainTextsColor);
        prepTimeValueTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
        prepTimeUnitTextView.setTextColor(Colors.mainTextsColor);
        minPreorderTimeLabelTextView.setTextColor(Colors.mainTextsColor);
        minPreorderTimeValueTextView.setTextColor(Colors.mainTextsColor);
        minPreorderTimeValueTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
        minPreorderTimeUnitTextView.setTextColor(Colors.mainTextsColor);
        stockTextView.setTextColor(Colors.mainTextsColor);

        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);
        shareButton.setTypeface(iconFont);

        urlArrowTextView.setTypeface(iconFont);
        urlArrowTextView.setTextColor(Colors.bordersColor);
        urlTextView.setTextColor(Colors.mainTextsColor);
        urlIconTextView.setTypeface(iconFont);
        urlIconTextView.setTextColor(Colors.iconsColor);

        feedbackArrowTextView.setTypeface(iconFont);
        feedbackArrowTextView.setTextColor(Colors.bordersColor);
        feedbackTextView.setTextColor(Colors.mainTextsColor);
        feedbackIconTextView.setTypeface(iconFont);
        feedbackIconTextView.setTextColor(Colors.iconsColor);

        getLifecycleActivity().findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);

        addToCartButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addToCartButton.setTextColor(Colors.buttonsTextColor);
    }

    /**
     * Must be called before onStart for app indexing to run; without a client the indexing calls
     * are skipped.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Starts the app-indexing view and registers for EventBus events until onStop.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (apiClient != null) {
            final String productsEncoded = Uri.encode(products.getTitle());
            final String productEncoded = Uri.encode(product.getTitle());

            final Uri productsSegment = Uri.parse("android-app://" + getLifecycleActivity().getPackageName() + "/" + getString(R.string.indexing_scheme) + "/" + getString(R.string.indexing_host_name) + "/" + productsEncoded + "/" + productEncoded);
            viewAction = Action.newAction(
                    "http://schema.org/ViewAction",
                    Uri.decode(productEncoded),
                    null,
                    productsSegment
            );

            // Call the App Indexing API view method
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }

        // Registration here is paired with unregistration in onStop; registering twice without
        // stopping would throw in EventBus.
        EventBus.getDefault().register(this);
    }

    /**
     * Ends the same indexing action started in onStart, stops events and puts back the activity
     * title saved in onCreateView.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (apiClient != null) {
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }

        EventBus.getDefault().unregister(this);

        if (restoreTitle != null) {
            getLifecycleActivity().setTitle(restoreTitle);
        }
    }

    /**
     * Back from the video leaves fullscreen when active, otherwise leaves the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYoutubeBack(YoutubeBackEvent event) {
        if (isFullscreen) {
            youtubePlayer.setFullscreen(false);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Recomputes the stock label as onActivityCreated does, and also hides the price when stock
     * runs out; the price is not shown again when stock returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockUpdated(StockUpdatedEvent event) {
        Integer stockQuantity = null;

        if (Main.user != null && Main.user.getLevel() == 3) {
            stockQuantity = product.getSupplierStockQuantity(Main.user.getID());
        } else {
            stockQuantity = product.getTotalStock();
        }

        if (stockQuantity != null && stockQuantity > 0) {
            stockTextView.setText(getContext().getString(R.string.stock_level, stockQuantity));
        } else {
            stockTextView.setText(getContext().getString(R.string.out_of_stock));
            priceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the features adapter when an option changes, so the displayed price follows the
     * selection.
     */
    @Override
    public void onItemSelected() {
        computePrice();
    }

    /**
     * Sets priceWithOptions by user and shop mode. Level 3 users get their supplier price, and
     * stock-showing shops get the lowest supplier price as a "from" label. Otherwise it is the
     * base price plus selected option prices, minus any sale percentage.
     */
    private void computeOptionsPrice() {
        if (Main.user != null && Main.user.getLevel() == 3) {
            priceWithOptions = product.getSupplierStock(Main.user.getID()).getPrice();
            priceTextView.setText(Product.formatPrice(priceWithOptions));
        } else if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
            priceWithOptions = product.getSupplierMinPrice();
            priceTextView.setText(getContext().getString(R.string.price_from, Product.formatPrice(priceWithOptions)));
        } else {
            priceWithOptions = product.getPrice();

            for (ProductFeature productFeature : product.getCustomFeatures()) {
                if (productFeature.getSelectedOption() != null) {
                    priceWithOptions = priceWithOptions + productFeature.getSelectedOption().getPrice();
                }
            }

            if (product.getSalePercentage() != null && product.getSalePercentage() > 0) {
                oldPriceTextView.setText(Product.formatPrice(priceWithOptions));
                // Percentage discount on the total, e.g. base 20 plus options 5 with 10% gives old
                // price 25 and new price 25 - 0.1 × 25 = 22.5.
                priceWithOptions = priceWithOptions - (product.getSalePercentage() / 100f) * priceWithOptions;
            }

            priceTextView.setText(Product.formatPrice(priceWithOptions));
        }
    }
}
