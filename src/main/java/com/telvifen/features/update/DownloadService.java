/*
 * Downloads a file from a URL with the system DownloadManager while a client is bound, reports
 * progress and launches the package installer when it finishes. onBind reads EXTRA_DOWNLOAD_URL
 * and calls startDownload, which registers a content observer, enqueues the request and registers
 * a completion receiver. Observer changes schedule pollProgress every 600 ms, and poll results go
 * through progressHandler to the static progressListener as a fraction. A matching completion
 * broadcast stops polling, calls installApk and reports STATUS_SUCCESS or STATUS_FAILED; onDestroy
 * unregisters everything and stops polling.
 */
package com.telvifen.features.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.telvifen.general.App;
import com.message.presentation.app.PresentationApp;
import com.message.presentation.components.ApiManager;
import com.message.presentation.components.LogManager;
import com.message.presentation.util.AppConstants;
import com.message.presentation.util.DialogUtil;
import com.message.presentation.util.FileUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class DownloadService extends Service {
    public final static int MSG_PROGRESS = 0x01;
    public final static String EXTRA_DOWNLOAD_URL = "download_url";
    /**
     * Sent to progressListener in place of a fraction: 1 when the finished file's URI exists, -2
     * when it does not, a value no byte ratio can take.
     */
    public static final float STATUS_FAILED = -2.0f;
    public static final float STATUS_SUCCESS = 1f;
    private static final String TAG = "DownloadService";
    /**
     * Static, so it is shared across instances; setProgressListener writes this same field.
     */
    public static ProgressListener progressListener;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; it filters status queries and completion broadcasts.
     */
    private long downloadId;
    private DownloadObserver downloadObserver;
    /**
     * Created in DownloadObserver's constructor and shut down by stopPolling.
     */
    private ScheduledExecutorService executor;
    private LocalBinder binder;
    private BroadcastReceiver completeReceiver;
    private String downloadUrl;


    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind starts a new download from the URL in the binding intent.
        downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        startDownload(downloadUrl);
        return binder;
    }

    private void startDownload(String downloadUrl) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The observer is built first because its constructor creates the executor that polling
        // needs, and it is registered before enqueue so the download's first change is observed.
        downloadObserver = new DownloadObserver();
        registerDownloadObserver();
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri resource = Uri.parse(downloadUrl);
        // The file is saved as the package name plus .apk in the "apk" folder of the app's
        // external files directory.
        DownloadManager.Request request = new DownloadManager.Request(resource);
        //设置下载路径
        request.setDestinationInExternalFilesDir(App.Companion.getContext(), "apk", App.Companion.getContext().getPackageName() + ".apk");
        // 设置通知栏标题
        request.setTitle("元音");
        request.setDescription("正在下载，请稍等片刻哦～");
        // The notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        long downloadId = downloadManager.enqueue(request);
        // Stored before the receiver is registered, since CompleteReceiver compares broadcast ids
        // with this field.
        this.downloadId = downloadId;
        //注册广播接收者，监听下载状态
        registerCompleteReceiver();
    }

    private void registerCompleteReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        completeReceiver = new CompleteReceiver();
        registerReceiver(completeReceiver, intentFilter);
    }

    private void unregisterCompleteReceiver() {
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
    }

    private void registerDownloadObserver() {
        if (downloadObserver != null) {
            // notifyForDescendants is false, so only changes reported for this exact URI reach
            // onChange.
            getContentResolver().registerContentObserver(Uri.parse
                    ("content://downloads/my_downloads"), false, downloadObserver);
        }
    }

    private void unregisterDownloadObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    private class DownloadObserver extends ContentObserver {

        public DownloadObserver() {
            // Callbacks are posted through progressHandler; its field initializer has already run
            // when the service object was built, before onBind.
            super(progressHandler);
            executor = Executors.newScheduledThreadPool(5);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Starts at once and repeats every 600 ms; after stopPolling shuts the executor down,
            // scheduling throws RejectedExecutionException, which this catch absorbs.
            try {
                //定时轮询
                executor.scheduleAtFixedRate(progressPollTask, 0, 600, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 轮询
     */
    private Runnable progressPollTask = new Runnable() {
        @Override
        public void run() {
            pollProgress();
        }
    };

    private void stopPolling() {
        // Under the executor's default shutdown policy, periodic tasks stop running; clearing the
        // handler drops progress that was posted but not yet handled.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 轮询获取进度
     */
    private void pollProgress() {
        // Runs on an executor thread, so results reach the main thread through progressHandler:
        // arg1 holds bytes so far, arg2 the total and obj the status.
        int[] bytesAndStatus = queryDownloadStatus(downloadId);   //进行查询
        //发送一条handler信息
        progressHandler.sendMessage(progressHandler.obtainMessage(MSG_PROGRESS, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    /**
     * 根据下载的ID，查询下载的信息
     */
    private int[] queryDownloadStatus(long downloadId) {
        // The defaults -1, -1, 0 stay when no row matches, and the handler then ignores the
        // message because arg1 is negative.
        int[] bytesAndStatus = new int[]{-1, -1, 0};    //这个长度为3的数组主要是为了方便传递信息而已
        //创建要给查询的过滤器
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));    //已经下载的量
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));    //应该下载的总量
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));  //当前的下载状态
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }


    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (progressListener != null) {
                        // A total that is not positive is skipped, so unknown sizes are ignored
                        // and the division never uses zero. Example: 5,000,000 of 20,000,000 bytes
                        // gives 0.25.
                        if (msg.arg1 >= 0 && msg.arg2 > 0) {
                            Log.e("tag", msg.arg1 / (msg.arg2 * 1.0f) + "..");
                            progressListener.onProgress(msg.arg1 / (msg.arg2 * 1.0f));
                        }
                    }

            }
        }
    };

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }


    /**
     * 进度监听器的接口
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Broadcasts and observer callbacks stop first, then polling and any pending handler
        // messages.
        unregisterCompleteReceiver();
        unregisterDownloadObserver();
        stopPolling();
    }

    /**
     * 安装应用
     */
    protected void installApk() {
        FileUtils.deleteFile(AppConstants.mediaDir + AppConstants.live2dDir);
        try {

            final Uri downLoadApkUri = downloadManager.getUriForDownloadedFile(downloadId);
            if (downLoadApkUri == null) {
                // Failures from here on go to the catch, which reports to Bugly, logs and, when a
                // current activity exists, shows a dialog that can open the download URL in a
                // browser.
                throw new Exception("downLoadApkUri == null");

            }
            LogManager.debug(TAG, "Download apk finish ,apkUri:" + downLoadApkUri.toString());

            // A null path from getFilePathFromUri makes the File constructor throw, which also
            // lands in the catch.
            File apkFile = new File(getFilePathFromUri(DownloadService.this, downLoadApkUri));
            if (!apkFile.exists()) {
                throw new Exception("Apk file is not exist");
            }
            //跳转意图
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 授予读取uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From API 24, file URIs may not be handed to other apps, so a FileProvider content
            // URI with authority package name plus ".fileProvider" is used; older versions take
            // the plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                final Uri apkUri = FileProvider.getUriForFile(DownloadService.this, PresentationApp.getInstance().getContext().getPackageName() + ".fileProvider", apkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                LogManager.debug(TAG, "Install apk path1" + apkUri);
            } else {
                final Uri apkUri = Uri.fromFile(apkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                LogManager.debug(TAG, "Install apk path2" + apkUri);

            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            LogManager.error(TAG, "Start system install activity exception:" + e.getLocalizedMessage());
            if (ApiManager.UserSession.getInstance().getCurrentActivity() != null) {
                DialogUtil.Companion.showInstallFailedDialog(ApiManager.UserSession.getInstance().getCurrentActivity(), this::openDownloadUrl);
            }
        }
    }

    /**
     * Returns Unit, here null, so the dialog can take it as a Kotlin function reference.
     */
    private Unit openDownloadUrl() {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        startActivity(browser);
        return null;
    }


    /**
     * 通过uri获取文件的绝对路径
     */
    private static String getFilePathFromUri(Context context, Uri uri) {
        // Returns the path for file URIs or URIs with no scheme and the _data column for content
        // URIs. It returns null for other schemes, a missing row or a missing column.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            final String[] projection = {MediaStore.Images.ImageColumns.DATA};
            final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Gives clients in the same process the service instance after binding.
     */
    public class LocalBinder extends Binder {
        public DownloadService getService() {
            // 返回当前Service对象,这样我们就可在客户端调用Service的公共方法了
            return DownloadService.this;
        }
    }

    private class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //这个方法是系统发的一个广播，监听下载是否成功的
            final long downloadCompletedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            final String action = intent.getAction();
            switch (action) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    final long downloadId = DownloadService.this.downloadId;
                    // Ignores completions of other downloads and broadcasts that carry no id (-1).
                    if (downloadId == downloadCompletedId && downloadCompletedId != -1 && downloadManager != null) {
                        stopPolling();
                        installApk();
                        if (progressListener != null) {
                            // Checked after installApk; a non-null URI means the download produced
                            // a file.
                            if (downloadManager.getUriForDownloadedFile(downloadId) != null) {
                                progressListener.onProgress(STATUS_SUCCESS);
                            } else {
                                progressListener.onProgress(STATUS_FAILED);
                            }
                        }
                    }
                    break;
                // Registered in the filter but has no effect.
                case DownloadManager.ACTION_NOTIFICATION_CLICKED:
                    break;
                default:
                    break;
            }
        }
    }
}
