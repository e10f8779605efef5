/*
 * Requester used below API 23, where PermissionRequester.create returns it. On those versions it
 * never requests permissions and never asks for a rationale.
 */
package permissions;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

class LegacyPermissionRequester extends PermissionRequester {

    public LegacyPermissionRequester(Object host) {
        super(host);
    }

    @Override
    public Context getContext() {
        // No Context is exposed, so callers must handle null here.
        return null;
    }

    @Override
    public void requestPermissions(String rationale, @StringRes int positiveButton,
                                   @StringRes int negativeButton, int requestCode,
                                   @NonNull String... perms) {
        // Calling this on this requester is treated as a caller error and always throws.
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        // Always false before Marshmallow
        return false;
    }
}
