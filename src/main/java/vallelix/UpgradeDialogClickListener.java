/*
 * Click handler for the upgrade dialog. It closes the dialog and passes the server's download URL
 * and the app's package name to SdkHelper.openUpgradeLink.
 */
package vallelix;

import android.content.Context;
import android.content.DialogInterface;

class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
    final UpgradeCheckCallback outer;
    final Context context;
    final String downloadUrl;

    UpgradeDialogClickListener(UpgradeCheckCallback outer, Context context, String downloadUrl) {
        this.outer = outer;
        this.context = context;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog is closed before openUpgradeLink starts the token fetch
        // or opens a link.
        dialog.dismiss();
        SdkHelper.openUpgradeLink(context, downloadUrl, context.getPackageName());
    }
}
