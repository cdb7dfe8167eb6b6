/*
 * UI the host provides, which the library calls for toasts, confirm dialogs and notifications.
 * DownloadConfigureImpl accepts a factory but does not store it.
 */
package com.ss.android.download.api.config;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DownloadAlertDialogInfo;

/**
 * The library's UI: toasts, confirm dialogs, notifications. May be called off the main thread.
 */
public interface DownloadUIFactory {
    void showToastWithDuration(int type, Context context, DownloadModel downloadModel, String text, Drawable icon, int duration);

    /**
     * The dialog's positive, negative and cancel answers come back through the info's
     * OnDialogStatusChangedListener.
     */
    Dialog showAlertDialog(DownloadAlertDialogInfo downloadAlertDialogInfo);

    Notification buildNotification(NotificationCompat.Builder builder);
}
