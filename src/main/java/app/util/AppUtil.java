/*
 * Static helpers with no shared state. They cover converting dp to pixels, starting activities
 * with optional extras, copying and sharing text through intents, checking whether a package is
 * installed, and converting between Bundle and JSONObject. jsonToBundle reads back what
 * bundleToJson writes, but only int, long, boolean and double values keep their type; everything
 * else returns as a string.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import com.welnodor.logincenter.utils.CheckApkExist;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app's view, navigation and sharing helpers.
 */
public class AppUtil {

    public static int dpToPx(Context context, float dp) {
        // applyDimension scales by display density and the cast truncates, so 10dp at density 2.75
        // gives 27.5, which returns as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static void openActivity(Context context, Class<?> clazz) {
        openActivity(context, clazz, null);
    }

    public static void openActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A context that is not an activity has no task to start into, so NEW_TASK is added. An
        // activity opens the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Behaves exactly like the three-argument openActivity; a null bundle adds no extras.
     */
    public static void openActivityWithBundle(Context context, Class<?> clazz, Bundle bundle) {
        openActivity(context, clazz, bundle);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    public static void shareToLine(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).setPackage("jp.naver.line.android");
        context.startActivity(intent);
    }

    public static void shareToOther(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lists every app that accepts plain text; the null title leaves it untitled.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return CheckApkExist.checkApkExist(context, packageName);
    }

    /** Reads back a Bundle written by bundleToJson, each value with its own type. */
    public static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // JSONObject keeps numbers as parsed: a whole number that fits in an int comes back as
            // Integer and a larger one as Long. Nested objects, arrays and JSONObject.NULL fall
            // through to their string form.
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // wrap turns arrays and collections into JSON types and returns null for a value
                // it can't wrap. put with a null value drops the key. put also throws for NaN or
                // infinite doubles.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException ignored) {
                // a key that JSON can't hold is left out
            }
        }
        return json;
    }

    /** done over total, 0 when there is nothing to do. */
    public static double getRatio(int done, int total) {
        // The cast avoids integer division: 3 of 4 gives 0.75 rather than 0.
        return total == 0 ? 0 : (double) done / total;
    }
}
