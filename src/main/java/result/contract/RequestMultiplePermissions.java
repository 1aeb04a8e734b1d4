/*
 * Builds the REQUEST_PERMISSIONS intent through Companion, answers without launching when that is
 * possible, and turns the returned extras into a map from permission to granted.
 * getSynchronousResult returns an empty map for no permissions and an all-true map when every
 * permission is already held. It returns null as soon as one is missing, which means the intent
 * must be launched. parseResult pairs the requested names and their grant results by position.
 */
package result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

/**
 * Requests a set of permissions and maps each permission to whether it was granted.
 */
public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
	public static final Companion Companion = new Companion();

	@Override
	public Intent createIntent(Context context , String[] input) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");
		return Companion.createIntent(input);
	}

	@Override
	public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context , String[] input) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");
		if (input.length == 0) {
			return new SynchronousResult<>(MapsKt.emptyMap());
		}
		int length = input.length;

		boolean allGranted = true;

		// Stops at the first permission not held. For [A held, B missing, C], only A and B are
		// checked, and the method returns null.
		for (int index = 0; index < length; index++) {
			String permission = input[index];
			boolean permissionGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
			allGranted = allGranted && permissionGranted;
			if (!allGranted) {
				break;
			}
		}
		if (allGranted) {
			// The capacity is raised to at least 16, so a small request such as two permissions
			// still gets a 16-slot map. LinkedHashMap keeps the request order.
			int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
			Map<String, Boolean> map = new LinkedHashMap<>(mapCapacity);
			int l = input.length;

			for (int index = 0; index < l; index++) {
				Pair<String, Boolean> pair = TuplesKt.to(input[index], true);
				map.put(pair.getFirst(), pair.getSecond());
			}
			return new SynchronousResult<>(map);
		}
		return null;
	}

	@Override
	public Map<String, Boolean> parseResult(int resultCode , Intent intent) {

		// A non-OK result or missing data yields an empty map, as missing extras do.
		if (resultCode != Activity.RESULT_OK) {
			return MapsKt.emptyMap();
		}
		if (intent == null) {
			return MapsKt.emptyMap();
		}
		String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
		int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
		if (grantResults != null && permissions != null) {
			// Each grant code becomes true only when it equals PERMISSION_GRANTED. Any other code
			// becomes false.
			Collection<Boolean> grantedList = new ArrayList<>(grantResults.length);

			for (int grantResult : grantResults) {
				grantedList.add(grantResult == PackageManager.PERMISSION_GRANTED);
			}
			// zip stops at the shorter list, so unmatched names or results are dropped. If a name
			// appears twice, toMap keeps the later result.
			return MapsKt.toMap(CollectionsKt.zip(ArraysKt.asList(permissions), grantedList));
		}
		return MapsKt.emptyMap();
	}

	public static final class Companion {
		public Companion() {
		}

		public final Intent createIntent(String[] input) {
			Intrinsics.checkNotNullParameter(input, "input");
			Intent intent = (
					new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
			Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
			return intent;
		}
	}
}
