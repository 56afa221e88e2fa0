/*
 * The fragment stores its home in the arguments, resolves its views inside its own layout in
 * onActivityCreated, and tints the buttons with the shared Colors values. The call button opens
 * the dialer on the home's phone number, and the email button swaps in the feedback screen of the
 * application's first Feedback feature.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.GallerySlidesFragmentAdapter;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Home;
import com.calrario.appsplash.utility.Colors;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

/**
 * Shows a gallery pager of the home images with call, email and share buttons. The home and
 * application objects come from setters, so they must be set before the view is created. The home
 * is also kept in the arguments, and a recreated fragment takes the application Main restored.
 */
public class HomeFragment extends GarraroContactFragment {
    /**
     * Bundle key written by setHome and read back in onCreate.
     */
    private static final String ARG_HOME = "Home";
    
    /**
     * Set through setApplication or, if still null, taken from Main.application in
     * onActivityCreated; getFeedback scans its features.
     */
    private Application application;
    private int sessionID;
 	private Home home;
	private ViewPager pager;
	private PageIndicator indicator;
	private GallerySlidesFragmentAdapter adapter;
	
	private ImageButton callButton;
    private ImageButton shareButton;
    private ImageButton emailButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHome has to run before the fragment is added, since it is what creates these
        // arguments.
        home = (Home) getArguments().getSerializable(ARG_HOME);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          
    	final View view = inflater.inflate(R.layout.home_fragment, container, false);

    	getLifecycleActivity().setTitle(home.getTitle());
    	// The inherited screenName follows the home's title as well as the activity title.
    	screenName = home.getTitle();
    	
    	return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
        // Not retained, so on recreation a fresh instance rebuilds itself from its arguments.
        setRetainInstance(false);
        // Both callers hand in Main.application, which Main has restored by now.
        if (application == null) application = Main.application;
        
    	// The child fragment manager makes the slide fragments belong to this fragment rather than
    	// to the activity.
    	adapter = new GallerySlidesFragmentAdapter(getChildFragmentManager());
    	adapter.setImages(home.getImages());
		// The pager, indicator and buttons are found in this fragment's own view: when Home
		// replaces Home, the leaving screen's views are still in the activity's hierarchy.
		pager = (ViewPager) getView().findViewById(R.id.home_gallery_pager);
 		pager.setAdapter(adapter);
 		indicator = (CirclePageIndicator) getView().findViewById(R.id.gallery_indicator);
 		indicator.setViewPager(pager);
 		((CirclePageIndicator)indicator).setSnap(true);
 		// The pager always opens on the first image.
 		pager.setCurrentItem(0);
 		
 		callButton = (ImageButton) getView().findViewById(R.id.call_button);
 		callButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the number in the dialer; the user still places the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL); 
				intent.setData(Uri.parse("tel:" + home.getPhone()));
	    	    startActivity(intent);
			}
 			
 		});
 		
 		
        
        emailButton = (ImageButton) getView().findViewById(R.id.email_button);
        emailButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // getFeedback returns null when the application has no Feedback feature, and that
                // null is passed on as is.
                FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(getFeedback(), null, null);
                getFragmentManager().beginTransaction().replace(R.id.content_frame, feedbackFragment).addToBackStack(null).commit();
            }
            
        });
        
        shareButton = (ImageButton) getView().findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            }
            
        });
        
        // Runs last, because it needs the three buttons found above.
        applyTheme();
	}
    
    /**
     * Returns the first Feedback in the application's feature order, or null when there is none.
     */
    private Feedback getFeedback() {
        
        for (Feature feature : application.getFeatures()) {
            if (feature instanceof Feedback) {
                return (Feedback) feature;
            }
        }
        
        return null;
    }
 	
	/**
	 * Also writes the home into fresh arguments so that a fragment recreated by the fragment
	 * manager can restore it in onCreate.
	 */
	public void setHome(Home home) {
		this.home = home;
		Bundle args = new Bundle();
		args.putSerializable(ARG_HOME, home);
		setArguments(args);
	}

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
    
    /**
     * SRC_ATOP keeps each drawable's shape and alpha while replacing its colour: backgrounds take
     * the highlight colour and icons the icon colour.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        
        callButton.getBackground().setColorFilter(Colors.highlightsColor, PorterDuff.Mode.SRC_ATOP);
        callButton.getDrawable().setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_ATOP);
        
        shareButton.getBackground().setColorFilter(Colors.highlightsColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.getDrawable().setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_ATOP);
        
        emailButton.getBackground().setColorFilter(Colors.highlightsColor, PorterDuff.Mode.SRC_ATOP);
        emailButton.getDrawable().setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_ATOP);
    }
    
}
