/*
 * Shows the subclasses of the class given by the "ClassNO" extra as a grid of tiles, each with a
 * badge, a progress text and a progress bar. Every onResume fetches the list again into
 * subClasses, and renderSubClasses redraws the grid from that array. Only the first 8 tiles are
 * drawn until the show-more button sets showAllClasses; it then redraws without a new request.
 * Tapping a tile goes to ThirdClassActivity, QuestionnaireActivity or ClassListActivity, depending
 * on the item's flags.
 */
package tw.com.bravimex.mlearning2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;
import app.util.AppUtil;

public class SubClassActivity extends BaseActivity2 {
    /**
     * Defaults to 1, and onCreate also falls back to 1 when the extras lack ClassNO.
     */
    int classNo = 1;
    /**
     * The last fetched list. It must be set by a reply before renderSubClasses runs.
     */
    JSONArray subClasses;
    /**
     * Once set to true it stays true for the life of the activity, so later reloads in onResume
     * also show every tile.
     */
    boolean showAllClasses = false;

/**
 * Clears the grid and redraws it from subClasses. With showAllClasses false only indices 0 to 7
 * are added, so 12 items give 8 tiles.
 */
void renderSubClasses(){
    GridLayout layout = findViewById(R.id.subclass_container);
    layout.removeAllViews();

    // One malformed item aborts the rest of the render; tiles already added stay.
    try{
        for(int i = 0; i < subClasses.length(); i++){
            // The condition reduces to showAllClasses or i below 8.
            if(showAllClasses || (!showAllClasses && (i < 8))) {
                final JSONObject item = subClasses.getJSONObject(i);
                View itemView = LayoutInflater.from(SubClassActivity.this).inflate(R.layout.include_subclass, layout, false);
                ((TextView) itemView.findViewById(R.id.name)).setText(item.getString("Name"));
                // A finished subclass gets the finished badge and a full bar; otherwise the text
                // shows how many courses remain and the bar shows the share finished.
                if(item.getBoolean("IsFinished")){
                    ((ImageView) itemView.findViewById(R.id.badge_image)).setImageResource(R.drawable.badge_main_class_finished);
                    ((TextView) itemView.findViewById(R.id.desc)).setText("全部完成");
                    ((ProgressBar) itemView.findViewById(R.id.progress)).setProgress(100);
                }else {
                    ((ImageView) itemView.findViewById(R.id.badge_image)).setImageResource(R.drawable.badge_main_class_doing);
                    int courseQty = item.getInt("CourseQty");
                    int courseFinishedQty = item.getInt("CourseFinishedQty");
                    ((TextView) itemView.findViewById(R.id.desc)).setText("尚有" + (courseQty - courseFinishedQty) + "堂課");
                    ((ProgressBar) itemView.findViewById(R.id.progress)).setProgress((int)((double)courseFinishedQty * 1.0 / (double)courseQty * 100.0));
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // With a third level, an unanswered questionnaire opens
                            // QuestionnaireActivity first; with no questionnaire, or one already
                            // answered, ThirdClassActivity opens with SubClassNO and SubClassName.
                            // Without a third level, ClassListActivity gets SubClassNO and Name.
                            if(item.getBoolean("HasThirdClass")){
                                if(!item.getBoolean("IsQuestionnaire") || (item.getBoolean("IsQuestionnaire") && item.getBoolean("IsFinishedQuestionnaire"))) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("SubClassNO", item.getInt("SubClassNO"));
                                    bundle.putString("SubClassName", item.getString("Name"));
                                    AppUtil.openActivity(SubClassActivity.this, ThirdClassActivity.class, bundle);
                                }else{
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("QuestionnaireNO", item.getInt("QuestionnaireNO"));
                                    AppUtil.openActivity(SubClassActivity.this, QuestionnaireActivity.class, bundle);
                                }
                            }else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("SubClassNO", item.getInt("SubClassNO"));
                                bundle.putString("Name", item.getString("Name"));
                                AppUtil.openActivity(SubClassActivity.this, ClassListActivity.class, bundle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                layout.addView(itemView);
            }
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}

    void loadSubClasses(){
        final Map<String,Object> params=new HashMap<>();
        params.put("Token",userPrefs.getToken());
        params.put("ClassNO", classNo);

        showLoading();
        postRequest(apiBaseUrl+"GetSubClass.ashx",params,new ResponseCallback() {
            @Override
            public void onResult(String action, Object result, Response response) {
                handleResult(action,(JSONObject)result,response);
            }
            public void handleResult(String action, JSONObject jsonObj, Response response){
                dismissLoading();
                try {
                    subClasses = jsonObj.getJSONArray("Items");

                    //超過 8 筆且尚未全部顯示時顯示更多按鈕
                    if(subClasses.length() > 8 && !showAllClasses) {
                        findViewById(R.id.show_more_subclasses).setVisibility(View.VISIBLE);
                    }
                    renderSubClasses();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subclass);

        // getExtras must be non-null here, since a missing bundle would fail before the fallback
        // applies.
        classNo = getIntent().getExtras().getInt("ClassNO", 1);

        String name = getIntent().getExtras().getString("Name","");

        ((TextView)findViewById(R.id.title)).setText(name);

        findViewById(R.id.show_more_subclasses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the button, sets the flag and redraws from the stored array without a new
                // request.
                view.setVisibility(View.GONE);
                showAllClasses = true;
                renderSubClasses();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes progress when the user returns from a child screen; the
        // first load also runs here, after onCreate.
        loadSubClasses();
    }
}
