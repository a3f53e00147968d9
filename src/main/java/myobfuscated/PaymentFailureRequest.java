/*
 * A Volley string request whose form body carries only the registration id. Volley asks for the
 * params at send time, so the id is read from the activity's session then, not when the request is
 * built. The outcome goes to PlanSuccessListener or PlanErrorListener.
 */
package myobfuscated;

import com.android.volley.toolbox.StringRequest;
import com.prirarex.com.Activity.PreminuMember;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a failed payment for the session's registration id.
 */
public class PaymentFailureRequest extends StringRequest {
    private final PreminuMember activity;

    public PaymentFailureRequest(PreminuMember activity, int method, String url, PlanSuccessListener listener, PlanErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Concatenating with "" turns an id that was never stored into the text "null" rather than
        // a null map value.
        params.put("RegistrationID", "" + activity.session.getRegistrationId());
        return params;
    }
}
