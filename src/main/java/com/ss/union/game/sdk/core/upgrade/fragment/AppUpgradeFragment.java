/*
 * Shows an upgrade dialog that either downloads an APK in place or sends the upgrade link to a
 * browser, depending on the type argument. show wraps a new instance in an OperationBuilder. The
 * arguments bundle carries the type, content, url, version and force flag, and initArgument reads
 * them back into fields before initView and initData run. initData picks the set of buttons from
 * the force flag, and every update path goes through handleUpdate. In the APK path, a forced or
 * retried update keeps the dialog open and swaps its body between the prompt, a progress panel and
 * a failure panel as download callbacks arrive. A normal update closes the dialog and reports
 * onUpdate to the callback.
 */
package com.ss.union.game.sdk.core.upgrade.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.upgrade.callback.UpgradeCallback;
import com.ss.union.game.sdk.core.upgrade.report.UpgradeReporter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 应用升级UI，
 * 类型为ApkUrl时直接下载APK并显示下载进度，否则用浏览器打开升级链接
 */
public class AppUpgradeFragment extends BaseFragment<UpgradeCallback, BasePresenter> {
    public static final String TAG = "AppUpgradeFragment";

    /**
     * Bundle keys used both by newInstance when it writes the arguments and by initArgument when
     * it reads them back; changing the key on only one side loses that value.
     */
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_URL = "key_url";
    public static final String KEY_IS_FORCE = "key_is_force";
    public static final String KEY_NEW_VERSION = "key_new_version";
    public static final String KEY_TYPE = "key_type";

    private View container;
    private TextView contentText;
    private View forceUpdateButton;
    private View cancelButton;
    private View updateButton;

    private View progressContainer;
    private ProgressBar progressBar;
    private TextView progressSizeText;
    private View failureContainer;
    private View retryButton;

    private boolean isForce;
    private String content;
    /**
     * Only the exact value "ApkUrl" selects the in-app download; any other value, including null,
     * opens the url in a browser.
     */
    private String type;
    private String url;
    private String newVersion;
    /**
     * Derived from the url's hash in initData and passed to both bind and download, so both calls
     * refer to the same download task.
     */
    private long downloadId;

    /**
     * Shows with no entry animation; the callback receives onCancel or onUpdate when the dialog
     * closes through its buttons.
     */
    public static void show(String type,String content, String url, String newVersion, boolean isForce, UpgradeCallback callback) {
        OperationBuilder operationBuilder = new OperationBuilder(newInstance(type,content, url, newVersion, isForce, callback));
        operationBuilder.animation(OperationBuilder.Animation.NONE).show();
    }

    private static AppUpgradeFragment newInstance(String type,String content, String url, String newVersion, boolean isForce, UpgradeCallback callback) {
        AppUpgradeFragment fragment = new AppUpgradeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_URL, url);
        bundle.putBoolean(KEY_IS_FORCE, isForce);
        bundle.putString(KEY_NEW_VERSION, newVersion);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Returns true only when url is non-empty after reading. If savedInstanceState is null,
     * nothing is read here and the result depends on the url the field already holds.
     */
    @Override
    protected boolean initArgument(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isForce = savedInstanceState.getBoolean(KEY_IS_FORCE, false);
            content = savedInstanceState.getString(KEY_CONTENT, "");
            type = savedInstanceState.getString(KEY_TYPE);
            url = savedInstanceState.getString(KEY_URL);
            newVersion = savedInstanceState.getString(KEY_NEW_VERSION);
        }
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected void initView() {
        container = findViewById("id_lg_app_upgrade_container");
        contentText = (TextView) findViewById("id_lg_app_upgrade_content");
        contentText.setMovementMethod(new LinkMovementMethod());

        cancelButton = findViewById("id_lg_app_upgrade_cancel");
        updateButton = findViewById("id_lg_app_upgrade_update");
        forceUpdateButton = findViewById("id_lg_app_upgrade_update_force");

        progressContainer = findViewById("id_lg_app_upgrade_progress_container");
        progressBar = (ProgressBar) findViewById("id_lg_app_upgrade_progress_bar");
        progressSizeText = (TextView) findViewById("id_lg_app_upgrade_progress_download_size");

        failureContainer = findViewById("id_lg_app_upgrade_failure_container");
        retryButton = findViewById("id_lg_app_upgrade_retry");
    }

