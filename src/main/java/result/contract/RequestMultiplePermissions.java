package result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import h5.j_2;
import h5.n_2;

import i5.d0_2;
import i5.e0_2;
import i5.v_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import t5.k_2;

import w5.e_2;

/**
 * Requests a set of permissions and maps each permission to whether it was granted.
 */
public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
	public static final Companion Companion = new Companion();

	@Override
	public Intent createIntent(Context context , String[] input) {
		k_2.e(context, "context");
		k_2.e(input, "input");
		return Companion.createIntent(input);
	}

	@Override
	public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context , String[] input) {
		k_2.e(context, "context");
		k_2.e(input, "input");
		// Empty input is answered at once, with no request launched.
		if (input.length == 0) {
			return new SynchronousResult<>(e0_2.h());
		}
		int length = input.length;

		boolean allGranted = true;

		// Stops at the first permission not granted. The method then returns null so the request
		// intent is launched.
		for (int index = 0; index < length; index++) {
			String permission = input[index];
			boolean permissionGranted = y.a_2.a(context, permission) == PackageManager.PERMISSION_GRANTED;
			allGranted = allGranted && permissionGranted;
			if (!allGranted) {
				break;
			}
		}
		if (allGranted) {
			int mapCapacity = e_2.a(d0_2.e(input.length), 16);
			// LinkedHashMap keeps the input order; every entry maps to true.
			Map<String, Boolean> map = new LinkedHashMap<>(mapCapacity);
			int l = input.length;

			for (int index = 0; index < l; index++) {
				j_2<String, Boolean> pair = n_2.a(input[index], true);
				map.put(pair.c(), pair.d());
			}
			return new SynchronousResult<>(map);
		}
		return null;
	}

	@Override
	public Map<String, Boolean> parseResult(int resultCode , Intent intent) {

		// A non-OK result or missing data yields the same e0_2.h() value as missing extras.
		if (resultCode != Activity.RESULT_OK) {
			return e0_2.h();
		}
		if (intent == null) {
			return e0_2.h();
		}
		// These keys must match the extra written in Companion.createIntent and the result extras
		// the request screen returns.
		String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
		int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
		if (grantResults != null && permissions != null) {
			// Booleans keep the order of grantResults, so they pair with permissions by index.
			Collection<Boolean> grantedList = new ArrayList<>(grantResults.length);

			for (int it : grantResults) {
				grantedList.add(it == PackageManager.PERMISSION_GRANTED);
			}
			return e0_2.m(v_2.A(i5.k_2.i(permissions), grantedList));
		}
		return e0_2.h();
	}

	public static final class Companion {
		public Companion() {
		}

		public final Intent createIntent(String[] input) {
			k_2.e(input, "input");
			Intent intent = (
					new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
			k_2.d(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
			return intent;
		}
	}
}
