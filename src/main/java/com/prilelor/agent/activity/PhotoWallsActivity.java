/*
 * Shows a swipeable pager of zoomable images whose URLs come from the "list" intent extra. It
 * opens at the "index" extra and keeps a "position/total" counter in mIndex. Each URL gets its own
 * PhotoView, loaded up front by Picasso with a placeholder and an error image; with no list,
 * nothing is set up.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.prilelor.agent.R;
import com.prilelor.agent.adapter.StaticPagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;

@Layout(R.layout.activity_photo_walls)
public class PhotoWallsActivity extends AppActivity {

    @ViewIn(R.id.page)
    ViewPager pager;

    @ViewIn(R.id.tab_index)
    TextView mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra("list");
        if (list != null) {
            final ArrayList<View> listViews = new ArrayList<>(list.size());
            for (String url : list) {
                PhotoView photoview = new PhotoView(this);
                photoview.enable();

                // Picasso rejects an empty path, so an empty URL is replaced by a non-empty string
                // that fails to load and falls back to the error image.
                Picasso.with(this).load(TextUtils.isEmpty(url) ? "null" : url).placeholder(R.mipmap.icon_background)
                        .error(R.mipmap.icon_background).into(photoview);
                listViews.add(photoview);
            }
            StaticPagerAdapter pagerAdapter = new StaticPagerAdapter(listViews);
            pager.setAdapter(pagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mIndex.setText((position + 1) + "/" + listViews.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            pager.setCurrentItem(getIntent().getIntExtra("index", 0));
            // Set by hand because onPageSelected does not fire when the start index is 0, since
            // the current item does not change; index 2 of 5 images shows "3/5".
            mIndex.setText((getIntent().getIntExtra("index", 0) + 1) + "/" + listViews.size());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the counter listener registered in onCreate.
        pager.clearOnPageChangeListeners();
    }
}
