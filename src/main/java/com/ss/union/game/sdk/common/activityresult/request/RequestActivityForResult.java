/*
 * Wraps an Intent and optional launch options as a request that a Fragment starts for a result
 * under a caller-chosen request code. writeToParcel and CREATOR let the request be flattened into
 * a Parcel and rebuilt before execute runs it.
 */
package com.ss.union.game.sdk.common.activityresult.request;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RequestActivityForResult implements Request {
	private final Intent intent;

	@Nullable
	private Bundle options;

	/**
	 * Constructor.
	 *
	 * @param intent The intent that will be started for result.
	 **/
	public RequestActivityForResult(Intent intent, @Nullable Bundle options) {
		this.intent = intent;
		this.options = options;
	}

	/**
	 * Reads the intent and then the options in the same order writeToParcel writes them. Changing
	 * the order on either side would break these casts.
	 */
	private RequestActivityForResult(Parcel in) {
		this((Intent) in.readParcelable(Intent.class.getClassLoader()),
				((Bundle) in.readParcelable(Bundle.class.getClassLoader())));
	}

	/**
	 * Returns the intent that will be started for result.
	 */
	@NonNull
	public Intent getIntent() {
		return intent;
	}

	@Override
	public void execute(Fragment fragment, int requestCode) throws Exception {
		// options may be null, meaning no launch options. Any exception from the start propagates
		// to the caller through the declared throws clause.
		fragment.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(intent, flags);
		dest.writeParcelable(options, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Rebuilds requests through the private Parcel constructor, so the field order there and in
	 * writeToParcel must stay in step.
	 */
	public static final Parcelable.Creator<RequestActivityForResult> CREATOR = new Parcelable.Creator<RequestActivityForResult>() {

		@Override
		public RequestActivityForResult[] newArray(int size) {
			return new RequestActivityForResult[size];
		}

		@Override
		public RequestActivityForResult createFromParcel(Parcel source) {
			return new RequestActivityForResult(source);
		}
	};
}
