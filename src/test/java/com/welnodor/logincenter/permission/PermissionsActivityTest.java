/*
 * Drives PermissionsActivity, a fragment that asks the system for one permission, from inside a
 * FragmentActivity host under Robolectric. Host adds the fragment over its content view, hands
 * each permission result to every attached fragment, and records the boolean the fragment reports
 * back through callBack. The test runs two rounds on the same host, first a denial dismissed
 * through the alert's negative button and then a grant. After each round it checks the answer that
 * arrived and that no fragment is left.
 */
package com.welnodor.logincenter.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    /** A host screen: lays the page over itself and hands it the system's answer. */
    public static class Host extends FragmentActivity implements PermissionsActivity.PermissionsCallBack {
        /**
         * Null until the fragment first calls back, so an assertion on it before then would fail
         * on unboxing rather than on the value.
         */
        Boolean granted;

        @Override
        public void callBack(boolean hasAllPermissions) {
            granted = hasAllPermissions;
        }

        void ask(String permission) {
            // The short settle runs the commit, so the fragment is attached and has made its
            // request before the caller checks for it.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, PermissionsActivity.newInstance(permission))
                    .addToBackStack(null).commit();
            Await.settle(50);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Gives the result to each attached fragment directly, with the request code exactly
            // as the caller passed it.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Test
    public void asksForAMissingPermissionAndReportsTheAnswer() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        host.ask(camera[0]);
        assertEquals(camera[0], shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        host.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Await.settle(50);
        assertFalse(host.granted);
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());

        host.ask(camera[0]);
        // The grant is also recorded on the application, so any permission check made after the
        // result finds it held.
        shadowOf(host.getApplication()).grantPermissions(camera);
        host.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        Await.settle(50);
        assertTrue(host.granted);
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
