/*
 * Shows a blocking privacy-policy panel that stays up until the user agrees or leaves the game.
 * show builds the fragment through newInstance, which stores the listener as the callback, and
 * hands it to OperationBuilder. Once the activity exists, initView wires the links and buttons.
 * Agreeing sets the agreed flag and closes the panel, and onDestroy then saves consent and calls
 * onAgree. A first refusal only shows a toast, and a second one logs the event and ends the
 * process.
 */
package com.ss.union.game.sdk.core.init.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.SpannableStringUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.event.NoneDidUploadStrategy;
import com.ss.union.game.sdk.core.browser.BrowserFragment;

// 隐私政策 面板（阻塞用户）
public class PrivacyPolicyFragment extends BaseFragment<PrivacyPolicyFragment.PrivacyPolicyListener, BasePresenter> {
  public static final String TAG = "PrivacyPolicyFragment";
  private View agreeButton;

  //  退出前是否先退到后台，默认 true
  public static boolean exitToBackground = true;
  private Activity activity;
  private TextView policyTextView;
  private View bodyView;
  private View contentView;
  private TextView descriptionView;
  private View denyButton;
  //首次点击不同意时弹一个toast提示用户
  //再次点击不同意，就直接退出游戏
  private boolean isFirstDeny  = true;
  private boolean agreed = false;
  private int lastOrientation = -1;


  /**
   * Static entry point; each call creates a new fragment instance.
   */
  static public void show(PrivacyPolicyListener listener) {
    new OperationBuilder(newInstance(listener))
            .show();
  }

  public static PrivacyPolicyFragment newInstance(PrivacyPolicyListener listener) {
    PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
    fragment.setCallback(listener);
    return fragment;
  }

  // 隐私政策同意回调接口
  public interface PrivacyPolicyListener {
    /**
     * 用户同意了隐私政策，面板已关闭
     */
    void onAgree();
  }

  @Override
  protected String getLayoutId() {
    return "lg_fragment_privacy_policy";
  }

  @Override
  protected boolean initArgument(Bundle arguments) {
    return true;
  }

  @Override
  protected void initData() {

  }

  /**
   * With no activity, no views are wired and no show event is logged.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = getActivity();
    if (activity == null) {
      return;
    }
    initView();
    NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "privacy_window_show");
  }

  /**
   * Always reports the back key as consumed, so it cannot close this blocking panel.
   */
  @Override
  public boolean onBackPressed() {
    return true;
  }

