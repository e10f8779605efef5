/*
 * Runs login through an external login-center screen and turns its result into a session. When the
 * provider resource is login_center, onResume registers the login SDK and starts TWLoginActivity
 * for a result. onActivityResult builds a bearer token from the returned JWT and the device id,
 * requests the VIP endpoint, and passes the reply and its Account to onLoginSuccess. A failed
 * login shows its returned message as a toast, and loginAnswered stops the resume after any login
 * result from opening the login screen again.
 */
package tw.com.bravimex.mlearning2.misc;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welnodor.logincenter.data.LCAPIFactory;
import com.welnodor.logincenter.module.twlogin.TWLoginActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.R;
import vallelix.SdkHelper;

public abstract class LoginResultActivity extends BaseActivity2 {

    /**
     * Used both to start the login screen and to match its answer; results with any other code are
     * not handled as a login.
     */
    int requestCode = 0;
    // Set when the login screen answers, so the resume that follows does not start it again.
    boolean loginAnswered = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // True for any result carrying this request code, whatever the result code, so a cancelled
        // login also skips the next relaunch.
        loginAnswered = requestCode == this.requestCode;

        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            String userStr = data.getStringExtra("login_result_data");

            try
            {
                JSONObject userObj = new JSONObject(userStr);
                JSONObject resultObj = userObj.getJSONObject("result");
                // The bearer is the jwtToken, then the fixed text ".Mlearning.", then the device
                // id.
                String bearer = resultObj.getString("jwtToken") + ".Mlearning." + SdkHelper.getDeviceId(this);

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + bearer);

                Map<String, String> params = new HashMap<String, String>();
                showLoading();
                sendRequest(getString(R.string.api_vip), params, new ResponseCallback() {
                    @Override
                    public void onResult(String url, Object res, Response response) {
                        onSuccess(url, (JSONObject)res, response);
                    }

                    public void onSuccess(String url, JSONObject res, Response response) {
                        dismissLoading();
                        try {
                            // A reply without Name ends silently, with no toast and no
                            // onLoginSuccess; a Name without Account falls into the catch and its
                            // toast.
                            if (res.has("Name")) {
                                onLoginSuccess(res, res.getString("Account"));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showLong("連線異常，請稍後再試。");
                        }
                    }
                }, new ErrorHandler(), headers);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else {
            // Reached for non-OK results and for results with another request code; only a
            // non-empty login_result_data extra is shown.
            if(data != null) {
                String message = data.getStringExtra("login_result_data");
                if (!StringUtils.isEmpty(message)) {
                    // The login center fails with {"errcode","errmsg","result"}; its errmsg is the message.
                    try {
                        // For example, {"errcode":1,"errmsg":"x"} shows x, JSON without errmsg
                        // shows the whole text, and non-JSON text falls to the catch unchanged.
                        message = new JSONObject(message).optString("errmsg", message);
                    } catch (JSONException e) {
                        // plain text is shown as it is
                    }
                    ToastUtils.showLong(message);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginAnswered) {
            loginAnswered = false;
            return;
        }
        if(getString(R.string.loginProvide).equals("login_center")) {
            // Only the exact resource text "true" turns the flag on; the protocol, host and port
            // come from the login resources.
            boolean hasMobProductId = "true".equals(getString(R.string.hasMobProductId));
            LCAPIFactory.getInstance().registerLoginSDK(getApplication(), 1, hasMobProductId,
                    getString(R.string.loginHttpProtocol),getString(R.string.loginHttpIp),
                    getString(R.string.loginHttpPort),1,false,false);
            Intent intent = new Intent(this, TWLoginActivity.class);
            // This runs on every resume while the provider resource is "login_center", so the
            // login screen is started again each time this activity returns to the foreground,
            // except right after it answered.
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
