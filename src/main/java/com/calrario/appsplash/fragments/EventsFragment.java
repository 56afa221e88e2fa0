/*
 * Shows one events feature as a scrolling list, split into upcoming events and events that ended
 * within the last 60 days, with text search, date-range filtering, tag filtering and a horizontal
 * strip for moving between the sibling features of a grouping. onCreateView loads and partitions
 * the events, picks the list to show, fills usedDataSet and builds the list adapter over it.
 * onActivityCreated then sets up the sliding tag header and footer bars when the feature has a tag
 * tree. The filters rewrite usedDataSet in place and call notifyDataSetChanged; search and tag
 * filtering start from originalDataSet, while the date filter starts from the partitioned lists.
 * Switching list type or category replaces this fragment with a new instance instead of refreshing
 * it.
 */
package com.calrario.appsplash.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.EventsListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.GroupingCategoriesAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.TagNode;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.calrario.appsplash.views.QuickReturnListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Passes itself to EventsListAdapter as its search listener, so searches reach searchByText.
 */
public class EventsFragment extends GarraroContactFragment implements EventsListAdapter.SearchListener {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String LAYOUT_ID = "LAYOUT_ID";
    private static final String FEATURE = "FEATURE";
    private static final String GROUPING = "grouping";
    private static final String TAG = "tag";
    /**
     * Phases of the quick-return bars, advanced by the list's scroll listener.
     */
    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;
    /**
     * Request code the date range dialog is given as its target request, and checked in
     * onActivityResult.
     */
    public static final int DATE_FILTER_REQUEST_CODE = 99;
    /**
     * Current quick-return phase; starts on screen and is changed only inside onScroll.
     */
    private int state;
    /**
     * Scroll offset in pixels from the list, reset to 0 on each scroll callback when the list
     * cannot compute it.
     */
    private int scrollY;
    /**
     * Offset the RETURNING translation is measured from; while off screen it follows the deepest
     * offset reached so far.
     */
    private int minRawY;
    /**
     * Inclusive bounds on event start dates for the date filter. A null start means no date
     * filter, and the end is only read when the start is set.
     */
    private Date selectedStartDate;
    private Date selectedEndDate;
    /**
     * Which list is shown. setEventType must set it before the view is created, and refreshLayout
     * forces Past when there are no upcoming events.
     */
    private EventType eventType;

    private enum EventType {Upcoming, Past}

    @BindView(R.id.listView)
    QuickReturnListView itemsListView;
    @BindView(R.id.noItemsLayout)
    View noItemsLayout;
    private View listFooterView;
    private View listHeaderView;
    @BindView(R.id.categoriesRecyclerView)
    RecyclerView categoriesRecyclerView;
    @BindView(R.id.headerLayout)
    RelativeLayout quickReturnHeaderLayout;
    @BindView(R.id.expandFooterTextView)
    TextView expandFooterTextView;
    @BindView(R.id.infoIconTextView)
    TextView infoIconTextView;
    @BindView(R.id.footerLayout)
    RelativeLayout quickReturnFooterLayout;
    @BindView(R.id.noItemsTextView)
    TextView noItemsTextView;
    @BindView(R.id.footerAppliedTagsLayout)
    LinearLayout footerAppliedTagsLayout;
    @BindView(R.id.availableTagsLayout)
    LinearLayout headerAvailableTagsLayout;
    /**
     * Tags in the order they were applied; an event stays listed only if it carries all of them.
     */
    List<Tag> appliedTags = new LinkedList<>();
    protected Events feature;
    /**
     * The list the adapter shows. Filters rewrite it in place so the adapter keeps seeing the same
     * object.
     */
    protected ArrayList<TaggedDescription> usedDataSet = new ArrayList<>();
    /**
     * Snapshot of the shown list after loading. A LinkedHashSet keeps its sorted insertion order,
     * and search and tag filters rebuild usedDataSet from it.
     */
    protected HashSet<TaggedDescription> originalDataSet = new LinkedHashSet<>();
    protected ArrayAdapter<TaggedDescription> baseDescriptionAdapter;
    protected AdapterView.OnItemClickListener itemCLickListener;
    protected GoogleApiClient apiClient;
    private Action viewAction;
    /**
     * Highest tag count last found by getAvailableTagsFrequency, used to scale tag text sizes.
     */
    private int maxTagFrequency = 1;
    protected Tag tag;
    private Events events;
    private Grouping grouping;
    /**
     * Filled by loadDataSet; an event lands in at most one of the two lists.
     */
    private ArrayList<TaggedDescription> pastEvents;
    private ArrayList<TaggedDescription> upcomingEvents;
    /**
     * Measured height of the footer bar, used as the scroll distance that moves the bars off
     * screen.
     */
    private int quickReturnFooterHeight;

    /**
     * Fragments are recreated through this no-argument constructor, so only defaults are set here;
     * data arrives through the arguments bundle.
     */
    public EventsFragment() {
        state = STATE_ONSCREEN;
        scrollY = 0;
        minRawY = 0;
        eventType = EventType.Upcoming;
    }

