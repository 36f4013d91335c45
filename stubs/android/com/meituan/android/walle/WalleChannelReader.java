/* Stand-in for Walle's channel reader: packaging writes the channel into the APK, and no package built here carries one. */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    /** The APK carries no channel, so the default is returned. */
    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
