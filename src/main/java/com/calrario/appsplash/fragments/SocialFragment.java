/*
 * Shows the items of a Social feature as a grid of titled images and opens the chosen item's URI
 * in a WebUriFragment. setSocial keeps the feature in the arguments, onCreate restores it, and
 * onCreateView copies each item's title, image id and URI into three parallel arrays. The grid
 * adapter gets the titles and images, and the click handler uses the same position to read the URI
 * and title for the next screen.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.adapters.SocialAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.descriptions.SocialItem;
import com.calrario.appsplash.model.features.Social;
import com.calrario.appsplash.utility.Colors;

import java.util.ArrayList;

public class SocialFragment extends GarraroContactFragment {
	private GridView grid;
	/**
	 * web, imageID and uri are parallel: index i in each belongs to the i-th social item, in list
	 * order.
	 */
	private String[] web;
	private Integer[] imageID;
	private String[] uri;

	private static final String ARG_SOCIAL = "Social";

	private Social social;
	private Application application;

	private TextView titleTextView;

	/**
	 * Must be called before the view is created, because onCreateView reads social without a null
	 * check. It is kept in the arguments too, so a screen the system recreates has it.
	 */
	public void setSocial(Social social) {
		this.social = social;
		Bundle args = new Bundle();
		args.putSerializable(ARG_SOCIAL, social);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the field with the value held in the arguments; after the system recreates the
		// fragment, this is its only source.
		social = (Social) getArguments().getSerializable(ARG_SOCIAL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.social, container, false);

		view.setBackgroundColor(Colors.contentBackgroundsColor);

		getLifecycleActivity().setTitle(social.getTitle());
		screenName = social.getTitle();

		ArrayList<SocialItem> socialItems = social.getSocialItems();

		titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		titleTextView.setText(social.getDescription());

		web = new String[socialItems.size()];
		imageID = new Integer[socialItems.size()];
		uri = new String[socialItems.size()];

		// Fills one index per item, so three items fill indexes 0, 1 and 2 of all three arrays.
		int i = 0;
		for (SocialItem socialItem : social.getSocialItems()) {

			web[i] = socialItem.getTitle();
			imageID[i] = socialItem.getImageId();
			uri[i] = socialItem.getUri();

			i++;
		}

		grid = (GridView) view.findViewById(R.id.social_grid);
		SocialAdapter adapter = new SocialAdapter(getLifecycleActivity(), web,
				imageID);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				AnalyticsManager.getInstance().addAnalyticsActions(social, null,
						"Social_ItemSelected");

				WebUriFragment fragment = new WebUriFragment();
				// position follows the adapter's order, which is the order of the arrays built
				// above.
				fragment.setUri(uri[position]);
				fragment.setTitle(web[position]);

				getFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, fragment)
						.addToBackStack(null)
						.commit();
			}
		});

		// Must run after titleTextView is found, since applyTheme sets its text color.
		applyTheme(view);

		return view;

	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	private void applyTheme(View view) {
		view.setBackgroundColor(Colors.contentBackgroundsColor);
		titleTextView.setTextColor(Colors.mainTextsColor);
	}
}
