package result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import t5.k_2;

/**
 * Launches the given intent as it is and wraps the returned result code and data.
 */
public final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
	public static final Companion Companion = new Companion();

	@Override
	public Intent createIntent(Context context, Intent input) {
		k_2.e(context, "context");
		k_2.e(input, "input");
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
