/*
 * Moves a finished HTTP reply from OkHttp's callback thread onto the activity's UI thread.
 * onResult takes the raw body string and posts a ParseResponseTask carrying this dispatcher. The
 * task reads the activity, the error handler and the caller's callback from it.
 */
package tw.com.bravimex.mlearning2.misc;

import java.util.Map;

import okhttp3.Response;

class ResponseDispatcher implements BaseActivity2.ResponseCallback {
    final BaseActivity2 activity;
    final BaseActivity2.ErrorHandler errorHandler;
    final Map params;
    final BaseActivity2.ResponseCallback callback;

    ResponseDispatcher(BaseActivity2 activity, Map params, BaseActivity2.ErrorHandler errorHandler, BaseActivity2.ResponseCallback callback) {
        this.activity = activity;
        this.params = params;
        this.errorHandler = errorHandler;
        this.callback = callback;
    }

    @Override
    public void onResult(String url, Object result, Response response) {
        // result must be the body String; any other type makes this cast throw.
        postResultToUi(url, (String) result, response);
    }

    public void postResultToUi(String url, String result, Response response) {
        activity.runOnUiThread(new ParseResponseTask(this, url, result, response)); // Add the response handling task to the UI thread
    }
}
