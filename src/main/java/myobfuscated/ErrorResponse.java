package myobfuscated;

import com.android.volley.VolleyError;

/**
 * A failed request; its text names what failed and the HTTP status where the server answered.
 */
public class ErrorResponse extends Exception {

    public ErrorResponse(VolleyError error) {
        super(error.networkResponse == null ? String.valueOf(error)
                : error + " (HTTP " + error.networkResponse.statusCode + ")", error);
    }
}
