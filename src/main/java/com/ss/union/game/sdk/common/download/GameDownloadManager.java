/*
 * Wraps the TTDownloader library as a process-wide singleton that the game SDK uses to fetch and
 * install app packages. doInit must run first: it stores the application context and installs
 * callbacks that send the downloader's HTTP requests, dialogs, toasts, notifications, settings and
 * event logs through the SDK's own CoreNetClient, ToastUtils and LogUtils. bind builds a
 * DownloadModel, caches it in the models map under its id and registers a status listener. unBind
 * and download later look the model up by that same id, so they do nothing for an id that was
 * never bound. DownloadHttpService streams file bytes for the downloader, and DownloadEvent holds
 * the label strings used for event tracking.
 */
package com.ss.union.game.sdk.common.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ss.android.download.api.config.AppStatusChangeListener;
import com.ss.android.download.api.config.DownloadActionListener;
import com.ss.android.download.api.config.DownloadAutoInstallInterceptListener;
import com.ss.android.download.api.config.DownloadClearSpaceListener;
import com.ss.android.download.api.config.DownloadEventLogger;
import com.ss.android.download.api.config.DownloadNetworkFactory;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.download.api.config.DownloadUIFactory;
import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.SimpleDownloadEventConfig;
import com.ss.android.download.api.download.SimpleDownloadModel;
import com.ss.android.download.api.model.DownloadAlertDialogInfo;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadlib.BaseDownloadMonitorListener;
import com.ss.android.downloadlib.TTDownloader;
import com.ss.android.downloadlib.addownload.CommonDownloadHandler;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetFileWrapper;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏下载类
 */
public class GameDownloadManager {
    /**
     * Log tag shared by every LogUtils call in this class, including those inside the anonymous
     * callbacks created by doInit.
     */
    public static String TAG = GameDownloadManager.class.getSimpleName();
    /**
     * Notification limits that buildDownloadSettings stores as a JSON string, not as a nested
     * object, under download_notification_config. Both interval values are 10000 and both show
     * counts are 3.
     */
    private static final String NOTIFICATION_CONFIG_JSON = "{\"min_resume_failed_interval_time\":10000,\"min_resume_uninstall_interval_time\":10000,\"max_resume_failed_notification_show_count\":3,\"max_resume_uninstall_notification_show_count\":3}";
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile GameDownloadManager instance;
    /**
     * Application context set by doInit. getDownloader dereferences it, so bind and download throw
     * a NullPointerException if doInit has not run.
     */
    private Context context;
    /**
     * Constant extra value stamped on every model that buildModel creates.
     */
    private static final long DEFAULT_EXTRA_VALUE = 100001L;
    /**
     * Models keyed by the id passed to bind; binding the same id again replaces the earlier model.
     * The map is read and written without synchronization.
     */
    private Map<Long,DownloadModel> models = new HashMap<>();


    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private GameDownloadManager() {
    }

