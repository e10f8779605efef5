package tw.com.bravimex.mlearning2.misc;

import android.util.Log;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread. It parses the body, routes server errors, then hands the JSONObject to
 * the callback, unless the screen has been destroyed meanwhile.
 */
class ParseResponseTask implements Runnable {
    final ResponseDispatcher dispatcher;
    final String url;
    final String body;
    final Response response;

    ParseResponseTask(ResponseDispatcher dispatcher, String url, String body, Response response) {
        this.dispatcher = dispatcher;
        this.url = url;
        this.body = body;
        this.response = response;
    }

    @Override
    public void run() {
        // A reply that comes after its screen is gone has nowhere to show.
        if (dispatcher.activity.isDestroyed()) {
            return;
        }
        try {
            Log.i(dispatcher.activity.className, url + "/" + body);

            // A body that is not a JSON object throws here and shows the connection alert.
            JSONObject result = new JSONObject(body);

            // Handle the server's error message
            if (!dispatcher.activity.handleErrorMessage(result, dispatcher.errorHandler)) {
                // Invoke our self-defined callback
                if (dispatcher.callback != null) {
                    // On success the callback owns the loading dialog, so the return skips
                    // dismissLoading. Errors, a null callback or bad JSON all fall through and
                    // dismiss it.
                    dispatcher.callback.onResult(url, result, response);

                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            dispatcher.activity.showAlert("連線異常，請稍候再試！！");
        }

        dispatcher.activity.dismissLoading();
    }
}
