/*
 * Binds the shared DAO operations to the behaviour-event bean class and its table.
 */
package org.tormevel.track.database.dao;

import org.tormevel.track.database.bean.TrackEventBehaviourBean;

public class TrackEventBehaviourDao extends BaseDao<TrackEventBehaviourBean> {

    public TrackEventBehaviourDao() {
        super(TrackEventBehaviourBean.class);
    }
}
