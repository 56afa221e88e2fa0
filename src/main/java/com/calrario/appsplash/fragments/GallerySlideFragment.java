/*
 * Shows one gallery image in a zoomable view fitted to the screen, on a card whose border can be
 * tinted. The image name and the border flag are set through setters before the view is created,
 * saved in the instance state, and read back on recreation. Utils.getImageUrl turns the image name
 * into a URL, which Picasso loads.
 */
package com.calrario.appsplash.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garraro.R;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class GallerySlideFragment extends Fragment {

    private String image;
    private static final String IMAGE_KEY = "IMAGE_KEY";
    private static final String BORDER_KEY = "BORDER_KEY";
    private Boolean hasBorder = false;

    public GallerySlideFragment() {
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallery_card, container, false);
        rootView.setBackgroundColor(Colors.contentBackgroundsColor);

        // On recreation the saved values replace whatever the setters gave; a missing border flag
        // counts as false.
        if (savedInstanceState != null) {
            image = (String) savedInstanceState.get(IMAGE_KEY);
            hasBorder = savedInstanceState.getBoolean(BORDER_KEY, false);
        }

        // hasBorder comes from setHasBorder or saved state. It must be set before the view is created.
        if (hasBorder) {
            View card = rootView.findViewById(R.id.borderLayout);
            card.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        }
        ImageViewTouch imageView = (ImageViewTouch) rootView.findViewById(R.id.image_card_imageview);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // With no image set, the view is left empty.
        if (image != null) {
            String url = Utils.getImageUrl(image);
            Picasso.get()
                  .load(url)
                  .into(imageView);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(IMAGE_KEY, image);
        // The Boolean is saved as a Serializable but read back with getBoolean, which works
        // because the bundle holds it as a boxed Boolean.
        outState.putSerializable(BORDER_KEY, hasBorder);
    }

    public Boolean getHasBorder() {
        return hasBorder;
    }

    public void setHasBorder(Boolean hasBorder) {
        this.hasBorder = hasBorder;
    }
}
