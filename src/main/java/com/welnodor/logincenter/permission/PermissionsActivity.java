/*
 * Runs a runtime-permission request inside a fragment. newInstance stores the wanted permissions
 * in the arguments, and onResume checks them with PermissionsChecker, then either asks the system
 * for them or reports success. onRequestPermissionsResult either reports success or shows a dialog
 * that lets the user quit or open the app's settings page. The outcome goes through
 * PermissionsCallBack to the host activity captured in onAttach, after which the fragment pops
 * itself. isRequireCheck skips the check on the one resume that follows a denied request, so the
 * dialog is not at once replaced by a second request.
 */
package com.welnodor.logincenter.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseFragment;

public class PermissionsActivity extends BaseFragment {

    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
    /**
     * A result with any other request code falls into the denial branch and shows the dialog.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码
    private static final String EXTRA_PERMISSIONS = "com.welnodor.logincenter.permission.extra_permission";
    private static final String PACKAGE_URL_SCHEME = "package:";
    private PermissionsChecker mChecker;
    private boolean isRequireCheck;
    private PermissionsCallBack mCallback;

    /**
     * The varargs permissions are stored as a string-array argument. onCreate throws when the
     * fragment has no arguments, so this factory is the expected way to create one.
     */
    public static PermissionsActivity newInstance(String... permission) {
        PermissionsActivity fragment = new PermissionsActivity();
        Bundle args = new Bundle();
        args.putStringArray(EXTRA_PERMISSIONS, permission);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_activity_permissions;
    }

    @Override
    protected void initViews() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        // The checker keeps only the application context, not the activity.
        mChecker = new PermissionsChecker(getActivity());
        isRequireCheck = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is false only right after a denial. That one resume is skipped and the flag
        // re-armed, so a later resume, for example on return from the settings screen, checks
        // again.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            // If even one permission is missing, the whole array is requested again, including
            // those already held.
            if (mChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions); // 请求权限
            } else {
                allPermissionsGranted(); // 全部权限都已获取
            }
        } else {
            isRequireCheck = true;
        }
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSION_REQUEST_CODE);
    }

    // 返回传递的权限参数
    private String[] getPermissions() {
        return getArguments().getStringArray(EXTRA_PERMISSIONS);
    }

    // 全部权限均已获取
    private void allPermissionsGranted() {
        // mCallback is set only when the host implements PermissionsCallBack.
        mCallback.callBack(true);
        popModalFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both the request code and every grant result must pass; otherwise the flag is cleared so
        // the resume caused by the system dialog closing does not re-request.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // An empty result array, as on an interrupted request, counts as all granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(((getActivity()))) ;
        builder.setTitle(R.string.permission_help);
        builder.setMessage(R.string.permission_string_help_text);

        // 拒绝，退出应用
        builder.setNegativeButton(R.string.permission_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Quitting reports false and closes the fragment; the host decides what follows.
                mCallback.callBack(false);
                popModalFragment();
            }
        });
        builder.setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The fragment stays in place while settings are open, so onResume re-checks the
                // permissions when the user comes back.
                startAppSettings();
            }
        });
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick one of
        // the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The URI "package:" plus the package name makes the app-details screen open for this app.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getActivity().getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof PermissionsCallBack) {
            mCallback = (PermissionsCallBack) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference on detach keeps the fragment from holding the activity
        // afterwards.
        if (mCallback != null) {
            mCallback = null;
        }
    }

    /**
     * 权限申请回调
     */
    public interface PermissionsCallBack {
        /**
         * Receives true once every requested permission is held, and false when the user chose
         * quit in the dialog.
         */
        void callBack(boolean hasAllPermissions);
    }

}