    @Override
    protected void initData() {
        UpgradeReporter.reportShow(isForce);
        // The same url always gives the same hash, so reopening the dialog for an unchanged link
        // reuses the same download id.
        downloadId = Math.abs(url.hashCode());

        // Forced mode shows only the single force button, so the dialog has no cancel path;
        // otherwise cancel and update appear side by side.
        if (isForce) {
            forceUpdateButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            forceUpdateButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        contentText.setText(content);
    }

    @Override
    protected void initListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeReporter.reportCancelClick();
                // The dialog is closed before onCancel, so the callback runs after this fragment
                // has been dismissed.
                back();
                if (getCallback() != null) {
                    getCallback().onCancel();
                }
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeReporter.reportUpdateClick();
                handleUpdate(false);
            }
        });
        forceUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeReporter.reportForceUpdateClick();
                handleUpdate(true);
            }
        });
        // Retry takes the same path as a forced update: it rebinds the download with a new
        // progress listener and requests the permissions again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUpdate(true);
            }
        });
    }

    /**
     * isBackground is true for the force and retry buttons; in that case a progress listener is
     * attached and the dialog stays up. When false, no listener is bound, and once the download or
     * browser has been started the dialog closes and onUpdate fires. Example: a normal update
     * click with type "ApkUrl" binds with a null listener, starts the permission request, then
     * immediately calls back() and onUpdate.
     */
    private void handleUpdate(boolean isBackground) {
        if ("ApkUrl".equals(type)){
            String packageName = getContext().getPackageName();
            // The package name's hash serves as the app id passed to download.
            long appId = Math.abs(packageName.hashCode());
            DownloadStatusChangeListener downloadStatusChangeListener = null;
            if (isBackground) {
                // 强更，需要监听进度
                downloadStatusChangeListener = new DownloadStatusChangeListener() {

                    // Set on the first active callback that carries info, so the total shown does
                    // not change during the download.
                    float totalSize = 0f;

                    @Override
                    public void onIdle() {
                        LogUtils.log(TAG, "onIdle");
                    }

                    @Override
                    public void onDownloadStart(DownloadModel downloadModel, DownloadController downloadController) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onDownloadStart ");
                        progressBar.setProgress(0);
                        progressSizeText.setText("");

                    }

                    @Override
                    public void onDownloadActive(DownloadShortInfo downloadShortInfo, int percent) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onDownloadActive percent:" + percent);
                        // Every active callback swaps in the progress panel, which also brings it
                        // back after a retry from the failure panel.
                        showProgressView();
                        float sizeCurrent = 0f;
                        if (downloadShortInfo != null) {
                            // Example: a totalBytes of 3866624 is 3.6875 MB, which rounds to 3.7,
                            // giving text such as "1.2MB/3.7MB".
                            if (totalSize == 0f) {
                                totalSize = roundToOneDecimal(downloadShortInfo.totalBytes / 1024f / 1024f);
                            }
                            sizeCurrent = roundToOneDecimal(downloadShortInfo.currentBytes / 1024f / 1024f);
                        }
                        // Until a total size is known, the text stays as cleared in
                        // onDownloadStart while the bar still advances by percent.
                        if (totalSize > 0) {
                            progressSizeText.setText(sizeCurrent + "MB/" + totalSize + "MB");
                        }
                        progressBar.setProgress(percent);
                    }

                    // new BigDecimal(float) takes the float's exact binary value before rounding
                    // half up, so 12.25, which is exact in binary, becomes 12.3.
                    private float roundToOneDecimal(float value) {
                        // 保留一位小数，例如3.6875转换为3.7
                        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).floatValue();
                    }

                    @Override
                    public void onDownloadPaused(DownloadShortInfo downloadShortInfo, int i) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onDownloadPaused");
                    }

                    @Override
                    public void onDownloadFailed(DownloadShortInfo downloadShortInfo) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onDownloadFailed");
                        // The failure panel holds the retry button wired in initListener.
                        showFailureView();
                    }

                    @Override
                    public void onInstalled(DownloadShortInfo downloadShortInfo) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onInstalled");
                    }

                    @Override
                    public void onDownloadFinished(DownloadShortInfo downloadShortInfo) {
                        LogUtils.log(TAG, "DownloadListenerForBtn onDownloadFinished");
                    }
                };
            }
            // Binding happens before the permission request, so the listener is registered even if
            // the user then denies a permission.
            GameDownloadManager.getInstance().bind(getActivity(), downloadId, url, "", ConfigManager.AppConfig.appName(), newVersion, downloadStatusChangeListener);
            // Installation is set to start on its own once the file has downloaded.
            GameDownloadManager.getInstance().setAutoInstall(getActivity(), true);

            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionFragment.requestPermissions(true, permissions, new LGRequestPermissionCallback() {
                @Override
                public void onRequestPermissionResult(List<String> grantedList, List<String> deniedList) {
                    // The download starts only when nothing is denied, and a null denied list
                    // counts as everything granted. If any permission is denied nothing starts,
                    // and in forced mode the dialog keeps showing its prompt.
                    if (deniedList == null || deniedList.size() <= 0) {
                        GameDownloadManager.getInstance().download(getActivity(), downloadId, appId, 0L, -1L, "", packageName);
                    }
                }
            });
        }else {
            openInBrowser(getContext(), url);
        }
        if (!isBackground) {
            back();
            if (getCallback() != null) {
                getCallback().onUpdate();
            }
        }
   }

    /**
     * Exactly one of the three panels is visible at a time; showFailureView is the mirror image
     * with the failure panel shown.
     */
    private void showProgressView() {
        container.setVisibility(View.GONE);
        failureContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    private void showFailureView() {
        container.setVisibility(View.GONE);
        failureContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
    }

    private void openInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // Checking for a resolving activity first keeps startActivity from throwing when no app
        // handles the link; in that case a toast is shown instead.
        boolean hasIntent = intent.resolveActivity(context.getPackageManager()) != null;
        if (hasIntent) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.getInstance().toast("启动浏览器失败");
        }
    }

    @Override
    protected String getLayoutId() {
        // The layout and the view ids are looked up by resource name, so renaming them in
        // resources means changing these strings too.
        return "lg_fragment_app_upgrade";
    }
}
