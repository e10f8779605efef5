/*
 * Scans QR codes with the camera and routes each result to a course or a learning package. The
 * camera runs between onStart and onStop, and only once the camera permission is held; otherwise
 * the permission is requested with code 12. A scanned text must be two fields split by a
 * semicolon. A first field of C1 looks up a course by number and opens VideoActivity. Any other
 * first field looks up a package and opens RecommendationDetailListActivity, and both destinations
 * are flagged as coming from a QR code.
 */
package tw.com.bravimex.mlearning2;

import permission.PermissionUtil;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

public class QrScanActivity extends BaseActivity2 implements QRCodeView.Delegate {

    /**
     * Created as a ZXingView in onCreate; its camera is stopped in onStop and the view is released
     * in onDestroy.
     */
    private QRCodeView scannerView;

    private void startScanIfPermitted() {
        String[] requiredPermissions = {Manifest.permission.CAMERA};

        if (PermissionUtil.hasPermissions(this, requiredPermissions)) {
            scannerView.startCamera();
            scannerView.startSpot();
            scannerView.showScanRect();
        } else
            PermissionUtil.requestPermissions(this, "使用允許使用相機權限？", 12, requiredPermissions);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("", "打开相机出错");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        // Restarts spotting right away so the scanner keeps reading after a result, even while the
        // lookup runs.
        scannerView.startSpot();
        // String.split drops trailing empty fields, so "C1;" yields one part and is rejected
        // below, as is "a;b;c" with three parts.
        String[] parts = result.split(";");

        if (parts.length != 2) {
            showAlert("無閱讀權限或無此課程！");
            return;
        }

        if (parts[0].equals("C1")) {// 課程
            Map<String, Object> params = new HashMap<>();
            params.put("Token", userPrefs.getToken());
            params.put("CourseNO", parts[1]);
            // Course lookups use NoAccessErrorHandler so an E000 error shows the no-access alert;
            // this branch shows no loading spinner.
            postRequestWithErrorHandler(apiBaseUrl + getString(R.string.api_course_get_course_by_course_no),
                    params,
                    new ResponseCallback<JSONObject>() {
                        @Override
                        public void onResult(String apiName, JSONObject jso, Response response) {
                            Bundle bundle = new Bundle();
                            try {
                                bundle.putBoolean("isQRcode", true);
                                bundle.putInt("CourseNO", jso.getInt("CourseNO"));
                                navigateToWithBundle(VideoActivity.class, bundle);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new NoAccessErrorHandler(this));
        } else { // 推薦
            Map<String, Object> params = new HashMap<>();
            params.put("Token", userPrefs.getToken());
            params.put("RecommendationNO", parts[1]);

            showLoading();
            postRequest(apiBaseUrl + getString(R.string.api_lp_get_learning_package_by_no), params, new ResponseCallback<JSONObject>() {
                @Override
                public void onResult(String apiName, JSONObject jso, Response response) {
                    dismissLoading();
                    // A response without Title is treated as no access.
                    if (jso.has("Title")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isQRcode", true);
                        // "C2;45" opens package 45 with view /list-pro; any other prefix, such as
                        // "P;45", uses /list-info.
                        bundle.putInt("RecommendationNO", Integer.parseInt(parts[1]));
                        bundle.putString("viewName", parts[0].equals("C2") ? "/list-pro" : "/list-info");
                        navigateToWithBundle(RecommendationDetailListActivity.class, bundle);
                    } else {
                        showAlert("無閱讀權限或無此課程！");
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        scannerView = (ZXingView)findViewById(R.id.qr_view);
        scannerView.setDelegate(this);
    }

    @Override
    protected void onDestroy() {
        scannerView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also forwarded to PermissionUtil together with this activity.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the permission is checked again each time the screen comes back
        // into view.
        startScanIfPermitted();
    }

    @Override
    protected void onStop() {
        scannerView.stopCamera();
        super.onStop();
    }
}
