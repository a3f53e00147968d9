package myobfuscated;

import com.prirarex.com.Activity.PreminuMember;

/**
 * Tells the user that recording the failed payment did not go through, as SubmitErrorListener does.
 */
public class PlanErrorListener extends SubmitErrorListener {

    public PlanErrorListener(PreminuMember activity) {
        super(activity);
    }
}
