/*
 * Wraps a "Please wait..." ProgressDialog that the user can't cancel; callers show it with show()
 * and reach the dialog itself through the public field.
 */
package myobfuscated;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {
    public ProgressDialog dialog;

    public ProgressDialogHelper(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }
}
