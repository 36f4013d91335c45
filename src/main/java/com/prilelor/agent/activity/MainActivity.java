/*
 * Hosts four tabs, each a fragment placed in R.id.id_content, with a bottom button made of an icon
 * and a label. The constants table drives the tabs: their index, view ids, icons, title and
 * fragment class. The view and fragment arrays are sized from it and indexed in parallel.
 * Fragments are created on first selection and afterwards only hidden or shown, never replaced.
 * onAttachFragment refills the array with fragments the FragmentManager re-attaches. Back must be
 * pressed twice within two seconds to exit the app.
 */
package com.prilelor.agent.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelor.agent.AppApplication;
import com.prilelor.agent.R;
import com.prilelor.agent.fragment.IndexFragment;
import com.prilelor.agent.fragment.MineFragment;
import com.prilelor.agent.fragment.RefundFragment;
import com.prilelor.agent.fragment.RevenueFragment;
import com.prilelor.agent.utils.ToastUtils;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.utils.Reflection;
import org.tormevel.track.Tracker;

@Layout(R.layout.activity_main)
public class MainActivity extends AppActivity {

    /*======================Tab=============================*/
    private Constant[] constants = new Constant[]{
            new Constant(0, R.id.tab_btn_index_txt, R.id.tab_btn_index,
                    R.mipmap.noav_index, R.mipmap.nav_index, R.id.tab_index, R.string.bar_index, IndexFragment.class),

            new Constant(1, R.id.tab_btn_new_txt, R.id.tab_btn_new,
                    R.mipmap.noav_index2, R.mipmap.nav_index2, R.id.tab_new, R.string.bar_new, RevenueFragment.class),

            new Constant(2, R.id.tab_btn_order_txt, R.id.tab_btn_order,
                    R.mipmap.noav_index3, R.mipmap.nav_index3, R.id.tab_order, R.string.bar_order, RefundFragment.class),

            new Constant(3, R.id.tab_btn_mine_txt, R.id.tab_btn_mine,
                    R.mipmap.noav_index4, R.mipmap.nav_index4, R.id.tab_mine, R.string.bar_mine, MineFragment.class)
    };

    /**
     * All four arrays are indexed by Constant.index, so each entry's index must equal its position
     * in constants.
     */
    public Fragment[] mFragments = new Fragment[constants.length];
    private ImageView[] mTabBtnImages = new ImageView[constants.length];
    private View[] mTabBtns = new View[constants.length];
    private TextView[] mTabBtnTxts = new TextView[constants.length];
    private FragmentManager mFragmentManager;

    /**
     * Starts at 0, so the first Back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (int i = 0; i < mTabBtnImages.length; i++) {
            mTabBtnImages[i] = (ImageView) findViewById(constants[i].id);
            mTabBtnTxts[i] = (TextView) findViewById(constants[i].txtId);
            mTabBtns[i] = findViewById(constants[i].layoutId);
            // The listener reads the tab's Constant from the view tag, which the next line sets
            // before any click can happen.
            mTabBtns[i].setOnClickListener(v -> setTabSelection(((Constant) v.getTag()).index));
            mTabBtns[i].setTag(constants[i]);
        }
        mFragmentManager = getSupportFragmentManager();
        // Tab 0 is shown first.
        setTabSelection(0);
        checkUpdate(false);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // The first fragment of each tab class seen is kept, so a fragment re-attached by the
        // FragmentManager is shown again instead of a second copy being added.
        if (mFragments[0] == null && fragment instanceof IndexFragment)
            mFragments[0] = fragment;
        if (mFragments[1] == null && fragment instanceof RevenueFragment)
            mFragments[1] = fragment;
        if (mFragments[2] == null && fragment instanceof RefundFragment)
            mFragments[2] = fragment;
        if (mFragments[3] == null && fragment instanceof MineFragment)
            mFragments[3] = fragment;

    }

    public void setTabSelection(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Every button is greyed first, then only the selected one is tinted blue below.
        resetBtn();
        // All existing fragments are hidden in the same transaction that shows or adds the
        // selected one, so exactly one is visible after commit.
        for (Fragment fragment : mFragments) {
            if (fragment != null)
                transaction.hide(fragment);

        }

        // The sImg icon is used for the selected state and tinted color_blue; mutate keeps the
        // tint from reaching other users of the same resource.
        Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(constants[index].sImg)).mutate();
        DrawableCompat.setTintList(drawable,
                ColorStateList.valueOf(getResources().getColor(R.color.color_blue)));
        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        else
            drawable.setBounds(0, 0, 0, 0);

        mTabBtnImages[index].setImageDrawable(drawable);
        mTabBtnTxts[index].setTextColor(getResources().getColor(R.color.color_blue));
        if (mFragments[index] == null) {
            // On first selection the fragment is built by reflection from the tab's class and
            // added; afterwards it is only shown.
            mFragments[index] = (Fragment) Reflection.newInstance(constants[index].clazz);
            transaction.add(R.id.id_content, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        Tracker.getInstance(getApplicationContext()).
                trackMethodInvoke(" ", "跳转" + getString(constants[index].titleId) + "模块");
        // A single commit applies the hides and the add or show together.
        transaction.commit();
    }

    private void resetBtn() {
        for (int i = 0; i < mTabBtnImages.length; i++) {
            // resetBtn also draws sImg, tinted color_dark_gray, so both states use one icon and
            // differ only by tint.
            Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(constants[i].sImg)).mutate();
            DrawableCompat.setTintList(drawable,
                    ColorStateList.valueOf(getResources().getColor(R.color.color_dark_gray)));
            drawable.setBounds(0, 0,
                    (drawable != null) ? drawable.getMinimumWidth() : 0,
                    (drawable != null) ? drawable.getMinimumHeight() : 0);
            mTabBtnImages[i].setImageDrawable(drawable);
            mTabBtnTxts[i].setTextColor(getResources().getColor(R.color.color_dark_gray));
        }
    }

    @Override
    public void onBackPressed() {
        // Example: with mExitTime 10000, a press at 11500 gives 1500, which is not over 2000, so
        // the app exits. A press at 13000 gives 3000 and only shows the toast and restarts the
        // window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtils.showToast("再按一次退出");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            ((AppApplication)getApplication()).exitApp();
        }
    }

    /**
     * One row of tab configuration. txtId is the label view, id is the icon ImageView, layoutId is
     * the clickable button, titleId names the tab in tracking, and clazz is the fragment class
     * created on first selection.
     */
    private static class Constant {

        public int index;
        public int txtId, id, nImg, sImg, layoutId, titleId;
        public Class<?> clazz;

        public Constant(int index, int txtId, int id, int nImg, int sImg,int layoutId, int titleId, Class<?> clazz) {
         this.index = index;
            this.txtId = txtId;
            this.id = id;
            this.nImg = nImg;
            this.sImg = sImg;
            this.layoutId = layoutId;
            this.titleId = titleId;
            this.clazz = clazz;
        }
    }
}
