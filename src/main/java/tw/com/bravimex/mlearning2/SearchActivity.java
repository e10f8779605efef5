/*
 * Builds a search screen that switches between a keyword-suggestions panel and a live results
 * panel as the user edits one text field. On creation it sends two POST requests with the user's
 * token: one fills the recommended and popular keyword lists, and the other stores every course in
 * the courses field. Each edit filters that stored array by title and rebuilds the result rows,
 * coloring the matched part. Tapping a recommended keyword opens SearchResultActivity, tapping a
 * popular keyword only fills the field, and tapping a matched course opens VideoActivity.
 */
package tw.com.bravimex.mlearning2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;
import app.util.AppUtil;

public class SearchActivity extends BaseActivity2 {
    /**
     * Course objects from the all-course request. This stays null until that reply is parsed, and
     * the filter loop treats null as an empty list.
     */
    JSONArray courses;
    /**
     * Panel shown while the field is empty, while resultsScroll is shown once it holds text. The
     * handlers below make one of the two visible and the other gone, or hide both when the field
     * loses focus.
     */
    ScrollView suggestionsScroll;
    ScrollView resultsScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        suggestionsScroll = findViewById(R.id.suggestions_scroll);
        resultsScroll = findViewById(R.id.search_result_scroll);

        // Clear button: empties the field, hides itself, drops focus from the field and closes the
        // soft keyboard. Setting the empty text runs afterTextChanged before focus is cleared.
        findViewById(R.id.search_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView) findViewById(R.id.search_edit)).setText("");
                findViewById(R.id.search_clear).setVisibility(View.GONE);
                findViewById(R.id.search_edit).clearFocus();
                // The keyboard is hidden only when some view still holds focus, because
                // hideSoftInputFromWindow needs that view's window token.
                View focused = getCurrentFocus();
                if (focused != null) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        });

        // One token-only map is passed to both requests below, and neither request adds to it.
        final Map<String, String> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());


        // Fills both keyword lists from a single reply. Both loops share one try block, so a
        // missing "Items" array or a missing Name stops the remaining rows, including the whole
        // popular list, and shows an alert; rows already added stay.
        postRequest(apiBaseUrl + getString(R.string.action_get_recommend_list), params, new ResponseCallback() {
            @Override
            public void onResult(String action, Object result, Response response) {
                handleResult(action, (JSONObject) result, response);
            }

            public void handleResult(String action, JSONObject jsonObj, Response response) {
                try {
                    LinearLayout recommendList = findViewById(R.id.recommend_list);
                    JSONArray items = jsonObj.getJSONArray("Items");
                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject item = items.getJSONObject(i);
                        TextView tv = new TextView(SearchActivity.this);
                        // A recommended keyword hides the suggestions and opens
                        // SearchResultActivity with the Name under "Keyword", the extra that
                        // activity reads.
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    findViewById(R.id.search_edit).clearFocus();
                                    findViewById(R.id.suggestions_scroll).setVisibility(View.GONE);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Keyword", item.getString("Name"));
                                    navigateToWithBundle(SearchResultActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        tv.setText(item.getString("Name"));
                        tv.setTextAppearance(SearchActivity.this, R.style.TextAppearance_AppCompat_Subhead);
                        tv.setTypeface(Typeface.DEFAULT_BOLD);
                        tv.setTextColor(Color.rgb(0x0, 0x0, 0x0));
                        // Each row spans the width with an 8 dp bottom gap, passed through
                        // AppUtil.dpToPx to get the pixel margin.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.setMargins(0, 0, 0, AppUtil.dpToPx(SearchActivity.this, 8));
                        tv.setLayoutParams(lp);
                        recommendList.addView(tv);
                    }

                    LinearLayout popularList = findViewById(R.id.popular_list);
                    // Popular keywords come from the "ItemsDD" array of the same reply.
                    JSONArray popularItems = jsonObj.getJSONArray("ItemsDD");
                    for (int i = 0; i < popularItems.length(); i++) {
                        final JSONObject item = popularItems.getJSONObject(i);
                        TextView tv = new TextView(SearchActivity.this);
                        tv.setText(item.getString("Name"));

                        // A popular keyword only puts its Name in the field. The text watcher then
                        // runs the course filter, so no new screen opens here.
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    ((EditText) findViewById(R.id.search_edit)).setText(item.getString("Name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        tv.setTextAppearance(SearchActivity.this, R.style.TextAppearance_AppCompat_Subhead);
                        tv.setTypeface(Typeface.DEFAULT_BOLD);
                        tv.setTextColor(Color.rgb(0x0, 0x0, 0x0));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.setMargins(0, 0, 0, AppUtil.dpToPx(SearchActivity.this, 8));
                        tv.setLayoutParams(lp);
                        popularList.addView(tv);
                    }
                } catch (JSONException e) {
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });

        // Stores all courses so that filtering runs locally. Until this reply arrives, typing
        // shows no result rows; on a JSONException courses keeps its previous value (null on first
        // load) and an alert is shown.
        postRequest(apiBaseUrl + getString(R.string.action_get_all_course), params, new ResponseCallback() {
            @Override
            public void onResult(String action, Object result, Response response) {
                handleResult(action, (JSONObject) result, response);
            }

            public void handleResult(String action, JSONObject jsonObj, Response response) {
                try {
                    courses = jsonObj.getJSONArray("Items");
                } catch (JSONException e) {
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });

        ((EditText) findViewById(R.id.search_edit)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                EditText et = (EditText) view;

                // On focus the panel matching the current text appears: length 0 gives
                // suggestions, anything else gives results. The clear button also reappears.
                if (hasFocus) {
                    (et.length() == 0 ? suggestionsScroll : resultsScroll).setVisibility(View.VISIBLE);
                    findViewById(R.id.search_clear).setVisibility(View.VISIBLE);
                } else {
                    // Losing focus hides both panels, so the keyword lists are visible only while
                    // the field is focused.
                    suggestionsScroll.setVisibility(View.GONE);
                    resultsScroll.setVisibility(View.GONE);
                }
            }
        });

        ((EditText) findViewById(R.id.search_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final EditText editText = (EditText) findViewById(R.id.search_edit);

                // Every edit rebuilds the view from scratch: empty text switches back to
                // suggestions, and any other text shows results and refilters.
                if (editText.length() == 0) {
                    suggestionsScroll.setVisibility(View.VISIBLE);
                    resultsScroll.setVisibility(View.GONE);
                } else {
                    resultsScroll.setVisibility(View.VISIBLE);
                    suggestionsScroll.setVisibility(View.GONE);

                    LinearLayout resultLayout = findViewById(R.id.search_result);
                    // The old rows must be removed first, or rows from earlier keystrokes would
                    // pile up beneath the new matches.
                    resultLayout.removeAllViews();

                    // Until the course list has arrived (or when it failed) nothing matches.
                    for (int i = 0; courses != null && i < courses.length(); i++) {
                        try {
                            final JSONObject item = courses.getJSONObject(i);
                            // Matching is a case-sensitive substring test of Title against the
                            // whole field text. For example, "Java" matches "Intro to Java" but
                            // not "intro to java".
                            if (item.getString("Title").contains(editText.getText())) {
                                TextView tv = new TextView(SearchActivity.this);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            Bundle bundle = new Bundle();
                                            // The course's "UNO" value is passed to VideoActivity
                                            // under the key "CourseNO".
                                            bundle.putInt("CourseNO", item.getInt("UNO"));
                                            navigateToWithBundle(VideoActivity.class, bundle);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // indexOf gives only the first occurrence, so only that one is
                                // colored. For example, text "ab" in title "xabab" gives pos 1 and
                                // colors characters 1 to 2 (span end 3 is exclusive); contains
                                // already succeeded, so pos is never -1 here.
                                int pos = item.getString("Title").indexOf(editText.getText().toString());

                                Spannable highlightedTitle = new SpannableString(item.getString("Title"));
                                highlightedTitle.setSpan(new ForegroundColorSpan(Color.rgb(0x55, 0xb0, 0xf1)), pos, pos + editText.getText().length(), 0);
                                tv.setText(highlightedTitle, TextView.BufferType.SPANNABLE);

                                tv.setTextAppearance(SearchActivity.this, R.style.TextAppearance_AppCompat_Subhead);
                                // The text color is set after the text appearance so the style's
                                // color is replaced by black, while the span still colors the
                                // matched range.
                                tv.setTextColor(Color.rgb(0x0, 0x0, 0x0));
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                lp.setMargins(0, 0, 0, AppUtil.dpToPx(SearchActivity.this, 8));
                                tv.setLayoutParams(lp);
                                resultLayout.addView(tv);
                            }
                        } catch (JSONException e) {
                            // A course whose Title or UNO is missing is skipped, and the loop goes
                            // on with the next course.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
