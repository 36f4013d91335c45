/*
 * Binds the shared DAO operations to the crash-log bean class and its table.
 */
package org.tormevel.track.database.dao;

import org.tormevel.track.database.bean.TrackCrashLogBean;

public class TrackCrashLogDao extends BaseDao<TrackCrashLogBean> {

    public TrackCrashLogDao() {
        super(TrackCrashLogBean.class);
    }
}
