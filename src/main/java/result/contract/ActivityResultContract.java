package result.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Describes how to build the launch intent for an input of type <I> and how to turn the
 * returned result into an output of type <O>.
 */
public abstract class ActivityResultContract<I, O> {

	/**
	 * Holds an output that is known without launching anything.
	 */
	public static final class SynchronousResult<T> {
		public final T value;

		public SynchronousResult(T value) {
			this.value = value;
		}

		public final T getValue() {
			return value;
		}
	}

	/**
	 * Creates the intent to launch for the given input.
	 */
	public abstract Intent createIntent(Context context, I input);

	/**
	 * Returns a result that is known without launching, or null if there is none.
	 */
	public SynchronousResult<O> getSynchronousResult(Context context, I input) {
		Intrinsics.checkNotNullParameter(context, "context");
		return null;
	}

	/**
	 * Converts the result code and data of the launched activity to the output type.
	 */
	public abstract O parseResult(int resultCode, Intent intent);
}
