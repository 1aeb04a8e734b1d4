/*
 * createIntent returns the caller's intent unchanged after null checks. parseResult wraps any
 * result code and data, including null data, into an ActivityResult without checking them. No
 * result is offered without launching, because the base class's getSynchronousResult returns null.
 */
package result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.Intrinsics;

/**
 * Launches the given intent as it is and wraps the returned result code and data.
 */
public final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
	public static final Companion Companion = new Companion();

	@Override
	public Intent createIntent(Context context, Intent input) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");
		return input;
	}

	@Override
	public ActivityResult parseResult(int resultCode, Intent intent) {
		return new ActivityResult(resultCode, intent);
	}

	public static final class Companion {
		public Companion() {
		}

	}
}
