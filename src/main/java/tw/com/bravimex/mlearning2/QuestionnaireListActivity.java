/*
 * Fetches the user's questionnaire list from the server each time the screen resumes and shows one
 * tappable row per entry, each opening QuestionnaireActivity with that entry's QuestionnaireNO.
 * The request carries the stored token. The reply callback clears the container and hides the
 * loading indicator before it inflates rows, so a reload never stacks duplicates.
 */
package tw.com.bravimex.mlearning2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

public class QuestionnaireListActivity extends BaseActivity2 {

    /**
     * Bound in onCreate, which runs before onResume, so it is set before any request is sent.
     */
    LinearLayout listContainer;

    /**
     * Posts the token to GetQuestionnaireList.ashx and rebuilds the rows from the "Items" array of
     * the reply.
     */
    void loadQuestionnaires() {
        Map<String, Object> postdata = new HashMap<>();
        postdata.put("Token", userPrefs.getToken());
        showLoading();

        postRequest(apiBaseUrl + "GetQuestionnaireList.ashx", postdata, new ResponseCallback() {
            @Override
            public void onResult(String url, Object responseData, Response response) {
                // The base class passes the parsed body as Object, and this cast expects a JSON
                // object.
                handleResponse(url, (JSONObject) responseData, response);
            }

            public void handleResponse(String url, JSONObject data, Response response) {
                try {
                    listContainer.removeAllViews();
                    dismissLoading();

                    JSONArray items = data.getJSONArray("Items");

                    // A single questionnaire is opened directly and this list is closed
                    if (items.length() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("QuestionnaireNO", items.getJSONObject(0).getInt("QuestionnaireNO"));
                        navigateToWithBundle(QuestionnaireActivity.class, bundle);
                        finish();
                    }

                    // An empty array adds no rows and leaves the list blank.
                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject item = items.getJSONObject(i);
                        View cell = LayoutInflater.from(QuestionnaireListActivity.this).inflate(R.layout.inc_questionnaire_cell, listContainer, false);
                        TextView title = cell.findViewById(R.id.tv_questionnaire_name);
                        title.setText(item.getString("Name"));

                        cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Bundle bundle = new Bundle();
                                    // The number is read from the captured item when the row is
                                    // tapped; a missing or non-integer field only prints the stack
                                    // trace, and no screen opens.
                                    bundle.putInt("QuestionnaireNO", item.getInt("QuestionnaireNO"));
                                    navigateToWithBundle(QuestionnaireActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        listContainer.addView(cell);
                    }

                } catch (JSONException e) {
                    // A missing or mistyped field anywhere in the reply stops the build partway
                    // and shows a try-again alert instead.
                    Log.e("", e.getMessage());
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_questionnaire_list);
        listContainer = findViewById(R.id.lin_questionnaire_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the user comes back to
        // this screen.
        loadQuestionnaires();
    }
}
