/*
 * Pages a fixed list of views that are already built. instantiateItem adds the view at a position
 * to the container and returns that same view as the page key. This is why isViewFromObject
 * compares by identity and destroyItem removes by position.
 */
package com.prilelor.agent.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class StaticPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public StaticPagerAdapter(List<View> pages){
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null page list counts as zero pages.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