    /**
     * Packs the arguments into a Bundle so the system can rebuild the fragment with the same
     * feature, tag and grouping.
     */
    public static EventsFragment newInstance(int layoutId, TaggedFeature feature, Tag tag, Grouping grouping) {
        EventsFragment fragment = new EventsFragment();
        Bundle extras = new Bundle();

        extras.putSerializable(FEATURE, feature);
        extras.putSerializable(TAG, tag);
        extras.putSerializable(GROUPING, grouping);
        extras.putInt(LAYOUT_ID, layoutId);

        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The FEATURE argument must be an Events instance, or this cast fails even though
            // newInstance accepts any TaggedFeature.
            feature = (Events) getArguments().getSerializable(FEATURE);
            grouping = (Grouping) getArguments().getSerializable(GROUPING);
            tag = (Tag) getArguments().getSerializable(TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.events, container, false);
        // feature is read unguarded here, so this fragment must be created with arguments.
        screenName = feature.getTitle();

        getLifecycleActivity().setTitle(feature.getTitle());

        setHasOptionsMenu(true);

        rootView.setBackgroundColor(Colors.contentBackgroundsColor);

        ButterKnife.bind(this, rootView);
        // Header and footer come from the same layout; only one is attached, depending on which
        // list type is shown.
        listFooterView = inflater.inflate(R.layout.events_header_view, null, false);
        listHeaderView = inflater.inflate(R.layout.events_header_view, null, false);

        //check if data set has been loaded
        if (usedDataSet.isEmpty()) {
            //load items from model
            loadDataSet();
            // Taken from the list refreshLayout chose, so search and tag filtering only ever cover
            // the shown list type, never both.
            originalDataSet.addAll(usedDataSet);
        } else {
            //data has already been loaded
            refreshLayout();
        }

        // Built after loadDataSet or refreshLayout, so it wraps whichever list object usedDataSet
        // holds at this point.
        baseDescriptionAdapter = new EventsListAdapter(getLifecycleActivity(), R.layout.event_row, usedDataSet, this);

        // searchByText stores the term in the arguments, so a recreated view reapplies the last
        // search here.
        String searchTerm = getArguments().getString("SEARCH_TERM");

        if (searchTerm != null) {
            searchByText(searchTerm);
        }


        itemCLickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer views are added as non-selectable, so only event rows reach
                // this cast.
                Event currentDescription = (Event) parent.getItemAtPosition(position);

                // Added to the back stack, so Back returns to this list.
                EventFragment eventFragment = EventFragment.newInstance(feature, currentDescription);
                eventFragment.setApiClient(apiClient);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right,
                                R.anim.exit_to_left,
                                R.anim.enter_from_left,
                                R.anim.exit_to_right)
                        .replace(R.id.content_frame, eventFragment)
                        .addToBackStack(null)
                        .commit();

