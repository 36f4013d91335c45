/*
 * Records app usage events and crash logs in local storage and uploads them to a server. One
 * shared instance from getInstance serves both annotation-injected listeners, through
 * trackMethodInvoke, and lifecycle callers, through onStart and onStop. onStart saves an ACTIVATE
 * event when the shared visible list is empty. onStop saves a PAUSE event when the list becomes
 * empty, then uploads tracked events and crash logs. Each upload builds a header-plus-rows
 * payload, sends it, and deletes the rows it read beforehand only when the server replies with
 * code "1000".
 */
package org.tormevel.track;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.tormevel.base.http.HttpResult;
import org.tormevel.base.utils.Logger;
import org.tormevel.track.database.bean.TrackCrashLogBean;
import org.tormevel.track.database.bean.TrackEventBehaviourBean;
import org.tormevel.track.database.bean.TrackReportHeaderBean;
import org.tormevel.track.database.dao.TrackCrashLogDao;
import org.tormevel.track.database.dao.TrackEventBehaviourDao;
import org.tormevel.track.database.dao.TrackReportHeaderDao;
import org.tormevel.track.database.dto.TrackCrashDto;
import org.tormevel.track.database.dto.TrackReportDto;
import org.tormevel.track.utils.EventType;

import rx.Observable;

public final class Tracker {
    private static Tracker mTracker;
    /**
     * Context from the first getInstance call; its class name goes into ACTIVATE and PAUSE events,
     * and it is the entry added to and removed from the visible list.
     */
    private Context mContext;
    private TrackEventBehaviourDao mTrackEventBehaviourDao;
    private TrackReportHeaderDao mTrackReportHeaderDao;
    private TrackCrashLogDao mTrackCrashLogDao;
    /**
     * Static list that works as a counter of starts not yet stopped: onStart adds an entry, onStop
     * removes one, and only the empty state triggers events.
     */
    private static final List<Context> mVisibleActivities = new ArrayList<>();


    private Tracker(Context context) {
        mContext = context;
        mTrackEventBehaviourDao = new TrackEventBehaviourDao();
        mTrackReportHeaderDao = new TrackReportHeaderDao();
        mTrackCrashLogDao = new TrackCrashLogDao();
    }

    /**
     * Creates the instance on the first call; later calls return that same instance and ignore
     * their context argument.
     */
    public static Tracker getInstance(Context context) {
        if (mTracker == null) {
            mTracker = new Tracker(context);
        }
        return mTracker;
    }

    public void onStart() {
        // The check must come before the add, or the list is never empty at this point and
        // ACTIVATE is never recorded.
        if (mVisibleActivities.isEmpty()) {
            TrackEventBehaviourBean bean = TrackEventBehaviourBean.generateEventBean
                    (EventType.ACTIVATE, mContext.getClass().getName());
            TrackEventBehaviourDao trackEventBehaviourDao = new TrackEventBehaviourDao();
            trackEventBehaviourDao.save(bean);
        }
        mVisibleActivities.add(mContext);

    }

    public void onStop() {
        // Removing first means PAUSE and the uploads happen only when this stop empties the list;
        // after two starts and one stop, one entry remains and nothing is recorded.
        mVisibleActivities.remove(mContext);
        if (mVisibleActivities.isEmpty()) {
            TrackEventBehaviourBean bean = TrackEventBehaviourBean.generateEventBean
                    (EventType.PAUSE, mContext.getClass().getName());
            TrackEventBehaviourDao trackEventBehaviourDao = new TrackEventBehaviourDao();
            trackEventBehaviourDao.save(bean);
            // Both uploads start with no callback, so their outcome only shows up in the log.
            reportTrackData(null);
            reportCrashLog(null);
        }
    }

    /**
     * Builds the crash payload. The header is TrackApplication.TRACK_REPORT_HEADER_BEAN when set,
     * else the first stored header row. Returns null when there is no header or no stored crash
     * rows, which reportCrashLog treats as nothing to send.
     */
    private TrackCrashDto loadTrackCrashLogData() {
        //构建错误日志数据
        TrackCrashDto trackCrashDto = new TrackCrashDto();
        if (TrackApplication.TRACK_REPORT_HEADER_BEAN != null) {
            trackCrashDto.setHeader(TrackApplication.TRACK_REPORT_HEADER_BEAN);
        } else {
            List<TrackReportHeaderBean> headerBeanList = mTrackReportHeaderDao.findAll();
            if (headerBeanList != null && !headerBeanList.isEmpty()) {
                trackCrashDto.setHeader(headerBeanList.get(0));
            } else {
                return null;
            }
        }
        List trackCrashBeanList = mTrackCrashLogDao.findAll();
        if (trackCrashBeanList != null && !trackCrashBeanList.isEmpty()) {
            trackCrashDto.setEventList(trackCrashBeanList);
            Logger.info("共错误日志 " + trackCrashBeanList.size() + " 条");
            return trackCrashDto;
        } else {
            return null;
        }
    }

