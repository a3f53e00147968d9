package myobfuscated;

import android.widget.Toast;

import com.android.volley.Response;
import com.prirarex.com.Activity.PreminuMember;

/**
 * The failed payment was recorded: the user is told that the payment failed.
 */
public class PlanSuccessListener implements Response.Listener<String> {
    private final PreminuMember activity;

    public PlanSuccessListener(PreminuMember activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Toast.makeText(activity, "Payment failed! Please try again.", Toast.LENGTH_SHORT).show();
    }
}