                // Uses the events field that loadDataSet set from feature.
                AnalyticsManager.getInstance().addAnalyticsActions(
                        events,
                        currentDescription,
                        "Events_EventSSelected");

            }
        };

        itemsListView.setAdapter(baseDescriptionAdapter);
        itemsListView.setOnItemClickListener(itemCLickListener);


        // Toggles between the upcoming and past lists by building a fresh fragment of the opposite
        // type for the same feature and grouping.
        View.OnClickListener eventsSwitch = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null tag means the new fragment starts with no applied tags.
                EventsFragment eventsFragment = EventsFragment.newInstance(R.layout.events, feature, null, grouping);
                eventsFragment.setHasContactMenu(hasContactMenu);
                eventsFragment.setApiClient(apiClient);
                EventType type = eventType == EventType.Upcoming ? EventType.Past : EventType.Upcoming;
                eventsFragment.setEventType(type);

                // Replaced without a back stack entry, so Back does not step between the two list
                // types.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right,
                                R.anim.exit_to_left,
                                R.anim.enter_from_left,
                                R.anim.exit_to_right)
                        .replace(R.id.content_frame, eventsFragment)
                        .commit();
            }
        };

        listHeaderView.setOnClickListener(eventsSwitch);
        listFooterView.setOnClickListener(eventsSwitch);

        infoIconTextView.setTextColor(Colors.iconsColor);
        infoIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        noItemsTextView.setTextColor(Colors.mainTextsColor);
        // Reads eventType after refreshLayout may have switched it to Past, so the switch row
        // matches the list actually shown.
        switch (eventType) {
            case Upcoming:
                // The upcoming list gets a past events row on top only when there is at least one
                // past event to switch to.
                if (!pastEvents.isEmpty()) {
                    listHeaderView.findViewById(R.id.dividerTop).setBackgroundColor(Colors.bordersColor);
                    listHeaderView.findViewById(R.id.dividerBottom).setBackgroundColor(Colors.bordersColor);
                    TextView textView = (TextView) listHeaderView.findViewById(R.id.textView);
                    TextView iconTextView = (TextView) listHeaderView.findViewById(R.id.iconTextView);
                    textView.setText(getString(R.string.pastEvents));
                    textView.setTextColor(Colors.mainTextsColor);
                    iconTextView.setTextColor(Colors.bordersColor);
                    itemsListView.addHeaderView(listHeaderView, null, false);
                }
                break;
            case Past:
                // The past list gets an upcoming events row at the bottom only when upcoming
                // events exist.
                if (!upcomingEvents.isEmpty()) {
                    listFooterView.findViewById(R.id.dividerTop).setBackgroundColor(Colors.bordersColor);
                    listFooterView.findViewById(R.id.dividerBottom).setBackgroundColor(Colors.bordersColor);
                    TextView textView = (TextView) listFooterView.findViewById(R.id.textView);
                    TextView iconTextView = (TextView) listFooterView.findViewById(R.id.iconTextView);
                    textView.setText(getString(R.string.upcoming_events));
                    textView.setTextColor(Colors.mainTextsColor);
                    iconTextView.setTextColor(Colors.bordersColor);
                    itemsListView.addFooterView(listFooterView, null, false);
                }
                break;
        }

        // With a grouping, the strip lists its features so the user can jump to a sibling events
        // feature.
        if (grouping != null) {
            final List<Feature> categories = new ArrayList<>();
            // Categories follow the grouping's item order. A feature is added once for each
            // matching id, so duplicate ids give duplicate entries.
            for (Long itemId : grouping.getItems()) {
                // The loop variable shadows the feature field; after the loop, feature again means
                // this fragment's feature.
                for (Feature feature : Main.application.getFeatures()) {
                    if (itemId.equals(feature.getAppItemID())) {
                        categories.add(feature);
                    }
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Index of the current feature in the strip, or -1 if the grouping does not contain
            // it.
            final int selectedPosition = categories.indexOf(feature);

            AbstractListAdapter.OnItemClickListener itemClickListener = new AbstractListAdapter.OnItemClickListener<Feature>() {
                @Override
                public void onItemClick(final Feature selectedFeature) {

                    // Tapping the already selected category does nothing.
                    final int newPosition = categories.indexOf(selectedFeature);
                    if (newPosition == selectedPosition) {
                        return;
                    }

                    // Each category in the strip is assumed to be an Events feature; other feature
                    // types would fail this cast.
                    EventsFragment eventsFragment = EventsFragment.newInstance(R.layout.events, (Events) selectedFeature, null, grouping);
                    eventsFragment.setApiClient(apiClient);
                    eventsFragment.setHasContactMenu(hasContactMenu);
                    // Animates in the direction of travel: a category to the right slides in from
                    // the right, one to the left from the left.
                    if (selectedPosition < newPosition) {
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.enter_from_right,
                                        R.anim.exit_to_left)
                                .replace(R.id.content_frame, eventsFragment)
                                .commit();
                    } else {
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.enter_from_left,
                                        R.anim.exit_to_right)
                                .replace(R.id.content_frame, eventsFragment)
                                .commit();
                    }
                }
            };
            final GroupingCategoriesAdapter groupingCategoriesAdapter = new GroupingCategoriesAdapter(getContext(), R.layout.item_grouping_category, categories, itemClickListener, categories.indexOf(feature));
            categoriesRecyclerView.setAdapter(groupingCategoriesAdapter);
            categoriesRecyclerView.setNestedScrollingEnabled(false);
            categoriesRecyclerView.setLayoutManager(layoutManager);
            categoriesRecyclerView.setBackgroundColor(Colors.contentBackgroundsColor);
            // Scrolls one item before the selection so the previous category stays visible. For
            // example, selection 3 scrolls to 2, while selection 0 stays at 0.
            int initialScrollPosition = selectedPosition - 1;
            if (initialScrollPosition < 0) {
                initialScrollPosition = selectedPosition;
            }
            layoutManager.scrollToPosition(initialScrollPosition);

        } else {
            // Without a grouping the category strip takes no space.
            categoriesRecyclerView.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Splits the feature's events into upcoming and recent past, then lets refreshLayout choose
     * and fill the shown list.
     */
    private void loadDataSet() {
        upcomingEvents = new ArrayList<>();
        pastEvents = new ArrayList<>();
        events = feature;
        for (Event event : events.getEvents()) {
            // A new Calendar for each event, because the add below changes it in place.
            Calendar now = Calendar.getInstance();
            if (event.getEndDate().before(now.getTime())) {
                // An event that ended 10 days ago is kept as past; one that ended 90 days ago
                // falls before now minus 60 days and is dropped from both lists.
                now.add(Calendar.DAY_OF_YEAR, -60);
                if (event.getEndDate().after(now.getTime())) {
                    pastEvents.add(event);
                }
            } else {
                // Any event not yet ended, including one still running, counts as upcoming.
                upcomingEvents.add(event);
            }
        }
        // Run here so the first load also sorts, picks the list type and fills usedDataSet.
        refreshLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tag bars are only offered when the feature has a tag tree; AppliedTagClickListener also
        // looks tags up in that tree.
        if (feature.getTreeRoot() != null) {
            setUpQuickReturnHeaderAndFooter();
        } else {
            hideQuickReturnViews();
        }

        // The contains check stops a recreated view, whose appliedTags field survives, from
        // applying the starting tag twice.
        if (tag != null && !appliedTags.contains(tag)) {
            applyTag(tag);
        }
    }

    /**
     * Removes both bars and the list padding, so the list fills the area the bars would use.
     */
    private void hideQuickReturnViews() {
        quickReturnHeaderLayout.setVisibility(View.GONE);
        quickReturnFooterLayout.setVisibility(View.GONE);
        itemsListView.setPadding(0, 0, 0, 0);
    }

    private void setUpQuickReturnHeaderAndFooter() {

        quickReturnHeaderLayout.setBackgroundColor(Colors.headerColor);
        quickReturnHeaderLayout.setAlpha(0.8f);
        // Measured here, before layout, and used as the scroll distance after which the bars count as off screen.
        quickReturnFooterLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        quickReturnFooterHeight = quickReturnFooterLayout.getMeasuredHeight();

        Display display = getLifecycleActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        // Tag dialogs span the display minus fixed spacing; the size is computed once and reused
        // by both dialogs.
        final int dialogWidth = size.x - (int) getResources().getDimension(R.dimen.spacing_normal);
        final int dialogHeight = size.y - (int) getResources().getDimension(R.dimen.spacing_large);

        //setup header
        TextView expandHeaderIcon = (TextView) quickReturnHeaderLayout.findViewById(R.id.expandHeaderTextView);
        expandHeaderIcon.setTextColor(Colors.headerTextColor);
        expandHeaderIcon.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        // Opens a dialog of the tags still available to add, sorted by how many shown events carry
        // them.
        expandHeaderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_tags);
                RelativeLayout container = (RelativeLayout) dialog.findViewById(R.id.containerLayout);
                container.setBackgroundColor(Colors.contentBackgroundsColor);

                TextView dialogTitleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                dialogTitleTextView.setTextColor(Colors.titlesColor);
                dialogTitleTextView.setText(getText(R.string.tags_available));

                // Reassigned each time the dialog opens, so refreshFlowLayout always fills the
                // dialog currently on screen.
                tagsLayout = (FlowLayout) dialog.findViewById(R.id.tagsLayout);

                refreshFlowLayout();

                cancelTextView = (TextView) dialog.findViewById(R.id.cancelTextView);
                cancelTextView.setTextColor(Colors.buttonsLinksColor);
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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

            FlowLayout tagsLayout;
            private TextView cancelTextView;

            // Rebuilds the dialog's tag list from the current usedDataSet, so it shrinks to tags
            // that appear on the events still listed.
            void refreshFlowLayout() {

                tagsLayout.removeAllViews();

                for (final Tag tag : getAvailableTagsSortedByFrequency()) {
                    // Weight 0 gives every tag the same base text size.
                    TextView textView = getTextViewForFlowLayout(getTagSpannable(tag, getString(R.string.fa_plus), Colors.iconsColor), R.dimen.spacing_tiny, 0);

                    tagsLayout.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Once a tag is applied, the dismiss button is relabelled to show the
                            // filtered results.
                            cancelTextView.setText(getString(R.string.show));
                            applyTag(tag);
                            // Rebuilt because applying the tag narrowed usedDataSet and so the
                            // available tags.
                            refreshFlowLayout();
                        }
                    });
                }
            }
        });

        // Rebinds the field to the view inside the header bar before that bar is filled.
        headerAvailableTagsLayout = (LinearLayout) quickReturnHeaderLayout.findViewById(R.id.availableTagsLayout);
        refreshAvailableTagsLayout();

        //setup footer
        quickReturnFooterLayout.setBackgroundColor(Colors.headerColor);
        quickReturnFooterLayout.setAlpha(0.8f);

        expandFooterTextView.setTextColor(Colors.headerTextColor);
        expandFooterTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        // Opens a dialog listing the applied tags; tapping one removes it.
        expandFooterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_tags);
                RelativeLayout container = (RelativeLayout) dialog.findViewById(R.id.containerLayout);
                container.setBackgroundColor(Colors.contentBackgroundsColor);
                ((TextView) dialog.findViewById(R.id.titleTextView)).setTextColor(Colors.titlesColor);

                tagsLayout = (FlowLayout) dialog.findViewById(R.id.tagsLayout);

                refreshFlowLayout();

                // Dismisses without further changes; removals already took effect as each tag was
                // tapped.
                TextView cancel = (TextView) dialog.findViewById(R.id.cancelTextView);
                cancel.setTextColor(Colors.buttonsLinksColor);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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

            FlowLayout tagsLayout;

            // Lists appliedTags, so it must run again after each removal to drop the removed tag.
            void refreshFlowLayout() {

                tagsLayout.removeAllViews();

                for (final Tag tag : appliedTags) {
                    TextView textView = getTextViewForFlowLayout(getTagSpannable(tag, getString(R.string.fa_close), Colors.iconsColor), R.dimen.spacing_tiny, 0);

                    tagsLayout.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Order matters: the tag is removed and the list refiltered before the
                            // bars and dialog are rebuilt from the new state.
                            appliedTags.remove(tag);
                            searchUsingAppliedTags();
                            refreshTagLayouts();
                            refreshFlowLayout();
                        }
                    });
                }
            }
        });

        // Shows the footer only when tags are already applied, such as a starting tag.
        refreshAppliedTagsLayout();

        // Slides the footer down and the header up by the same amount, hiding both as the user
        // scrolls down and bringing them back on a scroll up.
        itemsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Reset each callback, so an offset the list cannot compute is treated as the top.
                scrollY = 0;
                int translationY = 0;

                if (itemsListView.scrollYIsComputed()) {
                    scrollY = itemsListView.getComputedScrollY();
                }

                int rawY = scrollY;

                // With a footer height of 100: on screen the bars follow the scroll until it
                // passes 100, then go off screen. There minRawY tracks the deepest offset, say
                // 500, and any upward scroll starts returning.
                switch (state) {
                    case STATE_OFFSCREEN:
                        if (rawY >= minRawY) {
                            minRawY = rawY;
                        } else {
                            state = STATE_RETURNING;
                        }
                        // Off screen the translation grows with the scroll, keeping the bars out
                        // of view.
                        translationY = rawY;
                        break;

                    case STATE_ONSCREEN:
                        if (rawY > quickReturnFooterHeight) {
                            state = STATE_OFFSCREEN;
                            minRawY = rawY;
                        }
                        translationY = rawY;
                        break;

                    case STATE_RETURNING:
                        // With minRawY 500 and height 100, scrolling back to 450 gives 50, so the
                        // bars are half back in; at 350 the value is -50.
                        translationY = (rawY - minRawY) + quickReturnFooterHeight;
                        System.out.println(translationY);
                        if (translationY < 0) {
                            translationY = 0;
                            // The value is clamped to fully shown, and the base is moved so that
                            // 350 maps to exactly 0 and further upward scrolling keeps it there.
                            minRawY = rawY + quickReturnFooterHeight;
                        }

                        // Reaching the top always returns to the on screen phase.
                        if (rawY == 0) {
                            state = STATE_ONSCREEN;
                            translationY = 0;
                        }

                        // Scrolling down again past a full bar height sends the bars off screen
                        // and restarts depth tracking from here.
                        if (translationY > quickReturnFooterHeight) {
                            state = STATE_OFFSCREEN;
                            minRawY = rawY;
                        }
                        break;
                }

                // Opposite signs move the footer down and the header up.
                quickReturnFooterLayout.setTranslationY(translationY);
                quickReturnHeaderLayout.setTranslationY(-translationY);
            }
        });

    }

    /**
     * Fills the header bar with one button per available tag, most frequent first; each tap
     * applies that tag.
     */
    private void refreshAvailableTagsLayout() {

        List<Tag> orderedTags = getAvailableTagsSortedByFrequency();
        headerAvailableTagsLayout.removeAllViews();
        if (orderedTags.isEmpty()) {
            // With no tags left to add, the whole header bar is hidden.
            quickReturnHeaderLayout.setVisibility(View.GONE);
        } else {
            quickReturnHeaderLayout.setVisibility(View.VISIBLE);
            for (final Tag tag : orderedTags) {

                SpannableStringBuilder tagSpannable = getTagSpannable(tag, getString(R.string.fa_plus), Colors.headerIconsColor);
                TextView tagTextView = getTextViewHeaderTag(tagSpannable);

                tagTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyTag(tag);
                    }
                });
                headerAvailableTagsLayout.addView(tagTextView);
            }
        }
    }

    /**
     * Shows the applied tags in the footer; the bar is hidden when none are applied.
     */
    private void refreshAppliedTagsLayout() {
        if (appliedTags.isEmpty()) {
            quickReturnFooterLayout.setVisibility(View.GONE);
        } else {
            quickReturnFooterLayout.setVisibility(View.VISIBLE);
        }
        // The expand button, which opens the removal dialog, appears only once two or more tags
        // are applied.
        if (appliedTags.size() < 2) {
            expandFooterTextView.setVisibility(View.GONE);
        } else {
            expandFooterTextView.setVisibility(View.VISIBLE);
        }

        footerAppliedTagsLayout.removeAllViews();
        // Walks the list backwards so the most recently applied tag comes first.
        for (int i = appliedTags.size() - 1; i >= 0; i--) {
            SpannableStringBuilder tagSpannable = getTagSpannable(appliedTags.get(i), getString(R.string.fa_close), Colors.headerIconsColor);
            TextView tagTextView = getTextViewHeaderTag(tagSpannable);
            // The listener finds the tag from the button text, so it depends on the
            // icon-space-name format from getTagSpannable.
            tagTextView.setOnClickListener(new AppliedTagClickListener());
            footerAppliedTagsLayout.addView(tagTextView);
        }
    }

    /**
     * Chooses the list type, sorts that list by start date and fills usedDataSet from it, applying
     * the date filter when one is set.
     */
    private void refreshLayout() {
        // With no upcoming events, the past list is shown and the user is told why.
        if (upcomingEvents.isEmpty()) {
            eventType = EventType.Past;
            Toast.makeText(getLifecycleActivity(), R.string.no_upcoming_events, Toast.LENGTH_LONG).show();
            listFooterView.setVisibility(View.GONE);
            listHeaderView.setVisibility(View.GONE);
        }
        // Without past events there is nothing to switch to, so neither switch row shows.
        if (pastEvents.isEmpty()) {
            listFooterView.setVisibility(View.GONE);
            listHeaderView.setVisibility(View.GONE);
        }
        //show no items layout
        if (upcomingEvents.isEmpty() && pastEvents.isEmpty()) {
            // Replaces the layout's default message only when the feature supplies non-empty text.
            if (!TextUtils.isEmpty(events.getNoItemsText())) {
                noItemsTextView.setText(events.getNoItemsText());
            }
            noItemsLayout.setVisibility(View.VISIBLE);
        }
        // Only the shown list is sorted; the other stays in feature order.
        switch (eventType) {
            case Upcoming: {
                Collections.sort(upcomingEvents, new DateComparator());
                // Clears in place when filtering, but the no-filter branch assigns a new copy.
                // That is only reached before onCreateView builds the adapter, which then wraps
                // the new list.
                if (selectedStartDate != null) {
                    usedDataSet.clear();
                    for (TaggedDescription description : upcomingEvents) {
                        Event event = (Event) description;
                        if (isInsideSelectedInterval(event)) {
                            usedDataSet.add(event);
                        }
                    }
                } else {
                    usedDataSet = new ArrayList<>(upcomingEvents);
                }
                // The footer row leads to upcoming events, so it is hidden on the upcoming list.
                listFooterView.setVisibility(View.GONE);
                break;
            }
            case Past: {
                Collections.sort(pastEvents, new DateComparator());
                if (selectedStartDate != null) {
                    usedDataSet.clear();
                    for (TaggedDescription description : pastEvents) {
                        Event event = (Event) description;
                        if (isInsideSelectedInterval(event)) {
                            usedDataSet.add(event);
                        }
                    }
                } else {
                    usedDataSet = new ArrayList<>(pastEvents);
                }
                // The header row leads to past events, so it is hidden on the past list.
                listHeaderView.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Must be called before the fragment's view is created, since onCreateView reads eventType
     * through refreshLayout.
     */
    public void setEventType(EventType type) {
        eventType = type;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Both items share id 0 and are told apart only by their own click listeners.
        MenuItem menuMap = menu.add(Menu.NONE, 0, Menu.NONE, "Map");
        menuMap.setIcon(R.drawable.actionbar_pin);
        menuMap.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
        menuMap.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menuMap.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The map receives the currently filtered list, so it shows the same events as the
                // list.
                EventsMapViewFragment fragment = EventsMapViewFragment.newInstance(usedDataSet);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right,
                                R.anim.exit_to_left,
                                R.anim.enter_from_left,
                                R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
                return true;
            }
        });

        MenuItem menuFilter = menu.add(Menu.NONE, 0, Menu.NONE, "Time Filter");
        menuFilter.setIcon(R.drawable.actionbar_clock);
        menuFilter.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
        menuFilter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        final EventsFragment thisFragment = this;
        menuFilter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Offers the date range of the list actually shown.
                final ArrayList<TaggedDescription> shownEvents = eventType == EventType.Past ? pastEvents : upcomingEvents;
                if (!shownEvents.isEmpty()) {
                    // The range bounds come from the first and last events of the shown list. This
                    // relies on refreshLayout having sorted that list by start date. The dialog only
                    // opens when the shown list has events.
                    Date minDate = ((Event) shownEvents.get(0)).getStartDate();
                    Date maxDate = ((Event) shownEvents.get(shownEvents.size() - 1)).getStartDate();
                    DateRangeDialogFragment fragment =
                            DateRangeDialogFragment.newInstance(minDate, selectedStartDate, maxDate, selectedEndDate);
                    // The target fragment and request code route the chosen range back to
                    // onActivityResult.
                    fragment.setTargetFragment(thisFragment, DATE_FILTER_REQUEST_CODE);
                    fragment.show(getFragmentManager(), null);
                    fragment.getView();
                }
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refilters from the full shown list rather than usedDataSet, so a narrower earlier range
        // does not limit a wider new one.
        if (requestCode == DATE_FILTER_REQUEST_CODE) {
            usedDataSet.clear();
            // The dialog returns the chosen bounds under these extra keys; they also become the
            // selection the dialog starts from next time.
            selectedStartDate = (Date) data.getSerializableExtra("startDate");
            selectedEndDate = (Date) data.getSerializableExtra("endDate");
            switch (eventType) {
                case Upcoming: {
                    for (TaggedDescription description : upcomingEvents) {
                        Event event = (Event) description;
                        // In both branches an event passes if it has every applied tag, or if no
                        // tags are applied.
                        if (isInsideSelectedInterval(event) && hasEveryAppliedTag(event)) {
                            usedDataSet.add(description);
                        }
                    }
                    break;
                }
                case Past: {
                    for (TaggedDescription description : pastEvents) {
                        Event event = (Event) description;
                        if (isInsideSelectedInterval(event) && hasEveryAppliedTag(event)) {
                            usedDataSet.add(description);
                        }
                    }
                    break;
                }
            }
            // The list was refilled in place, so notifying the adapter is enough to redraw it.
            baseDescriptionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inclusive on both ends by start date. With a range of 1 to 10 March, events starting on the
     * 1st or the 10th pass; with no start date every event passes.
     */
    private boolean isInsideSelectedInterval(Event event) {
        return selectedStartDate == null || (event.getStartDate().getTime() >= selectedStartDate.getTime() && event.getStartDate().getTime() <= selectedEndDate.getTime());
    }


    @Override
    public void searchByText(String searchQuery) {
        usedDataSet.clear();
        usedDataSet.addAll(originalDataSet);
        Iterator<TaggedDescription> it = usedDataSet.iterator();
        while (it.hasNext()) {
            Event currentDescription = (Event) it.next();
            if (!currentDescription.getTitle().contains(searchQuery) && !currentDescription.getPromo().contains(searchQuery)) {
                it.remove();
            }
        }
        // Sorted again because the result is shown in start date order.
        Collections.sort(usedDataSet, new DateComparator());
        baseDescriptionAdapter.notifyDataSetChanged();
        // Saved in the arguments so onCreateView reapplies it when the view is rebuilt.
        getArguments().putString("SEARCH_TERM", searchQuery);
    }

    /**
     * Builds a tag button for the header and footer bars: padded and right-margined by the tiny
     * spacing, with a tinted border.
     */
    private TextView getTextViewHeaderTag(Spannable tagSpannable) {
        TextView tagTextView = new TextView(getContext());
        int dimension = (int) getResources().getDimension(R.dimen.spacing_tiny);
        tagTextView.setPadding(dimension, dimension, dimension, dimension);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, dimension, 0);
        tagTextView.setLayoutParams(layoutParams);
        tagTextView.setBackgroundResource(R.drawable.border_button);
        tagTextView.getBackground().setColorFilter(Colors.headerTextColor, PorterDuff.Mode.SRC_ATOP);
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        tagTextView.setTextColor(Colors.headerTextColor);
        tagTextView.setText(tagSpannable);
        return tagTextView;
    }

    /**
     * Produces "icon name" text. The font and colour spans cover only index 0, so the icon must be
     * a single character.
     */
    private SpannableStringBuilder getTagSpannable(Tag tag, String icon, int color) {
        Typeface typeface = Utils.getTypeface(getLifecycleActivity(), Utils.IconFont.FONTAWESOME);
        String name = tag.getName();
        SpannableStringBuilder tagSpannable = new SpannableStringBuilder(icon + " " + name);
        // The icon font is applied only to the icon glyph; the tag name keeps the default font.
        tagSpannable.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tagSpannable.setSpan(new ForegroundColorSpan(color), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return tagSpannable;
    }

    /**
     * Both bars are rebuilt together because applying or removing a tag changes both the applied
     * set and the tags still available.
     */
    protected void refreshTagLayouts() {
        refreshAppliedTagsLayout();
        refreshAvailableTagsLayout();
    }

    /**
     * Rebuilds usedDataSet from originalDataSet using the tags alone, without the date filter or
     * search term.
     */
    protected void searchUsingAppliedTags() {
        usedDataSet.clear();
        if (appliedTags.isEmpty()) {
            usedDataSet.addAll(originalDataSet);
        } else {
            for (TaggedDescription item : originalDataSet) {
                if (hasEveryAppliedTag(item)) {
                    usedDataSet.add(item);
                }
            }
        }
        baseDescriptionAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when no tags are applied, so callers need no empty check.
     */
    private boolean hasEveryAppliedTag(TaggedDescription item) {
        for (Tag tag : appliedTags) {
            if (!item.getTags().contains(tag)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!appliedTags.isEmpty()) {
            searchUsingAppliedTags();
        }
    }

    /**
     * Makes a bordered tag view for the dialogs, with text size scaled by weight against
     * maxTagFrequency.
     */
    private TextView getTextViewForFlowLayout(CharSequence text, int paddingDimensionResourceId, int weight) {
        TextView textView = new TextView(getContext());
        int dimension = (int) getResources().getDimension(paddingDimensionResourceId);
        textView.setPadding(dimension, dimension, dimension, dimension);
        textView.setBackgroundResource(R.drawable.border_button);
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        if (weight > 0) {
            weight--;
        }
        float minSize = getResources().getDimension(R.dimen.text_default);
        float maxSize = getResources().getDimension(R.dimen.text_huge);
        // With a minimum of 14px, a maximum of 30px, maxTagFrequency 5 and weight 3 (lowered to
        // 2), this gives 16 / 5 * 2 + 14 = 20.4px.
        float txtSize = (maxSize - minSize) / maxTagFrequency * weight + minSize;
        // When 4dp per step fits under the maximum for the top frequency, fixed 4dp steps are used
        // instead. At 1px per dp with maxTagFrequency 3, 14 + 12 <= 30, so weight 2 gives 14 + 8 =
        // 22px.
        if (minSize + Utils.dpToPx(getResources(), maxTagFrequency * 4) <= maxSize) {
            txtSize = minSize + Utils.dpToPx(getResources(), weight * 4);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        textView.setTextColor(Colors.mainTextsColor);
        textView.setText(text);
        return textView;
    }

    /**
     * Does not check for duplicates; callers only offer tags that are not applied yet, or check
     * contains first.
     */
    private void applyTag(Tag tag) {
        appliedTags.add(tag);
        searchUsingAppliedTags();
        refreshTagLayouts();
    }

    /**
     * Orders tags by how many shown events carry them, highest first; ties follow the HashMap's
     * key order.
     */
    private List<Tag> getAvailableTagsSortedByFrequency() {

        final Map<Tag, Integer> tagsMap = getAvailableTagsFrequency();

        ArrayList<Tag> tags = new ArrayList<>(tagsMap.keySet());

        Collections.sort(tags, new Comparator<Tag>() {
            @Override
            public int compare(Tag tag1, Tag tag2) {
                // Compares tag2 to tag1 to sort descending. For counts {A: 3, B: 5} the result is
                // B, then A.
                return tagsMap.get(tag2).compareTo(tagsMap.get(tag1));
            }
        });
        return tags;
    }

    /**
     * Counts, over the events in usedDataSet, how many carry each tag that is not yet applied. As
     * a side effect it sets maxTagFrequency, which becomes 0 when no such tag exists.
     */
    private Map<Tag, Integer> getAvailableTagsFrequency() {

        Map<Tag, Integer> tagsMap = new HashMap<>();
        for (TaggedDescription item : usedDataSet) {
            for (Tag tag : item.getTags()) {
                // Applied tags are left out, so they never show as available to add.
                if (appliedTags.contains(tag)) {
                    continue;
                }
                if (tagsMap.containsKey(tag)) {
                    tagsMap.put(tag, tagsMap.get(tag) + 1);
                } else {
                    tagsMap.put(tag, 1);
                }
            }
        }
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (Integer weight : tagsMap.values()) {
            if (weight > max) {
                max = weight;
            }
            if (weight < min) {
                min = weight;
            }
        }

        maxTagFrequency = max;
        return tagsMap;
    }

    /**
     * Orders events by start date ascending. Every item passed in must be an Event.
     */
    private static class DateComparator implements Comparator<TaggedDescription> {

        @Override
        public int compare(TaggedDescription item1, TaggedDescription item2) {
            Date date1 = ((Event) item1).getStartDate();
            Date date2 = ((Event) item2).getStartDate();
            return date1.compareTo(date2);
        }
    }

    /**
     * Passed on to the detail, sibling and switched fragments so each can report app indexing.
     */
    public void setApiClient(GoogleApiClient client) {
        apiClient = client;
    }

    @Override
    public void onStart() {
        // Indexing only runs when a client was set through setApiClient.
        super.onStart();
        if (apiClient != null) {
            String featureTitle = feature.getTitle();
            // The title is encoded for the deep link path and decoded again for the action's
            // display name.
            featureTitle = Uri.encode(featureTitle);

            //you first need to generate the viewAction
            Uri uri = Uri.parse("android-app://" + getLifecycleActivity().getPackageName() + "/" + getString(R.string.indexing_scheme) + "/" + getString(R.string.indexing_host_name) + "/" + featureTitle);
            viewAction = Action.newAction("http://schema.org/ViewAction", Uri.decode(featureTitle), /*Content URI */null, uri /*App Deep Link URI*/);

            // start() is matched by end() in onStop
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the view action that onStart started, under the same apiClient check.
        if (apiClient != null) {
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }

    /**
     * Removes the tapped applied tag from the footer bar by finding it again in the feature's tag
     * tree by name.
     */
    public class AppliedTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            TextView textView = (TextView) view;
            // Drops the icon character and the space that getTagSpannable put before the name.
            String name = textView.getText().toString().substring(2);
            TagNode tagNode = TagNode.findNodeByName(name, feature.getTreeRoot());
            appliedTags.remove(tagNode.getTag());
            searchUsingAppliedTags();
            refreshTagLayouts();
        }
    }
}
