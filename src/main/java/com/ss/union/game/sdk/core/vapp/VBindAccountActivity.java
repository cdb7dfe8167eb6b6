/*
 * Asks the user to bind the current game account to an account in the V app, showing both apps'
 * icons, names and user names side by side. onCreate reads the token and flags from the intent,
 * builds the views, fills in the app info, wires the buttons and reports the page view. Binding
 * goes through VAppApi with bindListener. Every outcome ends in finishWithStatus, which returns a
 * status code and a message to the caller as the activity result. A failure that needs its own
 * page slides in a second layout whose button then finishes with a retry status or a plain failure
 * status. When the page was opened from V, the process is also killed shortly after it finishes.
 */
package com.ss.union.game.sdk.core.vapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.BitmapUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.vapp.api.VAppApi;
import com.ss.union.game.sdk.core.vapp.api.callback.VBindCallback;
import com.ss.union.game.sdk.core.vapp.model.VUserInfo;

import org.json.JSONObject;

public class VBindAccountActivity extends VBaseActivity {

    // 绑定成功
    private static final int STATUS_SUCCESS = 0;
    // 稍后绑定
    private static final int STATUS_BIND_LATER = -10001;
    /**
     * Negative codes mark each non-success outcome in the "status" result extra.
     * STATUS_BIND_FAILED_RETRY is returned instead of STATUS_BIND_FAILED when the error code
     * counts as retryable.
     */
    private static final int STATUS_BIND_FAILED = -10002;
    private static final int STATUS_BIND_FAILED_RETRY = -10003;
    // 无参数
    private static final int STATUS_NO_ARGUMENTS = -10004;
    private static final int STATUS_TIMEOUT = -10005;

    private static final String KEY_TOKEN = "key_v_token";
    private static final String KEY_NICK_NAME = "key_v_nick_name";
    private static final String KEY_NEED_BACK = "key_v_need_back";
    private static final String KEY_IS_FROM_V = "key_v_is_from_v";

    private String token;
    private String nickName;
    private boolean needBack;
    private boolean isFromV;
    private TextView gameNameText;
    private TextView gameUserNameText;
    private TextView vappNameText;
    private TextView vappUserNameText;
    private TextView bindLaterButton;
    private TextView bindNowButton;
    private View showBindLayout;
    private View hasBindLayout;
    private TextView hasBindDescText;
    private TextView iKnowButton;
    private ImageView gameIcon;
    private ImageView vappIcon;
    /**
     * On success the page finishes first, then the ad count is refreshed and a toast is shown.
     * Failures that the checker says need a page switch to the failure layout. Other failures only
     * show a toast and leave the page open, so the user can tap bind again.
     */
    private VBindCallback bindListener = new VBindCallback() {
        @Override
        public void onBindSuccess(VUserInfo result) {
            finishWithStatus(STATUS_SUCCESS);
            VAppUtils.refreshAdCount();
            ToastUtils.getInstance().toastRes("lg_v_bind_success");
        }

        @Override
        public void onBindFailed(int errCode, String errMsg, @Nullable JSONObject data) {
            if (VAppApi.VBindErrorChecker.needShowFailedPage(errCode)) {
                reportBindFailShow();
                VBindAccountActivity.this.onBindFailed(errCode, errMsg, data);
            } else {
                ToastUtils.getInstance().toast("绑定失败:" + errMsg);
            }
        }
    };

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT passes the calling activity's result target on to this
     * activity, so the status set in finishWithStatus reaches whoever is waiting on the caller's
     * result.
     */
    public static void start(Context context, String token, String nickName, boolean needBack, boolean isFromV) {
        Intent intent = new Intent(context, VBindAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_NICK_NAME, nickName);
        intent.putExtra(KEY_NEED_BACK, needBack);
        intent.putExtra(KEY_IS_FROM_V, isFromV);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If extras are missing, readExtras already calls finish. finish does not stop this
        // method, so the rest of the setup still runs on an activity that is closing.
        readExtras(getIntent());
        initViews();
        initAppInfo();
        initListeners();
        reportPageShow();
    }

