/* Stand-in for the JPush push SDK (a push service; no registry here serves it): the two calls the app makes. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /** There is no push service to register with. */
    public static void init(Context context) {
    }
}
