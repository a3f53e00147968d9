package myobfuscated;

import android.widget.Toast;

import com.prirarex.com.Activity.PreminuMember;

/**
 * The failed payment was recorded: the user is told that the payment failed.
 */
public class PlanSuccessListener implements VolleyCallbacks.Listener {
    private final PreminuMember activity;

    public PlanSuccessListener(PreminuMember activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result) {
        Toast.makeText(activity, "Payment failed! Please try again.", Toast.LENGTH_SHORT).show();
    }
}
