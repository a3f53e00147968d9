/*
 * A Volley string request that posts two values: the registration id, read from the activity's
 * session when Volley collects the params, and the payment id, fixed at construction. The outcome
 * goes to SubmitSuccessListener or SubmitErrorListener.
 */
package myobfuscated;

import com.android.volley.toolbox.StringRequest;
import com.prirarex.com.Activity.PreminuMember;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a paid membership: the session's registration id and the payment id.
 */
public class PaymentSuccessRequest extends StringRequest {
    private final PreminuMember activity;
    private final String paymentId;

    public PaymentSuccessRequest(PreminuMember activity, int method, String url, SubmitSuccessListener listener, SubmitErrorListener errorListener, String paymentId) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.paymentId = paymentId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("RegistrationID", "" + activity.session.getRegistrationId());
        // As with the registration id, a null payment id is sent as the text "null".
        params.put("PaymentID", "" + paymentId);
        return params;
    }
}