    public static GameDownloadManager getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GameDownloadManager.class) {
                if (instance == null) {
                    instance = new GameDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param context
     */
    public void doInit(Context context){
        // Stored before the early return, so getDownloader has a context even when the downloader
        // was configured by an earlier call.
        this.context = context.getApplicationContext();
        // A non-null event logger in GlobalInfo is taken as the sign that configuration already
        // happened, and the whole chain below is skipped.
        if(GlobalInfo.getDownloadEventLogger() != null){
            return;
        }

        // One builder chain configures the downloader. Control requests go through the
        // DownloadNetworkFactory set here, while file transfers go through the DownloadHttpService
        // handed to initDownloader at the end.
        TTDownloader.inst(context).getDownloadConfigure()
                //设置下载事件打印类，包含V1，V3打点
                .setEventLogger(new DownloadEventLogger() {
                    @Override
                    public void onV3Event(@NonNull DownloadEventModel downloadEventModel) {
                        // Only the event label is logged; the event is not forwarded anywhere
                        // else.
                        LogUtils.log(TAG,"onV3Event :" + downloadEventModel.getLabel());
                    }

                    @Override
                    public void onEvent(@NonNull DownloadEventModel downloadEventModel) {
                        LogUtils.log(TAG,"onEvent:" + downloadEventModel.getLabel());

                    }
                })
                //下载自定义界面
                .setDownloadUIFactory(new DownloadUIFactory() {
                    @Override
                    public void showToastWithDuration(int i, @Nullable Context context, @Nullable DownloadModel downloadModel, String text, Drawable drawable, int i1) {
                        // Only the text is shown. The duration, drawable, context and model
                        // arguments are ignored, so the toast uses ToastUtils' own defaults.
                        ToastUtils.getInstance().toast(text);
                    }

                    @Override
                    public Dialog showAlertDialog(@NonNull DownloadAlertDialogInfo downloadAlertDialogInfo) {
                        // Delegates to buildAlertDialog, which also shows the dialog before
                        // returning it.
                        return buildAlertDialog(downloadAlertDialogInfo);
                    }

                    @Override
                    public Notification buildNotification(@NonNull NotificationCompat.Builder builder) {
                        Notification  notification = builder.build();
                        // FLAG_ONGOING_EVENT is ORed into the built flags, so the downloader's
                        // notification cannot be swiped away while it is shown.
                        notification.flags |= Notification.FLAG_ONGOING_EVENT;
                        return notification;
                    }
                })
                //下载网络请求工厂
                .setDownloadNetworkFactory(new DownloadNetworkFactory() {
                    @Override
                    public void execute(String method, String requestUrl, Map<String, Object> headers, IHttpCallback callback) {
                        // Any exception here is answered through callback.onError.
                        try{
                            // Only GET and POST are handled; any other method is answered with an
                            // error.
                            switch (method){
                                case "GET":
                                    // With no callback nobody could receive the answer, so the
                                    // request is not sent at all.
                                    if(callback == null){
                                        return;
                                    }
                                    // The map's entries go on the query string.
                                    android.net.Uri.Builder uriBuilder = android.net.Uri.parse(requestUrl).buildUpon();
                                    if(headers != null){
                                        for(Map.Entry<String,Object> entry : headers.entrySet()){
                                            // String.valueOf turns a null value into the text
                                            // "null", so an entry k with a null value goes out as
                                            // k=null.
                                            uriBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                                        }
                                    }
                                    // Common headers and parameters are turned off, so the request
                                    // carries only the URL the downloader built.
                                    ACoreRequestGet get = CoreNetClient.get(uriBuilder.build().toString())
                                            .enableCommonHeader(false)
                                            .enableCommonParam(false);

                                    // string() hands back the finished response, so the calling
                                    // thread waits until the request completes.
                                    CoreNetResponse<String, ACoreRequestGet> response = get.string();
                                    if(response.isSuccess()){
                                        // On success the raw body text goes to the callback; on
                                        // failure the response's error object goes instead.
                                        callback.onResponse(response.httpBody);
                                    }else {
                                        callback.onError(response.error);
                                    }
                                    break;
                                case "POST":
                                    if(callback == null){
                                        return;
                                    }
                                    // Unlike the GET branch, POST sends the map entries as form
                                    // parameters on a request to the unchanged URL.
                                    ACoreRequestPost post = CoreNetClient.post(requestUrl)
                                            .enableCommonHeader(false)
                                            .enableCommonParam(false);
                                    if(headers != null && headers.size() > 0){
                                        Set<Map.Entry<String, Object>> entrySet = headers.entrySet();
                                        for(Map.Entry<String,Object> entry : entrySet){
                                            // Null entries are skipped instead of throwing.
                                            if(entry == null){
                                                continue;
                                            }
                                            // A null value is sent as an empty string. The GET
                                            // branch sends the text "null" instead, so the same
                                            // map encodes differently per method.
                                            String value = entry.getValue() == null ? "" :  entry.getValue().toString();
                                            post.param(entry.getKey(),value);
                                        }
                                    }
                                    CoreNetResponse<String, ACoreRequestPost> postResponse = post.string();
                                    if(postResponse.isSuccess()){
                                        callback.onResponse(postResponse.httpBody);
                                    }else {
                                        callback.onError(postResponse.error);
                                    }
                                    break;
                                default:
                                    if(callback != null){
                                        // The exception message is the method name itself, for
                                        // example "PUT".
                                        callback.onError(new IllegalArgumentException(method));
                                    }
                            }

                        }catch (Exception e){
                            // Catching here keeps failures from CoreNetClient, such as a bad URL,
                            // inside the downloader's callback flow instead of the caller's
                            // thread.
                            if(callback != null){
                                callback.onError(e);
                            }
                        }
                    }

                    @Override
                    public void postBody(String url, byte[] body, String contentType, int timeOut, IHttpCallback callback) {
                        try{
                           // Sends the bytes as the raw request body with the given content type.
                           // Common headers and parameters are not switched off here, unlike in
                           // execute.
                           CoreNetResponse<String, ACoreRequestPost> response = CoreNetClient.post(url)
                                   .upBytes(body, CoreNetFileWrapper.MediaType.parse(contentType))
                                   .string();
                           if(response.isSuccess()){
                               callback.onResponse(response.httpBody);
                           }else{
                               callback.onError(response.error);
                           }
                       }catch (Throwable throwable ){
                           // Catches Throwable, not just Exception, so errors are also reported
                           // through the callback.
                           if(callback != null){
                               callback.onError(throwable);
                           }
                       }

                    }
                })
                //下载事件
                .setActionListener(new DownloadActionListener() {
                    @Override
                    public void onItemClick(@Nullable Context context, @NonNull DownloadModel downloadModel, @Nullable DownloadController downloadController, @Nullable DownloadEventConfig downloadEventConfig) {
                        // The three action callbacks only log which action happened.
                        LogUtils.log(TAG,"onItemClick");
                    }

                    @Override
                    public void onItemStart(@Nullable Context context, @NonNull DownloadModel downloadModel, @Nullable DownloadController downloadController) {
                        LogUtils.log(TAG,"onItemStart");

                    }

                    @Override
                    public void onOpenApp(@Nullable Context context, @NonNull DownloadModel downloadModel, @Nullable DownloadController downloadController, @Nullable DownloadEventConfig downloadEventConfig, String s, @NonNull String s1) {
                        LogUtils.log(TAG,"onOpenApp");

                    }
                }).setDownloadMonitorListener(new BaseDownloadMonitorListener(){
                    @Override
                    public void onAppDownloadMonitorSend(DownloadInfo downloadInfo, BaseException e, int i) {
                        // Nothing is added to the base listener's behaviour.
                        super.onAppDownloadMonitorSend(downloadInfo, e, i);
                    }
                })
                //设置配置
                .setDownloadSettings(new DownloadSettings() {
                    @Override
                    public JSONObject get() {
                        // A new settings object is built on every get() call rather than cached.
                        return buildDownloadSettings();
                    }
                })
                //设置App状态变换
                .setAppStatusChangeListener(new AppStatusChangeListener() {
                    @Override
                    public boolean isAppInBackground() {
                        // Always reports the app as being in the foreground, whatever its real
                        // state.
                        return false;
                    }
                })
                //设置自动安装拦截回调
                .setDownloadAutoInstallInterceptListener(new DownloadAutoInstallInterceptListener() {
                    @Override
                    public boolean installIntercept(boolean b) {
                        // Returning false leaves installation un-intercepted. setAutoInstall later
                        // replaces this listener with one that returns true when auto install is
                        // off.
                        return false;
                    }
                })
                //设置FileProvider
                .setFileProviderAuthority(context.getPackageName() + ".TTSSFileProvider")
                //清理磁盘回调
                .setDownloadClearSpaceListener(new DownloadClearSpaceListener() {
                    @Override
                    public void clearStorageSpace() {
                        // Only logs; no storage is freed here.
                        LogUtils.log(TAG,"clearStorageSpace 开始清理空间");
                    }
                }).initDownloader(new DownloaderBuilder(context).httpService(new DownloadHttpService()));
    }

    /**
     * 构建下载的数据实体类
     * @param gameId
     * @param downloadUrl
     * @param packageName
     * @param appName
     * @param versionName
     * @return
     */
    private DownloadModel buildModel(long gameId, String downloadUrl, String packageName, String appName ,String versionName){
        // The same id that bind uses as the map key becomes the model id, and every model gets
        // DEFAULT_EXTRA_VALUE.
        return new SimpleDownloadModel.Builder()
                .setId(gameId)
                .setVersionName(versionName)
                .setDownloadUrl(downloadUrl)
                .setPackagName(packageName)
                .setName(appName)
                .setExtraValue(DEFAULT_EXTRA_VALUE)
                .build();
    }

    /**
     * 是否自动安装
     * @param context
     * @param autoInstall
     */
    public void setAutoInstall(Context context, final boolean autoInstall){
        // Uses the given context rather than the stored one, so it works without doInit. If it is
        // called before the first doInit, doInit's own listener later replaces this one.
        TTDownloader.inst(context.getApplicationContext())
                .getDownloadConfigure()
                .setDownloadAutoInstallInterceptListener(new DownloadAutoInstallInterceptListener() {
                    @Override
                    public boolean installIntercept(boolean b) {
                        // autoInstall true returns false, letting installation proceed;
                        // autoInstall false returns true, intercepting it.
                        return !autoInstall;
                    }
                });
    }

    /**
     *
     * @param context
     * @param gameId
     */
    public void bind(Context context,long gameId,String downloadUrl,String packageName,String appName,String versionName,DownloadStatusChangeListener statusChangeListener){
        LogUtils.log(TAG,"bind downloadID:" + gameId +"，downloadUrl：" + downloadUrl + ",packageName :" + packageName + ",appnamne:" + appName);

        // The model is cached before binding so that unBind and download can find it by the same
        // id afterwards.
        DownloadModel model = buildModel(gameId,downloadUrl,packageName,appName,versionName);
        models.put(gameId,model);
        // The long id is narrowed to int here. An id above Integer.MAX_VALUE wraps, for example
        // 4294967297 becomes 1, and two ids can collide in the downloader.
        getDownloader().bind(context,(int)gameId,statusChangeListener,model);
    }

    public void unBind(long viewToken){
        // viewToken has to be the id given to bind; unknown tokens are ignored.
        DownloadModel model = models.get(viewToken);
        if(model == null){
            return;
        }
        // The model stays in models after unbinding, so a later download call with the same token
        // still finds it.
        getDownloader().unbind(model.getDownloadUrl(),(int) viewToken);
    }



    /**
     * 下载
     * @param activity
     * @param viewToken
     * @param gameID
     * @param recourseID
     * @param noticeID
     * @param position
     * @param packName
     */
    public void download(Activity activity,long viewToken,long gameID, long recourseID, long noticeID, String position, String packName){
        // Apart from viewToken, the arguments are only logged. The activity and ids do not affect
        // the request.
        LogUtils.log(TAG,"download()viewToken" + viewToken+ ",gameID:" + gameID+",recID:" + recourseID+",noticeID:" +noticeID+",position:" + position+",packageName:" + packName);

        // The event config is built before the model lookup, even when the lookup then fails.
        SimpleDownloadEventConfig eventConfig =  buildEventConfig();
        DownloadModel model = models.get(viewToken);
        // Unbound tokens return silently; the click is then reported as a button click through
        // CLICK_BUTTON with the labels from buildEventConfig.
        if(model == null ){
            return;
        }
        //点击下载
        getDownloader().action(model.getDownloadUrl(),viewToken,CommonDownloadHandler.CLICK_BUTTON,eventConfig,null);
    }

    /**
     * 获取下载器
     * @return
     */

    private TTDownloader getDownloader(){
        // Resolves the shared downloader from the stored context on every call, instead of keeping
        // a reference.
        return TTDownloader.inst(context.getApplicationContext());
    }

    /**
     * 构建资源埋点实体类
     * @return
     */
    private SimpleDownloadEventConfig buildEventConfig(){
        // Labels come from DownloadEvent so that logged events use the same strings as
        // DOWNLOAD_LABEL_SET. Click, completion and no-charge click events are all enabled.
        return new SimpleDownloadEventConfig.Builder()
                //按钮点击
                .setClickButtonTag("click_button")
                //点击开始
                .setClickStartLabel(DownloadEvent.LOG_LABEL_DOWNLOAD_START)
                //点击暂停
                .setClickPauseLabel(DownloadEvent.LOG_LABEL_DOWNLOAD_PAUSE)
                .setClickContinueLabel(DownloadEvent.LOG_LABEL_DOWNLOAD_CONTINUE)
                //点击安装
                .setClickInstallLabel(DownloadEvent.LOG_LABEL_DOWNLOAD_INSTALL)
                //点击打开
                .setOpenLabel(DownloadEvent.LOG_LABEL_DOWNLOAD_OPEN)
                //下载失败
                .setDownloadFailedLabel(DownloadEvent.LOG_LABEL_DOWNLOAD_FAILED)
                //是否处理点击事件
                .setIsEnableClickEvent(true)
                //是否处理下载完成的事件
                .setIsEnableCompletedEvent(true)
                .setIsEnableNoChargeClickEvent(true).build();
    }

    /**
     * Adapts CoreNetClient to the downloader's streaming interface. Each call makes a GET request
     * and wraps its body stream and status code in a connection object.
     */
    private static class DownloadHttpService implements IDownloadHttpService {

        @Override
        public IDownloadHttpConnection downloadWithConnection(int downloadId, String url, List<HttpHeader> headers) throws IOException {
            // The download id and timestamp make each request's tag distinct, so cancel() stops
            // only this request, even when two downloads start in the same millisecond.
            final String TAG_DOWNLOAD = "TAG_DOWNLOAD" + downloadId + "_" + System.currentTimeMillis() ;
            // The tag is what cancel() later passes to CoreNetClient.cancel, and common parameters
            // and headers stay off so the file URL is requested unchanged.
            ACoreRequestGet get =
                    CoreNetClient.get(url)
                            .tag(TAG_DOWNLOAD)
                            .enableCommonParam(false)
                            .enableCommonHeader(false);

            // Every header the downloader supplies is copied onto the request unchanged.
            if(headers != null && headers.size() >0){
                for(HttpHeader header: headers){
                    get.header(header.getName(),header.getValue());
                }
            }
            // response() returns the open response with its body not yet read, so the bytes can be
            // streamed instead of buffered.
            final CoreNetResponse<CoreHttpResponse, ACoreRequestGet> response =get.response();

            // A null response becomes an IOException, while a response with no body returns a null
            // connection. The downloader receives two different failure signals.
            if(response != null){
                final CoreHttpResponse httpResponse = response.data;
                if(httpResponse != null){
                    // The stream is taken once, and the same instance is returned by every
                    // getInputStream call.
                    final InputStream inputStream = httpResponse.byteStream();

                    return new IDownloadHttpConnection() {
                        @Override
                        public InputStream getInputStream() throws IOException {
                            return inputStream;
                        }

                        @Override
                        public String getResponseHeaderField(String name) {
                            // Header lookups go to the response object, not to the stream.
                            return response.header(name);
                        }

                        @Override
                        public int getResponseCode() throws IOException {
                            // Reports the HTTP status from the response rather than from the body.
                            return response.httpCode;
                        }

                        @Override
                        public void cancel() {
                            try {
                                // Cancels by the per-request tag; any failure while cancelling is
                                // dropped so cancel() never throws.
                                CoreNetClient.cancel(TAG_DOWNLOAD);
                            }catch (Throwable throwable){
                                ///ignore
                            }
                        }

                        @Override
                        public void end() {
                          try{
                              if(httpResponse != null){
                                  // Closing the body releases the connection once the downloader
                                  // has finished reading, and errors here are dropped as well.
                                  httpResponse.close();
                              }
                          }catch (Throwable throwable){
                              ///ignore
                          }

                        }
                    };
                }else {
                    return null;
                }

            }else{
                throw new IOException("can't get response");
            }

        }
    }



    /**
     * 创建Dialog
     * @param downloadAlertDialogInfo
     * @return
     */
    private static Dialog buildAlertDialog(final DownloadAlertDialogInfo downloadAlertDialogInfo){
        // A null info gives a null dialog instead of a crash.
        if(downloadAlertDialogInfo == null){
            return null;
        }
        // A supplied custom view takes priority: the dialog uses it, cannot be dismissed with
        // back, and is shown before being returned.
        if(downloadAlertDialogInfo.mView != null){
            //创建自定义View的样式
            AlertDialog dialog = new AlertDialog.Builder(downloadAlertDialogInfo.mContext).create();
            dialog.setView(downloadAlertDialogInfo.mView);
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        }else{
            //创建默认的样式
            int styleID;
            // Lollipop and later use one dialog theme and older releases another, each looked up
            // by resource name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                styleID = ResourceUtils.getStyleIdByName("Theme.Dialog.TTDownload");
            }else{
                styleID = ResourceUtils.getStyleIdByName("Theme.Dialog.TTDownloadOld");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(downloadAlertDialogInfo.mContext,styleID)
                    .setTitle(downloadAlertDialogInfo.mTitle)
                    .setMessage(downloadAlertDialogInfo.mMessage)
                    .setPositiveButton(downloadAlertDialogInfo.mPositiveBtnText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Each button and the cancel event forward to the status listener only
                            // when one is set.
                            if(downloadAlertDialogInfo.mDialogStatusChangedListener != null){
                                downloadAlertDialogInfo.mDialogStatusChangedListener.onPositiveBtnClick(dialogInterface);
                            }
                        }
                    })
                    .setNegativeButton(downloadAlertDialogInfo.mNegativeBtnText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(downloadAlertDialogInfo.mDialogStatusChangedListener != null){
                                downloadAlertDialogInfo.mDialogStatusChangedListener.onNegativeBtnClick(dialogInterface);
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if(downloadAlertDialogInfo.mDialogStatusChangedListener != null){
                                downloadAlertDialogInfo.mDialogStatusChangedListener.onCancel(dialogInterface);
                            }
                        }
                    });
            // The icon is optional and is set only when present.
            if(downloadAlertDialogInfo.mIcon != null){
                builder.setIcon(downloadAlertDialogInfo.mIcon);
            }
            // builder.show() creates and shows the dialog, and the touch-outside flag is applied
            // to that shown instance afterwards.
            AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(downloadAlertDialogInfo.mCancelableOnTouchOutside);

            return dialog;
        }
    }

    /**
     * 构建下载配置文件
     * @return
     */
    private JSONObject buildDownloadSettings(){
        // Fixed default settings with no server input; the same values come back on every call.
        JSONObject defaultDownloadConfig = new JSONObject();
        try {
            // The notification config is stored as a string value, so a reader has to parse it
            // again to see its fields.
            defaultDownloadConfig.put("download_notification_config", NOTIFICATION_CONFIG_JSON);
            defaultDownloadConfig.put("hook", 1);
            defaultDownloadConfig.put("check_hijack", 1);
            defaultDownloadConfig.put("need_backup", 1);
            defaultDownloadConfig.put("is_enable_start_install_again", 0);
            defaultDownloadConfig.put("next_install_min_interval", 10000);
        } catch (JSONException exception) {
            LogUtils.log(TAG,"JSONException:" +exception.getMessage());
        }
        return defaultDownloadConfig;
    }

    /**
     * Label and field-name constants for download tracking, shared by buildEventConfig and any
     * code that filters events.
     */
    public static class DownloadEvent{
        public static final String LOG_LABEL_DOWNLOAD_START = "click_start";
        public static final String LOG_LABEL_DOWNLOAD_PAUSE = "click_pause";
        public static final String LOG_LABEL_DOWNLOAD_CONTINUE = "click_continue";
        public static final String LOG_LABEL_DOWNLOAD_INSTALL = "click_install";
        public static final String LOG_LABEL_DOWNLOAD_OPEN = "click_open";
        public static final String LOG_LABEL_DOWNLOAD_FINISH = "download_finish";
        public static final String LOG_LABEL_DOWNLOAD_FAILED = "download_failed";
        public static final String LOG_LABEL_INSTALL_FINISH = "install_finish";
        public static final String LOG_LABEL_INSTALL_WINDOW_SHOW = "install_window_show";
        public static final String LOG_LABEL_NOTIFY_CLICK = "click_item";
        public static final String LOG_LABEL_DOWNLOAD_DELETE = "click_delete";
        /**
         * The LOG_FIELD constants name event fields and positions. They are not labels and are not
         * in DOWNLOAD_LABEL_SET.
         */
        public static final String LOG_FIELD_POSITION_RESOURCE_ID = "rec_id";
        public static final String LOG_FIELD_POSITION_NOTICE_ID = "notice_id";
        public static final String LOG_FIELD_POSITION_VIDEO_WINDOW = "video_window";
        public static final String LOG_FIELD_POSITION_NOTIFICATION = "download_notification";
        public static final String LOG_FIELD_POSITION = "position";
        public static final String LOG_FIELD_PACKAGE_NAME = "rec_package_name";
        /**
         * 下载事件类型
         */
        public static final Set<String> DOWNLOAD_LABEL_SET = new HashSet<>();
        static {
            // All eleven LOG_LABEL constants are added, so membership tests cover every label
            // declared above. The set is a public mutable HashSet.
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_DOWNLOAD_START);
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_DOWNLOAD_PAUSE);
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_DOWNLOAD_CONTINUE);
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_DOWNLOAD_INSTALL);
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_DOWNLOAD_OPEN);
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_DOWNLOAD_FINISH);
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_DOWNLOAD_FAILED);
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_INSTALL_FINISH);
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_INSTALL_WINDOW_SHOW);
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_NOTIFY_CLICK);
            DOWNLOAD_LABEL_SET.add(LOG_LABEL_DOWNLOAD_DELETE);
        }
    }



}
