/*
 * Lets subclasses skip manual view setup: onCreate inflates the layout named by the subclass's
 * Layout annotation, injects annotated fields and events, and registers the activity with
 * BaseApplication until onDestroy.
 */
package org.tormevel.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.tormevel.base.BaseApplication;
import org.tormevel.base.annotation.InjectManager;

/**
 * 集成了onCreate和onDestroy简化操作
 */
public class BaseActivity extends Activity {
    protected View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the subclass has no Layout annotation, and then the subclass sets its
        // own content view.
        mContentView = InjectManager.inject(this, this);
        if (mContentView != null)
            setContentView(mContentView);

        ((BaseApplication)getApplication()).addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ((BaseApplication)getApplication()).removeActivity(this);

        super.onDestroy();
    }
}
