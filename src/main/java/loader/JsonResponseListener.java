package loader;

import org.json.JSONObject;

/** Receives a fetched JSON catalog on the main thread. */
public interface JsonResponseListener {
    /**
     * Called only for a successful download; failures are logged by the fetcher instead.
     */
    void onJsonResponse(JSONObject response);
}
