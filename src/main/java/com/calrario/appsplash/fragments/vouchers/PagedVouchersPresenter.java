/*
 * Operations a voucher screen calls: a first load, loading a further page, and release when the
 * screen is destroyed.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.location.Location;

import com.calrario.appsplash.model.Tag;

import java.util.List;

public interface PagedVouchersPresenter {
    void loadVouchers(Location location, boolean initialLoad, List<Tag> appliedTags);

    void loadMore(Location location, int page, List<Tag> appliedTags);

    void onDestroy();
}
