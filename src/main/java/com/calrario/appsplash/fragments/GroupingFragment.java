/*
 * Shows the features of one grouping as a list under a header image and opens the tapped feature
 * in the activity's content frame. newInstance stores the grouping in the arguments, and onCreate
 * reads it back. onActivityCreated then resolves the grouping's item IDs against the application's
 * feature list into the features field, which feeds the adapter. A row tap goes to
 * openFragmentForFeature, which picks a fragment by the feature's runtime type, passes on the
 * Google API client set through setGoogleApiClient, and replaces the content frame with that
 * fragment on the back stack. A grouping inside a grouping opens as another GroupingFragment, or
 * as its only item when it holds exactly one.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.GroupingAdapter;
import com.calrario.appsplash.fragments.communityaccess.CommunityAccessHomeFragment;
import com.calrario.appsplash.fragments.poll.PollFiltersFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntPresentationFragment;
import com.calrario.appsplash.model.features.About;
import com.calrario.appsplash.model.features.AppDemo;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.features.CustomForm;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Gallery;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Home;
import com.calrario.appsplash.model.features.Homepage;
import com.calrario.appsplash.model.features.LoyaltyCard;
import com.calrario.appsplash.model.features.Newsfeed;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.model.features.Social;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.features.UserInteractivity;
import com.calrario.appsplash.model.features.Videos;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.features.WebUri;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GroupingFragment extends GarraroContactFragment
{

	/**
	 * Bundle key under which newInstance stores the grouping and onCreate reads it back.
	 */
	private static final String ARG_FEATURE = "ARG_FEATURE";

	/**
	 * Handed to the place, event, product, service, staff, media and nested grouping fragments; it
	 * stays null unless setGoogleApiClient runs before a row is tapped.
	 */
	private GoogleApiClient googleApiClient;

	/**
	 * Restored from the arguments in onCreate; onCreateView and onActivityCreated dereference it,
	 * so the fragment has to be built through newInstance.
	 */
	private Grouping grouping;

	/**
	 * Resolved features in grouping order; filled once and kept while the fragment instance lives,
	 * so a recreated view reuses them.
	 */
	private List<Feature> features = new ArrayList<>();

	/**
	 * Bound in onCreateView; onActivityCreated paints it with the theme's content background
	 * colour.
	 */
	@BindView(R.id.containerLayout)
	LinearLayout containerLayout;

	@BindView(R.id.groupingListView)
	ListView listView;

	/**
	 * Serializes the grouping into the arguments so the fragment manager can restore it when it
	 * recreates the fragment.
	 */
	public static GroupingFragment newInstance(final Grouping grouping)
	{
		final GroupingFragment fragment = new GroupingFragment();

		final Bundle args = new Bundle();

		args.putSerializable(ARG_FEATURE, grouping);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Arguments are null only for a fragment built without newInstance; grouping then stays
		// null.
		if (getArguments() != null)
		{
			grouping = (Grouping) getArguments().getSerializable(ARG_FEATURE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_grouping, container, false);

		// Binding has to happen here, before onActivityCreated uses containerLayout and listView.
		ButterKnife.bind(this, view);

		getLifecycleActivity().setTitle(grouping.getTitle());


		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

		// Only filled on first use; a fragment coming back from the back stack keeps this
		// instance, and filling again would repeat every row.
		if (features.isEmpty())
		{
			// The outer loop follows the grouping's order, so items [5, 9] against application
			// features with IDs 9 and 5 give 5 then 9; an ID listed twice adds its feature twice,
			// an ID with no match adds nothing, and every feature sharing an ID is added.
			for (Long featureID : grouping.getItems())
			{
				for (Feature feature : Main.application.getFeatures())
				{
					if (featureID.equals(feature.getAppItemID()))
					{
						features.add(feature);
					}
				}
			}
		}

		// The header is built in code; CENTER_CROP fills its bounds, and adjustViewBounds lets its
		// height follow the loaded image's aspect ratio.
		ImageView headerImage = new ImageView(getLifecycleActivity());
		headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headerImage.setAdjustViewBounds(true);

		Picasso.get().load(Utils.getImageUrl(grouping.getHeaderImage())).into(headerImage);

		// Added as a non-selectable header, it takes list position 0 and shifts every adapter row
		// down by one.
		listView.addHeaderView(headerImage, null, false);

		final GroupingAdapter groupingAdapter = new GroupingAdapter(getContext(), R.layout.item_grouping, features);

		listView.setAdapter(groupingAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				// groupingAdapter is indexed without the header, so position 1, the first row,
				// maps to item 0.
				Feature feature = groupingAdapter.getItem(position-1);

				if (feature instanceof Grouping)
				{
					Grouping grp = (Grouping) feature;

					// A grouping with exactly one item is skipped through: its single ID is looked
					// up among all application features and that feature opens with no parent
					// grouping; if no feature has that ID, nothing opens.
					if (grp.getItems().size() == 1)
					{
						//Nested grouping. Effectively turn it into the feature it contains.
						Long featureID = grp.getItems().get(0);

						for (Feature f : Main.application.getFeatures())
						{
							if (featureID.equals(f.getAppItemID()))
							{
								openFragmentForFeature(f, null);
								break;
							}
						}

						return;
					}
				}

				// Every other row, including groupings with zero or several items, opens with this
				// fragment's grouping as parent; of the opened fragments only the event list and
				// the product lists receive it.
				openFragmentForFeature(feature, grouping);

			}
		});

	}

	/**
	 * Has to be called before rows are tapped for the client to reach opened fragments; a nested
	 * GroupingFragment is given the same client.
	 */
	public void setGoogleApiClient(GoogleApiClient googleApiClient)
	{
		this.googleApiClient = googleApiClient;
	}

	/**
	 * Returns false for a null feature, or when login is needed and there is still no user after
	 * asking Main to log in; otherwise returns true, even for an unsupported type that only shows
	 * a toast. The grouping argument may be null.
	 */
	public boolean openFragmentForFeature(final Feature feature, Grouping grouping)
	{
		if (feature == null) {
			return false;
		}

		// A non-zero login status means the feature needs a signed-in user: Main.logIn is asked to
		// log in for this feature and a toast tells the user.
		if (feature.getLoginStatus() != 0 && Main.user == null) {
			Main m = (Main) getLifecycleActivity();
			m.logIn(feature, true);


			Toast.makeText(getLifecycleActivity(), getString(R.string.log_in_required), Toast.LENGTH_LONG).show();

			// Main.user is checked again once logIn returns; if it is still null, the feature does
			// not open.
			if (Main.user == null) {
				return false;
			}
		}

		// True only when the feature equals the application's first feature; each opened fragment
		// except the web one receives it as its contact menu flag.
		boolean groupingHasDrawerIndicator = feature.equals(Main.application.getFeatures().get(0));

		// Every branch replaces R.id.content_frame and adds to the back stack so Back returns
		// here; commitAllowingStateLoss lets the commit run even after the activity has saved its
		// state.
		if (feature instanceof Home) {
			HomeFragment f = new HomeFragment();
			f.setApplication(Main.application);
			f.setHome((Home) feature);
			f.setSessionID(Main.application.getSessionID());

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();

		} else if (feature instanceof Places) {
			Places places = (Places) feature;
			// A places feature with one place skips the list and opens that place's detail; zero
			// or several places show the list, without grid view.
			if (places.getPlaces().size() == 1) {
				PlaceFragment f = PlaceFragment.newInstance(places, places.getPlaces().get(0));

				f.setHasContactMenu(groupingHasDrawerIndicator);

				f.setApiClient(googleApiClient);

				getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
			} else {
				PlacesFragment f = PlacesFragment.newInstance(R.layout.generic_description_list, places);

				f.setHasContactMenu(groupingHasDrawerIndicator);

				f.setHasGridView(false);

				f.setApiClient(googleApiClient);

				getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
			}
		} else if (feature instanceof Events) {
			Events events = (Events) feature;

			// One event opens its detail directly; zero or several open the events list, which
			// also gets the parent grouping.
			if (events.getEvents().size() == 1) {
				EventFragment fragment =
						EventFragment.newInstance(events, events.getEvents().get(0));

				fragment.setHasContactMenu(groupingHasDrawerIndicator);
				fragment.setApiClient(googleApiClient);

				getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
			} else {
				EventsFragment fragment =
						EventsFragment.newInstance(R.layout.events, events, null, grouping);

				fragment.setHasContactMenu(groupingHasDrawerIndicator);
				fragment.setApiClient(googleApiClient);

				getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
			}
		} else if (feature instanceof Products) {
			Products products = (Products) feature;
			// With live results the paged list always opens, whatever the count; otherwise one
			// product opens its detail and zero or several open the tagged products list.
			if (!Main.application.isLiveResults() && products.getProducts().size() == 1) {
				ProductFragment f = ProductFragment.newInstance(products, (com.calrario.appsplash.model.descriptions.Product) products.getProducts().get(0));

				f.setApiClient(googleApiClient);

				f.setHasContactMenu(groupingHasDrawerIndicator);

				// This back stack entry is named with ProductFragment.TAG, unlike the unnamed
				// entries of the other branches.
				getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(ProductFragment.TAG).commitAllowingStateLoss();
			} else {
				// Typed as the shared base so the contact menu flag below is set once for either
				// list type.
				GarraroContactFragment f;
				if (Main.application.isLiveResults()) {
					f = PagedProductsFragment.newInstance(products, grouping);
					((PagedProductsFragment)f).setApiClient(googleApiClient);
				} else {
					f = ProductsFragment.newInstance(R.layout.fragment_products, (TaggedFeature) feature, null, grouping);
					((ProductsFragment)f).setApiClient(googleApiClient);
				}

				f.setHasContactMenu(groupingHasDrawerIndicator);

				getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();

			}
		} else if (feature instanceof Services) {
			Services services = (Services) feature;
			// One service opens its detail; zero or several open the services list.
			if (services.getServices().size() == 1) {
				ServiceFragment f =
						ServiceFragment.newInstance(services, (com.calrario.appsplash.model.descriptions.Service) services.getServices().get(0));

				f.setApiClient(googleApiClient);

				f.setHasContactMenu(groupingHasDrawerIndicator);

				getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
			} else {
				ServicesFragment f = ServicesFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);

				f.setHasContactMenu(groupingHasDrawerIndicator);

				f.setApiClient(googleApiClient);

				getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
			}
		} else if (feature instanceof Staff) {
			Staff staff = (Staff) feature;
			// One staff member opens their detail; zero or several open the staff list.
			if (staff.getStaffMembers().size() == 1) {
				StaffMemberFragment f = StaffMemberFragment.newInstance(staff, staff.getStaffMembers().get(0));

				f.setApiClient(googleApiClient);

				f.setHasContactMenu(groupingHasDrawerIndicator);

				getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
			} else {
				StaffFragment f = StaffFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);

				f.setHasContactMenu(groupingHasDrawerIndicator);

				f.setApiClient(googleApiClient);

				getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
			}
		} else if (feature instanceof Videos) {
			// Videos always open as a list, whatever their count.
			MediaListFragment f = MediaListFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			f.setApiClient(googleApiClient);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof Social) {
			SocialFragment f = new SocialFragment();

			f.setSocial((Social) feature);
			f.setApplication(Main.application);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof Feedback) {
			FeedbackFragment f = FeedbackFragment.newInstance((Feedback) feature, null, null);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof About) {
			AboutFragment f = AboutFragment.newInstance((About) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof WebUri) {
			// The web fragment gets only a title and a URI and, unlike the other branches, no
			// contact menu flag.
			WebUriFragment f = new WebUriFragment();

			f.setTitle(feature.getTitle());
			f.setUri(((WebUri) feature).getUri());

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof Gallery) {
			GalleryFragment f = new GalleryFragment();

			f.setGallery((Gallery) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof ReferFriend) {
			ReferFriendFragment f = ReferFriendFragment.newInstance((ReferFriend) feature, 0L, null);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof Newsfeed) {
			NewsfeedFragment f = new NewsfeedFragment();
			f.setNewsfeed((Newsfeed) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof Vouchers) {
			VouchersFragment vouchersFragment =
					VouchersFragment.newInstance(R.layout.vouchers, (TaggedFeature) feature, null);
			// Vouchers open on the active list, without grid view.
			vouchersFragment.setVoucherType(VouchersFragment.VoucherType.Active);
			vouchersFragment.setHasContactMenu(groupingHasDrawerIndicator);
			vouchersFragment.setHasGridView(false);
			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, vouchersFragment).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof LoyaltyCard) {
			LoyaltyFragment f = LoyaltyFragment.newInstance((LoyaltyCard) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof CommunityAccess) {

			FragmentManager fm = getLifecycleActivity().getSupportFragmentManager();

			CommunityAccessHomeFragment f = new CommunityAccessHomeFragment();

			f.setCommunityAccess((CommunityAccess) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			fm.beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof CustomForm) {
			CustomFormFragment f = CustomFormFragment.newInstance((CustomForm) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof TreasureHunt) {
			TreasureHuntPresentationFragment f =
					TreasureHuntPresentationFragment.newInstance((TreasureHunt) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof AppDemo) {
			AppDemoFragment f = AppDemoFragment.newInstance((AppDemo) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof Homepage) {
			HomepageFragment f = HomepageFragment.newInstance((Homepage) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof UserInteractivity) {
			UserInteractivityFragment f = UserInteractivityFragment.newInstance((UserInteractivity) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof Polls) {
			PollFiltersFragment f = PollFiltersFragment.newInstance((Polls) feature);

			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else if (feature instanceof Grouping) {
			// A nested grouping with zero or several items reaches this branch and opens as
			// another GroupingFragment sharing this fragment's API client.
			GroupingFragment f = GroupingFragment.newInstance((Grouping) feature);

			f.setGoogleApiClient(googleApiClient);
			f.setHasContactMenu(groupingHasDrawerIndicator);

			getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commitAllowingStateLoss();
		} else {
			// An unknown feature type shows a toast and leaves the current screen in place; the
			// method still returns true.
			Toast.makeText(getContext(), "Grouping does not support this module yet.", Toast.LENGTH_LONG).show();
		}

		return true;
	}

}
