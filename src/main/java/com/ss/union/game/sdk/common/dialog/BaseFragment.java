/*
 * Base for pages shown inside a MainDialog. Each page wraps its layout, looked up by resource
 * name, in a full-size FrameLayout and runs a fixed init sequence once its activity is created,
 * either at once or lazily on first visibility. init validates the arguments, attaches the
 * presenter, then calls initView, initData, initListener and loadData; a failed argument check
 * pops the page with back. Navigation, closing and status bar styling go through the attached
 * dialog, and each navigation call hides the soft keyboard first.
 */
package com.ss.union.game.sdk.common.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.LoadingUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.StatusBarUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.List;

/**
 * <p>
 * dialog 内部切换页面使用 仅适用于部分业务 请注意使用场景
 */
public abstract class BaseFragment<C, P extends IPresenter> extends Fragment implements BaseView {

	/**
	 * Set by init through attachPresenter and detached and cleared in onDestroyView.
	 */
	protected P mPresenter;

	protected boolean isVisible = false;

	/**
	 * Records that lazy init has already run for the current view. onDestroyView resets it
	 * together with isVisible and viewCreated, so a recreated view runs init again.
	 */
	protected boolean isLazyLoad = false;

	private boolean viewCreated = false;

	private C callbackTarget;

	protected ViewGroup containerView;

	/**
	 * Stored from onAttach, or from the container in onCreateView. getContext returns this field
	 * rather than the framework's own value.
	 */
	private Context context;

	protected boolean isPaused;

	private MainDialog dialog;

	private ProgressDialog loadingDialog;

