// Stand-in for com.viewpagerindicator.PageIndicator of ViewPagerIndicator (served only as an
// apklib on the support ViewPager): a view that marks the current page of an androidx ViewPager.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
}
