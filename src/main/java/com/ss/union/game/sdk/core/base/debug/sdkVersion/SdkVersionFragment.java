package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;

/**
 * Debug dialog that lists the version strings of the bundled SDKs in a scrollable text view.
 */
public class SdkVersionFragment extends BaseFragment {
    View closeButton;
    TextView contentView;

    public static void tryLazyLoad() {
        OperationBuilder operationBuilder = new OperationBuilder(new SdkVersionFragment());
        operationBuilder.show();
    }

    @Override
    protected void initView() {
        closeButton = findViewById("id_lg_fragment_sdk_version_close");
        contentView = (TextView) findViewById("id_lg_fragment_sdk_version_content");
        // Without a movement method a plain TextView does not scroll, so rows past the visible
        // height could not be reached.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        String result = "LightGameSDK：" + "2.0.1.2" + "\n" +
                "穿山甲M：" + "2701" + "\n" +
                "穿山甲：" + "3.5.1.3" + "\n" +
                "深度转化：" + "5.5.6" + "\n" +
                "安全GPSDK：" + "1.0.6" + "\n" +
                "安全CPSDK：" + "0.0.7" + "\n" +
                "Push SDK：" + "3.2.0-honor" + "\n" +
                "APM SDK：" + "1.3.7" + "\n" +
                "信通院 SDK：" + "1.0.13" + "\n" +
                "手机一键登录 SDK：" + "0.0.1.4" + "\n" +
                "抖音登录 SDK：" + "0.0.1.3" + "\n" +
                "滑块验证 SDK：" + "1.1.1-alpha.0";
        contentView.setText(result);
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_sdk_version";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through back() rather than hiding the view, so the dialog's own
                // back handling runs.
                back();
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
