/*
 * Handles the version-check reply from SdkHelper.checkVersion. It reads Version and Url from the
 * JSON, compares Version with the installed versionName as a number, and posts an upgrade dialog
 * to the main thread only when the server version is higher and no download has started. The
 * dialog's button hands the URL to UpgradeDialogClickListener, which starts the download.
 */
package vallelix;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UpgradeCheckCallback implements Callback {
    /**
     * The request form, kept only for logging.
     */
    final Map params;
    final String requestUrl;
    final Context context;

    UpgradeCheckCallback(Map params, String requestUrl, Context context) {
        this.params = params;
        this.requestUrl = requestUrl;
        this.context = context;
    }

    /**
     * The dialog cannot be cancelled, so its one button is the only way out, and it starts the
     * upgrade.
     */
    private void showUpgradeDialog(Context context, String downloadUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("版本更新");
        builder.setMessage("有新版本請更新！");
        builder.setNeutralButton("確定", new UpgradeDialogClickListener(this, context, downloadUrl));
        builder.setCancelable(false);
        builder.show();
    }


    @Override
    public void onFailure(Call call, IOException e) {
        e.getStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String p = "";
        if (params != null) {
            p = params.toString();
        }
        // The body can be read only once; the string is reused for the log and the JSON parse.
        String respStrn = response.body().string();

        Log.i("tw.com.bravimex.vallelix.BaseUpgradeActivity", this.requestUrl + "/" + p + "/" + respStrn);

        try {
            JSONObject jsonObject = new JSONObject(respStrn);
            // A missing Version or Url throws JSONException, which is caught below, and no dialog
            // is shown.
            SdkHelper.latestVersion = jsonObject.getDouble("Version");
            // The installed versionName must parse as a double. With installed 1.5 and server 1.6
            // the dialog shows; with equal values it does not. A name like "1.2.3" throws
            // NumberFormatException, which the JSONException handler does not catch.
            final String downloadUrl = jsonObject.getString("Url");

            // 若有新版本才顯示更新對話框
            if (SdkHelper.latestVersion > Double.parseDouble(SdkHelper.getAppVersion(context)) && !SdkHelper.upgradeStarted) {
                // Note: 必須在 UI Thread !!!，不然會 crash
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showUpgradeDialog(context, downloadUrl);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
