package com.ss.android.download.api.model;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What DownloadUIFactory.showAlertDialog shows; a custom view wins over the rest.
 */
public class DownloadAlertDialogInfo {
    /**
     * An Activity, to show a dialog on.
     */
    public Context mContext;
    public String mTitle;
    public String mMessage;
    public String mPositiveBtnText;
    public String mNegativeBtnText;
    public Drawable mIcon;
    /**
     * When set, the dialog shows this view instead of the title, message and buttons.
     */
    public View mView;
    /**
     * False keeps the dialog open when the user touches outside it.
     */
    public boolean mCancelableOnTouchOutside;
    public OnDialogStatusChangedListener mDialogStatusChangedListener;

    /**
     * The dialog's answer.
     */
    public interface OnDialogStatusChangedListener {
        /**
         * Exactly one of these three methods reports how the dialog was left.
         */
        void onPositiveBtnClick(DialogInterface dialog);

        void onNegativeBtnClick(DialogInterface dialog);

        /**
         * Called when the dialog is dismissed without either button.
         */
        void onCancel(DialogInterface dialog);
    }
}