    private void initViews() {
        setContentView(ResourceUtils.getLayoutIdByName("lg_v_activity_bind_layout"));
        gameIcon = findViewById(ResourceUtils.getIdByName("lg_iv_game"));
        gameNameText = findViewById(ResourceUtils.getIdByName("lg_tv_game_name"));
        gameUserNameText = findViewById(ResourceUtils.getIdByName("lg_tv_game_user_name"));

        vappIcon = findViewById(ResourceUtils.getIdByName("lg_iv_vapp"));
        vappNameText = findViewById(ResourceUtils.getIdByName("lg_tv_vapp_name"));
        vappUserNameText = findViewById(ResourceUtils.getIdByName("lg_tv_vapp_user_name"));

        bindLaterButton = findViewById(ResourceUtils.getIdByName("lg_btn_v_bind_later"));
        bindNowButton = findViewById(ResourceUtils.getIdByName("lg_btn_v_bind_now"));

        showBindLayout = findViewById(ResourceUtils.getIdByName("lg_v_show_bind_layout"));
        hasBindLayout = findViewById(ResourceUtils.getIdByName("lg_v_has_bind_layout"));
        hasBindDescText = findViewById(ResourceUtils.getIdByName("lg_tv_v_has_bind_desc"));
        iKnowButton = findViewById(ResourceUtils.getIdByName("lg_tv_v_has_bind_i_know"));

        // Applies a scale factor of 1.4 to the three buttons through ViewScaleUtils.
        ViewScaleUtils.applyScale(bindLaterButton, 1.4f);
        ViewScaleUtils.applyScale(bindNowButton, 1.4f);
        ViewScaleUtils.applyScale(iKnowButton, 1.4f);

    }

    private void initAppInfo() {
        Drawable gameAppIconDrawable = AppUtils.getAppIcon(this, getPackageName());
        String gameAppName = AppUtils.getAppName(this, getPackageName());
        // The V app's icon and name are read by its package name; a null icon is skipped below and
        // leaves the image view unchanged.
        Drawable vAppIconDrawable = AppUtils.getAppIcon(this, "com.playgame.havefun");
        String vappAppName = AppUtils.getAppName(this, "com.playgame.havefun");

        // Icons are drawn at 52 dp square with a corner radius of 16 dp, converted to pixels.
        int width = UIUtils.dip2Px(52);
        int height = UIUtils.dip2Px(52);
        int radius = UIUtils.dip2Px(16);

        if (gameAppIconDrawable != null) {
            try {
                Drawable drawable = BitmapUtils.createRoundRadiusDrawable(this, BitmapUtils.drawableToBitmap(gameAppIconDrawable), width, height, radius);
                gameIcon.setImageDrawable(drawable);
            } catch (Throwable t) {
                gameIcon.setImageDrawable(gameAppIconDrawable);
            }
        }
        if (vAppIconDrawable != null) {
            try {
                Drawable drawable = BitmapUtils.createRoundRadiusDrawable(this, BitmapUtils.drawableToBitmap(vAppIconDrawable), width, height, radius);
                vappIcon.setImageDrawable(drawable);
            } catch (Throwable t) {
                vappIcon.setImageDrawable(vAppIconDrawable);
            }
        }
        gameNameText.setText(gameAppName);
        vappNameText.setText(vappAppName);
        if (!TextUtils.isEmpty(nickName)) {
            vappUserNameText.setText(nickName);
        }

        // No open id means no game account is logged in, so a guest label is shown instead of
        // account details.
        if (TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
            gameUserNameText.setText("游客");
        } else {
            showUserName();
        }
    }

