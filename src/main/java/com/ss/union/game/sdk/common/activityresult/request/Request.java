package com.ss.union.game.sdk.common.activityresult.request;

import android.app.Fragment;
import android.os.Parcelable;

/**
 * Something a host fragment starts for a result under a request code.
 */
public interface Request extends Parcelable {

    /**
     * Any exception may escape, so the caller has to handle failure.
     */
    void execute(Fragment fragment, int requestCode) throws Exception;
}
