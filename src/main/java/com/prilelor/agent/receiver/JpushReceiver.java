/*
 * Declares a broadcast receiver whose onReceive does nothing, so each delivered intent is dropped.
 */
package com.prilelor.agent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
