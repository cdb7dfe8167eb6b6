/*
 * Shows a real-name verification dialog that takes a name and an ID-card number, checks the card
 * format as it is typed, and sends both to RealNamePresenter. initArgument reads the arguments set
 * by newInstance and decides whether the close button shows. initView binds the widgets, then
 * initListener wires the watchers, the click handlers, the prompt text and the keyboard observer.
 * The nameEmpty and cardInvalid flags are shared by the text watchers and decide, through
 * updateSubmitEnabled, whether submit is enabled. A submit goes down the account path or the
 * device path by login state; the presenter then calls back into onRealNameSucceeded, which
 * notifies and closes, or onRealNameFailed, which shows the error inline.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.ui.LGFormattedEditText;
import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.manager.RealNameManager;
import com.ss.union.game.sdk.core.realName.mvp.RealNameContract;
import com.ss.union.game.sdk.core.realName.mvp.RealNamePresenter;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the presenter's view: the four RealNameView callbacks below receive the results of
 * requestDeviceRealName and requestAccountRealName.
 */
public class RealNameFragment extends BaseFragment<LGRealNameCallback, RealNamePresenter> implements RealNameContract.RealNameView {
    /**
     * Bundle keys shared by newInstance, which writes them, and initArgument, which reads them
     * back.
     */
    private static final String KEY_BUNDLE_TYPE = "key_bundle_type";
    private static final String KEY_SHOW_CLOSE_BTN = "key_show_close_btn";
    /**
     * Card input states passed to updateCardState; any other value leaves the card views
     * untouched.
     */
    private static final int STATE_ERROR = 1;
    private static final int STATE_NORMAL = 2;
    /**
     * Shown when a 15- or 18-character card fails isLegalId.
     */
    private static final String formatErrorMessage = "填写格式不正确";
    private static final String invalidCharMessage = "身份证有非法字符！";
    /**
     * Shown for any card value longer than 18 characters.
     */
    private static final String lengthErrorMessage = "身份证长度不能超过18位！";
    /**
     * Caller-supplied window types: initArgument and showTypeMessage branch on them, and each
     * submit and result event is logged with the type.
     */
    public static final int TYPE_ACCOUNT_REAL_NAME_ALTER_LOGIN = 101;
    public static final int TYPE_AFTER_GUEST_LOGIN = 102;
    public static final int TYPE_CREATE_GUEST_FAIL = 103;
    public static final int TYPE_DEVICE_REAL_NAME_AFTER_INIT = 100;
    public static final int KEY_TYPE_VISITOR_TIME_LIMITED = 104;
    public static final int TYPE_TEENAGER_ANTI_ADDI = 105;
    public static final int KEY_TYPE_22_POINT_REAL_NAME_TEENAGER = 106;
    public static final int KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER = 107;
    public static final int KEY_TYPE_REAL_NAME_INVOKE_OUTER = 108;
    public static final int KEY_TYPE_FROM_PAY = 109;

    LinearLayout realNameLayout;
    ImageView closeButton;
    ImageView nameDeleteIcon;
    ImageView cardDeleteIcon;
    EditText nameEdit;
    LGFormattedEditText cardEdit;
    TextView cardErrorText;
    TextView nameErrorText;
    TextView nextText;
    ProgressBar loadingBar;
    FrameLayout submitLayout;
    TextView messageText;
    ImageView backButton;
    View rootView;

    /**
     * Stays true when initArgument gets a null bundle, so the close button is shown by default.
     */
    private boolean closeButtonShown = true;
    /**
     * Both flags start true so submit stays disabled until the watchers have seen a name and an
     * accepted card; cardInvalid is set false by every STATE_NORMAL update and true by every
     * STATE_ERROR update.
     */
    boolean nameEmpty = true;
    boolean cardInvalid = true;
    /**
     * Stays 0 when the arguments lack the type, which matches no branch in showTypeMessage.
     */
    private int bundleType;
    private KeyboardUtils.KeyboardObserver keyboardObserver;

