/*
 * Requester for API 23 and above, whose host is always an Activity. requestPermissions asks
 * PermissionRequester.shouldShowAnyRationale first, then either shows the rationale dialog or goes
 * straight to the system request through ActivityCompat.
 */
package permissions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

class ModernPermissionRequester extends PermissionRequester {

    public ModernPermissionRequester(Activity host) {
        super(host);
    }

    @Override
    public Context getContext() {
        // The cast holds because the only constructor takes an Activity.
        return (Context) getHost();
    }

    @Override
    public void requestPermissions(String rationale, @StringRes int positiveButton,
                                   @StringRes int negativeButton, int requestCode,
                                   @NonNull String... perms) {
        // One permission that needs a rationale sends the whole batch through the dialog, with the
        // same requestCode and permission list passed along.
        if (shouldShowAnyRationale(perms)) {
            // We should show a rationale for this permission.
            showRationaleDialog(((Activity) getHost()).getFragmentManager(), rationale,
                    positiveButton, negativeButton, requestCode, perms);

        } else {
            // We can request permissions directly.
            ActivityCompat.requestPermissions((Activity) getHost(),
                    perms, requestCode);
        }
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        // Asks the system whether this permission was denied before in a way that warrants an
        // explanation.
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) getHost(), perm);
    }
}