	/**
	 * -1 matches no Configuration orientation, so the first configuration change is never skipped
	 * as a repeat.
	 */
	private int orientation = -1; //-1初始值

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onAttachToContext(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// On API 23 and later the Context overload has already stored the context, so this older
		// callback stores it only below M to avoid a second assignment.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			onAttachToContext(activity);
		}
	}

	protected void onAttachToContext(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Falls back to the container's context when no onAttach stored one.
		if (context == null) {
			context = container.getContext();
		}

		// Falls back to the activity, then this fragment's stored context, then the global
		// application context.
		if (inflater == null) {
			if (getActivity() != null) {
				inflater = LayoutInflater.from(getActivity());
			} else if (getContext() != null) {
				inflater = LayoutInflater.from(getContext());
			} else if (GlobalApplicationUtils.getContext() != null) {
				inflater = LayoutInflater.from(GlobalApplicationUtils.getContext());
			}
		}

		// The wrapper lets findViewById and hideKeyboard search a single root, whatever layout
		// gets inflated.
		containerView = new FrameLayout(getContext());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		containerView.setLayoutParams(layoutParams);

		if (inflater != null) {
			// If the name resolves to 0 while no global context is set, the global context is
			// initialized from this fragment's application context and the lookup is retried once.
			int layoutId = ResourceUtils.getLayoutIdByName(getLayoutId());
			if (layoutId == 0 && GlobalApplicationUtils.getContext() == null) {
				GlobalApplicationUtils.init(getContext().getApplicationContext());
				layoutId = ResourceUtils.getLayoutIdByName(getLayoutId());
			}
			containerView.addView(inflater.inflate(layoutId, null));
		} else {
			// Without any inflater, the framework's default view is wrapped instead.
			containerView.addView(super.onCreateView(inflater, container, savedInstanceState));
		}
		// Allows setUserVisibleHint and tryLazyLoad to act from now on.
		viewCreated = true;
		isPaused = false;
		return containerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// In lazy mode, init waits until the page is both visible and created. Otherwise it runs
		// here, once per created view.
		if (isOpenLazyLoad()) {
			tryLazyLoad();
		} else {
			init();
		}
	}

	protected void init() {
		if (initArgument(getArguments())) {
			attachPresenter(initPresenter());
			initView();
			initData();
			initListener();
			loadData();
		} else {
			LogUtils.log(getClass().getSimpleName() + " show error ，parameter error");
			back();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		// Re-applies the status bar style on each resume while the page is shown.
		if (isAdded() && !isHidden()) {
			onVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isLazyLoad = false;
		isVisible = false;
		viewCreated = false;
		detachPresenter();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// A hint that arrives before the view exists only records isVisible. tryLazyLoad in
		// onActivityCreated then picks it up.
		if (!viewCreated) {
			return;
		}
		if (isVisibleToUser) {
			if (isOpenLazyLoad()) {
				tryLazyLoad();
			}
			onVisible();
		} else {
			onInvisible();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Unlike setUserVisibleHint, showing a hidden page here never triggers lazy init.
		isVisible = !hidden;
		if (hidden) {
			onInvisible();
		} else {
			onVisible();
		}
	}


	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(int id) {
		// Returns null before onCreateView has built the wrapper.
		if (containerView == null) {
			return null;
		}
		return (T) containerView.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(String idName) {
		return (T) findViewById(ResourceUtils.getIdByName(idName));
	}

	protected int layoutId(String name) {
		return ResourceUtils.getLayoutIdByName(name);
	}

	@Override
	public Context getContext() {
		return context;
	}


	protected void onInvisible() {

	}

	protected void onVisible() {
		// Subclasses that override onVisible must call super to keep isVisible and the status bar
		// style up to date.
		isVisible = true;
		applyStatusBar();
	}

	private void tryLazyLoad() {
		// For example, with lazy load on, a hint of true before the view exists sets isVisible.
		// onActivityCreated then finds all three conditions met, sets isLazyLoad and runs init
		// exactly once.
		if (isVisible && viewCreated && !isLazyLoad) {
			isLazyLoad = true;
			init();
		}
	}

	/**
	 * 设置获得的回调对象
	 */
	public void setCallback(C mCallback) {
		this.callbackTarget = mCallback;
	}

	protected C getCallback() {
		return callbackTarget;
	}


	/**
	 * 绑定页面
	 *
	 * @param dialog MainDialog
	 */
	void attachDialog(MainDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Passes this page as the origin. replace passes null instead, and the dialog decides how each
	 * case changes its stack.
	 */
	public void navigation(BaseFragment to) {
		if (dialog != null) {
			hideKeyboard();
			dialog.navigation(this, to);
		}
	}

	protected void replace(BaseFragment to) {
		if (dialog != null) {
			hideKeyboard();
			dialog.navigation(null, to);
		}
	}

	protected void back() {
		if (dialog != null) {
			hideKeyboard();
			dialog.back();
		}
	}

	/**
	 * 关闭弹窗
	 */
	public void close() {
		if (dialog != null) {
			hideKeyboard();
			dialog.dismissAllowingStateLoss();
		}
	}

	/**
	 * 获取当前window
	 *
	 * @return
	 */
	protected Window getWindow() {
		if (dialog != null) {
			return dialog.getDialog().getWindow();
		}
		return null;
	}

	/**
	 * 获取当前dialog
	 *
	 * @return
	 */
	protected MainDialog getDialog() {
		return dialog;
	}

	/**
	 * 是否可以显示返回键
	 *
	 * @return
	 */
	protected boolean canShowBack() {
		// True only when the dialog holds more than one fragment, so there is a page to return to.
		if (dialog != null) {
			List<Fragment> fragments = dialog.findAllFragments();
			if (fragments != null && fragments.size() > 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard() {
		if (containerView != null && context != null) {
			View currentFocus = containerView.findFocus();
			if (currentFocus != null) {
				// Hides the keyboard through the focused view's window token, and only when the
				// input method is active.
				InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
				if (manager != null) {
					if (manager.isActive()) {
						manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
					}
				}
			}
		}
	}

	/**
	 * 输出日志
	 *
	 * @param msg
	 */
	public void log(String msg) {
		LogUtils.log(msg);
	}

	//子类需实现
	protected abstract String getLayoutId();

	//是否打开懒加载
	protected boolean isOpenLazyLoad() {
		return false;
	}

	//初始化参数
	protected abstract boolean initArgument(Bundle bundle);

	//初始化presenter
	protected P initPresenter() {
		return null;
	}

	//初始化控件
	protected abstract void initView();

	//设置数据
	protected abstract void initData();

	//设置监听
	protected abstract void initListener();

	//加载数据(比如网络请求)
	protected abstract void loadData();

	/**
	 * Keeps the handle so that hideLoadingDialog dismisses this same dialog.
	 */
	private void showLoadingDialog() {
		loadingDialog = LoadingUtils.showDialog();
	}

	private void hideLoadingDialog() {
		LoadingUtils.dismissDialog(loadingDialog);
		loadingDialog = null;
	}

	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeated reports of the same orientation are ignored. Values that are neither landscape
		// nor portrait are stored but reach no hook.
		if (orientation == newConfig.orientation) {
			return;
		}

		orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenChange2Landscape();
		} else if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenChange2Portrait();
		}
	}

	protected boolean isLandscape() {
		return UIUtils.isHorizontalScreen();
	}

	protected void screenChange2Portrait() {
	}

	protected void screenChange2Landscape() {

	}

	private void attachPresenter(P mPresenter) {
		this.mPresenter = mPresenter;
		if (this.mPresenter != null) {
			this.mPresenter.attach(this);
		}
	}

	private void detachPresenter() {
		if (mPresenter != null) {
			mPresenter.detach();
			mPresenter = null;
		}
	}

	@Override
	public void showLoading() {
		showLoadingDialog();
	}

	@Override
	public void hideLoading() {
		hideLoadingDialog();
	}

	@Override
	public void toast(String message) {
		ToastUtils.getInstance().toast(message);
	}

	protected boolean isShowStatusBar() {
		return false;
	}

	protected boolean isStatusBarDarkMode() {
		return true;
	}

	protected String statusBarColor() {
		return "#00000000";
	}

	/**
	 * Does nothing before a dialog is attached. Otherwise it shows the bar with the subclass's
	 * color and dark-mode choice, or hides it.
	 */
	private void applyStatusBar() {
		if (getDialog() != null) {
			if (isShowStatusBar()) {
				StatusBarUtils.showStatusBar(getDialog());
				StatusBarUtils.changeStatusBarColor(getDialog(), statusBarColor());
				StatusBarUtils.statusBarLightMode(getDialog(), isStatusBarDarkMode());
			} else {
				StatusBarUtils.hideStatusBar(getDialog());
			}
		}
	}

	protected void fitStatusBar(View targetView) {
		if (targetView != null) {
			// Adds the status bar height to the current top padding, so each call adds it again.
			targetView.setPadding(targetView.getPaddingLeft(), targetView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(), targetView.getPaddingRight(), targetView.getPaddingBottom());
		}
	}

	@Override
	public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
		try {
			Animator animator;
			// The four slide animators move the view by one screen width over 400 ms. For example,
			// on a 1080-pixel-wide screen slide_in_right runs translationX from 1080 to 0, and
			// slide_out_left runs it from 0 to -1080.
			if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_right")) {
				animator = ObjectAnimator.ofFloat(null, "translationX", new float[]{UIUtils.getScreenWidth(), 0});
				animator.setDuration(400);
			} else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_left")) {
				animator = ObjectAnimator.ofFloat(null, "translationX", new float[]{0, -UIUtils.getScreenWidth()});
				animator.setDuration(400);
			} else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_in_left")) {
				animator = ObjectAnimator.ofFloat(null, "translationX", new float[]{-UIUtils.getScreenWidth(), 0});
				animator.setDuration(400);
			} else if (nextAnim == ResourceUtils.getAnimatorIdByName("lg_animator_slide_out_right")) {
				animator = ObjectAnimator.ofFloat(null, "translationX", new float[]{0, UIUtils.getScreenWidth()});
				animator.setDuration(400);
			} else {
				animator = super.onCreateAnimator(transit, enter, nextAnim);
			}
			return animator;
		} catch (Throwable throwable) {
			return super.onCreateAnimator(transit, enter, nextAnim);
		}
	}

	/**
	 * Wraps the listener in AntiShakeClickListener before returning it.
	 */
	protected View.OnClickListener antiShake(View.OnClickListener clickListener) {
		return new AntiShakeClickListener(clickListener);
	}
}
