/*
 * Shows a gallery's images one per page in a ViewPager with a line indicator, opening at a chosen
 * page. GalleryPreviewFragment creates it, sets the gallery and the page, and places it in the
 * parent fragment's child manager under a back-stack entry named after this class. The gallery
 * survives recreation through saved state, and the back key is caught on the view to pop that
 * entry and return to the grid.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garraro.R;
import com.calrario.appsplash.adapters.GallerySlidesFragmentAdapter;
import com.calrario.appsplash.model.features.Gallery;
import com.calrario.appsplash.utility.Colors;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class GalleryDetailFragment extends Fragment {

   private String screenName;
   private Gallery gallery;
   private ViewPager pager;
   private int pageToShow = 0;
   private PageIndicator indicator;
   private GallerySlidesFragmentAdapter pagerAdapter;

   private static final String GALLERY_KEY = "GALLERY_KEY";

   public GalleryDetailFragment() {

   }

   public void setGallery(Gallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.gallery_detail, container, false);
      // A saved gallery replaces the one from setGallery, because setters are not called again
      // when the system recreates the fragment.
      if (savedInstanceState != null) {
         gallery = (Gallery) savedInstanceState.getSerializable(GALLERY_KEY);
      }
      screenName = gallery.getTitle();
      getActivity().setTitle(screenName);
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The view must be focusable and focused for its key listener to receive the back key.
      getView().setFocusableInTouchMode(true);
      getView().requestFocus();
      getView().setOnKeyListener( new View.OnKeyListener()
      {
         @Override
         public boolean onKey( View v, int keyCode, KeyEvent event )
         {
            if( keyCode == KeyEvent.KEYCODE_BACK )
            {
               // Pops this fragment's named entry and every entry above it; returning true
               // consumes the key so the activity does not also handle it.
               if (getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 0) {
                  getParentFragment().getChildFragmentManager().popBackStack(GalleryDetailFragment.class.getName(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                  return true;
               }
            }
            return false;
         }
      } );
   }
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setRetainInstance(false);

      // The slides are nested in this fragment's own pager, so they go in its child manager.
      pagerAdapter = new GallerySlidesFragmentAdapter(getChildFragmentManager());
      pagerAdapter.setImages(gallery.getImages());

      // The pager and the indicator are looked up through the activity, so their IDs must be
      // unique in the activity's whole view tree.
      pager = (ViewPager) getActivity().findViewById(R.id.gallery_pager);
      pager.setAdapter(pagerAdapter);

      indicator = (LinePageIndicator) getActivity().findViewById(R.id.gallery_indicator);
      indicator.setViewPager(pager);
      ((LinePageIndicator) indicator).setSelectedColor(Colors.buttonsLinksColor);

      pager.setCurrentItem(pageToShow);
   }

   /**
    * Stores the page and moves to it at once if the pager exists; before that, onActivityCreated
    * applies the stored page.
    */
   public void setPage(int position) {
      pageToShow = position;
     if (pager != null) {
        pager.setCurrentItem(pageToShow);
     }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putSerializable(GALLERY_KEY, gallery);
   }
}