    /**
     * Convenience entry that always allows the close button; initArgument may still hide it,
     * depending on the login config.
     */
    public static void show(int type, LGRealNameCallback callback) {
        new OperationBuilder(newInstance(type, true, callback)).show();
    }

    /**
     * The callback is set on the instance, not stored in the bundle, so only the type and the
     * close flag travel through the arguments.
     */
    public static RealNameFragment newInstance(int type, boolean showCloseButton, LGRealNameCallback callback) {
        Bundle bundle = new Bundle();
        RealNameFragment fragment = new RealNameFragment();
        bundle.putInt(KEY_BUNDLE_TYPE, type);
        bundle.putBoolean(KEY_SHOW_CLOSE_BTN, showCloseButton);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected RealNamePresenter initPresenter() {
        return new RealNamePresenter();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_real_name_authentication";
    }

    /**
     * Decides close-button visibility in priority order: the outer-invoke type always shows it;
     * otherwise a false caller flag hides it; otherwise the device or account anti-addiction
     * option decides, depending on whether the no-user-login config is set. Returns false only for
     * a null bundle.
     */
    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            // Falls back to the current field value, 0 on first use, when the key is absent.
            bundleType = bundle.getInt(KEY_BUNDLE_TYPE, bundleType);
            if (bundleType == KEY_TYPE_REAL_NAME_INVOKE_OUTER) {
                closeButtonShown = true;
            } else if (!bundle.getBoolean(KEY_SHOW_CLOSE_BTN, true)) {
                closeButtonShown = false;
            } else if (ConfigManager.LoginConfig.isNoUserLogin()) {
                closeButtonShown = GameOptionConfig.GameOption.AntiAddiction.Device.isRealNameWindowCanClose();
            } else {
                closeButtonShown = GameOptionConfig.GameOption.AntiAddiction.Account.isRealNameWindowCanClose();
            }
            return true;
        }
        return false;
    }

    /**
     * Looks views up by resource-name strings, so these ids must exist in the layout named by
     * getLayoutId or the casts below will fail.
     */
    @Override
    protected void initView() {
        rootView = findViewById("root_view");
        realNameLayout = (LinearLayout) findViewById("lg_rl_ll");
        closeButton = (ImageView) findViewById("lg_rl_close");
        nameDeleteIcon = (ImageView) findViewById("lg_name_del_iv");
        cardDeleteIcon = (ImageView) findViewById("lg_card_del_iv");
        nameEdit = (EditText) findViewById("lg_rl_name_et");
        cardEdit = (LGFormattedEditText) findViewById("lg_rl_card_et");
        cardErrorText = (TextView) findViewById("lg_card_error_tv");
        nameErrorText = (TextView) findViewById("lg_name_error_tv");
        nextText = (TextView) findViewById("lg_rl_next");
        loadingBar = (ProgressBar) findViewById("lg_rl_loading");
        submitLayout = (FrameLayout) findViewById("lg_submit_fl");
        messageText = (TextView) findViewById("real_name_msg_tv");
        backButton = (ImageView) findViewById("lg_real_name_back");
    }

    @Override
    protected void initListener() {
        // Clearing the text fires the name watcher, which hides this icon and sets nameEmpty
        // again.
        nameDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameEdit != null) {
                    nameEdit.setText("");
                }
            }
        });
        cardDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardEdit != null) {
                    cardEdit.setText("");
                }
            }
        });
        // Runs before any watcher is attached, so the button starts disabled because both flags
        // are still true.
        updateSubmitEnabled();
        // Gaining focus clears any error styling and sets cardInvalid to false, but does not
        // recompute the submit state; the next text change does that.
        cardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    updateCardState(STATE_NORMAL, null);
                }
            }
        });
        cardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation works on getRealText rather than the Editable passed in.
                String cardNumber = cardEdit.getRealText();
                if (cardNumber == null) {
                    updateCardState(STATE_NORMAL, null);
                    if (cardDeleteIcon != null && cardDeleteIcon.getVisibility() == View.VISIBLE) {
                        cardDeleteIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Worked cases: 1 to 14 characters leave the state unchanged; 15 or 18 run
                    // isLegalId; 16 or 17 leave it unchanged; 19 or more set the length error. Any
                    // non-empty value shows the delete icon.
                    int length = cardNumber.length();
                    if (length > 0) {
                        // The switch only validates the two legal lengths, and the check after it
                        // catches overlong values separately.
                        if (length >= 15) {
                            switch (length) {
                                case 15:
                                case 18:
                                    if (!isLegalId(cardNumber)) {
                                        updateCardState(STATE_ERROR, formatErrorMessage);
                                    } else {
                                        updateCardState(STATE_NORMAL, null);
                                    }
                                    break;
                                default:
                            }
                            if (length > 18) {
                                updateCardState(STATE_ERROR, lengthErrorMessage);
                            }
                        }
                        if (cardDeleteIcon != null && cardDeleteIcon.getVisibility() == View.GONE) {
                            cardDeleteIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Always recomputed last, after the card state and cardInvalid have been updated
                // above.
                updateSubmitEnabled();
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is tracked for the name; any non-empty text, even spaces, counts
                // as filled.
                if (s == null || s.length() <= 0) {
                    if (nameDeleteIcon != null && nameDeleteIcon.getVisibility() == View.VISIBLE) {
                        nameDeleteIcon.setVisibility(View.GONE);
                    }
                    nameEmpty = true;
                } else {
                    if (nameDeleteIcon != null && nameDeleteIcon.getVisibility() == View.GONE) {
                        nameDeleteIcon.setVisibility(View.VISIBLE);
                    }
                    nameEmpty = false;
                }
                updateSubmitEnabled();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing close=true reports failure code -1004 to the global manager and the
                // callback before the close event is logged.
                RealNameFragment.this.cancelRealName(-1004, true);
                RealNameLogEvent.closeRealNameWindow(bundleType);
                close();
            }
        });
        // Logs the click event, then submits; the enabled state set by updateSubmitEnabled
        // controls whether this fires.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("realname_click", "realname_submit");
                PageStater.onEvent("ohayoo_sdk_realname", params);
                RealNameFragment.this.submitRealName();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only logs the unnamed event and navigates back; neither the callback nor
                // the global manager is told of failure.
                RealNameFragment.this.cancelRealName(-1004, false);
            }
        });

        if (closeButtonShown) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // Whether back is shown comes from canShowBack, inherited from BaseFragment.
        backButton.setVisibility(canShowBack() ? View.VISIBLE : View.GONE);

        showTypeMessage();

        // Scroll the dialog up while the soft keyboard is visible so the inputs stay reachable
        keyboardObserver = KeyboardUtils.observeKeyboard(getActivity(), new KeyboardUtils.OnKeyboardChangeListener() {
            @Override
            public void keyboardShow(int keyboardHeight) {
                // Scrolls only while the offset is under half of 85dp, so repeated show events do
                // not stack: from 0 it scrolls by 85dp, and a second event sees 85dp, which is
                // above 42.5dp, and does nothing.
                if (rootView.getScrollY() < UIUtils.dip2Px(85.0F) / 2) {
                    rootView.scrollBy(0, UIUtils.dip2Px(85.0F));
                }
            }

            @Override
            public void keyboardHide(int oldKeyboardHeight) {
                // Resets to the top whatever offset the show handler applied.
                rootView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the observer with the view so the keyboard listener does not reach a destroyed
        // rootView.
        if (keyboardObserver != null) {
            keyboardObserver.release();
        }
    }

    /**
     * Does nothing when either view is null. STATE_ERROR with an empty message only switches the
     * background and sets cardInvalid, leaving the error text as it was.
     */
    private void updateCardState(int state, String errorMessage) {
        if (cardEdit != null && cardErrorText != null) {
            switch (state) {
                case STATE_NORMAL:
                    if (cardErrorText.getVisibility() == View.VISIBLE) {
                        cardErrorText.setVisibility(View.GONE);
                    }
                    // Restores the normal input background, chosen by drawable name at runtime.
                    cardEdit.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_selector_real_name_input"));
                    cardInvalid = false;
                    break;
                case STATE_ERROR:
                    if (!TextUtils.isEmpty(errorMessage)) {
                        cardErrorText.setVisibility(View.VISIBLE);
                        cardErrorText.setText(errorMessage);
                    }

                    cardEdit.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_real_name_input_error"));
                    cardInvalid = true;
                    break;
                default:
            }
        }
    }

    /**
     * Picks the prompt by bundleType; the three teenager types share one string, and any unlisted
     * type, including 0, keeps the layout's own text.
     */
    private void showTypeMessage() {
        if (bundleType == TYPE_AFTER_GUEST_LOGIN) {
            messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_visitor"));
        } else if (bundleType == TYPE_DEVICE_REAL_NAME_AFTER_INIT || bundleType == TYPE_ACCOUNT_REAL_NAME_ALTER_LOGIN) {
            messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_after_login"));
        } else if (bundleType == TYPE_CREATE_GUEST_FAIL) {
            messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_create_visitor_fail"));
        } else if (bundleType == KEY_TYPE_VISITOR_TIME_LIMITED) {
            messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_visitor_anti_addi"));
        } else if (bundleType == TYPE_TEENAGER_ANTI_ADDI ||
                bundleType == KEY_TYPE_22_POINT_REAL_NAME_TEENAGER ||
                bundleType == KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER) {
            messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_teenager_anti_add"));
        } else if (bundleType == KEY_TYPE_REAL_NAME_INVOKE_OUTER) {
            messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_outer"));
        } else if (bundleType == KEY_TYPE_FROM_PAY) {
            messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_for_pay"));
        }
    }

    private void updateSubmitEnabled() {
        // Checks both the raw widget text and the flags, so a flag that has not caught up with an
        // empty field still keeps submit disabled.
        if (TextUtils.isEmpty(nameEdit.getText().toString())
                || TextUtils.isEmpty(cardEdit.getText().toString())
                || nameEmpty || cardInvalid) {
            // nextText is toggled only when submitLayout exists, so the label and the clickable
            // frame are always enabled together.
            if (submitLayout != null) {
                submitLayout.setEnabled(false);
                nextText.setEnabled(false);
            }
        } else if (submitLayout != null) {
            submitLayout.setEnabled(true);
            nextText.setEnabled(true);
        }
    }

    /**
     * Upper-cases first so a trailing lowercase x passes: 15 digits match the first group, and 17
     * digits followed by a digit or X match the second. Only the shape is checked.
     */
    public static boolean isLegalId(String id) {
        return id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    /**
     * Always logs the unnamed status first. close=true notifies the global manager, then the
     * callback if one is set, both with the message for the code, and closes; close=false only
     * navigates back.
     */
    private void cancelRealName(int code, boolean close) {
        Map<String, String> params = new HashMap<>();
        params.put("realname_status", "unnamed");
        PageStater.onEvent("ohayoo_sdk_realname", params);
        if (close) {
            LGRealNameManagerImpl.getInstance().globalRealNameFail(code, getErrorMessage(code));
            if (getCallback() != null) {
                getCallback().onFail(code, getErrorMessage(code));
            }
            close();
        } else {
            back();
        }
    }

    /**
     * Maps server and local codes to fixed messages; -1004 is the cancel code used by the close
     * and back buttons, and any unlisted code gets the generic server-error text.
     */
    private static String getErrorMessage(int code) {
        String errorMessage;
        switch (code) {
            case 40001:
                errorMessage = "该账号已经完成实名认证";
                break;
            case 40002:
                errorMessage = "身份证号不合法";
                break;
            case 40003:
                errorMessage = "实名认证失败";
                break;
            case 40000:
                errorMessage = "不能对游客账号进行实名";
                break;
            case 10002:
                errorMessage = "自动登录token不合法";
                break;
            case 41000:
                errorMessage = "当天实名认证次数达到限制";
                break;
            case 4:
                errorMessage = "参数错误";
                break;
            case -1004:
                errorMessage = "取消实名认证";
                break;
            default:
                errorMessage = "服务器出错,请稍后重试";
        }
        return errorMessage;
    }

    /**
     * Shows the spinner in place of the label and hides the keyboard before the request, and the
     * result handlers undo this. The logged-in state decides the path: logged in goes to the
     * account request, otherwise the device request.
     */
    private void submitRealName() {
        loadingBar.setVisibility(View.VISIBLE);
        nextText.setVisibility(View.GONE);
        hideKeyboard();
        String name = nameEdit.getText().toString();
        String cardId = cardEdit.getRealText();
        if (LGAccountDataUtil.isLogined()) {
            // The outer-invoke type counts as user-initiated; a visitor logs the active or passive
            // label, and any other logged-in user logs the non-tourist label.
            boolean active = (bundleType == KEY_TYPE_REAL_NAME_INVOKE_OUTER);
            if (LGAccountDataUtil.isVisitor()) {
                RealNameLogEvent.reportShow(active ? "realname_window_login_zhudong" : "realname_window_login_beidong");
            } else {
                RealNameLogEvent.reportShow("realname_window_login_nontourist");
            }
            submitAccountRealName(cardId, name);
        } else {
            submitDeviceRealName(cardId, name);
        }
    }

    private void submitDeviceRealName(String cardId, String name) {
        mPresenter.requestDeviceRealName(cardId, name);
    }

    /**
     * Only the device path also stores the adult state in RealNameManager, after the callbacks
     * have been notified.
     */
    @Override
    public void onDeviceRealNameSuccess(boolean isSuccess, boolean isAdult) {
        onRealNameSucceeded(isSuccess, isAdult);
        RealNameManager.updateAdultState(isAdult);
    }

    @Override
    public void onDeviceRealNameFailure(int code, String msg) {
        onRealNameFailed(code, msg);
    }

    private void submitAccountRealName(String cardId, String name) {
        mPresenter.requestAccountRealName(cardId, name);
    }

    @Override
    public void onAccountRealNameSuccess(boolean isSuccess, boolean isAdult) {
        onRealNameSucceeded(isSuccess, isAdult);
    }

    @Override
    public void onAccountRealNameFailure(int code, String msg) {
        onRealNameFailed(code, msg);
    }

    /**
     * Logs result code 0, and the adult or minor label only when isSuccess is true. It restores
     * the label, tells the caller's callback and then the global manager, and closes.
     */
    private void onRealNameSucceeded(boolean isSuccess, boolean isAdult) {
        RealNameLogEvent.realNameAuthResult(true, bundleType, 0);
        if (isSuccess) {
            RealNameLogEvent.reportRealNameSuccess(isAdult ? "adult" : "minor");
        }
        loadingBar.setVisibility(View.GONE);
        nextText.setVisibility(View.VISIBLE);
        if (getCallback() != null) {
            getCallback().onSuccess(isSuccess, isAdult);
        }
        LGRealNameManagerImpl.getInstance().globalRealNameSuccess(isSuccess, isAdult);
        close();
    }

    /**
     * Restores the label so the user can retry. Code 40001 is routed through cancelRealName with
     * close=true, so the failure is reported and the dialog closes. Any other code keeps the
     * dialog open and shows the server message, or the mapped one when the server message is
     * empty.
     */
    private void onRealNameFailed(int code, String msg) {
        RealNameLogEvent.realNameAuthResult(false, bundleType, code);
        RealNameLogEvent.reportRealNameFail(code + "");
        loadingBar.setVisibility(View.GONE);
        // Made visible before the branch; for 40001 the error text is left as it was because the
        // dialog closes.
        cardErrorText.setVisibility(View.VISIBLE);
        nextText.setVisibility(View.VISIBLE);
        if (code == 40001) {
            cancelRealName(code, true);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                cardErrorText.setText(msg);
            } else {
                cardErrorText.setText(getErrorMessage(code));
            }
        }
    }


    /**
     * Nothing to prepare: all view state comes from the arguments and from initListener.
     */
    @Override
    protected void initData() {

    }

    /**
     * Nothing is fetched on open; network work starts only from submitRealName through the
     * presenter.
     */
    @Override
    protected void loadData() {

    }

}
