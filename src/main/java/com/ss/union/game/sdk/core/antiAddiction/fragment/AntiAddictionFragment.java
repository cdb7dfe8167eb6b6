/*
 * Shows an anti-addiction dialog for one of six restriction types, carried as an int in the
 * fragment arguments. show wraps a fragment built by createWithType in an OperationBuilder.
 * initArgument reads the type back. initView fills the message and, for teenager types, reports a
 * minor_window show. initData reports the window display. Pressing confirm reports the click, maps
 * the type to an errno, passes the result to LGRealNameManagerImpl.globalAntiAddiction and then
 * calls back().
 */
package com.ss.union.game.sdk.core.antiAddiction.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.antiAddiction.event.AntiAddictionReport;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;

public class AntiAddictionFragment extends BaseFragment {

    /**
     * Type codes 201 to 206 select both the text in getMessage and the errno in getErrorCode. Any
     * other code gets the fallback text and errno -202.
     */
    public static final int KEY_TYPE_22_POINT_REAL_NAME_TEENAGER = 201; // 22点-青少年实名认证
    public static final int KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER = 202; // 22点-青少年未实名认证
    public static final int KEY_TYPE_TEENAGER_HOLIDAY = 203; // 节假日青少年限制
    public static final int KEY_TYPE_TEENAGER_UN_HOLIDAY = 204; // 非节假日青少年限制
    public static final int KEY_TYPE_VISITOR_CREATE_FAIL = 205;
    public static final int KEY_TYPE_VISITOR_TIME_LIMITED = 206;
    private static final String ANTI_TYPE_KEY = "anti_type";

    private TextView messageView;
    private View confirmButton;

    /**
     * This default is kept when the Bundle has no type key, so such a fragment behaves as type
     * 202.
     */
    private int antiType = KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER;

    public static void show(int antiType) {
        new OperationBuilder(createWithType(antiType))
                .show();
    }

    /**
     * The type travels in the arguments Bundle, and initArgument reads it back under
     * ANTI_TYPE_KEY.
     */
    private static AntiAddictionFragment createWithType(int antiType) {
        Bundle bundle = new Bundle();
        bundle.putInt(ANTI_TYPE_KEY, antiType);
        AntiAddictionFragment fragment = new AntiAddictionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_anti_addiction";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // With a null Bundle, antiType keeps its default of 202 and false is returned.
        if (arguments != null) {
            antiType = arguments.getInt(ANTI_TYPE_KEY, antiType);
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        messageView = (TextView) findViewById("msg_tv");
        confirmButton = findViewById("confirm_btn");
        messageView.setText(getMessage(antiType));

        // Only 201, 203 and 204 count as teenager types here. Type 202 and the visitor codes never
        // send the minor_window event, and it is also skipped when isNoUserLogin() is true.
        if (isTeenagerType(antiType)){
            if (!ConfigManager.LoginConfig.isNoUserLogin()){
                RealNameLogEvent.reportShow("minor_window");
            }
        }
    }

    private String getMessage(int type) {
        String message = "";
        switch (type) {
            case KEY_TYPE_22_POINT_REAL_NAME_TEENAGER:
                message = ResourceUtils.getString("lg_tt_ss_anti_addi_real_name_teenager");
                break;
            case KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER:
                message = ResourceUtils.getString("lg_tt_ss_anti_addi_un_real_name_teenager");
                break;
            case KEY_TYPE_TEENAGER_HOLIDAY:
                message = ResourceUtils.getString("lg_tt_ss_anti_addi_holiday");
                break;
            case KEY_TYPE_TEENAGER_UN_HOLIDAY:
                message = ResourceUtils.getString("lg_tt_ss_anti_addi_un_holiday");
                break;
            case KEY_TYPE_VISITOR_CREATE_FAIL:
                message = ResourceUtils.getString("lg_tt_ss_anti_addi_create_guest_fail");
                break;
            case KEY_TYPE_VISITOR_TIME_LIMITED:
                message = ResourceUtils.getString("lg_tt_ss_anti_addi_time_limited");
                break;
        }
        // Covers both an unlisted type and a resource that resolves to empty. For example, type
        // 999 skips every case, message stays empty, and the built-in login-restriction text is
        // returned.
        if (TextUtils.isEmpty(message)) {
            return "您当前处于防沉迷保护状态，根据相关规定和要求，22:00~08:00是登录限制时段，您暂时无法进入游戏";
        }
        return message;
    }

    @Override
    protected void initData() {
        AntiAddictionReport.reportWindowShow(antiType);
    }

    @Override
    protected boolean onBackPressed() {
        // Returns true on every back press; back() is called only from the confirm handler.
        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported and the result dispatched before back() is called. Every
                // result built here has autoPopup set to true.
                AntiAddictionReport.reportConfirmClick(antiType);
                LGAntiAddictionGlobalResult result = new LGAntiAddictionGlobalResult();
                result.autoPopup = true;
                result.setErrno(getErrorCode(antiType));
                LGRealNameManagerImpl.getInstance().globalAntiAddiction(result);
                back();
            }
        });
    }

    private boolean isTeenagerType(int type) {
        return KEY_TYPE_22_POINT_REAL_NAME_TEENAGER == type || KEY_TYPE_TEENAGER_HOLIDAY == type || KEY_TYPE_TEENAGER_UN_HOLIDAY == type;
    }

    /**
     * Pairs of types collapse to one errno: 201 and 202 both give the 22-to-8 limit, and 203 and
     * 204 both give the online-time limit. Each visitor code has its own errno.
     */
    private int getErrorCode(int type) {
        int errNo;
        switch (type) {
            case KEY_TYPE_22_POINT_REAL_NAME_TEENAGER:
            case KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER:
                errNo = LGAntiAddictionGlobalResult.ERRNO_TEENAGER_22_TO_8_POINT_LIMITED;
                break;
            case KEY_TYPE_TEENAGER_HOLIDAY:
            case KEY_TYPE_TEENAGER_UN_HOLIDAY:
                errNo = LGAntiAddictionGlobalResult.ERRNO_TEENAGER_ONLINE_TIME_LIMITED;
                break;
            case KEY_TYPE_VISITOR_CREATE_FAIL:
                errNo = LGAntiAddictionGlobalResult.ERRNO_GUEST_CREATE_FAIL;
                break;
            case KEY_TYPE_VISITOR_TIME_LIMITED:
                errNo = LGAntiAddictionGlobalResult.ERRNO_GUEST_ONLINE_TIME_LIMITED;
                break;
            // Any unmatched type, such as 0, yields -202.
            default:
                errNo = -202;
                break;
        }
        return errNo;
    }
}
