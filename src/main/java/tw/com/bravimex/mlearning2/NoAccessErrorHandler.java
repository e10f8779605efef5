/*
 * Shows the no-access alert on the scanning activity when an error response's ErrorMsg is E000;
 * other codes and unreadable responses produce no alert.
 */
package tw.com.bravimex.mlearning2;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

class NoAccessErrorHandler extends BaseActivity2.ErrorHandler {

    final QrScanActivity activity;

    @Override
    public void showError(JSONObject jso) {
        try {
            if (jso.getString("ErrorMsg").equals("E000")) {
                activity.showAlert("無閱讀權限或無此課程！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    NoAccessErrorHandler(QrScanActivity activity) {
        // ErrorHandler is inner to BaseActivity2, so the activity supplies the enclosing instance.
        activity.super();
        this.activity = activity;
    }
}
