/*
 * Shows a feature's tagged descriptions in a list or grid and lets the user narrow them by tags or
 * by title text. The full set lives in originalDataSet, and the filtered view lives in
 * usedDataSet, which baseDescriptionAdapter displays. A tag change goes through appliedTags;
 * searchUsingAppliedTags then rebuilds usedDataSet, and refreshTagLayouts rebuilds the header of
 * addable tags and the footer of applied tags. Tag counts taken from usedDataSet also set
 * maxTagFrequency, which scales the tag cloud's text. onCreate reads arguments, onCreateView
 * inflates and binds views, and onActivityCreated adds the quick-return bars, switch bar and
 * no-results panel only for features with a tag tree.
 */
package com.calrario.appsplash.fragments;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.TagNavAdapter;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.TagNode;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.calrario.appsplash.views.QuickReturnListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment base for feature screens of tagged items; it also acts as the TagNavCallback for the
 * drawer's tag rows, so ticking a row there calls applyTagNode and isTagApplied here.
 */
public class GenericDescriptionGridFragment extends GarraroContactFragment
        implements TagNavAdapter.TagNavCallback {
    /**
     * Argument key for a Serializable Tag that onActivityCreated applies as the starting filter.
     */
    protected static final String TAG = "TAG";
    /**
     * Argument key for the text query; searchByText writes each query back under it, so a rebuilt
     * view in onCreateView re-runs the same text search.
     */
    protected static final String SEARCH_TERM = "SEARCH_TERM";

    private TextView expandFooterTextView;

    /**
     * Root of the inflated layoutId; every findViewById in the setup methods goes through it, so
     * it must be set before onActivityCreated runs.
     */
    private View view;
    private FlowLayout tagCloudLayout ;
    private ScrollView allTagsScrollView;
    private FlowLayout appliedTagsLayout;
    private ListView tagNavListView;
    private TagNavAdapter tagNavAdapter;
    /**
     * Node whose children the drawer currently lists; moves down on row clicks and up through the
     * back header.
     */
    private TagNode currentRoot;
    private DrawerLayout drawerLayout;
    private View tagNavBackHeader;
    private View tagNavHeader;
    private View listViewMarker;
    private View tagsViewMarker;

    /**
     * Adapter over usedDataSet; every search ends with notifyDataSetChanged on it, so it must be
     * assigned before the first search, including the one onCreateView may run.
     */
    protected ArrayAdapter<TaggedDescription> baseDescriptionAdapter;

    //quick return elements
    private RelativeLayout quickReturnHeaderLayout;
    /**
     * Row in the quick-return header holding one pill per addable tag, rebuilt by
     * refreshAvailableTagsLayout.
     */
    private LinearLayout headerAvailableTagsLayout;
    /**
     * Row in the quick-return footer holding one pill per applied tag, rebuilt by
     * refreshAppliedTagsLayout.
     */
    private LinearLayout footerAppliedTagsLayout;

    /**
     * Tags that every shown item must carry. A LinkedList keeps insertion order, which the footer
     * shows newest first. applyTag adds without a duplicate check, so callers test contains first.
     * The field lives on the fragment, not the view, so it keeps its contents when the view is
     * rebuilt.
     */
    List<Tag> appliedTags = new LinkedList<>();
    private RelativeLayout quickReturnFooterLayout;
    /**
     * Measured footer height in pixels, taken after layout; it is the scroll distance past which
     * the bars count as off screen.
     */
    private int quickReturnFooterHeight;
    private Button toastButton;

    /**
     * Set to this the first time onCreateView runs and not changed afterwards.
     */
    private GenericDescriptionGridFragment instance;

    private Action viewAction;
    protected GoogleApiClient apiClient;


    protected AutoCompleteTextView textSearchEditText;
    private SearchView searchView;

    /**
     * Filtered items the adapter shows. It is always cleared and refilled in place rather than
     * replaced, so anything holding this list reference sees each new result.
     */
    protected ArrayList<TaggedDescription> usedDataSet = new ArrayList<>();
    /**
     * Source items. A LinkedHashSet drops duplicate items and keeps insertion order, so filtered
     * results keep the source order.
     */
    protected HashSet<TaggedDescription> originalDataSet = new LinkedHashSet<>();

    /**
     * Highest tag count from the last getAvailableTagsFrequency call; starts at 1 and becomes 0
     * when no tag is left to add.
     */
    private int maxTagFrequency = 1;
    /**
     * Layout inflated by onCreateView; onCreate keeps the current value when the LAYOUT_ID
     * argument is absent.
     */
    protected int layoutId;
    protected static final String LAYOUT_ID = "LAYOUT_ID";
    /**
     * Set to List in onCreateView when still null; the quick-return scroll tracking only runs in
     * List mode.
     */
    protected ViewType viewType;
    protected TaggedFeature feature;
    protected Tag tag;
    /**
     * List subclass that reports a computed vertical scroll offset, which the quick-return logic
     * reads on each scroll.
     */
    QuickReturnListView itemsListView;
    GridView gridView;

    View searchHeaderView;
    View noResultsLayout;

    private int scrollY;
    /**
     * Whether the options menu offers the list/grid toggle.
     */
    Boolean hasGridView = true;

    // state to indicate the state of the quick return pattern.
    private static final int STATE_ONSCREEN = 0;
    /**
     * The bars are hidden and move fully with the scroll.
     */
    private static final int STATE_OFFSCREEN = 1;
    /**
     * The bars slide back in as the user scrolls up.
     */
    private static final int STATE_RETURNING = 2;

    /**
     * Current quick-return state, one of the three constants above.
     */
    private int state = STATE_ONSCREEN;
    /**
     * Scroll offset the returning slide is measured from: the furthest point reached while off
     * screen, or a point moved up when the bars are clamped fully in.
     */
    private int minRawY = 0;
    protected ArrayAdapter searchByNameAdapter;
    protected AdapterView.OnItemClickListener itemCLickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read here, before onCreateView, because the inflation there needs
        // layoutId.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The tag is only stored here; it is applied in onActivityCreated, once the tag views
            // exist.
            tag = (Tag) getArguments().getSerializable(TAG);
            layoutId = getArguments().getInt(LAYOUT_ID, layoutId);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the first fragment reference across view rebuilds.
        if (instance == null) {
            instance = this;
        }
        if (viewType == null){
            viewType = ViewType.List;
        }

        // attachToRoot is false because the fragment system adds the returned view to its
        // container itself.
        view = inflater.inflate(layoutId, container, false);

        // feature must be set before this point; it gives both the screen name and the activity
        // title.
        screenName = feature.getTitle();
        getLifecycleActivity().setTitle(feature.getTitle());
        // Needed so onCreateOptionsMenu is called and the list/grid toggle can be added.
        setHasOptionsMenu(true);

        applyTheme();

        //setting view elements
        tagCloudLayout = (FlowLayout) view.findViewById(R.id.allTagsLayout);
        allTagsScrollView= (ScrollView) view.findViewById(R.id.allTagsScrollView);

        itemsListView = (QuickReturnListView) view.findViewById(R.id.listView);
        gridView = (GridView) view.findViewById(R.id.genericGridView);

        // getArguments must be non-null here. A saved query from an earlier view re-filters the
        // items before the view is returned.
        String searchTerm = getArguments().getString("SEARCH_TERM");
        if (searchTerm != null) {
            searchByText(searchTerm);
        }

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // feature was already used in onCreateView, and the layout views it relies on exist by
        // now.
        super.onActivityCreated(savedInstanceState);

        // Only features with a tag tree get the quick-return bars, the tab bar wiring and the
        // no-results panel. Without a tree the bars are looked up and hidden, and noResultsLayout
        // stays null, which searchUsingAppliedTags allows for.
        if(feature.getTreeRoot() != null) {
            setUpQuickReturnHeaderAndFooter();
            // The included tab bar is hidden in both branches; setUpSwitchLayout still colours it
            // and wires its clicks.
            view.findViewById(R.id.includedSwitchLayout).setVisibility(View.GONE);
            setUpSwitchLayout();

            setUpNoResultsLayout();
        } else {
            view.findViewById(R.id.includedSwitchLayout).setVisibility(View.GONE);
            hideQuickReturnViews();
        }

        // The contains check stops the starting tag from being added a second time when this runs
        // again with appliedTags kept from before.
        if (tag != null && !appliedTags.contains(tag)){
            applyTag(tag);
        }
    }

    /**
     * The bars are still looked up so their fields are non-null for any later code that touches
     * them.
     */
    private void hideQuickReturnViews() {
        quickReturnHeaderLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        quickReturnFooterLayout = (RelativeLayout) view.findViewById(R.id.footerLayout);
        quickReturnHeaderLayout.setVisibility(View.GONE);
        quickReturnFooterLayout.setVisibility(View.GONE);
    }


    /**
     * Builds the translucent header and footer, their expand dialogs and their tag pills, and, in
     * List mode, the scroll listener that slides both bars out and back.
     */
    private void setUpQuickReturnHeaderAndFooter() {
        quickReturnHeaderLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        quickReturnFooterLayout = (RelativeLayout) view.findViewById(R.id.footerLayout);
        quickReturnHeaderLayout.setBackgroundColor(Colors.headerColor);
        quickReturnHeaderLayout.setAlpha(0.8F);

        Display display = getLifecycleActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Dialog size is fixed once from the screen size minus margins. For example, a 1080x1920
        // px display with spacing_normal of 32 px and spacing_large of 64 px gives a 1048x1856 px
        // dialog.
        final int dialogWidth = size.x - (int) getResources().getDimension(R.dimen.spacing_normal);
        final int dialogHeight = size.y - (int) getResources().getDimension(R.dimen.spacing_large);

        final TextView expandTagsHeaderTextView = (TextView) quickReturnHeaderLayout.findViewById(R.id.expandHeaderTextView);

        expandTagsHeaderTextView.setTextColor(Colors.headerTextColor);
        expandTagsHeaderTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        // Opens a dialog listing every addable tag, most used first; tapping one applies it and
        // the list is rebuilt without it.
        expandTagsHeaderTextView.setOnClickListener(new View.OnClickListener() {
            // Points to the dialog that is currently open, so refreshFlowLayout can rebuild it; it
            // is reassigned each time the dialog opens.
            private FlowLayout tagsLayout;

            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_tags);
                RelativeLayout containerLayout = (RelativeLayout) dialog.findViewById(R.id.containerLayout);
                containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setTextColor(Colors.titlesColor);
                titleTextView.setText(getText(R.string.tags_available));

                tagsLayout = (FlowLayout) dialog.findViewById(R.id.tagsLayout);
                refreshFlowLayout();

                TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancelTextView);
                cancelTextView.setTextColor(Colors.buttonsLinksColor);
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View cancelView) {
                        dialog.cancel();
                    }
                });
                // Copying the window's current attributes means only width and height change from
                // the defaults.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = dialogWidth;
                layoutParams.height = dialogHeight;

                dialog.show();
                // The size is applied after show(); the copied attributes keep every other window
                // setting.
                dialog.getWindow().setAttributes(layoutParams);
            }

            /**
             * rebuilds the dialog's tag views from the available tags
             */
            protected void refreshFlowLayout() {
                // Clearing first stops duplicate pills, since this runs again after every tap.
                tagsLayout.removeAllViews();
                for (final Tag tag : getAvailableTagsSortedByFrequency()) {
                    // A weight of 0 leaves the text at the text_default size in
                    // getTextViewForFlowLayout, so all dialog pills share one size.
                    TextView textView = getTextViewForFlowLayout(getTagSpannable(tag, getString(R.string.fa_plus), Colors.iconsColor), R.dimen.spacing_tiny, 0);
                    tagsLayout.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            applyTag(tag);
                            // The tag just applied drops out of the list, because available-tag
                            // counts skip applied tags.
                            refreshFlowLayout();
                        }
                    });
                }
            }
        });


        headerAvailableTagsLayout = (LinearLayout) quickReturnHeaderLayout.findViewById(R.id.availableTagsLayout);
        refreshAvailableTagsLayout();

        quickReturnFooterLayout.setBackgroundColor(Colors.headerColor);
        quickReturnFooterLayout.setAlpha(0.8F);
        expandFooterTextView = (TextView) quickReturnFooterLayout.findViewById(R.id.expandFooterTextView);
        expandFooterTextView.setTextColor(Colors.headerTextColor);
        expandFooterTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        // Opens a dialog listing the applied tags; tapping one removes it and updates the footer,
        // header, dialog, drawer ticks and results.
        expandFooterTextView.setOnClickListener(new View.OnClickListener() {
            private FlowLayout tagsLayout;

            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_tags);
                RelativeLayout containerLayout = (RelativeLayout) dialog.findViewById(R.id.containerLayout);
                containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setTextColor(Colors.titlesColor);

                tagsLayout = (FlowLayout) dialog.findViewById(R.id.tagsLayout);
                refreshFlowLayout();

                TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancelTextView);
                cancelTextView.setTextColor(Colors.buttonsLinksColor);
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View cancelView) {
                        dialog.cancel();
                    }
                });
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = dialogWidth;
                layoutParams.height = dialogHeight;

                dialog.show();
                dialog.getWindow().setAttributes(layoutParams);
            }

            /**
             * rebuilds the dialog's tag views from the applied tags
             */
            protected void refreshFlowLayout() {
                tagsLayout.removeAllViews();
                // Iterates the live appliedTags list; a removal happens only inside a later click,
                // never during this loop.
                for (final Tag tag : appliedTags) {
                    TextView textView = getTextViewForFlowLayout(getTagSpannable(tag, getString(R.string.fa_close), Colors.iconsColor), R.dimen.spacing_tiny, 0);
                    tagsLayout.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // remove(Object) drops the first equal entry only.
                            appliedTags.remove(tag);
                            refreshTagLayouts();
                            refreshFlowLayout();
                            // The adapter exists only after setUpTagNavDrawer; notifying it
                            // redraws the drawer's ticks, which read isTagApplied.
                            if (tagNavAdapter != null) {
                                tagNavAdapter.notifyDataSetChanged();
                            }
                            searchUsingAppliedTags();
                        }
                    });

                }
            }
        });
        footerAppliedTagsLayout = (LinearLayout) quickReturnFooterLayout.findViewById(R.id.footerAppliedTagsLayout);
        refreshAppliedTagsLayout();

        // The scroll listener is only registered when List mode is active at setup time; the
        // global layout callback checks viewType again because the mode can change later.
        if (viewType == ViewType.List){
            itemsListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every layout pass, so the footer height and computed scroll stay
                    // current as the list contents change.
                    if (viewType == ViewType.List) {
                        // the footer height is only known once it has been laid out,
                        // and it is needed for the quick return pattern.
                        quickReturnFooterHeight = quickReturnFooterLayout.getHeight();
                        // Refreshes the list's computed scroll; onScroll only reads
                        // getComputedScrollY once scrollYIsComputed reports true.
                        itemsListView.computeScrollY();
                    }
                }

            });

            itemsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // Falls back to 0 until the list has computed its scroll, which keeps the bars
                    // in place.
                    scrollY = 0;
                    int translationY = 0;

                    if (itemsListView.scrollYIsComputed()) {
                        scrollY = itemsListView.getComputedScrollY();
                    }

                    int rawY = scrollY;

                    // Worked example with a 100 px footer: in ONSCREEN at rawY 50 the bars move
                    // out 50 px; at 150 the state becomes OFFSCREEN with minRawY 150; scrolling on
                    // to 400 moves minRawY to 400; back at 350 the state becomes RETURNING; at 330
                    // the offset is (330-400)+100 = 30 px; at 250 it is -50, so it clamps to 0 and
                    // minRawY becomes 350.
                    switch (state) {
                        case STATE_OFFSCREEN:
                            if (rawY >= minRawY) {
                                minRawY = rawY;
                            } else {
                                state = STATE_RETURNING;
                            }
                            // While off screen the bars move by the full scroll, so they stay out
                            // of view.
                            translationY = rawY;
                            break;

                        case STATE_ONSCREEN:
                            // The bars follow the content until the scroll passes the footer
                            // height, then count as off screen.
                            if (rawY > quickReturnFooterHeight) {
                                state = STATE_OFFSCREEN;
                                minRawY = rawY;
                            }
                            translationY = rawY;
                            break;

                        case STATE_RETURNING:
                            // Offset grows back from the footer height as the user scrolls up past
                            // minRawY.
                            translationY = (rawY - minRawY) + quickReturnFooterHeight;
                            System.out.println(translationY);

                            if (translationY < 0) {
                                translationY = 0;
                                // Moving minRawY up keeps the bars fully in view until the user
                                // scrolls down again by a whole footer height.
                                minRawY = rawY + quickReturnFooterHeight;
                            }

                            // At the very top of the list the bars are pinned fully on screen.
                            if (rawY == 0) {
                                state = STATE_ONSCREEN;
                                translationY = 0;
                            }

                            // Scrolling down far enough while returning hides the bars again and
                            // starts tracking from here.
                            if (translationY > quickReturnFooterHeight) {
                                state = STATE_OFFSCREEN;
                                minRawY = rawY;
                            }
                            break;
                    }

                    // Footer moves down and header moves up by the same amount, so both leave the
                    // screen together.
                    quickReturnFooterLayout.setTranslationY(translationY);
                    quickReturnHeaderLayout.setTranslationY(-translationY);

                }
            });
        }
    }


    /**
     * Header pills are ordered by descending count; the whole header is hidden when no tag is left
     * to add.
     */
    private void refreshAvailableTagsLayout() {
        List<Tag> sortedTags = getAvailableTagsSortedByFrequency();
        headerAvailableTagsLayout.removeAllViews();
        if (sortedTags.isEmpty()) {
            quickReturnHeaderLayout.setVisibility(View.GONE);
        } else {
            quickReturnHeaderLayout.setVisibility(View.VISIBLE);

            for (final Tag tag : sortedTags) {
                TextView headerTag = getTextViewHeaderTag(getTagSpannable(tag, getString(R.string.fa_plus), Colors.headerIconsColor));
                headerTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyTag(tag);
                    }
                });
                headerAvailableTagsLayout.addView(headerTag);
            }
        }
    }

    /**
     * Sets up the drawer that browses the tag tree, starting at the root's children. A row with
     * children opens that level; a leaf row does nothing here, and ticking is handled through
     * applyTagNode.
     */
    private void setUpTagNavDrawer() {
        drawerLayout = (DrawerLayout) view.findViewById(R.id.searchDrawer);
        tagNavListView = (ListView) view.findViewById(R.id.tagNavListView);
        tagNavListView.setBackgroundColor(Colors.contentBackgroundsColor);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.END);

        setUpTagNavHeader();
        setUpTagNavBackHeader();

        currentRoot = feature.getTreeRoot();
        // A copy of the children is made, so the clear and addAll calls on tagNavDataSet never
        // change the tree itself.
        tagNavDataSet = new ArrayList<TagNode>(currentRoot.getChildren());

        tagNavAdapter = new TagNavAdapter(getLifecycleActivity(), R.layout.tag_nav_row, tagNavDataSet, this);
        tagNavListView.setAdapter(tagNavAdapter);

        //change model when item is clicked
        tagNavListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                TagNode clickedItem = (TagNode) parent.getItemAtPosition(index);
                if (!clickedItem.getChildren().isEmpty()) {
                    tagNavDataSet.clear();
                    tagNavDataSet.addAll(clickedItem.getChildren());
                    currentRoot = clickedItem;
                    tagNavAdapter.notifyDataSetChanged();
                    tagNavBackHeader.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Backing list for the drawer adapter; it is always changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<TagNode> tagNavDataSet;

    /**
     * The back row is built once and reused, and it starts hidden because the drawer opens at the
     * root. Each call adds it again as a list header, after the search header that
     * setUpTagNavHeader adds.
     */
    private void setUpTagNavBackHeader() {
        if(tagNavBackHeader == null) {
            tagNavBackHeader = getLifecycleActivity().getLayoutInflater().inflate(R.layout.tag_nav_back_row, tagNavListView, false);

            TextView arrowIconTextView = (TextView) tagNavBackHeader.findViewById(R.id.arrowIconTextView);
            TextView tagNameTextView = (TextView) tagNavBackHeader.findViewById(R.id.tagNameTextView);

            View separator = tagNavBackHeader.findViewById(R.id.separator);
            separator.setBackgroundColor(Colors.bordersColor);
            arrowIconTextView.setTextColor(Colors.bordersColor);
            tagNameTextView.setTextColor(Colors.mainTextsColor);

            arrowIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

            tagNavBackHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes up one level; this is only reachable below the root, since the row is
                    // hidden at the root.
                    tagNavDataSet.clear();
                    currentRoot = currentRoot.getParent();
                    tagNavDataSet.addAll(currentRoot.getChildren());
                    tagNavAdapter.notifyDataSetChanged();

                    // Back at the root there is no parent to return to, so the row is hidden.
                    if(currentRoot.equals(feature.getTreeRoot())){
                        tagNavBackHeader.setVisibility(View.GONE);
                    }
                }
            });
            tagNavBackHeader.setVisibility(View.GONE);
        }

        tagNavListView.addHeaderView(tagNavBackHeader);
    }


    /**
     * Builds the drawer's search header once and re-adds the saved view on later calls. Picking or
     * submitting a tag name adds that tag and switches to the list.
     */
    private void setUpTagNavHeader() {
         /*add tag nav header*/
        if (tagNavHeader == null) {
            tagNavHeader = getLifecycleActivity().getLayoutInflater().inflate(R.layout.tag_nav_header, tagNavListView, false);
            tagNavListView.addHeaderView(tagNavHeader);

            /**
             * setting up the tag search AutoCompleteTextView
             */
            final AutoCompleteTextView tagNavSearchView = (AutoCompleteTextView) view.findViewById(R.id.tagNavSearchView);
            // SRC_ATOP tints the field's background in the border colour while keeping its shape.
            tagNavSearchView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
            tagNavSearchView.setTextColor(Colors.mainTextsColor);

            final TextView cancelTagSearchTextView = (TextView) view.findViewById(R.id.cancelTagSearchTextView);

            cancelTagSearchTextView.setTextColor(Colors.buttonsLinksColor);
            cancelTagSearchTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

            cancelTagSearchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideSoftInput(getContext(), tagNavSearchView);
                    tagNavSearchView.setText("");
                }
            });
            // The widget raises a threshold below 1 to 1, so suggestions appear after the first
            // typed character.
            tagNavSearchView.setThreshold(0);

            // The HashSet removes duplicate nodes from getAllTags; the array order then follows
            // hash order, not tree order.
            Set<TagNode> allTags = new HashSet<>();
            allTags.addAll(feature.getAllTags());
            TagNode[] tags = allTags.toArray(new TagNode[allTags.size()]);

            // ArrayAdapter shows each TagNode through its toString.
            final ArrayAdapter<TagNode> autocompleteAdapter = new ArrayAdapter<TagNode>(getLifecycleActivity(), android.R.layout.simple_dropdown_item_1line, tags);

            tagNavSearchView.setAdapter(autocompleteAdapter);
            tagNavSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action is handled; other actions return false so
                    // default handling runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Looks up the typed text as an exact tag name from the tree root; an
                        // unknown name or an applied tag changes nothing. The field is cleared and
                        // the keyboard hidden in every case.
                        TagNode tagNode = TagNode.findNodeByName(v.getText().toString(), feature.getTreeRoot());
                        if (tagNode != null) {
                            if (!appliedTags.contains(tagNode.getTag())) {
                                appliedTags.add(tagNode.getTag());
                                searchUsingAppliedTags();
                                showListLayout();
                            }
                        }
                        v.setText("");
                        Utils.hideSoftInput(getLifecycleActivity(), v);
                        // Returning true consumes the search action.
                        return true;
                    }
                    return false;
                }
            });

            tagNavSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TagNode tag = autocompleteAdapter.getItem(position);
                    // The tag is added only once, but the search and the switch to the list run
                    // even when it was already applied.
                    if (!appliedTags.contains(tag.getTag())) {
                        appliedTags.add(tag.getTag());
                    }
                    searchUsingAppliedTags();
                    showListLayout();
                    tagNavSearchView.setText("");
                    Utils.hideSoftInput(getLifecycleActivity(), tagNavSearchView);
                }
            });

            appliedTagsLayout = (FlowLayout) view.findViewById(R.id.appliedTagsLayout);
            TextView tagsLabelTextView = (TextView) view.findViewById(R.id.tagsLabelTextView);
            tagsLabelTextView.setTextColor(Colors.mainTextsColor);
        } else {
            tagNavListView.addHeaderView(tagNavHeader);
        }
    }

    /**
     * The footer is hidden when no tag is applied, and the expand button only shows from two
     * applied tags upward.
     */
    private void refreshAppliedTagsLayout() {
        if (appliedTags.isEmpty()) {
            quickReturnFooterLayout.setVisibility(View.GONE);
        } else {
            quickReturnFooterLayout.setVisibility(View.VISIBLE);
        }
        if (appliedTags.size() < 2) {
            expandFooterTextView.setVisibility(View.GONE);
        } else {
            expandFooterTextView.setVisibility(View.VISIBLE);
        }

        footerAppliedTagsLayout.removeAllViews();

        // Loops backwards so the newest tag comes first; applied [A, B, C] shows as C, B, A.
        for (int i = appliedTags.size() - 1; i >= 0; i--) {
            TextView headerTag = getTextViewHeaderTag(getTagSpannable(appliedTags.get(i),
                    getString(R.string.fa_close),
                    Colors.headerIconsColor));
            // Each pill gets its own listener, which finds the tag again from the pill's text.
            headerTag.setOnClickListener(new GenericDescriptionGridFragment.AppliedTagClickListener());
            footerAppliedTagsLayout.addView(headerTag);
        }
    }

    /**
     * Builds a bordered pill for the bars, with tiny padding on all sides and the same size as a
     * right margin between pills.
     */
    private TextView getTextViewHeaderTag(Spannable text) {
        TextView headerTag;
        headerTag = new TextView(getContext());
        int padding = (int) getResources().getDimension(R.dimen.spacing_tiny);
        headerTag.setPadding(padding, padding, padding, padding);

        LinearLayout.LayoutParams llp
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, padding, 0); // llp.setMargins(left, top, right, bottom);
        headerTag.setLayoutParams(llp);

        headerTag.setBackgroundResource(R.drawable.border_button);
        headerTag.getBackground().setColorFilter(Colors.headerTextColor, PorterDuff.Mode.SRC_ATOP);
        // getDimension returns pixels, hence COMPLEX_UNIT_PX; sp or dp here would scale the size a
        // second time.
        headerTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        headerTag.setTextColor(Colors.headerTextColor);

        headerTag.setText(text);
        return headerTag;
    }


    /**
     * @param tag tag to get the name from
     * @param tagHintCharacter fontawesome plus or close character
     * @param color color that the hint character will be colored with
     */
    private SpannableStringBuilder getTagSpannable(Tag tag, String tagHintCharacter, int color) {
        Typeface iconfont = Utils.getTypeface(getLifecycleActivity(), Utils.IconFont.FONTAWESOME);
        SpannableStringBuilder headerTagText = new SpannableStringBuilder(tagHintCharacter + " " + tag.getName());
        // An inclusive span end lets the icon typeface cover text inserted right after the icon.
        headerTagText.setSpan(new CustomTypefaceSpan(iconfont), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //color only the tag hint character
        headerTagText.setSpan(new ForegroundColorSpan(color), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return headerTagText;
    }


    /**
     * Both bars read appliedTags; the header also reads usedDataSet, so it reflects whatever the
     * last search left there.
     */
    protected void refreshTagLayouts() {
        refreshAppliedTagsLayout();
        refreshAvailableTagsLayout();
    }


    /**
     * AND filter: an item stays only if it carries every applied tag. With applied {red, large},
     * an item tagged {red, small} is dropped and {red, large, cheap} is kept. No applied tags
     * restores every source item. Any text filter is replaced.
     */
    protected void searchUsingAppliedTags() {

        usedDataSet.clear();
        if (appliedTags.isEmpty()) {
            usedDataSet.addAll(originalDataSet);
        } else {
            for (TaggedDescription taggedDescription : originalDataSet) {
                boolean hasAllTags = true;
                for (Tag tag : appliedTags) {
                    // The inner loop stops at the first missing tag, since one miss is enough to
                    // exclude the item.
                    if (!taggedDescription.getTags().contains(tag)) {
                        hasAllTags = false;
                        break;
                    }
                }
                if (hasAllTags) {
                    usedDataSet.add(taggedDescription);
                }

            }
        }
        if (usedDataSet.isEmpty()) {
            // noResultsLayout is null for features without a tag tree, so the panel toggle is
            // skipped there.
            if (noResultsLayout != null) {
                noResultsLayout.setVisibility(View.VISIBLE);
            }

        } else if (noResultsLayout != null) {
            noResultsLayout.setVisibility(View.GONE);

        }

        baseDescriptionAdapter.notifyDataSetChanged();
    }


    /**
     * The button on the empty-results panel opens the first Feedback feature found in the app;
     * when there is none, newInstance gets null.
     */
    private void setUpNoResultsLayout() {
        noResultsLayout = view.findViewById(R.id.noResultsLayout);
        noResultsLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        ((TextView) view.findViewById(R.id.noResultsTextView)).setTextColor(Colors.mainTextsColor);
        Button okButton = (Button) view.findViewById(R.id.noResultsButton);
        okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        okButton.setTextColor(Colors.buttonsTextColor);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Feedback feedbackFeature = null;
                for (Feature feature : Main.application.getFeatures()) {
                    if (feature instanceof Feedback) {
                        feedbackFeature = (Feedback) feature;
                        break;
                    }
                }

                FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(feedbackFeature, null, null);
                // replace plus addToBackStack lets Back return to this screen, where onResume
                // re-runs the tag filter.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, feedbackFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }


    /**
     * Case-insensitive substring match on each item's title, always starting from the full source
     * set and ignoring applied tags. toLowerCase uses the default locale.
     */
    public void searchByText(String text) {
        usedDataSet.clear();
        usedDataSet.addAll(originalDataSet);
        // Removing through the iterator is what allows deleting while walking the list.
        Iterator<TaggedDescription> iterator = usedDataSet.iterator();
        while (iterator.hasNext()) {
            String description = ((BaseDescription) iterator.next()).getTitle();
            if (!description.toLowerCase().contains(text.toLowerCase())) {
                iterator.remove();
            }

        }
        baseDescriptionAdapter.notifyDataSetChanged();

        // Needs non-null arguments; storing the query is what lets onCreateView and
        // addSearchWidget restore it.
        getArguments().putString(SEARCH_TERM, text);
    }


    /**
     * allTagsScrollView is found in onCreateView, so this must run after it; the toast button
     * sends the user back to the list.
     */
    protected void setUpTagCloud() {

        allTagsScrollView.setBackgroundColor(Colors.contentBackgroundsColor);
        toastButton = (Button) view.findViewById(R.id.toastButton);
        toastButton.setTextColor(Colors.buttonsTextColor);
        toastButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        toastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListLayout();
            }
        });

        refreshTagCloud();
    }

    private void refreshTagCloud() {
        // Rebuilt from scratch; the order follows the HashMap, so it is not sorted by count.
        tagCloudLayout.removeAllViews();
        final Map<Tag, Integer> freqTags = getAvailableTagsFrequency();
        for (final Tag tag : freqTags.keySet()) {
            // The count is passed as the weight, so more-used tags get larger text.
            TextView textView = getTextViewForFlowLayout(getTagSpannable(tag, getString(R.string.fa_plus), Colors.iconsColor),
                    R.dimen.spacing_tiny, freqTags.get(tag));
            textView.setOnClickListener(new TagOnClickListener());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyTag(tag);
                    // The count read here is after applyTag has filtered usedDataSet.
                    String message = usedDataSet.size()+" result(s)";
                    toastButton.setText(message);
                    toastButton.setVisibility(View.VISIBLE);
                    // A new Timer hides the button after 5000 ms. Timer tasks run on a background
                    // thread, so the view change is posted to the UI thread.
                    new Timer().schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    getLifecycleActivity().runOnUiThread(new Runnable() {

                                        public void run() {
                                            toastButton.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            },
                            5000
                    );
                }
            });
            tagCloudLayout.addView(textView);
        }
    }

    /**
     * Finds the node by exact name and shows every item under it and its sub-nodes, ignoring
     * applied tags. The name must exist in the tree, or getTreeItems receives null.
     */
    protected void searchBySingleTag(String tag) {
        TagNode foundNode = TagNode.findNodeByName(tag, feature.getTreeRoot());
        usedDataSet.clear();
        usedDataSet.addAll(getTreeItems(foundNode));
        baseDescriptionAdapter.notifyDataSetChanged();
        showListLayout();
    }

    /**
     * returns all items in this node and it's sub-nodes
     */
    protected Set<TaggedDescription> getTreeItems(TagNode node) {
        Set<TaggedDescription> taggedDescriptions = new HashSet<>();
        loadTreeItems(node, taggedDescriptions);
        return taggedDescriptions;
    }

    private void loadTreeItems(TagNode node, Set<TaggedDescription> treeItems) {
        // Depth-first: a node's own items are added, then each child's subtree.
        treeItems.addAll(node.getDirectItems());
        for (TagNode tagNode : node.getChildren()) {
            loadTreeItems(tagNode, treeItems);
        }
    }

    /**
     * Wires the three tabs: list, tag cloud and drawer toggle. The list tab's marker starts
     * highlighted while the others take the bar colour. The drawer tab needs drawerLayout from
     * setUpTagNavDrawer.
     */
    private void setUpSwitchLayout() {
        LinearLayout switchLayout = (LinearLayout) view.findViewById(R.id.switchLayout);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.listViewLayout);
        TextView listIconTextView = (TextView) view.findViewById(R.id.listIconTextView);
        TextView listTextView = (TextView) view.findViewById(R.id.listTextView);
        listTextView.setText(feature.getTitle());

        LinearLayout tagsLayout = (LinearLayout) view.findViewById(R.id.tagsLayout);
        TextView tagsIconTextView = (TextView) view.findViewById(R.id.tagsIconTextView);
        TextView tagsTextView = (TextView) view.findViewById(R.id.tagsTextView);

        LinearLayout tagNavigationLayout = (LinearLayout) view.findViewById(R.id.tagNavigationLayout);
        TextView tagNavigationIconTextView = (TextView) view.findViewById(R.id.tagNavigationIconTextView);

        listViewMarker = view.findViewById(R.id.listViewMarker);
        tagsViewMarker = view.findViewById(R.id.tagsViewMarker);
        View searchViewMarker = view.findViewById(R.id.searchViewMarker);


        switchLayout.setBackgroundColor(Colors.headerColor);

        listIconTextView.setTextColor(Colors.headerIconsColor);
        listTextView.setTextColor(Colors.headerIconsColor);
        tagsIconTextView.setTextColor(Colors.headerIconsColor);
        tagsTextView.setTextColor(Colors.headerIconsColor);
        tagNavigationIconTextView.setTextColor(Colors.headerIconsColor);

        Typeface fa = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        listIconTextView.setTypeface(fa);
        tagsIconTextView.setTypeface(fa);
        tagNavigationIconTextView.setTypeface(fa);

        listViewMarker.setBackgroundColor(Colors.headerIconsColor);
        tagsViewMarker.setBackgroundColor(Colors.headerColor);
        searchViewMarker.setBackgroundColor(Colors.headerColor);

        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListLayout();
            }
        });

        tagsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTagCloud();
            }
        });

        tagNavigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer at the end edge, where its shadow was set.
                if (drawerLayout.isDrawerVisible(tagNavListView)) {
                    drawerLayout.closeDrawer(tagNavListView);
                } else {
                    drawerLayout.openDrawer(tagNavListView);
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Filters again on return so the list matches the tags still applied; with no tags applied
        // the current list is kept.
        if(!appliedTags.isEmpty()){
            searchUsingAppliedTags();
        }
    }

    /**
     * Closes the drawer if it is open, slides the cloud back to x 0 over 200 ms, then moves the
     * highlight from the list marker to the tags marker.
     */
    private void showTagCloud() {
        if (drawerLayout != null && drawerLayout.isDrawerVisible(tagNavListView)) {
            drawerLayout.closeDrawer(tagNavListView);
        }
        allTagsScrollView.setVisibility(View.VISIBLE);
        allTagsScrollView
                .animate()
                .translationX(0)
                .setDuration(200);
         Utils.animateColorChange(listViewMarker, Colors.headerTextColor, Colors.headerColor);
         Utils.animateColorChange(tagsViewMarker, Colors.headerColor, Colors.headerTextColor);

    }

    /**
     * Slides the cloud right by its own width, so it stays visible but out of view. drawerLayout
     * must already be set, because it is not checked for null here.
     */
    protected void showListLayout() {
        if (drawerLayout.isDrawerVisible(tagNavListView)) {
            drawerLayout.closeDrawer(tagNavListView);
        }
        allTagsScrollView.
                animate()
                .translationX(allTagsScrollView.getWidth())
                .setDuration(200);
         Utils.animateColorChange(listViewMarker, Colors.headerColor, Colors.headerTextColor);
         Utils.animateColorChange(tagsViewMarker, Colors.headerTextColor, Colors.headerColor);

    }

    /**
     * Builds a bordered tag view whose size grows with its count (weight); the padding argument is
     * a dimension resource id.
     */
    private TextView getTextViewForFlowLayout(CharSequence charSequence, int padding, int weight) {
        TextView textView = new TextView(getContext());
        int paddingDpi = (int) getResources().getDimension(padding);
        textView.setPadding(paddingDpi, paddingDpi, paddingDpi, paddingDpi);

        textView.setBackgroundResource(R.drawable.border_button);
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);

        // Subtracting one makes a tag used once get the default size; 0 stays 0.
        weight = weight > 0 ? weight - 1 : weight;
        float defaultTextSize = getResources().getDimension(R.dimen.text_default);
        float hugeTextSize = getResources().getDimension(R.dimen.text_huge);
        float weightTextSize;
        //prevent too large text if maxTagFrequency * 4 would make it exceed hugeTextSize
        if (Utils.dpToPx(getResources(), maxTagFrequency * 4) + defaultTextSize <= hugeTextSize) {
            weightTextSize = Utils.dpToPx(getResources(), weight * 4) + defaultTextSize;
        } else {
            //if it does exceed it, use a text size which is proportionate to the range of tag usage frequency
            float defaultToHugeRange = hugeTextSize - defaultTextSize;
            // A max of 0 never reaches this branch while text_default is not above text_huge, so
            // the division has a nonzero divisor.
            weightTextSize = defaultToHugeRange / maxTagFrequency * weight + defaultTextSize;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, weightTextSize);
        textView.setTextColor(Colors.mainTextsColor);
        textView.setText(charSequence);
        return textView;
    }

    //interface implementations
    /*tag nav */

    @Override
    public void applyTagNode(TagNode tag, Boolean apply) {
        if(apply){
            appliedTags.add(tag.getTag());
        } else {
            appliedTags.remove(tag.getTag());
        }
        searchUsingAppliedTags();
        refreshTagLayouts();
    }

    private void applyTag(Tag tag) {
        // Same order as applyTagNode; this does not check for duplicates, so callers test contains
        // first or only offer unapplied tags.
        appliedTags.add(tag);
        searchUsingAppliedTags();
        refreshTagLayouts();
    }

    @Override
    public boolean isTagApplied(TagNode tag) {
        // Compares by the node's Tag, so different nodes carrying an equal Tag show as applied
        // together.
        return appliedTags.contains(tag.getTag());
    }



    public void setHasGridView(Boolean hasGridView) {
        // Only takes effect the next time the options menu is created.
        this.hasGridView = hasGridView;
    }

    public enum ViewType {Grid, List}

    //actionbar methods
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (hasGridView) {
            MenuItem item = menu.add(0, 0, 20, "List");

            if (viewType == ViewType.List) {
                item.setIcon(R.drawable.actionbar_grid);
            } else {
                item.setIcon(R.drawable.actionbar_list);
            }
            item.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (viewType == ViewType.List) {
                        viewType = ViewType.Grid;
                    } else {
                        viewType = ViewType.List;
                    }
                    refreshViewType();
                    return true;
                }
            });
        }

    }

    /**
     * Called after each list/grid flip from the options menu.
     */
    void refreshViewType() {
    }

    /**
     * Inflates the search menu item. Each text change runs searchByText, so results update while
     * typing, and a saved query expands the field and fills it back in.
     */
    private void addSearchWidget(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_product, menu);
        MenuItem menuItem = menu.findItem(R.id.searchProducts);

        searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_by_name));
        // Integer.MAX_VALUE removes the width cap, so the expanded field can take the whole bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        int gravity = Gravity.RIGHT;
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(gravity);
        searchView.setLayoutParams(layoutParams);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the widget handle submit itself; filtering already happened
                // as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchByText(s);
                return false;
            }
        });

        if (getArguments().getString(SEARCH_TERM) != null && !getArguments().getString(SEARCH_TERM).isEmpty()) {
            searchView.setIconified(false);
            searchView.setQuery(getArguments().getString(SEARCH_TERM), false);
        }

    }


    /**
     * searches by the name of the clicked tag
     */
    public class TagOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Uses the whole text of the clicked view as the tag name passed to searchBySingleTag.
            String tagName = ((TextView) v).getText().toString();
            searchBySingleTag(tagName);
        }
    }

    /**
     * removes the clicked tag from the applied tags
     */
    public class AppliedTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // substring(2) drops the icon and space that getTagSpannable puts first, leaving the
            // tag name. The name must be found in the tree, or getTag is called on null.
            String tagName = ((TextView) view).getText().toString().substring(2);
            TagNode tagNode = TagNode.findNodeByName(tagName, feature.getTreeRoot());
            // Bars are rebuilt first here, then the items are filtered by the remaining tags.
            appliedTags.remove(tagNode.getTag());
            refreshTagLayouts();
            searchUsingAppliedTags();
        }
    }


    /**
     * Sorts tags by descending count; counts A=3, B=5, C=1 give B, A, C. Ties keep the HashMap's
     * order.
     */
    private List<Tag> getAvailableTagsSortedByFrequency() {
        final Map<Tag, Integer> freqMap = getAvailableTagsFrequency();
        List<Tag> availableTags = new ArrayList<>(freqMap.keySet());
        Collections.sort(availableTags, new Comparator<Tag>() {
            public int compare(Tag o1, Tag o2) {
                // Arguments are swapped (o2 before o1) to get descending order.
                return freqMap.get(o2).compareTo(freqMap.get(o1));
            }
        });
        return availableTags;
    }

    /**
     * Counts how many items in usedDataSet carry each tag, skipping applied tags. As a side effect
     * it sets maxTagFrequency, to 0 when no tag is counted.
     */
    private Map<Tag, Integer> getAvailableTagsFrequency() {
        Map<Tag, Integer> availableTags = new HashMap<>();
        for (TaggedDescription taggedItem : usedDataSet) {
            for (Tag itemTag : taggedItem.getTags()) {
                //only include if it is not already one of the applied tags
                if (!appliedTags.contains(itemTag)) {
                    if (availableTags.containsKey(itemTag)) {
                        availableTags.put(itemTag, availableTags.get(itemTag) + 1);
                    } else {
                        availableTags.put(itemTag, 1);
                    }
                }
            }
        }
        // A running maximum over the counts; it starts at 0, which is the result for an empty map.
        int maxValueInMap = 0;
        int minValueInMap = Integer.MAX_VALUE;
        for (Map.Entry<Tag, Integer> entry : availableTags.entrySet()) {
            int value = entry.getValue();
            if (value > maxValueInMap) {
                maxValueInMap = value;
            }
            if (value < minValueInMap) {
                minValueInMap = value;
            }
        }
        maxTagFrequency = maxValueInMap;
        return availableTags;
    }

    //google app indexing methods
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Builds an app deep link from the package, the indexing scheme and host strings, and the
        // title. Uri.encode escapes the title for the path, and the action name is decoded back to
        // the plain title.
        if (apiClient != null) {
            String title = feature.getTitle();
            String encodedTitle = Uri.encode(title);

            Uri startUri = Uri.parse("android-app://" + getLifecycleActivity().getPackageName() + "/" + getString(R.string.indexing_scheme) + "/" + getString(R.string.indexing_host_name)+"/"+ encodedTitle);
            viewAction = Action.newAction("http://schema.org/ViewAction",Uri.decode(encodedTitle), null, startUri);

            // Starts the view action here; onStop ends this same action.
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (searchView != null) {
            // Drops focus from the search field while the screen is not visible.
            searchView.clearFocus();
        }

        if (apiClient != null) {
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }

    /**
     * Called in onCreateView after inflation, since it needs the root view.
     */
    private void applyTheme() {
        view.setBackgroundColor(Colors.contentBackgroundsColor);
        ViewType type = ViewType.List;
    }
}
