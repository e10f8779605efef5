/*
 * A dialog that explains why permissions are needed and can ask for them, and it cannot be closed
 * by back or by tapping outside. newInstance packs the texts, request code and permission names
 * into the fragment's arguments. onCreateDialog reads those arguments back to build the dialog.
 */
package rationale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

/**
 * Shows why permissions are asked for; its positive button asks for them, its negative one dismisses.
 */
public class RationaleDialogFragment extends DialogFragment {

    /**
     * The values go into the arguments Bundle rather than into fields, because the framework keeps
     * the arguments when it re-creates the fragment.
     */
    public static RationaleDialogFragment newInstance(@StringRes int positiveButton,
                                                      @StringRes int negativeButton,
                                                      String rationale, int requestCode,
                                                      String[] perms) {
        Bundle args = new Bundle();
        args.putInt("positiveButton", positiveButton);
        args.putInt("negativeButton", negativeButton);
        args.putString("rationale", rationale);
        args.putInt("requestCode", requestCode);
        args.putStringArray("permissions", perms);
        RationaleDialogFragment fragment = new RationaleDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Because the dialog is not cancelable, only its two buttons can close it.
        setCancelable(false);
        // The positive button passes the same request code to requestPermissions, so the
        // activity's onRequestPermissionsResult gets that code back.
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("rationale"))
                .setPositiveButton(args.getInt("positiveButton"), (dialog, which) ->
                        ActivityCompat.requestPermissions(getActivity(),
                                args.getStringArray("permissions"), args.getInt("requestCode")))
                .setNegativeButton(args.getInt("negativeButton"), (dialog, which) -> dismiss())
                .create();
    }
}