    private void initListeners() {
        bindLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportBindLaterClick();
                onBindLater();
            }
        });
        bindNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportBindNowClick();
                startBind();
            }
        });
    }

    private void reportPageShow() {
        if (isFromV) {
            VBindReporter.reportShowFromV();
        } else {
            VBindReporter.reportShow();
        }
    }

    private void reportBindLaterClick() {
        if (isFromV) {
            VBindReporter.reportLaterClickFromV();
        } else {
            VBindReporter.reportLaterClick();
        }
    }


    private void reportBindNowClick() {
        if (isFromV) {
            VBindReporter.reportBindClickFromV();
        } else {
            VBindReporter.reportBindClick();
        }
    }

    private void reportBindFailShow() {
        VBindReporter.reportBindFailShow();
    }

    private void onBindLater() {
        finishWithStatus(STATUS_BIND_LATER);
    }

    private void startBind() {
        // With a local user, the bind sends its open id and token. Without one, the bind waits for
        // the device id and install id and then binds by device.
        User user = LGAccountDataUtil.getCurrentUserLocal();
        if (user != null) {
            String openId = user.open_id;
            String userToken = user.token;
            // this.token is the token from the extras, while userToken is the local user's token.
            VAppApi.bindByUser(this.token, openId, userToken, bindListener);
        } else {
            // 没有本地账号时，等设备ID更新后按设备绑定
            AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
                @Override
                public void onIdChanged(String did, String iid) {
                    VAppApi.bindByDevice(VBindAccountActivity.this.token, did, iid, bindListener);
                }
            });
        }

    }

    private void finishWithStatus(int status) {
        finishWithStatus(status, "");
    }

    /**
     * The result code is always RESULT_OK; the real outcome is in the "status" extra, with
     * bindTips as "msg".
     */
    private void finishWithStatus(int status, String bindTips) {
        Intent intent = new Intent();
        intent.putExtra("status", status);
        intent.putExtra("msg", bindTips);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // 从V打开时，延迟结束当前进程
        if (isFromV) {
            VLog.e("V的绑定页面结束，准备销毁进程");
            // Posting with a 500 ms delay on the main looper lets finish and the result delivery
            // go ahead before the process is killed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    VLog.e("V的绑定页面结束，开始销毁进程");
                    Process.killProcess(Process.myPid());
                }
            }, 500);

        }

    }

    private void showUserName() {
        User user = LGAccountDataUtil.getCurrentUserLocal();
        if (user == null) {
            VLog.d("fail to bindGameUserName,user null");
            return;
        }
        String type = user.login_type;
        // The label prefix depends on the login type: guest shows the open id, phone shows the
        // tail of the number, and the two remaining listed types show the nickname. Any other type
        // leaves the text as the layout set it.
        if (TextUtils.equals(LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName(), type)) {
            gameUserNameText.setText(ResourceUtils.getString("lg_v_visitor") + user.open_id);
        } else if (TextUtils.equals(LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE.getName(), type)) {
            gameUserNameText.setText(ResourceUtils.getString("lg_v_phone_user") + maskMobileTail(user.mobile));
        } else if (TextUtils.equals(LGAccountConstant.LoginType.LOGIN_TYPE_DY.getName(), type)) {
            gameUserNameText.setText(ResourceUtils.getString("lg_v_douyin") + user.nick_name);
        } else if (TextUtils.equals(LGAccountConstant.LoginType.LOGIN_TYPE_TT.getName(), type)) {
            gameUserNameText.setText(ResourceUtils.getString("lg_v_toutiao") + user.nick_name);
        }
    }

    /**
     * Keeps only the last three characters, so "12345678" becomes "678". Strings of three or fewer
     * characters come back unchanged, and null or empty gives "".
     */
    private String maskMobileTail(String mobile) {
        if (TextUtils.isEmpty(mobile)) return "";
        if (mobile.length() > 3) {
            return mobile.substring(mobile.length() - 3);
        }
        return mobile;
    }


    /**
     * The failure layout replaces the bind layout. Its description is replaced with errorMsg from
     * data when that parses and is non-empty; otherwise the layout's default text stays. The
     * listener captures errCode and errMsg, so the returned status is chosen when the button is
     * tapped.
     */
    private void onBindFailed(final int errCode, final String errMsg, @Nullable JSONObject data) {
        switchLayout(showBindLayout, hasBindLayout);
        try {
            VUserInfo userInfo = VUserInfo.fromJson(data);
            if (!TextUtils.isEmpty(userInfo.errorMsg)) hasBindDescText.setText(userInfo.errorMsg);
        } catch (Exception e) {
            // ignore
        }

        iKnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VAppApi.VBindErrorChecker.isRetryError(errCode)) {
                    finishWithStatus(STATUS_BIND_FAILED_RETRY, errMsg);
                } else {
                    finishWithStatus(STATUS_BIND_FAILED, errMsg);
                }
            }
        });

    }

    /**
     * Back presses are ignored, so the page closes only through its buttons or a bind outcome.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * showView is made visible before either animation starts, and hideView is hidden only when
     * its slide-out ends, so both views are briefly visible during the transition.
     */
    protected void switchLayout(final View hideView, final View showView) {
        Animation outAnim = AnimationUtils.loadAnimation(this, ResourceUtils.getAnimIdByName("lg_anim_slide_out_left"));
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        showView.setVisibility(View.VISIBLE);
        Animation inAnim = AnimationUtils.loadAnimation(this, ResourceUtils.getAnimIdByName("lg_anim_slide_in_right"));
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideView.startAnimation(outAnim);
        showView.startAnimation(inAnim);
    }

    /**
     * Missing keys fall back to an empty string or false. When extras are absent, isFromV is still
     * false at the finish call, so that finish does not kill the process.
     */
    protected void readExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            finishWithStatus(STATUS_NO_ARGUMENTS);
            return;
        }
        token = extras.getString(KEY_TOKEN, "");
        nickName = extras.getString(KEY_NICK_NAME, "");
        needBack = extras.getBoolean(KEY_NEED_BACK, false);
        isFromV = extras.getBoolean(KEY_IS_FROM_V, false);
    }

}
