/*
 * Base fragment that builds its content view through InjectManager, wires tracked clicks onto that
 * view, and then hands control to the subclass: initView first, then setData with the saved state.
 * The fragment's start and stop are reported to the Tracker obtained for its host activity, so
 * subclasses are tracked without lifecycle code of their own.
 */
package org.tormevel.track.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.tormevel.base.annotation.InjectManager;
import org.tormevel.track.Tracker;
import org.tormevel.track.annotation.TrackInjectManager;

/**
 * Fragment基类：按 @Layout 生成视图，注入 @ViewIn 与 @TrackClick，再依次调用 initView 与 setData
 */
public abstract class TrackFragment extends Fragment {

    protected View mContentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = InjectManager.inject(this, getActivity());
        // Runs only once the view exists, because it binds onto mContentView; initView and setData
        // come after it, so subclass code sees the wiring already in place.
        TrackInjectManager.injectTrack(this, mContentView);
        initView();
        setData(savedInstanceState);
        return mContentView;
    }

    protected abstract void initView();

    protected abstract void setData(Bundle savedInstanceState);

    @Override
    public void onStart() {
        super.onStart();
        Tracker.getInstance(getActivity()).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Tracker.getInstance(getActivity()).onStop();
    }
}
