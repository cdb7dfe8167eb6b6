/*
 * Debug screen that shows the version strings of the SDK and its bundled components in one
 * scrollable text view. show() wraps a new fragment in an OperationBuilder and displays it.
 * initView must run before initData and initListener, because both use the views it looks up.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

public class SdkVersionFragment extends BaseFragment {
    View closeButton;
    TextView contentView;

    /**
     * Each call builds a fresh fragment, so no state carries over between displays.
     */
    public static void show() {
        OperationBuilder operationBuilder = new OperationBuilder(new SdkVersionFragment());
        operationBuilder.show();
    }

    @Override
    protected void initView() {
        closeButton = findViewById("id_lg_fragment_sdk_version_close");
        contentView = (TextView) findViewById("id_lg_fragment_sdk_version_content");
        // Lets the text view scroll when the version list is taller than the view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // Builds one label and version pair per line, separated by newlines, with no newline after
        // the last entry; the labels are shown exactly as written, full-width colons included.
        String result = "LightGameSDK：" + SDKVersion.LG_SDK_VERSION_NAME + "\n" +
                "穿山甲M：" + SDKVersion.SDK_VERSION_AD_MEDIATION + "\n" +
                "穿山甲：" + SDKVersion.SDK_VERSION_AD_PANGOLIN + "\n" +
                "深度转化：" + SDKVersion.SDK_VERSION_APPLOG + "\n" +
                "安全GPSDK：" + SDKVersion.SDK_VERSION_GAME_PROTECT + "\n" +
                "安全CPSDK：" + SDKVersion.SDK_VERSION_GAME_PROTECT_WORDS + "\n" +
                "Push SDK：" + SDKVersion.SDK_VERSION_PUSH + "\n" +
                "APM SDK：" + SDKVersion.SDK_VERSION_APM + "\n" +
                "信通院 SDK：" + SDKVersion.SDK_VERSION_MSM_MDID + "\n" +
                "手机一键登录 SDK：" + SDKVersion.SDK_VERSION_ONE_KEY_LOGIN + "\n" +
                "抖音登录 SDK：" + SDKVersion.SDK_VERSION_TIKTOK_LOGIN + "\n" +
                "滑块验证 SDK：" + SDKVersion.SDK_VERSION_BD_TURNING;
        contentView.setText(result);
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_sdk_version";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Accepts any bundle unconditionally, since this screen reads no arguments.
        return true;
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands closing over to the base class's back().
                back();
            }
        });
    }

    /**
     * Left empty because all content comes from constants in initData.
     */
    @Override
    protected void loadData() {

    }
}
