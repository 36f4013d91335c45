/*
 * Base application class that, at startup, builds one header describing the device and the app and
 * installs a crash callback that stores stack traces and reports them. It also records startup and
 * exit events and offers a version check that downloads and installs an update. onCreate sets
 * INSTANCE and a provisional header, then trackInfo creates the tables, registers the crash
 * callback and reads location, telephony, display and package data. trackInfo then refreshes the
 * first stored header or saves a new one, fills REQUEST_HEADER and saves a STARTUP event. The
 * shared state lives in three public static fields, and subclasses supply coordinates, user id,
 * channel id and the base host.
 */
package org.tormevel.track;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.ResponseBody;

import org.tormevel.base.BaseApplication;
import org.tormevel.base.http.HttpResult;
import org.tormevel.base.http.HttpUtils;
import org.tormevel.base.utils.Bytes;
import org.tormevel.base.utils.CommonUtil;
import org.tormevel.base.utils.Digests;
import org.tormevel.base.utils.Logger;
import org.tormevel.track.database.bean.TrackCrashLogBean;
import org.tormevel.track.database.bean.TrackEventBehaviourBean;
import org.tormevel.track.database.bean.TrackReportHeaderBean;
import org.tormevel.track.database.bean.UpgradeReceiveBean;
import org.tormevel.track.database.bean.UpgradeSendBean;
import org.tormevel.track.database.dao.TrackCrashLogDao;
import org.tormevel.track.database.dao.TrackEventBehaviourDao;
import org.tormevel.track.database.dao.TrackReportHeaderDao;
import org.tormevel.track.utils.EneticConstance;
import org.tormevel.track.utils.EventType;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Concrete subclasses must supply fallback coordinates, the current user id, a channel id and a
 * base host URL. trackInfo and checkUpdate read these through the abstract methods.
 */
public abstract class TrackApplication extends BaseApplication {

    /**
     * Assigned first in onCreate and null before that. checkUpdate reads appKey and channelId
     * through it.
     */
    public static TrackApplication INSTANCE;

    /**
     * Holds only udid and uuid until trackInfo replaces it with a stored or freshly built header.
     */
    public static TrackReportHeaderBean TRACK_REPORT_HEADER_BEAN;

