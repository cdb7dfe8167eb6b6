package com.ss.union.game.sdk.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-window, transparent dialog that hosts BaseFragment pages in one container. Pages stack
 * up through navigation() and come off through back(); the last one closes the dialog. The
 * Back key goes to the top page's onBackPressed() first, then returns to the page below; it never
 * closes the last page, which leaves through its own buttons.
 */
public class MainDialog extends DialogFragment {

    /**
     * Mirrors the child fragments in the container, bottom first; the last element is the top
     * page. It is updated at once, before the queued transaction runs.
     */
    private final List<BaseFragment> pages = new ArrayList<>();
    private BaseFragment firstPage;
    private OperationBuilder.Animation animation = OperationBuilder.Animation.SLIDE;

    void setFirstPage(BaseFragment page, OperationBuilder.Animation animation) {
        this.firstPage = page;
        this.animation = animation;
    }

    private static int containerId() {
        return ResourceUtils.getIdByName("lg_main_dialog_container");
    }

    private static int animator(String name) {
        return ResourceUtils.getAnimatorIdByName(name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
        // Back and outside touches never dismiss the dialog by themselves; Back is routed through
        // the key listener instead.
        setCancelable(false);
        // The empty check keeps the first page from being added twice. A dialog recreated by the
        // system has a null firstPage, because the field is not saved, so nothing is added.
        if (firstPage != null && pages.isEmpty()) {
            firstPage.attachDialog(this);
            pages.add(firstPage);
            // Commits even after the host state was saved, at the risk of the transaction not
            // surviving a restore.
            getChildFragmentManager().beginTransaction().add(containerId(), firstPage).commitAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Transparent, full-size and undimmed, so each page draws its own backdrop.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Acts only on ACTION_UP but consumes DOWN as well, so one press triggers one
                // action.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    BaseFragment top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
                    // A true result from onBackPressed means the page handled it. The bottom page
                    // is never removed here.
                    if (top != null && !top.onBackPressed() && pages.size() > 1) {
                        back();
                    }
                }
                return true;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout pageContainer = new FrameLayout(getActivity());
        // The same id as in the transactions; pages are added into this view.
        pageContainer.setId(containerId());
        return pageContainer;
    }

    /**
     * Opens a page on top. With a source page, that page is hidden and comes back on back();
     * without one, the current top page is removed and replaced.
     */
    public void navigation(BaseFragment from, BaseFragment to) {
        to.attachDialog(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The animation applies only to this transaction.
        if (animation != OperationBuilder.Animation.NONE) {
            transaction.setCustomAnimations(animator("lg_animator_slide_in_right"), animator("lg_animator_slide_out_left"));
        }
        // Example: with [A], navigation(A, B) gives [A, B] with A hidden; then navigation(null, C)
        // gives [A, C] and removes B.
        if (from != null) {
            transaction.hide(from);
        } else if (!pages.isEmpty()) {
            transaction.remove(pages.remove(pages.size() - 1));
        }
        pages.add(to);
        transaction.add(containerId(), to).commitAllowingStateLoss();
    }

    /**
     * Removes the top page and shows the one below; closes the dialog when it was the last.
     */
    public void back() {
        // With one page or none, the dialog is dismissed instead of being left empty.
        if (pages.size() <= 1) {
            dismissAllowingStateLoss();
            return;
        }
        BaseFragment top = pages.remove(pages.size() - 1);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animation != OperationBuilder.Animation.NONE) {
            transaction.setCustomAnimations(animator("lg_animator_slide_in_left"), animator("lg_animator_slide_out_right"));
        }
        // The show is required because navigation hid the page below.
        transaction.remove(top).show(pages.get(pages.size() - 1)).commitAllowingStateLoss();
    }

    /**
     * The pages in the dialog, bottom first.
     */
    public List<Fragment> findAllFragments() {
        // A copy, so callers cannot change the stack.
        return new ArrayList<Fragment>(pages);
    }
}
