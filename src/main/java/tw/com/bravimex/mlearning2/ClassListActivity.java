/*
 * Shows the courses of one category level in a list that can be re-sorted from a spinner and
 * filtered to unlearned courses. onCreate reads the category numbers and caption from the launch
 * extras and wires the toggle, spinner and sort controls. onResume calls loadCourses, which posts
 * to CourseQuery.ashx; the response fills allCourses, sortCourses copies it into sortedCourses in
 * the remembered order, and renderCourses inflates one row per shown course. The spinner and
 * toggle reuse the fetched data without refetching, so sortField, sortDesc and showUnlearnedOnly
 * are the state shared between the controls and each reload.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

import app.util.AppUtil;

public class ClassListActivity extends BaseActivity2 {
    /**
     * Category filters taken from the launch extras. A value of 0 leaves that level out of the
     * request, so with all three at 0 only the token is sent.
     */
    int classNo = 0;
    int subClassNo = 0;
    int thirdClassNo = 0;
    /**
     * When true, renderCourses skips courses whose IsLearned is true; only the toggle icon flips
     * it.
     */
    boolean showUnlearnedOnly = false;

    /**
     * The course array in server order; null until the first response, which sortCourses and
     * renderCourses both check.
     */
    JSONArray allCourses;
    /**
     * Sorted copy of allCourses that renderCourses draws from; rebuilt as a new array on every
     * sort.
     */
    JSONArray sortedCourses;
    /** The order last chosen, which a reload keeps. */
    String sortField = "OrderId";
    /**
     * Paired with sortField; false means ascending.
     */
    boolean sortDesc = false;

    /**
     * Runs on every onResume, so each return to this screen refetches the list and sorts it in the
     * order last chosen.
     */
    void loadCourses() {
        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        if (classNo != 0) {
            params.put("ClassNO", classNo);
        }
        if (subClassNo != 0) {
            params.put("SubClassNO", subClassNo);
        }
        if (thirdClassNo != 0) {
            params.put("ThirdClassNO", thirdClassNo);
        }

        // Dismissed at the start of handleCourseList, before any parsing, so a malformed response
        // still clears the loading indicator.
        showLoading();
        postRequest(apiBaseUrl + "CourseQuery.ashx", params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response response) {
                handleCourseList(url, (JSONObject)result, response);
            }

            public void handleCourseList(String url, JSONObject json, Response response) {
                dismissLoading();
                try {
                    allCourses = json.getJSONArray("All");
                    if (allCourses.length() > 0) {
                        // The bulletin comes only from the first course's Str4. If that key is
                        // missing, getString throws and the catch skips sorting and rendering for
                        // this response. Once shown, the bulletin view is not hidden again by a
                        // later reload with an empty Str4.
                        String bulletin = allCourses.getJSONObject(0).getString("Str4");
                        if (bulletin.length() > 0) {
                            TextView courseBulletin = (TextView)findViewById(R.id.courseBulletin);
                            courseBulletin.setVisibility(View.VISIBLE);
                            courseBulletin.setText(bulletin);
                        }
                    }
                    // Every reload keeps the order the spinner shows.
                    sortCourses(sortField, sortDesc);
                    renderCourses();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Remembers the order, then does nothing more before the first response. Entries that are not
     * JSON objects are dropped from sortedCourses. Collections.sort is stable, so courses with
     * equal keys keep their server order.
     */
    void sortCourses(String field, boolean desc) {
        sortField = field;
        sortDesc = desc;
        if (allCourses == null) return;

        // A fresh array each time, so re-sorting never appends to the previous order.
        sortedCourses = new JSONArray();
        List<JSONObject> arr = new ArrayList<>();

        int i;

        for (i = 0; i < allCourses.length(); i++) {
            try {
                arr.add(allCourses.getJSONObject(i));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // field and desc are captured by the comparator, so each call sorts by its own arguments.
        // For example, PlayCount values 30, 5 and 120 with desc true come out as 120, 30, 5.
        Collections.sort(arr, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject item1, JSONObject item2) {
                return compareByField(item1, item2, field, desc);
            }
        });

        for (i = 0; i < arr.size(); i++) {
            sortedCourses.put(arr.get(i));
        }
    }

    /**
     * Whole numbers compare as numbers, other values as strings, so "9" sorts before "10"
     * ascending and "2024/01/05" before "2024/10/01". If a field is missing, that side (and, when
     * the first lookup fails, both sides) stays empty, and empty sorts first when ascending.
     */
    int compareByField(JSONObject obj1, JSONObject obj2, String field, boolean desc) {
        String fieldValue1 = new String();
        String fieldValue2 = new String();

        try {
            fieldValue1 = obj1.getString(field);
            fieldValue2 = obj2.getString(field);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Example: "-5" and "3" both match, so Long.compare puts -5 before 3 ascending. "10"
        // against "abc" fails the test on one side and falls back to string order, where "10"
        // sorts first. Values must fit in a long; a longer digit string makes parseLong throw
        // NumberFormatException.
        if (fieldValue1.matches("-?\\d+") && fieldValue2.matches("-?\\d+")) {
            return desc ? Long.compare(Long.parseLong(fieldValue2), Long.parseLong(fieldValue1)) : Long.compare(Long.parseLong(fieldValue1), Long.parseLong(fieldValue2));
        }
        return desc ? fieldValue2.compareTo(fieldValue1) : fieldValue1.compareTo(fieldValue2);
    }

    void renderCourses() {
        if (sortedCourses == null) return;

        LinearLayout containerContent = (LinearLayout)findViewById(R.id.containerClassList);
        // Cleared first because this runs after every reload, sort and toggle; without it rows
        // would pile up.
        containerContent.removeAllViews();
        try {
            for (int i = 0; i < sortedCourses.length(); i++) {
                final JSONObject course = sortedCourses.getJSONObject(i);
                // A course without IsLearned throws here. The catch sits outside the loop, so rows
                // already added stay and the remaining courses are not drawn.
                if (showUnlearnedOnly && course.getBoolean("IsLearned")) {
                    continue;
                }

                View item = LayoutInflater.from(this)
                        .inflate(R.layout.item_video, containerContent, false);
                ((TextView)item.findViewById(R.id.videoTitle)).setText(course.getString("Title"));
                ((TextView)item.findViewById(R.id.videoLecturer)).setText(course.getString("Lecturer"));
                ((TextView)item.findViewById(R.id.videoLength)).setText(course.getString("Length"));
                // Learned courses swap their length text for the learned marker.
                if (course.getBoolean("IsLearned")) {
                    item.findViewById(R.id.videoLength).setVisibility(View.GONE);
                    item.findViewById(R.id.videoLearned).setVisibility(View.VISIBLE);
                }
                ImageLoader.load(this,
                        course.getString("PicUrl"),
                        (ImageView)item.findViewById(R.id.videoImage));

                // The listener captures this course's JSONObject, so a click opens VideoActivity
                // with its CourseNO even after the list is re-sorted. If CourseNO is missing, the
                // click only prints the exception.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        try {
                            bundle.putInt("CourseNO", course.getInt("CourseNO"));
                            AppUtil.openActivity(ClassListActivity.this, VideoActivity.class, bundle);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                containerContent.addView(item);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);

        // getExtras() is dereferenced directly, so this screen must be started with an extras
        // Bundle. Absent keys fall back to 0 and an empty caption.
        classNo = getIntent().getExtras().getInt("ClassNO", 0);
        subClassNo = getIntent().getExtras().getInt("SubClassNO", 0);
        thirdClassNo = getIntent().getExtras().getInt("ThirdClassNO", 0);
        String captionText = getIntent().getExtras().getString("Name", "");

        TextView caption = (TextView)findViewById(R.id.caption);
        caption.setText(captionText);

        final ImageView toggleShowAll = (ImageView)findViewById(R.id.toggleShowAll);

        toggleShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redraws from the already sorted list without a new request; the icon mirrors the
                // new state.
                showUnlearnedOnly = !showUnlearnedOnly;
                toggleShowAll.setImageResource(showUnlearnedOnly ? R.drawable.cbx_show_all_on : R.drawable.cbx_show_all_off);
                renderCourses();
            }
        });

        final Spinner dropFilter = (Spinner)findViewById(R.id.dropFilter);
        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(this,
                R.array.array_filter_items,
                android.R.layout.simple_spinner_item);// create the adapter from a StringArray
        filterAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice); // set the layout

        dropFilter.setAdapter(filterAdapter);
        dropFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Descending options show the descending arrow; the ascending ones switch it to
                // ascending.
                ImageView imageSort = (ImageView)findViewById(R.id.imageSort);
                imageSort.setImageResource(R.drawable.desc);
                // Positions follow the order of array_filter_items. Position 0, and any position
                // not listed, sort by OrderId ascending. Before the list has loaded, sortCourses
                // only remembers the order and renderCourses draws nothing.
                switch (position) {
                    case 1:
                        sortCourses("OrderId", true);
                        break;
                    case 2:
                        sortCourses("CreateDate", true);
                        break;
                    case 3:
                        imageSort.setImageResource(R.drawable.asc);
                        sortCourses("CreateDate", false);
                        break;
                    case 4:
                        sortCourses("PlayCount", true);
                        break;
                    case 5:
                        imageSort.setImageResource(R.drawable.asc);
                        sortCourses("PlayCount", false);
                        break;
                    default:
                        imageSort.setImageResource(R.drawable.asc);
                        sortCourses("OrderId", false);
                }
                // Redraws at once so the list follows the new order while the unlearned-only
                // filter still applies.
                renderCourses();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The sort arrow and the filter container both open the spinner's dropdown, so tapping the
        // arrow changes nothing until an option is chosen.
        findViewById(R.id.imageSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropFilter.performClick();
            }
        });
        findViewById(R.id.filterContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropFilter.performClick();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCourses();
    }
}
