/*
 * Binds the shared DAO operations to the report-header bean class and its table.
 */
package org.tormevel.track.database.dao;

import org.tormevel.track.database.bean.TrackReportHeaderBean;

public class TrackReportHeaderDao extends BaseDao<TrackReportHeaderBean> {

    public TrackReportHeaderDao() {
        super(TrackReportHeaderBean.class);
    }

}
