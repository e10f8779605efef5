/*
 * Tests PermissionRequester against a plain Activity in two cases. Without the rationale flag it
 * requests the permissions at once with the given request code and shows no dialog. With the
 * rationale flag set, it first shows an alert carrying the message and only makes the request once
 * that alert's positive button is clicked. The main looper is idled so that the dialog and the
 * request have run before the checks.
 */
package permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    /**
     * Shared by both tests; each request must carry exactly this array's content.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void asksAtOnceWithoutRationale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequester.create(activity).requestPermissions("need the camera",
                android.R.string.ok, android.R.string.cancel, 7, CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(CAMERA, request.requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showsTheRationaleFirstAndItsPositiveButtonAsks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes the package manager report that a rationale should be shown for the camera, which
        // sends the requester down the dialog path.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionRequester.create(activity).requestPermissions("need the camera",
                android.R.string.ok, android.R.string.cancel, 9, CAMERA);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No request yet, because with a rationale the request waits for the user's choice.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("need the camera", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
