/*
 * Lets the user narrow a poll down by country, county and city, then fetches the poll for that
 * area and replaces the content frame with the question pager. The first time the activity is
 * created, it requests the poll's areas and, in the success callback, builds two maps: country to
 * counties and county to cities. The three spinners are filled from those maps. If the areas were
 * already loaded, the maps are reused without a new request. Selection listeners refill the
 * dependent county and city lists in place and notify their adapters. When shared preferences hold
 * a previously submitted poll id, a link opens the results pager for that poll.
 */
package com.calrario.appsplash.fragments.poll;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.SpinnerAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetPollAreasResponse;
import com.calrario.appsplash.model.net.GetPollForAreaRequest;
import com.calrario.appsplash.model.net.GetPollResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import retrofit.client.Response;

/**
 * A simple {@link GarraroContactFragment} subclass.
 * Use the {@link PollFiltersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PollFiltersFragment extends GarraroContactFragment
{

    // the fragment initialization parameters
    private static final String ARG_FEATURE = "ARG_FEATURE";
    @BindView(R.id.cityLayout)
    RelativeLayout     cityLayout;
    @BindView(R.id.citySpinner)
    Spinner            citySpinner;
    @BindView(R.id.citySpinnerCaret)
    TextView           citySpinnerCaret;
    @BindView(R.id.countryLayout)
    RelativeLayout     countryLayout;
    @BindView(R.id.countrySpinner)
    Spinner            countrySpinner;
    @BindView(R.id.countrySpinnerCaret)
    TextView           countrySpinnerCaret;
    @BindView(R.id.countyLayout)
    RelativeLayout     countyLayout;
    @BindView(R.id.countySpinner)
    Spinner            countySpinner;
    @BindView(R.id.countySpinnerCaret)
    TextView           countySpinnerCaret;
    @BindView(R.id.headerTextView)
    TextView           headerTextView;
    @BindView(R.id.nextButton)
    Button             nextButton;
    @BindView(R.id.showPrevResultsTextView)
    TextView           showPrevResultsTextView;

    /**
     * Empty until the area request succeeds; onActivityCreated uses emptiness to decide whether to
     * request the areas again.
     */
    private List<Poll.Area>           areas = new ArrayList<>();
    /**
     * One county is appended per area, so a county repeats once for each of its cities; the
     * country listener removes those repeats with a TreeSet.
     */
    private Map<String, List<String>> countriesCounties = new HashMap<>();
    /**
     * Keyed by county name alone, so equal county names in two countries share one city list.
     */
    private Map<String, List<String>> countiesCities = new HashMap<>();
    private Polls                     pollsFeature;

    /**
     * Shared-preferences key for the last submitted poll id; a missing value reads as -1, meaning
     * no earlier results to show.
     */
    public static final String LAST_SUBMITTED_POLL_ID = "LAST_SUBMITTED_POLL_ID";


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PollFiltersFragment()
    {
    }


    /**
     * Factory method for this fragment class. Constructs a new fragment for the given
     * parameters and returns it to the caller.
     *
     * @param polls
     *         the polls feature
     *
     * @return A new instance of fragment PollFiltersFragment.
     */
    public static PollFiltersFragment newInstance(Polls polls)
    {
        PollFiltersFragment fragment = new PollFiltersFragment();
        Bundle              args     = new Bundle();
        // Keeping the feature in the arguments lets the fragment manager restore it after
        // recreation through the empty constructor.
        args.putSerializable(ARG_FEATURE, polls);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // pollsFeature is only set from the arguments, so the title line below needs the
            // fragment to have been built by newInstance.
            pollsFeature = (Polls) getArguments().getSerializable(ARG_FEATURE);
        }

        getLifecycleActivity().setTitle(pollsFeature.getTitle());
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_poll_filters, container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // An empty list means no successful load yet, or a poll with no areas; in either case the
        // request is sent again.
        if (areas.isEmpty())
        {
            loadAvailableAreas();
        }
        else
        {
            initAreaAutocompleteFields();
        }

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With an empty spinner, getSelectedItem returns null, and that null is passed
                // into the request as it is.
                String country = (String) countrySpinner.getSelectedItem();
                String county = (String) countySpinner.getSelectedItem();
                String city = (String) citySpinner.getSelectedItem();

                // The request carries the session id, the feature's app item id and the three
                // chosen names.
                String strRequest = Utils.getJsonRequest(new GetPollForAreaRequest(Main
                        .application.getSessionID(), pollsFeature.getAppItemID(), country, county, city));

                Utils.getApiService().getPollForArea(new TypedJsonString(strRequest), new GarraRoCallback<GetPollResponse>(getContext())
                {
                    @Override
                    public void success(GetPollResponse getPollResponse, Response response)
                    {
                        super.success(getPollResponse, response);

                        Poll poll = getPollResponse.getPoll();

                        PollQuestionsPagerFragment fragment = PollQuestionsPagerFragment.newInstance(pollsFeature, poll);
                        fragment.setHasContactMenu(false);
                        // The replace is not added to the back stack, so the pop animations given
                        // here do not come into play for this transaction.
                        PollFiltersFragment.this.getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                        R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, fragment).commit();
                    }
                });
            }
        });

        // The -1 default means no poll has been submitted; any stored id of 0 or more shows the
        // link. The value is captured by the click listener below.
        long lastPollID = SharedPrefs.getSharedPreferences(getContext()).getLong(LAST_SUBMITTED_POLL_ID, -1);
        if (lastPollID > -1)
        {
            showPrevResultsTextView.setVisibility(View.VISIBLE);

            showPrevResultsTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PollResultsPagerFragment fragment = PollResultsPagerFragment.newInstance(pollsFeature, lastPollID, false);
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                    R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, fragment).commit();
                }
            });
        }

        // Runs last, once the view exists; getView is non-null here because onCreateView has
        // already returned.
        applyTheme();
    }


    /**
     * Colors the background, texts, spinner backgrounds, carets and the next button from the
     * shared Colors values.
     */
    private void applyTheme()
    {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        headerTextView.setTextColor(Colors.mainTextsColor);

        countrySpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode
                .SRC_ATOP);
        countySpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode
                .SRC_ATOP);
        citySpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode
                .SRC_ATOP);

        countrySpinnerCaret.setTextColor(Colors.bordersColor);
        countySpinnerCaret.setTextColor(Colors.bordersColor);
        citySpinnerCaret.setTextColor(Colors.bordersColor);

        showPrevResultsTextView.setTextColor(Colors.mainTextsColor);

        nextButton.setTextColor(Colors.buttonsTextColor);
        nextButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode
                .SRC_ATOP);
    }


    private void loadAvailableAreas()
    {
        // Only the session id and the feature's app item id are needed to list the poll's areas.
        String strRequest = Utils.getJsonRequest(new BaseRequest(Main.application.getSessionID(), pollsFeature.getAppItemID()));

        Utils.getApiService().getPollAreas(new TypedJsonString(strRequest), new GarraRoCallback<GetPollAreasResponse>(getContext())
        {
            @Override
            public void success(GetPollAreasResponse getPollAreasResponse, Response response)
            {
                super.success(getPollAreasResponse, response);

                // Replaces the list with the server's areas; the maps below are appended to, not
                // cleared first.
                areas = getPollAreasResponse.getAreas();

                for (Poll.Area area : areas)
                {
                    // Example: areas (X, K, P) and (X, K, Q) give countiesCities {K: [P, Q]} and
                    // countriesCounties {X: [K, K]}.
                    List<String> cities = countiesCities.get(area.getCounty());
                    if (cities != null)
                    {
                        cities.add(area.getCity());
                    }
                    else
                    {
                        List<String> list = new ArrayList<>();
                        list.add(area.getCity());
                        countiesCities.put(area.getCounty(), list);
                    }

                    List<String> counties = countriesCounties.get(area.getCountry());
                    if (counties != null)
                    {
                        counties.add(area.getCounty());
                    }
                    else
                    {
                        List<String> list = new ArrayList<>();
                        list.add(area.getCounty());
                        countriesCounties.put(area.getCountry(), list);
                    }
                }

                // The spinners are filled only after both maps have been built from the response.
                initAreaAutocompleteFields();
            }
        });
    }


    private void initAreaAutocompleteFields()
    {
        // Country order follows HashMap key order and is not sorted, unlike counties and cities.
        // The country listener's pos indexes this same list.
        final List<String> countries = new ArrayList<>(countriesCounties.keySet());
        ArrayAdapter<String> countryAdapter =
                new SpinnerAdapter(getLifecycleActivity(), R.layout.spinner_item, countries);
        countryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        countrySpinner.setAdapter(countryAdapter);
        // the country picker is only shown when there is more than one country
        if (countryAdapter.getCount() < 2)
        {
            // Hidden for zero or one country; the spinner keeps its adapter, so getSelectedItem
            // still returns the single country when there is one.
            countryLayout.setVisibility(View.GONE);
        }

        // Starts with every county of every country, sorted; the country listener narrows it once
        // a country is selected.
        final List<String> counties = new ArrayList<>(countiesCities.keySet());
        // Natural String order, which is case-sensitive, so uppercase names come before lowercase
        // ones.
        Collections.sort(counties, (s1, s2) -> s1.compareTo(s2));
        ArrayAdapter<String> countyAdapter =
                new SpinnerAdapter(getLifecycleActivity(), R.layout.spinner_item, counties);
        countyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        countySpinner.setAdapter(countyAdapter);
        
        
        final List<String> cities = new ArrayList<>();
        // Starts with the cities of the first sorted county, which is the county the spinner
        // selects first. A poll with no areas has no county, so the list starts empty.
        if (!counties.isEmpty())
        {
            cities.addAll(countiesCities.get(counties.get(0)));
        }
        Collections.sort(cities, (s1, s2) -> s1.compareTo(s2));
        final ArrayAdapter<String> cityAdapter =
                new SpinnerAdapter(getLifecycleActivity(), R.layout
                        .spinner_item, cities);
        cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // The adapters hold these exact list objects, so the listeners below change their contents
        // in place and only notify, never swap the lists.
        citySpinner.setAdapter(cityAdapter);

        // refill the county list with the counties of the selected country
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Spinner reports its first selection after the adapter is set, so this also runs for
            // position 0 when the screen first shows, narrowing the initial all-counties list.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l)
            {
                counties.clear();
                // The TreeSet both removes repeats and sorts; for example, [K, K, J] becomes [J,
                // K].
                counties.addAll(new TreeSet<>(countriesCounties.get(countries.get(pos))));
                countyAdapter.notifyDataSetChanged();
                // The cities are refilled here as well, because the county listener does not fire
                // when the county spinner was already at position 0.
                countySpinner.setSelection(0);
                cities.clear();
                // Every country key was created with at least one county, so index 0 exists.
                cities.addAll(countiesCities.get(counties.get(0)));
                Collections.sort(cities, (s1, s2) -> s1.compareTo(s2));
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        // refill the city list with the cities of the selected county
        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l)
            {
                cities.clear();
                // pos indexes the counties list as currently shown, which after a country change
                // holds only that country's counties.
                cities.addAll(countiesCities.get(counties.get(pos)));
                Collections.sort(cities, (s1, s2) -> s1.compareTo(s2));
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
    }
}