    /**
     * 加载跟踪数据
     */
    private TrackReportDto loadTrackReportData() {
        //构建跟踪数据
        TrackReportDto trackReportDto = new TrackReportDto();
        // Same header choice as the crash payload: the in-memory header first, then the first
        // stored header; with neither, null is returned and no upload happens.
        if (TrackApplication.TRACK_REPORT_HEADER_BEAN != null) {
            trackReportDto.setHeader(TrackApplication.TRACK_REPORT_HEADER_BEAN);
        } else {
            List<TrackReportHeaderBean> headerBeanList = mTrackReportHeaderDao.findAll();
            if (headerBeanList != null && !headerBeanList.isEmpty()) {
                trackReportDto.setHeader(headerBeanList.get(0));
            } else {
                return null;
            }
        }
        // Every stored event goes into the payload, so one upload sends the whole backlog; an
        // empty table also yields null.
        List<TrackEventBehaviourBean> trackEventBehaviourBeanList = mTrackEventBehaviourDao.findAll();
        if (trackEventBehaviourBeanList != null && !trackEventBehaviourBeanList.isEmpty()) {
            trackReportDto.setEventList(trackEventBehaviourBeanList);
            Logger.info("跟踪数据共 " + trackEventBehaviourBeanList.size() + " 条");
            return trackReportDto;
        } else {
            return null;
        }
    }

    /**
     * Must stay public with exactly two String parameters, because TrackInjectManager looks it up
     * by reflection as getMethod(name, String.class, String.class), taking the name from
     * TrackEventBase.invoke. Each call stores one OPERATE_EVENT row that waits for the next
     * reportTrackData.
     */
    public void trackMethodInvoke(String location, String eventName) {
        TrackEventBehaviourBean bean = TrackEventBehaviourBean.generateEventBean
                (EventType.OPERATE_EVENT, location, eventName);
        TrackEventBehaviourDao trackEventBehaviourDao = new TrackEventBehaviourDao();
        trackEventBehaviourDao.save(bean);
    }


    @SuppressWarnings("unchecked")
    public final void reportCrashLog(final ReportCallback callback) {
        // When a callback is given, each outcome calls it: no data, a server reply with any code,
        // an error from the observable, or an exception while building or sending.
        try {
            // Read before the upload's own read, so a success deletes only rows that were sent,
            // never ones saved while the reply is awaited.
            final List<TrackCrashLogBean> sent = mTrackCrashLogDao.findAll();
            //构建错误日志数据
            TrackCrashDto trackCrashDto = loadTrackCrashLogData();
            if (trackCrashDto == null) {
                Logger.info("无异常日志");
                if (callback != null) {
                    callback.callback();
                }
                return;
            }
            // The helper's result is cast to an observable of HttpResult<String>; this unchecked
            // cast is what the SuppressWarnings on the method covers.
            final Observable<HttpResult<String>> httpResultObservable =
                    (Observable<HttpResult<String>>) HttpUtilsHolder
                            .getHttpUtils()
                            .executeServiceInIO(HttpApiService.class, "log",
                                    new Class[]{TrackCrashDto.class},
                                    new Object[]{trackCrashDto});
            httpResultObservable.subscribe(result -> {
                // Only code "1000" clears the sent crash rows. Any other code or a failure keeps
                // them for the next upload.
                if (result.code.equals("1000")) {
                    mTrackCrashLogDao.deleteAll(sent);
                    Logger.info("数据上传成功");
                }
                if (callback != null) {
                    callback.callback();
                }
            }, throwable -> {
                // On an error nothing is deleted, so the same rows are read and sent again on the
                // next call.
                throwable.printStackTrace();
                if (callback != null) {
                    callback.callback();
                }
            });
        } catch (Exception e) {
            // An exception while reading storage or starting the request is logged like having no
            // crash rows, and the callback still runs.
            e.printStackTrace();
            Logger.info("无异常日志");
            if (callback != null) {
                callback.callback();
            }
        }
    }

    /**
     * 上报跟踪数据
     */
    @SuppressWarnings("unchecked")
    public final void reportTrackData(final ReportCallback callback) {
        try {
            // Read before the upload's own read, so a success deletes only events that were sent.
            final List<TrackEventBehaviourBean> sent = mTrackEventBehaviourDao.findAll();
            //构建跟踪数据
            TrackReportDto trackReportDto = loadTrackReportData();
            // Null means no header or no stored events; the callback still runs, so a caller
            // waiting on it is not left waiting.
            if (trackReportDto == null) {
                Logger.info("无事件跟踪日志");
                if (callback != null) {
                    callback.callback();
                }
                return;
            }
            final Observable<HttpResult<String>> httpResultObservable = (Observable<HttpResult<String>>)
                    HttpUtilsHolder
                            .getHttpUtils()
                            .executeServiceInIO(HttpApiService.class, "report",
                                    new Class[]{TrackReportDto.class},
                                    new Object[]{trackReportDto});
            httpResultObservable.subscribe(result -> {
                // Sent events are deleted only on "1000". Otherwise they stay stored and are sent
                // again on a later stop; events saved meanwhile stay for the next upload.
                if (result.code.equals("1000")) {
                    mTrackEventBehaviourDao.deleteAll(sent);
                    Logger.info("数据上传成功");
                }
                if (callback != null) {
                    callback.callback();
                }
            }, throwable -> {
                // A failed request deletes nothing, so the events are sent again on a later stop.
                throwable.printStackTrace();
                if (callback != null) {
                    callback.callback();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("无事件跟踪日志");
            if (callback != null) {
                callback.callback();
            }
        }
    }

}
