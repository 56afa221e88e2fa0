/*
 * Shows a hunt's map image, loaded with Picasso. The caller passes the image name in through
 * setImage before committing the fragment. The name is not stored in the arguments, so
 * onSaveInstanceState and onActivityCreated carry it across recreation.
 */
package com.calrario.appsplash.fragments.treasure;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

public class TreasureHuntMapFragment extends GarraroContactFragment {

    private static final String KEY_IMAGE = "KEY_IMAGE";

    /**
     * Image name turned into a full URL by Utils.getImageUrl; null or empty means no image is
     * requested.
     */
    private String image;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.treasure_hunt_map, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restore instance if it was saved
        if (savedInstanceState != null) {
            // After recreation setImage is not called again, so the saved value is the only source
            // of the image.
            image = savedInstanceState.getString(KEY_IMAGE);
        }

        ImageView mapImageView = getLifecycleActivity().findViewById(R.id.mapImageView);
        TextView loadingTextView = getLifecycleActivity().findViewById(R.id.loadingTextView);

        // With a null or empty image name, Picasso is never called and mapImageView keeps what the
        // layout gives it.
        if (!TextUtils.isEmpty(image)) {
            String url = Utils.getImageUrl(image);
            Picasso.get().load(url).into(mapImageView);
        }

        loadingTextView.setTextColor(Colors.mainTextsColor);
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
    }

    /**
     * Set the image.
     *
     * @param image the image to be set
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Return the image.
     *
     * @return image
     */
    public String getImage() {
        return image;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // save state
        outState.putString(KEY_IMAGE, image);
    }
}
