/*
 * Shows a gallery's images as a grid; tapping an image opens GalleryDetailFragment at that
 * position. The detail replaces this fragment in the parent's gallery_content_frame, so this
 * fragment must sit inside a parent fragment, and it gets the gallery from setGallery or from
 * saved state.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garraro.R;
import com.calrario.appsplash.adapters.GalleryImageAdapter;
import com.calrario.appsplash.model.features.Gallery;

public class GalleryPreviewFragment extends Fragment {

   private String screenName;
   private Gallery gallery;
   private int pageToShow;
   private GridView gridView;
   private GalleryImageAdapter adapter;

   private static final String GALLERY_KEY = "GALLERY_KEY";

   public GalleryPreviewFragment() {
   }

   public void setGallery(Gallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.gallery_preview, container, false);
      // Saved state replaces the setGallery value on recreation; one of the two must supply the
      // gallery before its title is read.
      if (savedInstanceState != null) {
         gallery = (Gallery) savedInstanceState.getSerializable(GALLERY_KEY);
      }
      screenName = gallery.getTitle();
      getActivity().setTitle(screenName);
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setRetainInstance(false);

      adapter = new GalleryImageAdapter(getActivity(), gallery.getImages());

      // The grid is looked up through the activity's view tree rather than through this fragment's
      // view.
      gridView = getActivity().findViewById(R.id.gallery_gridView);

      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            GalleryDetailFragment galleryDetailFragment = new GalleryDetailFragment();
            galleryDetailFragment.setGallery(gallery);
            galleryDetailFragment.setPage(position);
            // Uses the parent's child manager because the frame belongs to the parent. The
            // back-stack name matches the one GalleryDetailFragment pops on back, and replace
            // removes this grid until that pop restores it.
            getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.gallery_content_frame,
                  galleryDetailFragment)
                  .addToBackStack(GalleryDetailFragment.class.getName())
                  .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
         }
      });
   }

   public void setPage(int position) {
      pageToShow = position;
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putSerializable(GALLERY_KEY, gallery);
   }
}
