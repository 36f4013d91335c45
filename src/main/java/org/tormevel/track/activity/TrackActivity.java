/*
 * When the activity is created, binds its annotated methods, and those of its direct superclass,
 * to views inside mContentView.
 */
package org.tormevel.track.activity;

import android.os.Bundle;

import org.tormevel.base.activity.BaseActivity;
import org.tormevel.track.annotation.TrackInjectManager;

public class TrackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackInjectManager.injectTrack(this, mContentView);
    }

}
