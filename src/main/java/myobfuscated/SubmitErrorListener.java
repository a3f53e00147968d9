/*
 * A Volley error callback that toasts the error's text on the activity. It adds the HTTP status
 * code only when the server answered; with no network response the suffix is empty, and a 500
 * gives " (HTTP 500)".
 */
package myobfuscated;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prirarex.com.Activity.PreminuMember;

public class SubmitErrorListener implements Response.ErrorListener {
    private final PreminuMember activity;

    public SubmitErrorListener(PreminuMember activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String status = error.networkResponse == null ? "" : " (HTTP " + error.networkResponse.statusCode + ")";
        Toast.makeText(activity, "Request failed: " + error + status, Toast.LENGTH_SHORT).show();
    }
}
