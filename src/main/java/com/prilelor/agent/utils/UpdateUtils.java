/*
 * Checks the server for a newer app build and gets its APK installed. When the server's
 * versionCode is higher, checkUpdate takes one of three paths. A complete APK already in the
 * external cache opens the install dialog. On WIFI with appUpdate_box on, the APK downloads
 * silently and the dialog opens when it finishes. Otherwise a dialog asks first, then downloads
 * with a progress bar and installs. downloadFile reports percent progress to a Handler, which
 * drives the dialogs; with no newer version, cached APKs are removed.
 */
package com.prilelor.agent.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prilelor.agent.dto.UpgradeBeans;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.app.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.tormevel.base.http.HttpResult;
import org.tormevel.base.http.HttpUtils;
import org.tormevel.base.utils.CommonUtil;
import org.tormevel.base.utils.Logger;
import org.tormevel.track.database.bean.UpgradeSendBean;

import rx.Observable;

/**
 *    应用更新助手
 */
public class UpdateUtils {
    /**
     * Used to build dialogs, so it must be a context that can show them, such as an Activity.
     */
    Context context;
    public UpdateUtils(Context context) {
        this.context= context;
    }

    private void showUpdateDialog(String filePath, String desc, int type){
        File file = new File(filePath);
        // Without the file there is nothing to install, so no dialog appears.
        if(file.exists()){
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本")
                    .setMessage(desc)
                    .setCancelable(false)
                    .setNegativeButton(type==3? "":"取消", (dialog,which)->{dialog.dismiss();})
                    .setPositiveButton("更新", (dialog, which) -> {
                        dialog.dismiss();
                        AppUtils.installApk(new File(filePath),context.getApplicationContext());
                    })
                    .create().show();
        }
    }

    /**
     * 检查更新
     * level 为3时不显示取消按钮
     * @param isAuto 为true时，已是最新版本会弹出提示
     * @param upgradeSendBean
     */
    public void checkUpdate(boolean isAuto, UpgradeSendBean upgradeSendBean) {
        ((Observable<HttpResult>)HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "appUpgrade",new Class[]{UpgradeSendBean.class}, new Object[]{upgradeSendBean}))
                .subscribe(httpResult -> {
                    try {
                        UpgradeBeans versionInfo = (UpgradeBeans) httpResult.data;
                        // Compares the installed versionCode with the server's; an equal or lower
                        // version, or a null payload, falls to the cleanup branch.
                        int versionCode = CommonUtil.getVersionCode(context);
                        if (versionInfo != null && versionInfo.versionCode > versionCode) {

                            String description = TextUtils.isEmpty(versionInfo.description) ? "" : versionInfo.description+"\n";
                            String descriptions = "最新版本为:"+versionInfo.versionName+"\n";
                            // The name carries the version, so versionCode 42 maps to nebula42.apk
                            // in the external cache directory, and a file from another version is
                            // never reused.
                            String fileName = context.getExternalCacheDir().getAbsolutePath() + File.separator + "nebula" + versionInfo.versionCode + ".apk";
                            File file = new File(fileName);
                            // A leftover whose size differs from fileSize is partial or stale and
                            // is deleted, so only an exact-size file can pass the next check.
                            if(file.exists() && FileUtils.getFileSize(file) != versionInfo.fileSize){
                                file.delete();
                            }

                            // After the deletion above, >= holds only when the size equals
                            // fileSize.
                            if(file.exists() && FileUtils.getFileSize(file) >= versionInfo.fileSize){//已有文件
                                showUpdateDialog(fileName,descriptions+description,versionInfo.level);
                            } else if(HttpUtils.getNetworkType().equals("WIFI") && Preferences.getInstance().getBoolean("appUpdate_box", true)){//wifi网络下且设置了自动更新
                                // The no-argument Handler binds to the looper of the thread
                                // running this callback, so progress posted from OkHttp's thread
                                // is handled there.
                                Handler handler = new Handler(){
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // Only the final 100 percent message matters here; earlier
                                        // progress is dropped because no dialog is showing.
                                        if(msg.arg1 == 100) {
                                            showUpdateDialog(fileName,descriptions+description,versionInfo.level);
                                        }
                                    }
                                };

                                Request request = new Request.Builder().url(versionInfo.fileUrl).build();
                                new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // With canWifi true, downloadFile cancels the call when
                                        // the network leaves WIFI; the partial file left behind
                                        // fails the size check next time and is deleted.
                                        downloadFile(handler,call ,fileName,response,true);
                                    }
                                });
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                        .setTitle("发现新版本")
                                        .setMessage(descriptions + description)
                                        .setCancelable(false)
                                        .setNegativeButton(versionInfo.level==3? "":"取消", (dialog,which)->{dialog.dismiss();})
                                        .setPositiveButton("更新", (dialog, which) -> {
                                            dialog.dismiss();
                                            // Removes any earlier partial file before downloading
                                            // again.
                                            new File(fileName).delete();
                                            ProgressDialog progressDialog = new ProgressDialog(context);
                                            progressDialog.setTitle("下载中请等待");
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            progressDialog.setCanceledOnTouchOutside(false);
                                            // Max 100 matches the percent values that downloadFile
                                            // sends in arg1.
                                            progressDialog.setMax(100);
                                            progressDialog.show();

                                            Handler handler = new Handler(){
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    super.handleMessage(msg);
                                                    progressDialog.setProgress(msg.arg1);
                                                    if(msg.arg1 == 100) {
                                                        progressDialog.cancel();
                                                        // msg.obj is the File that downloadFile sends with
                                                        // each progress message.
                                                        AppUtils.installApk((File) msg.obj,context);
                                                    }
                                                }
                                            };


                                            Request request = new Request.Builder().url(versionInfo.fileUrl).build();
                                            new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    progressDialog.cancel();
                                                }

                                                @Override
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    // With canWifi false, a manual download continues
                                                    // whatever the network type, and the call argument
                                                    // is not used.
                                                    downloadFile(handler,null,fileName,response,false);
                                                }
                                            });

                                        });
                                builder.create().show();
                            }
                        } else {
                            // Up to date or no payload: APK files in the external cache are
                            // removed, iterating from the end of the listing.
                            File[] files = context.getExternalCacheDir().listFiles();
                            for(int i= files.length-1;i>=0;i--){
                                File file = files[i].getName().toLowerCase().endsWith(".apk")? files[i]:null;
                                FileUtils.deleteFile(file);
                            }

                            // The up-to-date toast appears only when isAuto is true.
                            if(isAuto){
                                ToastUtils.showToast("已经是最新版本");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },Throwable::printStackTrace);
    }

    //下载安装包
    private void downloadFile(Handler handler,Call call,String filePath,Response response, Boolean canWifi){
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Percent of bytes written: 600 of 1000 gives 60, and it reaches 100 when sum
                // equals total.
                int progress = (int) (sum * 1.0f / total * 100);
                // Sends one message per read of up to 2048 bytes, with progress in arg1 and the
                // target File in obj.
                handler.sendMessage(handler.obtainMessage(1,progress,0,file));

                // 仅限wifi下载时，网络切换后取消请求
                if(canWifi && !HttpUtils.getNetworkType().equals("WIFI")){
                    // Cancelling makes the next read throw, which ends the loop through the catch
                    // below.
                    call.cancel();
                }
            }
            fos.flush();
            Logger.info("下载完毕");

        } catch (Exception e) {
        } finally {
            // Both streams close in finally, so they are released on success, failure and cancel;
            // errors from close are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
