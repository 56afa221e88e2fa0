/*
 * Shows one event's detail screen. The event and its parent Events feature are read from the
 * fragment arguments in onCreate. onActivityCreated then fills the bound views, hides rows whose
 * data is empty and wires the calendar, map, feedback, share, tag and notification actions. Staff
 * and places are resolved by id against every feature of Main.application. The notification state
 * lives in isNotificationChecked and is loaded and changed through asynchronous API calls. The
 * shared image bitmap is filled by the Picasso load and read by the share button. onStart and
 * onStop begin and end an app-indexing view action only when an api client was supplied.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PlacesListAdapter;
import com.calrario.appsplash.adapters.StaffMemberAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.GetEventNotificationStatusRequest;
import com.calrario.appsplash.model.net.GetEventNotificationStatusResponse;
import com.calrario.appsplash.model.net.UpdateEventNotificationStatusRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.calrario.appsplash.views.FlowLayout;
import com.calrario.appsplash.views.ListLinearLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.client.Response;

/**
 * Detail fragment for a single Event; screenName and hasContactMenu, used below, are inherited
 * from GarraroContactFragment.
 */
public class EventFragment extends GarraroContactFragment{

    @BindView(R.id.eventImageView) ImageView eventImageView;
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.descriptionTextView) TextView descriptionTextView;
    @BindView(R.id.addressIconTextView) TextView addressIconTextView;
    @BindView(R.id.addressTextView) TextView addressTextView;
    @BindView(R.id.eventTypeIconTextView) TextView eventTypeIconTextView;
    @BindView(R.id.eventTypeTextView) TextView eventTypeTextView;
    @BindView(R.id.startTimeTextView) TextView startTimeTextView;
    @BindView(R.id.startDateTextView) TextView startDateTextView;
    @BindView(R.id.startIconTextView) TextView startIconTextView;
    @BindView(R.id.endTimeTextView) TextView endTimeTextView;
    @BindView(R.id.endDateTextView) TextView endDateTextView;
    @BindView(R.id.endIconTextView) TextView endIconTextView;
    @BindView(R.id.promoTextView) TextView promoTextView;
    @BindView(R.id.calendarIconTextView) TextView calendarIconTextView;
    @BindView(R.id.calendarArrowTextView) TextView calendarArrowTextView;
    @BindView(R.id.calendarTextView) TextView calendarTextView;
    @BindView(R.id.calendarLayout) LinearLayout calendarLayout;
    @BindView(R.id.feedbackIconTextView) TextView feedbackIconTextView;
    @BindView(R.id.feedbackArrowTextView) TextView feedbackArrowTextView;
    @BindView(R.id.feedbackTextView) TextView feedbackTextView;
    @BindView(R.id.feedbackLayout) LinearLayout feedbackLayout;
    @BindView(R.id.notificationIconTextView) TextView notificationIconTextView;
    @BindView(R.id.notificationTextView) TextView notificationTextView;
    @BindView(R.id.notificationSwitchTextView) TextView notificationSwitchTextView;
    @BindView(R.id.notificationLayout) LinearLayout notificationLayout;
    @BindView(R.id.placesLabel) TextView placesLabel;
    @BindView(R.id.placesListLinearLayout) ListLinearLayout placesListLinearLayout;
    @BindView(R.id.staffLabel) TextView staffLabel;
    @BindView(R.id.staffListLinearLayout) ListLinearLayout staffListLinearLayout;
    @BindView(R.id.mapIconTextView) TextView mapIconTextView;
    @BindView(R.id.mapArrowTextView) TextView mapArrowTextView;
    @BindView(R.id.mapTextView) TextView mapTextView;
    @BindView(R.id.mapLayout) LinearLayout mapLayout;
    @BindView(R.id.shareButton) Button shareButton;

    /**
     * Set once in onCreate from the arguments, and read by every setup method and click listener
     * afterwards.
     */
    private Event event;
    /**
     * The Events feature that owns the event; it supplies the app item id for the notification and
     * feedback requests and the title for screenName and the indexing URI.
     */
    private Events events;
    /**
     * Stays null until Picasso delivers the event image, so a share made before then, or after a
     * failed load, passes null to Utils.startShareIntent.
     */
    private Bitmap shareBitmap;
    /**
     * Kept in a field because Picasso holds targets only weakly; a local Target could be collected
     * before onBitmapLoaded runs.
     */
    private Target imageTarget;
    /**
     * Mirrors the server-side notification setting; it changes only after a request reports status
     * 0, never on the click itself.
     */
    private Boolean isNotificationChecked = false;
    private static final String ARG_EVENT = "event";
    private static final String ARG_EVENTS = "events";
    /**
     * Supplied through setApiClient; when null, onStart/onStop skip app indexing, and the same
     * value is handed on to tag-filtered EventsFragment instances.
     */
    private GoogleApiClient apiClient;
    /**
     * Built in onStart and passed to AppIndexApi.end in onStop, so both calls refer to the same
     * action.
     */
    private Action viewAction;

    /**
     * Both objects go into the argument Bundle as Serializable, so they survive fragment
     * recreation and are read back in onCreate.
     */
    public static EventFragment newInstance(Events events, Event event) {
        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EVENT, event);
        args.putSerializable(ARG_EVENTS, events);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and onCreateView dereferences them, so the
        // fragment must be created through newInstance.
        if(getArguments() != null) {
            event = (Event) getArguments().getSerializable(ARG_EVENT);
            events = (Events) getArguments().getSerializable(ARG_EVENTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Combines feature and event titles, e.g. "Agenda" and "Opening" give "Agenda: Opening".
        screenName = events.getTitle()+": "+event.getTitle();
        getLifecycleActivity().setTitle(event.getTitle());
        View view = inflater.inflate(R.layout.event_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is not retained across configuration changes; a new instance rebuilds its
        // state from the arguments.
        this.setRetainInstance(false);

        titleTextView.setText(event.getTitle());
        descriptionTextView.setText(event.getDescription());
        promoTextView.setText(event.getPromo());
        String imageUrl;
        // The image is requested only when the event names one; otherwise eventImageView stays
        // empty and shareBitmap stays null.
        if(!TextUtils.isEmpty(event.getImage())) {
            imageUrl = Utils.getImageUrl(event.getImage());
            imageTarget = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapLoaded(final Bitmap bmp, Picasso.LoadedFrom loadedFrom) {
                    // Shows the bitmap and also stores it so the share action can attach it.
                    eventImageView.setImageBitmap(bmp);
                    shareBitmap = bmp;
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }
            };
            Picasso.get().load(imageUrl).into(imageTarget);
        }

        // The address row is looked up through the activity, which works because the fragment's
        // view is attached by the time onActivityCreated runs.
        if(TextUtils.isEmpty(event.getLocation())) {
            View addressLayout = getLifecycleActivity().findViewById(R.id.addressLayout);
            addressLayout.setVisibility(View.GONE);
        } else {
            addressTextView.setText(event.getLocation());
        }

        // An event without a type hides the whole type row rather than showing an empty label.
        if(TextUtils.isEmpty(event.getEventType())) {
            View addressLayout = getLifecycleActivity().findViewById(R.id.typeLayout);
            addressLayout.setVisibility(View.GONE);
        } else {
            eventTypeTextView.setText(event.getEventType());
        }

        // Times use a 12-hour US pattern, so a 14:30 start reads "02:30 PM"; dates use two-digit
        // day, English month abbreviation and four-digit year.
        startTimeTextView.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(event.getStartDate()));
        startDateTextView.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(event.getStartDate()));
        endTimeTextView.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(event.getEndDate()));
        endDateTextView.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(event.getEndDate()));
        endDateTextView.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(event.getEndDate()));

        // Prefills a calendar insert screen; the promo text becomes the calendar description and
        // both times are passed as epoch milliseconds from the Date objects.
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation())
                        .putExtra(CalendarContract.Events.DESCRIPTION, event.getPromo())
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartDate().getTime())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndDate().getTime());
                // When no installed app can handle the insert intent, the click does nothing
                // instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(getLifecycleActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        // The map needs a location, so an event without one hides both the map row and separator4.
        if(TextUtils.isEmpty(event.getLocation())) {
            mapLayout.setVisibility(View.GONE);
            getLifecycleActivity().findViewById(R.id.separator4).setVisibility(View.GONE);
        } else {
            mapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map replaces the content frame and is added to the back stack, so Back
                    // returns to this event.
                    EventMapViewFragment eventsFragment = EventMapViewFragment.newInstance(event);
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, eventsFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }



        // These steps need the bound views and the activity's view tree, so they run here;
        // applyTheme comes last because it colors views configured above, including the share
        // button looked up again in createShareContent.
        setUpNotificationLayout();
        setUpFeedbackButton();
        createShareContent();
        loadTags();
        setUpPlacesLayout();
        setUpStaffLayout();
        applyTheme();
    }

    /**
     * Collects the event's staff by scanning every Staff feature and keeping members whose id
     * appears in event.getStaffIds(). Each member maps to the feature it came from, so the detail
     * screen receives the right Staff feature. Because the map is a HashMap keyed by StaffMember,
     * members equal to each other collapse into one entry, and the list order follows the map's
     * iteration rather than the feature order.
     */
    private void setUpStaffLayout() {
        // Only the label is hidden; the list layout stays empty because no adapter is set.
        if(event.getStaffIds().isEmpty()) {
            staffLabel.setVisibility(View.GONE);
        } else {
            final Map<StaffMember, Staff> staffMembers = new HashMap<>();
            for (Feature feature : Main.application.getFeatures()) {
                if (feature instanceof Staff) {
                    for (StaffMember staffMember : ((Staff) feature).getStaffMembers()) {
                        if (event.getStaffIds().contains(staffMember.getId())) {
                            staffMembers.put(staffMember, (Staff) feature);
                        }
                    }
                }
            }

            // The adapter gets a copy of the key set, and click positions index into that copy,
            // which is why the lookup back into staffMembers works.
            final StaffMemberAdapter adapter = new StaffMemberAdapter(getContext(), R.layout.staff_member_list_item, new ArrayList<>(staffMembers.keySet()));
            staffListLinearLayout.setOnItemClickListener(new ListLinearLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    StaffMember staffMember = adapter.getItem(position);
                    StaffMemberFragment staffMemberFragment = StaffMemberFragment.newInstance(staffMembers.get(staffMember), staffMember);
                    // Passes on this fragment's contact-menu setting so the staff screen matches
                    // it.
                    staffMemberFragment.setHasContactMenu(hasContactMenu);
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, staffMemberFragment)
                            .addToBackStack(null)
                            .commit();

                    // Logged against the parent Events feature with the selected member.
                    AnalyticsManager.getInstance().addAnalyticsActions(events, staffMember, "Staff_DetailsRequested");
                }
            });
            staffListLinearLayout.setAdapter(adapter);
        }
    }

    /**
     * Gathers places from every Places feature whose id is in event.getPlacesIds(), keeping the
     * order in which features and places are listed. A place that appears in two features is added
     * twice. With no place ids only the label is hidden.
     */
    private void setUpPlacesLayout() {
        if(event.getPlacesIds().isEmpty()) {
            placesLabel.setVisibility(View.GONE);
        } else {
            List<TaggedDescription> placesList = new ArrayList<TaggedDescription>();
            for (Feature feature : Main.application.getFeatures()) {
                if (feature instanceof Places) {
                    for (Place place : ((Places) feature).getPlaces()) {
                        if(event.getPlacesIds().contains(place.getId())) {
                            placesList.add(place);
                        }
                    }
                }
            }
            PlacesListAdapter adapter = new PlacesListAdapter(getContext(), R.layout.place_row, placesList, false);
            placesListLinearLayout.setAdapter(adapter);
        }
    }

    /**
     * Asks the server for the current notification setting as soon as the screen opens; a response
     * with status 0 sets the flag, with any value above 0 meaning on. The switch starts dimmed at
     * 0.2 alpha from applyTheme and is raised to full opacity when the response says it is on.
     * Each click requests the opposite of the current flag: 1 when off, 0 when on. The flag and
     * the switch alpha flip only when the update request succeeds with status 0.
     */
    private void setUpNotificationLayout() {
        final GetEventNotificationStatusRequest request = new GetEventNotificationStatusRequest(Main.application.getSessionID(), events.getAppItemID(), event.getId());
        final String json = Utils.getJsonRequest(request);
        Utils.getApiService().getEventNotificationStatus(new TypedJsonString(json), new GarraRoCallback<GetEventNotificationStatusResponse>(getContext()) {
            @Override
            public void success(GetEventNotificationStatusResponse getEventNotificationStatusResponse, Response response) {
                super.success(getEventNotificationStatusResponse, response);
                // A non-zero status leaves the flag false and the switch dimmed.
                if(getEventNotificationStatusResponse.getStatus() == 0) {
                    isNotificationChecked = getEventNotificationStatusResponse.getNotificationStatus() > 0;
                    if(isNotificationChecked) {
                        notificationSwitchTextView.setAlpha(1);
                    }
                }
            }
        });
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The requested value is derived from the flag at click time: false sends 1 to
                // turn notifications on, true sends 0 to turn them off.
                final UpdateEventNotificationStatusRequest updateEventNotificationStatusRequest =
                        new UpdateEventNotificationStatusRequest(Main.application.getSessionID(), events.getAppItemID(), event.getId(), isNotificationChecked ? 0 : 1);
                final String updateJson = Utils.getJsonRequest(updateEventNotificationStatusRequest);
                Utils.getApiService().updateEventNotificationStatus(new TypedJsonString(updateJson), new GarraRoCallback<BaseResponse>(getContext()) {
                    @Override
                    public void success(BaseResponse baseResponse, Response response) {
                        super.success(baseResponse, response);
                        // Only a successful reply flips local state, so a failed request leaves
                        // the switch showing the previous setting.
                        if (baseResponse.getStatus() == 0) {
                            isNotificationChecked = !isNotificationChecked;
                            if (isNotificationChecked) {
                                notificationSwitchTextView.setAlpha(1);
                            } else {
                                notificationSwitchTextView.setAlpha(0.2f);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds one tappable chip per event tag to the flow layout, or hides the layout when the event
     * has no tags. Tapping a chip opens the events list filtered by that tag and passes on the api
     * client. This navigation uses the activity's support fragment manager and
     * commitAllowingStateLoss, without the slide animations used elsewhere.
     */
    private void loadTags() {
        FlowLayout tagsLayout = (FlowLayout) getLifecycleActivity().findViewById(R.id.eventTagsLayout);
        if(event.getTags().isEmpty()) {
            tagsLayout.setVisibility(View.GONE);
        } else {
            for (final Tag currentTag : event.getTags()) {
                TextView tagTextView = getTextViewForFlowLayout(currentTag.getName(), R.dimen.spacing_tiny);
                tagsLayout.addView(tagTextView);
                tagTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventsFragment eventsFragment = EventsFragment.newInstance(
                                R.layout.events, events, currentTag, null);
                        eventsFragment.setApiClient(apiClient);
                        getLifecycleActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, eventsFragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * Builds a bordered tag chip whose text is the tag icon glyph, a space and the tag name. Both
     * spans cover only index 0 to 1, so just the first character receives the icon typeface and
     * the link color; this relies on the fa_tag string being a single character. getDimension
     * already returns pixels, so the text size is set in COMPLEX_UNIT_PX to avoid scaling it
     * twice.
     */
    private TextView getTextViewForFlowLayout(CharSequence name, int paddingResId) {
        Typeface fontAwesome = Utils.getTypeface(getLifecycleActivity(), Utils.IconFont.FONTAWESOME);
        SpannableStringBuilder iconNameSpan = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + name);
        iconNameSpan.setSpan(new CustomTypefaceSpan(fontAwesome), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        iconNameSpan.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        final TextView tagTextView = new TextView(getContext());
        int padding = (int) getResources().getDimension(paddingResId);
        tagTextView.setPadding(padding, padding, padding, padding);
        tagTextView.setBackgroundResource(R.drawable.border_button);
        // SRC_ATOP tints the border drawable with the theme border color while keeping its shape.
        tagTextView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        tagTextView.setTextColor(Colors.mainTextsColor);
        tagTextView.setText(iconNameSpan);
        return tagTextView;
    }

    /**
     * The button is looked up again through the activity before the listener is attached. The
     * share text is built on each click: the title line, the start and end dates in
     * ConfigParser.DATE_FORMAT joined by " - ", the location and a blank line. The full text adds
     * the URL and the event's share text, while the short text adds only the URL. The short text
     * is passed for two parameters, and shareBitmap may still be null.
     */
    private void createShareContent() {
        shareButton = (Button) getLifecycleActivity().findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = event.getTitle()+"\n"+
                        ConfigParser.DATE_FORMAT.format(event.getStartDate())+" - "+
                        ConfigParser.DATE_FORMAT.format(event.getEndDate())+"\n"+
                        event.getLocation()+"\n\n";
                String fullText = title +
                        event.getURL()+"\n\n"+
                        event.getShareText();
                String shortText = title +
                        event.getURL();

                // The share is logged before the share intent starts.
                AnalyticsManager.getInstance().addAnalyticsActions(events, event, "Event_Shared");
                Utils.startShareIntent(getLifecycleActivity(), event, shareBitmap, fullText, shortText, shortText);
            }
        });
    }

    /**
     * Uses the first Feedback feature found among the app's features; if there is none, the
     * feedback row and separator5 are hidden.
     */
    private void setUpFeedbackButton() {
        Feedback feedback = null;
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Feedback) {
                feedback = (Feedback) feature;
                break;
            }
        }
        if(feedback != null) {
            // The anonymous listener can capture only an effectively final variable, and feedback
            // is reassigned in the loop above, so it is copied here.
            final Feedback finalFeedback = feedback;
            feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The feedback screen is scoped to this event through the app item id and the
                    // event id.
                    FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(finalFeedback, events.getAppItemID(), event.getId());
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
            getLifecycleActivity().findViewById(R.id.separator5).setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before onStart for app indexing to run, since onStart checks the field at
     * that point.
     */
    public void setApiClient(GoogleApiClient client) {
        this.apiClient = client;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Builds an android-app URI from the package name, the indexing scheme and host strings,
        // and the encoded feature and event titles. For example, an event titled "Summer Fest"
        // becomes the path segment "Summer%20Fest". The action title decodes the event name back
        // to its readable form.
        if (apiClient != null) {
            String eventsName = Uri.encode(events.getTitle());
            String eventName = Uri.encode(event.getTitle());
            Uri uri = Uri.parse("android-app://" + getLifecycleActivity().getPackageName() + "/"
                    + getString(R.string.indexing_scheme) + "/" + getString(R.string.indexing_host_name)
                    + "/" + eventsName + "/" + eventName);

            viewAction = Action.newAction(Action.TYPE_VIEW, Uri.decode(eventName), null, uri);
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the same viewAction that onStart began when the client was present.
        if(apiClient != null) {
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }

    /**
     * Applies the runtime colors from Colors to the background, text, icons, arrows, dividers and
     * separators. The separators are found through the activity's view tree.
     */
    private void applyTheme() {
        this.getView().setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        promoTextView.setTextColor(Colors.mainTextsColor);
        // The share button's background is tinted like the tag chips, and its typeface is set to
        // the icon font so icon glyphs in its label render.
        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);
        shareButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        addressIconTextView.setTextColor(Colors.iconsColor);
        addressTextView.setTextColor(Colors.mainTextsColor);

        eventTypeIconTextView.setTextColor(Colors.iconsColor);
        eventTypeTextView.setTextColor(Colors.mainTextsColor);

        startTimeTextView.setTextColor(Colors.mainTextsColor);
        startDateTextView.setTextColor(Colors.mainTextsColor);
        startIconTextView.setTextColor(Colors.iconsColor);

        endTimeTextView.setTextColor(Colors.mainTextsColor);
        endDateTextView.setTextColor(Colors.mainTextsColor);
        endIconTextView.setTextColor(Colors.iconsColor);

        calendarTextView.setTextColor(Colors.mainTextsColor);
        calendarArrowTextView.setTextColor(Colors.bordersColor);
        calendarIconTextView.setTextColor(Colors.iconsColor);

        mapIconTextView.setTextColor(Colors.iconsColor);
        mapArrowTextView.setTextColor(Colors.bordersColor);
        mapTextView.setTextColor(Colors.mainTextsColor);

        feedbackArrowTextView.setTextColor(Colors.bordersColor);
        feedbackTextView.setTextColor(Colors.mainTextsColor);
        feedbackIconTextView.setTextColor(Colors.iconsColor);

        notificationTextView.setTextColor(Colors.bordersColor);
        notificationTextView.setTextColor(Colors.mainTextsColor);
        notificationIconTextView.setTextColor(Colors.iconsColor);
        notificationSwitchTextView.setTextColor(Colors.mainTextsColor);
        // Sets the dimmed default meaning "off"; the notification status response raises it to
        // full opacity when the setting is on.
        notificationSwitchTextView.setAlpha(0.2f);

        placesLabel.setTextColor(Colors.mainTextsColor);
        placesListLinearLayout.setDividerColor(Colors.bordersColor);

        staffLabel.setTextColor(Colors.mainTextsColor);
        staffListLinearLayout.setDividerColor(Colors.bordersColor);

        getLifecycleActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator3).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator4).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator5).setBackgroundColor(Colors.bordersColor);
        getLifecycleActivity().findViewById(R.id.separator6).setBackgroundColor(Colors.bordersColor);
    }
}