    /**
     * Filled by trackInfo with four keys. It stays empty if trackInfo throws before reaching those
     * puts.
     */
    public static JSONObject REQUEST_HEADER = new JSONObject();

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Stays empty when no TelephonyManager exists or, from API 23 on, when READ_PHONE_STATE
        // has not been granted at runtime. Below API 23 the permission is install-time, so no
        // runtime check is made.
        String deviceId = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (tm != null && ActivityCompat.checkSelfPermission(this.getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = tm.getDeviceId();
            }
        } else {
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        }
        // Provisional header built from the device id and MAC address. It stays in place if
        // trackInfo fails before replacing it, because trackInfo swallows every exception.
        String udid = EneticConstance.UDID(deviceId, EneticConstance.getMacAddress());
        // The uuid depends on both the app key and the udid, so the same device gives a different
        // uuid in each package.
        String uuid = EneticConstance.UUID(appKey(), udid);
        TRACK_REPORT_HEADER_BEAN = new TrackReportHeaderBean();
        TRACK_REPORT_HEADER_BEAN.setUdid(udid);
        TRACK_REPORT_HEADER_BEAN.setUuid(uuid);
        trackInfo();
    }

    /**
     * Every exception is caught at the end, so a failure skips all later steps. For example, if
     * the package lookup throws, the crash callback is already set but the header, REQUEST_HEADER
     * and the STARTUP event are not.
     */
    protected void trackInfo() {
        try {
            final TrackCrashLogDao trackCrashLogDao = new TrackCrashLogDao();
            TrackReportHeaderDao trackReportHeaderDao = new TrackReportHeaderDao();
            final TrackEventBehaviourDao eventBehaviourDao = new TrackEventBehaviourDao();
            // The tables are created before any DAO reads or writes below, including the save
            // inside the crash callback.
            trackCrashLogDao.createTable();
            trackReportHeaderDao.createTable();
            eventBehaviourDao.createTable();
            // On an uncaught throwable, the full trace is written into a string, the crash is
            // saved, and then the crash log is reported before the app exits.
            mCrashHandler.setCallback((e) -> {
                final StringWriter stringWriter = new StringWriter();
                PrintWriter writer = new PrintWriter(stringWriter);
                e.printStackTrace(writer);
                Throwable cause = e.getCause();
                // printStackTrace already appends "Caused by" sections, so each cause also appears
                // again here in its own full trace.
                while (cause != null) {
                    cause.printStackTrace(writer);
                    cause = cause.getCause();
                }
                // A failed save is only printed, so the report and the exit still run.
                try {
                    trackCrashLogDao.save(TrackCrashLogBean.generateEventBean(e.toString(), stringWriter.toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                writer.close();
                Tracker.getInstance(getApplicationContext()).reportCrashLog(() -> {
                    // Calls the parent's exitApp directly, skipping this class's override. A crash
                    // therefore saves no EXIT event and triggers no track-data report.
                    TrackApplication.super.exitApp();
                });
            });
            // These subclass values are used unless a last known network location is available.
            double lat = getLatitude();
            double lng = getLongitude();
            try {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                Location location = null;
                // Either fine or coarse permission is enough, and only the network provider is
                // queried. Without either permission, location stays null and the defaults remain.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location != null) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                }
            } catch (Exception e) {
                // Any failure while reading location, such as a missing service, falls back to the
                // subclass coordinates.
                lat = getLatitude();
                lng = getLongitude();
            }
            // Only the first stored header is used, and any further rows are ignored.
            List<TrackReportHeaderBean> list = trackReportHeaderDao.findAll();
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Screen size is the raw default-display width and height. For example, 1080 by 1920
            // is stored as "1080*1920".
            Display display = wm.getDefaultDisplay();
            PackageInfo packageInfo = this.getApplicationContext().getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
            String deviceId = "";
            String sim = "";
            String mobile = "";
            // Without READ_PHONE_STATE, deviceId, sim and mobile all stay empty strings.
            if (tm != null && ActivityCompat.checkSelfPermission(this.getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = tm.getDeviceId();
                sim = tm.getSubscriberId();
                mobile = tm.getLine1Number();
            }
            String mac = EneticConstance.getMacAddress();
            // udid and uuid are recomputed here but are written only when no stored header exists.
            String udid = EneticConstance.UDID(deviceId, mac);
            String uuid = EneticConstance.UUID(this.appKey(), udid);
            String networkType = HttpUtils.getNetworkType();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            String appVersionName = packageInfo.versionName;
            int appVersionCode = packageInfo.versionCode;
            Logger.info("获取设备信息...");
            // An existing row keeps its identity fields: udid, uuid, device id, MAC, screen, app
            // key, app name and channel. Only the version, OS, SIM, phone, network, user and
            // coordinate fields are refreshed and then updated.
            if (list != null && !list.isEmpty()) {
                TRACK_REPORT_HEADER_BEAN = list.get(0);
                TRACK_REPORT_HEADER_BEAN.setAppVersion(appVersionName);
                TRACK_REPORT_HEADER_BEAN.setAppVersionCode(appVersionCode + "");
                TRACK_REPORT_HEADER_BEAN.setOsVersion(android.os.Build.VERSION.RELEASE);
                TRACK_REPORT_HEADER_BEAN.setSimCardId(sim);
                TRACK_REPORT_HEADER_BEAN.setMobile(mobile);
                TRACK_REPORT_HEADER_BEAN.setSdkInt(android.os.Build.VERSION.SDK_INT + "");
                TRACK_REPORT_HEADER_BEAN.setNetworkType(networkType);
                // Appending "" turns a null user id into the text "null".
                TRACK_REPORT_HEADER_BEAN.setUserId(getCurrentUserId() + "");
                TRACK_REPORT_HEADER_BEAN.setLat(lat + "");
                TRACK_REPORT_HEADER_BEAN.setLng(lng + "");
                trackReportHeaderDao.update(TRACK_REPORT_HEADER_BEAN);
            } else {
                // On first run, a complete header is built and saved, so later starts take the
                // update branch.
                TRACK_REPORT_HEADER_BEAN = new TrackReportHeaderBean();
                TRACK_REPORT_HEADER_BEAN.setAppVersion(appVersionName);
                TRACK_REPORT_HEADER_BEAN.setAppVersionCode(appVersionCode + "");
                TRACK_REPORT_HEADER_BEAN.setUdid(udid);
                TRACK_REPORT_HEADER_BEAN.setUuid(uuid);
                TRACK_REPORT_HEADER_BEAN.setDeviceId(deviceId);
                TRACK_REPORT_HEADER_BEAN.setOsName("Android");
                TRACK_REPORT_HEADER_BEAN.setOsVersion(android.os.Build.VERSION.RELEASE);
                TRACK_REPORT_HEADER_BEAN.setDeviceManufacturer(android.os.Build.MANUFACTURER);
                TRACK_REPORT_HEADER_BEAN.setDeviceModel(android.os.Build.MODEL);
                TRACK_REPORT_HEADER_BEAN.setScreen(screenWidth + "*" + screenHeight);
                TRACK_REPORT_HEADER_BEAN.setSimCardId(sim);
                TRACK_REPORT_HEADER_BEAN.setMobile(mobile);
                TRACK_REPORT_HEADER_BEAN.setSdkInt(android.os.Build.VERSION.SDK_INT + "");
                TRACK_REPORT_HEADER_BEAN.setNetworkType(networkType);
                TRACK_REPORT_HEADER_BEAN.setMac(mac);
                TRACK_REPORT_HEADER_BEAN.setAppkey(appKey());
                TRACK_REPORT_HEADER_BEAN.setAppName(packageInfo.applicationInfo.
                        loadLabel(getPackageManager()).toString());
                TRACK_REPORT_HEADER_BEAN.setPackageName(this.getPackageName());
                TRACK_REPORT_HEADER_BEAN.setLat(lat + "");
                TRACK_REPORT_HEADER_BEAN.setLng(lng + "");
                TRACK_REPORT_HEADER_BEAN.setUserId(getCurrentUserId() + "");
                TRACK_REPORT_HEADER_BEAN.setChannelId(channelId());
                trackReportHeaderDao.save(TRACK_REPORT_HEADER_BEAN);
            }
            Logger.info("获取完毕！");
            // REQUEST_HEADER is filled from the header that was just stored, so it carries the
            // persisted uuid and udid rather than the values recomputed above.
            REQUEST_HEADER.put("Content-Type", "application/json");
            REQUEST_HEADER.put("uuid", TRACK_REPORT_HEADER_BEAN.getUuid());
            REQUEST_HEADER.put("udid", TRACK_REPORT_HEADER_BEAN.getUdid());
            REQUEST_HEADER.put("appkey", appKey());
            // The event records the concrete subclass name, because getClass() is used rather than
            // this class.
            eventBehaviourDao.save(TrackEventBehaviourBean.generateEventBean(EventType.STARTUP, this.getClass().getName()));
            Logger.info(TRACK_REPORT_HEADER_BEAN.toString());
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public abstract double getLatitude();

    public abstract double getLongitude();

    public abstract String getCurrentUserId();

    public abstract String channelId();

    public abstract String getBaseHostURl();

    /**
     * Hex of the MD5 digest of "android." plus the package name. For a package "com.example.app",
     * the digest is taken over "android.com.example.app", so the key is fixed for a given package.
     */
    public String appKey() {
        return Bytes.toHex(Digests.md5(("android." + this.getPackageName()).getBytes()));
    }

    @Override
    public void exitApp() {
        // The parent exit runs first, then an EXIT event is saved, then stored track data is
        // reported with a log-only callback.
        super.exitApp();
        new TrackEventBehaviourDao().save(TrackEventBehaviourBean.generateEventBean(EventType.EXIT, this.getClass().getName()));
        Tracker.getInstance(this).reportTrackData(() -> Logger.info("退出应用"));
    }

    private void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Returns false when the archive cannot be parsed, carries no signatures or names a different
     * package. Signatures are compared as sets, so order is ignored: installed {A,B} against
     * archive {B,A} gives true, but against {A} gives false.
     */
    private static boolean hasSameSignature(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 版本检测更新
     */
    public void checkUpdate(boolean tip, Context context) {
        // The installed version code is sent to the server and is also the threshold for offering
        // the update.
        int versionCode = CommonUtil.getVersionCode(context);
        UpgradeSendBean body = new UpgradeSendBean();
        body.appkey = INSTANCE.appKey();
        body.versionCode = versionCode + "";
        body.packageName = getPackageName();
        body.osVersion = Build.VERSION.SDK_INT + "";
        body.channel = INSTANCE.channelId();

        ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "upgrade",
                new Class[]{UpgradeSendBean.class}, new Object[]{body})).
                subscribe((Object o) -> {
                    // Only result code "1000" carries upgrade data, and the data is cast to
                    // UpgradeReceiveBean.
                    HttpResult result = (HttpResult) o;
                    if (result.code.equals("1000")) {
                        UpgradeReceiveBean upgradeBean = (UpgradeReceiveBean) result.data;
                        // A strictly higher server code opens the dialog. With 12 installed, a
                        // server value of 13 prompts, while 12 only shows the server message when
                        // tip is true.
                        if (upgradeBean.versionCode > versionCode) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("发现新版本");
                            builder.setMessage(upgradeBean.description);
                            builder.setNegativeButton("取消", (dialog, which) ->
                                    dialog.dismiss()
                            );
                            // Choosing to update closes the prompt and starts the download with a
                            // progress dialog.
                            builder.setPositiveButton("更新", (dialog, which) -> {
                                dialog.dismiss();
                                ProgressDialog progressDialog =
                                        new ProgressDialog(context);
                                progressDialog.setTitle("下载中请等待");
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setCanceledOnTouchOutside(false);
                                // The maximum of 100 matches the percent that the progress
                                // callback computes as current*100/total. For example, 3,000,000
                                // of 12,000,000 bytes gives 25.
                                progressDialog.setMax(100);
                                // A fixed file on external storage, so every download overwrites
                                // the previous one.
                                String path = Environment.getExternalStorageDirectory()
                                        .getPath() + File.separator + "tryke.apk";
                                // The progress dialog appears when the download is subscribed and
                                // is dismissed through the completion action, or on an error.
                                HttpUtilsHolder.getHttpUtils().downloadInIO(upgradeBean.fileUrl, path,
                                        (current, total, done) -> progressDialog.setProgress((int) (current * 100 / total)))
                                        .doOnSubscribe(progressDialog::show)
                                        .subscribe((ResponseBody response) -> {
                                                    // The APK is installed only if it exists and its
                                                    // package name and signature set match the installed
                                                    // app. Otherwise a failure toast is shown.
                                                    File file = new File(path);
                                                    if (file.exists() && hasSameSignature(context, file)) {
                                                        CommonUtil.installApk(file, context);
                                                    } else {
                                                        Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                },
                                                (Throwable throwable) -> {
                                                    // A failed download closes the dialog and says so.
                                                    throwable.printStackTrace();
                                                    progressDialog.dismiss();
                                                    Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
                                                },
                                                progressDialog::dismiss);
                            });
                            AlertDialog alertDialog = builder.create();
                            // Outside taps cannot close the prompt, so the user must choose one of
                            // the two buttons.
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        } else {
                            // Without tip, such as in a background check, nothing is shown when no
                            // newer version exists.
                            if (tip)
                                Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Code "204" only shows the server message when tip is true. Any code other
                    // than "1000" or "204" produces no feedback.
                    if (result.code.equals("204")) {
                        if (tip)
                            Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                    }

                }, o -> {
                    ((Throwable) o).printStackTrace();
                    // A failed check is told only when the user asked for it.
                    if (tip)
                        Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                });
    }
}
