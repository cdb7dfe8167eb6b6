/*
 * Declares the four answers the presenter gives the window: success with validity and adult flags,
 * or failure with code and message, once for device and once for account checks.
 */
package com.ss.union.game.sdk.core.realName.mvp;

import com.ss.union.game.sdk.common.mvp.BaseView;

/**
 * Contract between the real-name window and its presenter.
 */
public interface RealNameContract {

    interface RealNameView extends BaseView {

        void onDeviceRealNameSuccess(boolean isSuccess, boolean isAdult);

        void onDeviceRealNameFailure(int code, String msg);

        void onAccountRealNameSuccess(boolean isSuccess, boolean isAdult);

        void onAccountRealNameFailure(int code, String msg);
    }
}
