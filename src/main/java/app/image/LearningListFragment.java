/*
 * Builds a list page for LearningActivity. onCreateView posts one request to the activity's API
 * base URL plus path(), with the parameters from addParams and the user's Token. When the reply
 * arrives, the callback inflates one rowLayout() row for each element of the reply's Items array,
 * fills the row with bind and sets a tap to call open. Subclasses supply the path, the row layout,
 * the binding and the target screen. The loading indicator is shown before the request and
 * dismissed at the start of the reply callback.
 */
package app.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.LearningActivity;
import tw.com.bravimex.mlearning2.R;
import tw.com.bravimex.mlearning2.misc.BaseActivity2;

/**
 * A page of LearningActivity that lists the Items of one request, one row each; tapping a row
 * opens what the page opens for it.
 */
abstract class LearningListFragment extends Fragment {

    /**
     * Looked up inside the reply callback, not in onCreateView, so it stays null until the first
     * reply arrives.
     */
    LinearLayout courseContainer;

    /** The request's path under the API base URL. */
    abstract String path();

    /** The layout of one row. */
    abstract int rowLayout();

    /** Sets one row's views from its item. */
    abstract void bind(View row, JSONObject item) throws JSONException;

    /** Opens the screen for a tapped row. */
    abstract void open(LearningActivity activity, JSONObject item) throws JSONException;

    /** The request's parameters besides the Token. */
    void addParams(Map<String, Object> params) {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_recommendation_list, container, false);
        final LearningActivity activity = (LearningActivity) getActivity();

        Map<String, Object> params = new HashMap<String, Object>();
        addParams(params);
        // Put after addParams, so this Token replaces any Token a subclass adds.
        params.put("Token", activity.userPrefs.getToken());
        activity.showLoading();

        activity.postRequest(activity.apiBaseUrl + path(), params, new BaseActivity2.ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String url, JSONObject result, Response response) {
                try {
                    // Runs before the reply is parsed, so the indicator also goes away when
                    // parsing fails and the alert shows.
                    activity.dismissLoading();
                    // A reply without an Items array throws here and ends in the alert. An empty
                    // array adds no rows.
                    JSONArray items = result.getJSONArray("Items");
                    courseContainer = rootView.findViewById(R.id.courseContainer);
                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject item = items.getJSONObject(i);
                        // attachToRoot is false so the row gets the container's layout params;
                        // addView below does the actual adding.
                        View row = inflater.inflate(rowLayout(), courseContainer, false);
                        // A JSONException from bind stops the loop: rows already added stay, the
                        // rest are skipped, and the alert is shown.
                        bind(row, item);
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Uses the item captured for this row. A failure here is only
                                    // printed, so the tap then does nothing.
                                    open(activity, item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        courseContainer.addView(row);
                    }
                } catch (JSONException e) {
                    // Reached for any JSON error while reading the reply or binding a row.
                    activity.showAlert("連線異常，請稍後再試。");
                }
            }
        });
        return rootView;
    }
}
