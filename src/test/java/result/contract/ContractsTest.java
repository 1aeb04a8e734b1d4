/*
 * Checks the result.contract permission and activity-result contracts against Robolectric's
 * permission shadow. RequestMultiplePermissions is tested for its synchronous shortcut, the intent
 * it builds and how it reads grant results back. StartActivityForResult is tested for passing its
 * input through unchanged.
 */
package result.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContractsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RequestMultiplePermissions contract = new RequestMultiplePermissions();

    @Test
    public void synchronousResultNeedsEveryPermission() {
        // An empty request resolves at once to an empty map.
        assertTrue(contract.getSynchronousResult(app, new String[0]).getValue().isEmpty());

        String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With only CAMERA granted there is no synchronous result, so a real launch would still
        // have to ask.
        assertNull(contract.getSynchronousResult(app, both));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Map<String, Boolean> granted = contract.getSynchronousResult(app, both).getValue();
        // Once both are granted, the map keeps the request order and maps each permission to true.
        assertEquals(new ArrayList<>(java.util.Arrays.asList(both)), new ArrayList<>(granted.keySet()));
        assertTrue(granted.get(Manifest.permission.CAMERA) && granted.get(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void parseResultPairsPermissionsWithGrants() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        Intent intent = contract.createIntent(app, asked);
        // Grant value 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, paired by index with
        // the requested permissions.
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", intent.getAction());
        intent.putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[]{0, -1});

        Map<String, Boolean> result = contract.parseResult(Activity.RESULT_OK, intent);
        assertEquals(Boolean.TRUE, result.get(Manifest.permission.CAMERA));
        assertEquals(Boolean.FALSE, result.get(Manifest.permission.RECORD_AUDIO));
        // A cancelled result or a null intent yields an empty map rather than an error.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, intent).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, null).isEmpty());
    }

    @Test
    public void startActivityForResultPassesTheIntentAndWrapsTheResult() {
        Intent input = new Intent("x");
        StartActivityForResult start = new StartActivityForResult();
        // createIntent returns the input object itself, and parseResult wraps the result code
        // together with that same intent.
        assertSame(input, start.createIntent(app, input));
        ActivityResult result = start.parseResult(Activity.RESULT_OK, input);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertSame(input, result.getData());
    }
}
