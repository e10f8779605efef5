/*
 * Base for the permission requesters. It stores the host object, and create picks the subclass by
 * the running SDK level. Subclasses provide the context, the request and the per-permission
 * rationale check; shouldShowAnyRationale and showRationaleDialog are shared steps they build on.
 */
package permissions;

import rationale.RationaleDialogFragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public abstract class PermissionRequester {

    /**
     * Host passed at construction. Subclasses cast it to the type they need, so it must match the
     * subclass.
     */
    private Object host;

    public PermissionRequester(Object host) {
        this.host = host;
    }

    /**
     * Below Marshmallow (API 23) the legacy requester is returned; otherwise the Activity-backed
     * one.
     */
    public static PermissionRequester create(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyPermissionRequester(activity);
        } else {
            return new ModernPermissionRequester(activity);
        }
    }

    public abstract Context getContext();

    public Object getHost() {
        return host;
    }

    public abstract void requestPermissions(String rationale, @StringRes int positiveButton,
                                            @StringRes int negativeButton, int requestCode,
                                            @NonNull String... perms);

    /**
     * Stops at the first permission needing a rationale; an empty array returns false.
     */
    public boolean shouldShowAnyRationale(@NonNull String... perms) {
        for (String perm : perms) {
            if (shouldShowRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    public abstract boolean shouldShowRationale(@NonNull String perm);

    protected void showRationaleDialog(FragmentManager fragmentManager, String rationale,
                                       @StringRes int positiveButton,
                                       @StringRes int negativeButton, int requestCode,
                                       @NonNull String... perms) {
        // The dialog fragment gets the button text resources, rationale, request code and
        // permissions, and is shown under the tag "RationaleDialogFragment".
        RationaleDialogFragment fragment = RationaleDialogFragment.newInstance(positiveButton,
                negativeButton, rationale, requestCode, perms);
        fragment.show(fragmentManager, "RationaleDialogFragment");
    }
}
