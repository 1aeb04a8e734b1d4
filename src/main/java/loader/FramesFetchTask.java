package loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telrania.gardencamera.MyApplication;

import java.util.Arrays;

/**
 * Starts on construction: finds the AppXML record with the refCode, then downloads the JSON file
 * it names and hands it to the listener. A missing record or failed download delivers nothing.
 */
public class FramesFetchTask {

    public FramesFetchTask(Context context, int refCode, JsonResponseListener listener) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
        // Only the file reference and change tag are fetched from the record.
        query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
        query.whereEqualTo("refCode", refCode);
        // A failed query, including one that matches no record, ends at the log.
        query.getFirstInBackground((object, e) -> {
            if (e != null) {
                Log.e("FramesFetchTask", "" + e);
                return;
            }
            ParseFile jsonFile = (ParseFile) object.get("jsonFile");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, jsonFile.getUrl(), null,
                    listener::onJsonResponse, error -> Log.e("FramesFetchTask", "" + error.getMessage()));
            // Volley delivers the response on the main thread, as JsonResponseListener states.
            MyApplication.getInstance().addToRequestQueue(request);
        });
    }
}
