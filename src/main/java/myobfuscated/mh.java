package myobfuscated;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A request whose result is the response text. A POST sends the fields that {@link #e()} gives,
 * form-encoded.
 */
public class mh extends StringRequest {

    public mh(int method, String url, final VolleyCallbacks.Listener listener, final VolleyCallbacks.ErrorListener errorListener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(new ErrorResponse(error));
            }
        });
    }

    /**
     * The form fields sent with the request; none unless a subclass gives them.
     */
    public Map<String, String> e() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        return e();
    }
}
