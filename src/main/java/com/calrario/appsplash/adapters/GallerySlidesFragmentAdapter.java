/*
 * Supplies a pager with one GallerySlideFragment per image string, each given the adapter's border
 * flag and its image. setImages must be called before the pager asks for the count, since getCount
 * and getItem read that list directly.
 */
package com.calrario.appsplash.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrario.appsplash.fragments.GallerySlideFragment;

import java.util.List;

public class GallerySlidesFragmentAdapter extends FragmentPagerAdapter {

    private List<String> images;
    private Boolean hasBorder = false;

    public GallerySlidesFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        GallerySlideFragment slideFragment = new GallerySlideFragment();
        slideFragment.setHasBorder(hasBorder);
        slideFragment.setImage(images.get(position));
        return slideFragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    @Override
    public long getItemId(int position) {
        // The pager caches fragments by this id. Mixing in this adapter's hash code makes the ids
        // vary with the adapter instance: for example, hash 7 and position 2 give 702.
        return hashCode() * 100 + position;
    }

    public Boolean getHasBorder() {
        return hasBorder;
    }

    public void setHasBorder(Boolean hasBorder) {
        this.hasBorder = hasBorder;
    }
}