  /**
   * Consent is saved and onAgree is called only here, after the panel is gone, and only if
   * onAgreeClick set agreed first. Closing the panel any other way leaves consent unsaved.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (agreed) {
      // A storage failure is swallowed so that onAgree still fires.
      try {
        SPUtils.getInstance("lg_init_config").put("key_is_agree_privacy_policy", true);
      } catch (Throwable e) {
      }
      if (getCallback() != null) {
        getCallback().onAgree();
      }
    }

  }

  @Override
  protected void initView() {
    bodyView = findViewById("lg_privacy_policy_body");
    contentView = findViewById("lg_privacy_policy_content");
    policyTextView = (TextView) findViewById("lg_privacy_policy_webView");
    agreeButton = findViewById("lg_privacy_policy_agree");
    denyButton = findViewById("lg_privacy_policy_deny");
    setupPolicyText();
    denyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onDenyClick();
      }
    });

    agreeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "click_agree");
        onAgreeClick();
      }
    });
  }

  /**
   * The two link ranges are found by searching the localized description for the link texts. Each
   * range gets an orange colour and a click span that opens the matching page in the browser
   * fragment.
   */
  private void setupPolicyText() {
    String desc = ResourceUtils.getString("lg_privacy_policy_desc");
    String userAgreement = ResourceUtils.getString("lg_privacy_policy_desc_user_agreement");
    String privacyPolicy = ResourceUtils.getString("lg_privacy_policy_desc_privacy_policy");
    int userAgreementIndex = desc.indexOf(userAgreement);
    int userAgreementEndIndex = userAgreementIndex + userAgreement.length();
    int privacyPolicyIndex = desc.indexOf(privacyPolicy);
    int privacyPolicyEndIndex = privacyPolicyIndex + privacyPolicy.length();
    int textColor = Color.parseColor("#FF8A00");
    policyTextView.setText(SpannableStringUtils.create(desc)
            .setTextForegroundColor(textColor, userAgreementIndex, userAgreementEndIndex)
            .setClickable(new ClickableSpan() {
              // The empty override skips ClickableSpan's default underline and link colour, so the
              // orange colour set above is what shows.
              @Override
              public void updateDrawState(TextPaint ds) {

              }
              @Override
              public void onClick(View widget) {
                openUserAgreement();
              }
            }, userAgreementIndex, userAgreementEndIndex)
            .setTextForegroundColor(textColor, privacyPolicyIndex, privacyPolicyEndIndex)
            .setClickable(new ClickableSpan() {
              @Override
              public void updateDrawState(TextPaint ds) {

              }
              @Override
              public void onClick(View widget) {
                openPrivacyPolicy();
              }
            }, privacyPolicyIndex, privacyPolicyEndIndex)
            .makeText());

    // A fully transparent highlight hides the press highlight on the links.
    policyTextView.setHighlightColor(Color.parseColor("#00000000"));
    //开始设置可点击
    policyTextView.setMovementMethod(new LinkMovementMethod());
  }

  private void openPrivacyPolicy() {
    navigation(BrowserFragment.newInstance(CoreUrls.Privacy.getPrivacyPolicy()));
  }

  private void openUserAgreement() {
    navigation(BrowserFragment.newInstance(CoreUrls.Privacy.getUserAgreementUrl()));
  }


  // 拒绝
  private void onDenyClick() {
    // Second and later refusals do not toast again. They wait for the log upload to finish,
    // whether it succeeds or fails, before exiting, so the event gets a chance to be sent.
    if(isFirstDeny){
      NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "click_disagree");
      NoneDidUploadStrategy.getInstance().onEvent("confirm_show", "toast_show");
      isFirstDeny = false;
      ToastUtils.getInstance().toastRes("lg_privacy_policy_waring_toast");
    }else{
      NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "click_disagree_second", new NoneDidUploadStrategy.SendLogCallback() {
        @Override
        public void onSuccess() {
          exitApp();
        }

        @Override
        public void onFailure() {
          exitApp();
        }
      });
    }


  }

  /**
   * Moves the task to the back first when exitToBackground is set, then finishes activities and
   * kills the process. Any Throwable is swallowed.
   */
  private void exitApp() {
    try {
      if(exitToBackground){
        activity.moveTaskToBack(true);
      }
      // The flag goes back to true after each use, so a false set by a caller affects only one
      // exit.
      exitToBackground = true;
      ActivityUtils.exit();
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
    }catch (Throwable e){}
  }

  /**
   * agreed must be set before back() so that onDestroy sees it.
   */
  private void onAgreeClick() {
    agreed = true;
    bodyView.setVisibility(View.GONE);
    back();
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void loadData() {

  }


  /**
   * lastOrientation starts at -1, so the first configuration change always resizes. Later changes
   * with the same orientation are skipped.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if(lastOrientation == newConfig.orientation){
      return;
    }
    lastOrientation = newConfig.orientation;

      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) policyTextView.getLayoutParams();
      // Re-reads the dimension resources so that values for the new orientation, if the resources
      // define any, take effect.
      params.height = ResourceUtils.getDimen("lg_privacy_policy_web_height");
      policyTextView.setLayoutParams(params);

      LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
      contentParams.height = ResourceUtils.getDimen("lg_privacy_policy_container_height");
      contentParams.width = ResourceUtils.getDimen("lg_privacy_policy_container_width");
      contentView.setLayoutParams(contentParams);
  }
}
