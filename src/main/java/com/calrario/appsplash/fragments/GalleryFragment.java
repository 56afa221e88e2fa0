/*
 * Hosts the gallery screens in its own child fragment manager, starting with the preview grid in
 * gallery_content_frame. The gallery is handed in through setGallery, passed on to the preview,
 * and kept in saved state for recreation.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garraro.R;
import com.calrario.appsplash.model.features.Gallery;

public class GalleryFragment extends GarraroContactFragment {

   private Gallery gallery;

   private static final String GALLERY_KEY = "GALLERY_KEY";

   public GalleryFragment() {
   }

   public void setGallery(Gallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_gallery, container, false);
      if (savedInstanceState != null) {
         gallery = (Gallery) savedInstanceState.getSerializable(GALLERY_KEY);
      }
      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The grid is added only if the frame is empty, so a child restored after recreation is not
      // added twice, and only if the frame is found in the activity's view tree.
      if (getChildFragmentManager().findFragmentById(R.id.gallery_content_frame) == null
            && getLifecycleActivity().findViewById(R.id.gallery_content_frame) != null) {
         GalleryPreviewFragment firstFragment = new GalleryPreviewFragment();
         firstFragment.setGallery(gallery);
         firstFragment.setPage(0);

         // Putting the grid on the back stack keeps the child manager's back-stack count at least
         // one while it is shown, which GalleryDetailFragment's back handling checks.
         getChildFragmentManager().beginTransaction()
               .add(R.id.gallery_content_frame, firstFragment)
               .addToBackStack(GalleryPreviewFragment.class.getName())
               .commit();
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setRetainInstance(false);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putSerializable(GALLERY_KEY, gallery);
   }
}
