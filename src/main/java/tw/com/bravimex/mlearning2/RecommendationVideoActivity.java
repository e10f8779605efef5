/*
 * Plays a server-supplied list of courses one after another on a video screen. onResume picks an
 * endpoint from the launching intent's extras, stores the returned array in courses and calls
 * renderCourseList, which loads the course at currentIndex and rebuilds the clickable list.
 * loadCourse fetches one course's detail, starts playback through the inherited player methods and
 * fills the header, flags, description, attachment button and third tab, then requests the average
 * score. onCompletion advances currentIndex so a finished course rolls into the next. Favorite,
 * play-list and rating taps post changes for currentCourseNo, which loadCourse keeps current.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;
import tw.com.bravimex.mlearning2.misc.CourseVideoActivity;
import tw.com.bravimex.mlearning2.misc.CustomScreenVideoView;

/**
 * Builds on CourseVideoActivity for player setup and the onPrepared and onCompletion hooks
 * overridden below.
 */
public class RecommendationVideoActivity extends CourseVideoActivity {
    LinearLayout listContainer;
    JSONArray courses;
    CustomScreenVideoView videoView2;
    Bundle extras;
    TabLayout tabLayout;
    /**
     * Index into courses of the course being played; starts at 0, is set by a row click and is
     * advanced by onCompletion.
     */
    private int currentIndex;
    /**
     * Both flags mirror the server's IsPlayList and IsMyFavorite for the current course;
     * loadCourse sets them and the toggle methods flip them to pick the request Type.
     */
    boolean isPlayList;
    boolean isFavorite;

    /**
     * Must only run once courses is set, as onResume's callback and onCompletion do; it loads the
     * course at currentIndex first, then rebuilds every row from scratch.
     */
    void renderCourseList() {
        try {
            // Clearing first keeps rows from piling up, since the list is rebuilt on each resume
            // and on each automatic move to the next course.
            listContainer.removeAllViews();
            // An empty course array makes getJSONObject throw JSONException here. Nothing is then
            // rendered, no course is loaded and the user is told.
            loadCourse(courses.getJSONObject(currentIndex).getInt("CourseNO"));
            for (int i=0; i < courses.length(); i++) {
                final JSONObject item = courses.getJSONObject(i);
                // Copied into a final local so each row's listener keeps its own index rather than
                // the shared loop variable.
                final int position = i;
                View courseView = LayoutInflater.from(this).inflate(R.layout.course_list_item, listContainer, false);
                ImageLoader.load(this, item.getString("PicUrl"), (ImageView)courseView.findViewById(R.id.ImageView_Cover));
                ((TextView)courseView.findViewById(R.id.TextView_Time)).setText(item.getString("Length"));
                ((TextView)courseView.findViewById(R.id.TextView_Title)).setText(item.getString("Title"));
                ((TextView)courseView.findViewById(R.id.TextView_Instructor)).setText(item.getString("Lecturer"));

                // A learned row swaps the duration for the learned label; the check below then
                // overrides both with the playing label, so a row that is learned and current
                // shows only playing.
                if(item.getBoolean("IsLearned")){
                    courseView.findViewById(R.id.TextView_Time).setVisibility(View.GONE);
                    courseView.findViewById(R.id.TextView_Learned).setVisibility(View.VISIBLE);
                }
                if (currentIndex == i) {
                    courseView.findViewById(R.id.TextView_Time).setVisibility(View.GONE);
                    courseView.findViewById(R.id.TextView_Learned).setVisibility(View.GONE);
                    courseView.findViewById(R.id.TextView_Playing).setVisibility(View.VISIBLE);
                }
                courseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Setting currentIndex before loading means a later onCompletion
                            // advances from the clicked row, not from the one that was playing.
                            currentIndex = position;
                            loadCourse(item.getInt("CourseNO"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                listContainer.addView(courseView);
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            // A malformed field in any item stops the loop there, so rows added before it stay
            // visible alongside the alert.
            showAlert("連線異常，請稍後再試。");
        }
    }

    boolean autoStart = true;

    /**
     * Target URI for the third tab; empty means that tab is hidden and selecting it opens nothing.
     */
    String hybridNo = "";
    void loadAverageScore(final int courseNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        params.put("CourseNO", courseNo);
        postRequest(apiBaseUrl + getString(R.string.api_score), params, new BaseActivity2.ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String url, JSONObject response, Response res) {
                try {
                    // Shows at most three characters of the average, so "4.6667" becomes "4.6" and
                    // "5" stays "5". The setRating call that follows does not post a score, since
                    // the rating listener only acts on user changes.
                    String average = response.getString("Average");
                    ((TextView)findViewById(R.id.TextView_AverageScore)).setText(average.substring(0, Math.min(3, average.length())));
                    ((RatingBar)findViewById(R.id.RatingBar)).setRating(response.getInt("SatisfiedScore"));
                    // A positive SatisfiedScore selects the active icon; zero selects the message
                    // icon.
                    if (response.getInt("SatisfiedScore") > 0) {
                        ((ImageView) findViewById(R.id.ImageView_Icon)).setImageResource(R.drawable.channel_4_active);
                    }
                    else {
                        ((ImageView) findViewById(R.id.ImageView_Icon)).setImageResource(R.drawable.icon_message);
                    }
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    boolean playOnLoad = true;
    int currentCourseNo = 0;
    String length = "";
    /**
     * Recorded at once, before the detail reply arrives, so toggles and ratings made meanwhile
     * already carry the new course number.
     */
    void loadCourse(int courseNo) {
        currentCourseNo = courseNo;
        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        params.put("CourseNO", courseNo);
        postRequest(apiBaseUrl + getString(R.string.api_traning_detail), params, new BaseActivity2.ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String url, final JSONObject course, Response response) {
                try {
                    length = course.getString("Length");
                    // Type "2" is started as audio through startCourse with the voice URL and
                    // audio cover, and sets the inherited keepCoverShown flag; every other type
                    // goes to playCourse with the video URL and picture.
                    if (course.getString("Type").equals("2")) {
                        startCourse(course.getString("HttpVoiceUrl"), course.getString("CourseNO"), course.getString("PicAudioUrl"), true);
                        keepCoverShown = true;
                    }
                    else {
                        playCourse(course.getString("HttpUrl"), course.getString("CourseNO"), course.getString("PicUrl"));
                    }
                    ((TextView)findViewById(R.id.TextView_CourseName)).setText(course.getString("Title"));
                    ((TextView)findViewById(R.id.TextView_HeaderTitle)).setText(course.getString("Title"));
                    ((TextView)findViewById(R.id.TextView_Lecturer)).setText(course.getString("Lecturer").replace("/n", System.getProperty("line.separator")));
                    // IsLearned is compared as text here, so only the exact string "true" shows
                    // the learned badge. The lecturer text above has each literal "/n" turned into
                    // a real line break.
                    if (course.getString("IsLearned").equals("true")) {
                        findViewById(R.id.ImageView_Learned).setVisibility(View.VISIBLE);
                    }
                    else {
                        findViewById(R.id.ImageView_Learned).setVisibility(View.GONE);
                    }
                    ((TextView)findViewById(R.id.TextView_Views)).setText("觀看 " + course.getInt("PlayCount") + "次   " + course.getInt("MyFavoriteCount") + " 人喜歡");

                    // The icon is set from the server value on every load, so a state toggled
                    // earlier is replaced by what the server returns.
                    if (course.getBoolean("IsPlayList")) {
                        isPlayList = true;
                        ((ImageView) findViewById(R.id.ImageView_Seeds)).setImageResource(R.drawable.icon_done_active);
                    }
                    else {
                        isPlayList = false;
                        ((ImageView) findViewById(R.id.ImageView_Seeds)).setImageResource(R.drawable.icon_done);
                    }

                    if (course.getBoolean("IsMyFavorite")) {
                        isFavorite = true;
                        ((ImageView) findViewById(R.id.ImageView_Heart)).setImageResource(R.drawable.icon_heart_active);
                    }
                    else {
                        isFavorite = false;
                        ((ImageView) findViewById(R.id.ImageView_Heart)).setImageResource(R.drawable.icon_heart);
                    }
                    ((TextView) findViewById(R.id.TextView_Detail)).setText(course.getString("Description"));

                    // An empty Attachment string hides the button; any non-empty value shows it.
                    if (course.getString("Attachment").length() > 0) {
                        findViewById(R.id.Button_Attachment).setVisibility(View.VISIBLE);
                    }
                    else {
                        findViewById(R.id.Button_Attachment).setVisibility(View.GONE);
                    }
                    // The listener is replaced on each detail reply and reads the URL from that
                    // reply's JSON, so it opens the attachment of the last loaded course through
                    // ACTION_VIEW.
                    findViewById(R.id.Button_Attachment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = course.getString("Attachment");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                            catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    // A non-empty HybridNo shows the third tab and becomes the URI it opens; an
                    // empty one hides the tab.
                    if (course.getString("HybridNo").length() > 0) {
                        // When HybridNo contains the marker checked here, its first seven
                        // characters are dropped and the third tab is relabelled; the contains
                        // check guarantees at least seven characters, so substring(7) cannot
                        // throw.
                        if (course.getString("HybridNo").contains("amwaygo")) {
                            hybridNo = course.getString("HybridNo").substring(7);
                            // Reaches the label by position: child 0 of the TabLayout holds the
                            // tab views, child 2 is the third tab and its child 1 is cast to the
                            // text view.
                            ViewGroup tab02View = (ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2);
                            ((TextView) tab02View.getChildAt(1)).setText("商城專區");
                        } else {
                            hybridNo = course.getString("HybridNo");
                        }
                        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);
                    } else {
                        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Requested right after the detail request is posted, without waiting for its reply.
        loadAverageScore(courseNo);
    }

    /**
     * Flips the heart icon and flag before posting, sending Type 1 when turning on and 2 when
     * turning off; with isFavorite false it sends Type 1 and leaves isFavorite true. The reply is
     * only passed to handleError; the flag and icon stay as set.
     */
    void toggleFavorite() {
        int type = 0;
        if (isFavorite == false) {
            ((ImageView)findViewById(R.id.ImageView_Heart)).setImageResource(R.drawable.icon_heart_active);
            type = 1;
        }
        else {
            ((ImageView)findViewById(R.id.ImageView_Heart)).setImageResource(R.drawable.icon_heart);
            type = 2;
        }
        isFavorite = !isFavorite ;

        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        params.put("Type", type);
        params.put("CourseNO", currentCourseNo);
        postRequest(apiBaseUrl + getString(R.string.api_favorite_toggle_favorite), params, new BaseActivity2.ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String url, JSONObject response, Response res) {
                handleError(response);
            }
        });
    }

    /**
     * Same pattern as toggleFavorite for the play-list flag and seeds icon: Type 1 adds, Type 2
     * removes, keyed by currentCourseNo.
     */
    void togglePlayList() {
        int type = 0;
        if (isPlayList == false) {
            ((ImageView)findViewById(R.id.ImageView_Seeds)).setImageResource(R.drawable.icon_done_active);
            type = 1;
        }
        else {
            ((ImageView)findViewById(R.id.ImageView_Seeds)).setImageResource(R.drawable.icon_done);
            type = 2;
        }
        isPlayList = !isPlayList;

        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        params.put("Type", type);
        params.put("CourseNO", currentCourseNo);
        postRequest(apiBaseUrl + getString(R.string.api_favorite_toggle_playlist), params, new BaseActivity2.ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String url, JSONObject response, Response res) {
                handleError(response);
            }
        });
    }

    /**
     * After the inherited handling, moves to the next course by re-rendering the list, which also
     * loads it. Past the end the index steps back: with 3 courses and currentIndex 2 it becomes 3,
     * fails the check and returns to 2, so nothing more loads.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        super.onCompletion(mediaPlayer);
        // Ensures onPrepared starts the next course without a tap.
        autoStart = true;
        currentIndex += 1;
        if (currentIndex < courses.length()) {
            renderCourseList();
        }
        else {
            currentIndex -= 1;
        }
    }

    /**
     * Only wires views and listeners; course data is fetched in onResume, which also runs after
     * onCreate on first launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation_video);
        // Kept so onPrepared can start playback directly on this view.
        videoView2 = (CustomScreenVideoView) initVideoView(R.id.VideoView);
        extras = getIntent().getExtras();
        findViewById(R.id.Button_Back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.TabLayout);
        listContainer = (LinearLayout)findViewById(R.id.LinearLayout_Channel_Course);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // All three panels are hidden first so at most one shows; tab 0 shows details, tab
                // 1 the info scroll view, and tab 2 shows none and instead opens hybridNo when it
                // is non-empty.
                findViewById(R.id.LinearLayout_Detail).setVisibility(View.GONE);
                findViewById(R.id.ScrollView_Info).setVisibility(View.GONE);
                findViewById(R.id.Include01).setVisibility(View.GONE);
                switch (tab.getPosition()) {
                    case 0:
                        findViewById(R.id.LinearLayout_Detail).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        findViewById(R.id.ScrollView_Info).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (hybridNo.length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(hybridNo));
                            startActivity(intent);
                        }
                        break;
                }
            }
        });

        findViewById(R.id.Layout_Heart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        findViewById(R.id.Layout_Seeds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayList();
            }
        });

        findViewById(R.id.Layout_Comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the comment panel between shown and gone on each tap.
                findViewById(R.id.LinearLayout_Comment_Panel).setVisibility((findViewById(R.id.LinearLayout_Comment_Panel).getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
            }
        });

        ((RatingBar) findViewById(R.id.RatingBar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser filters out the programmatic setRating in loadAverageScore, so only a
                // user's touch posts a score.
                if (fromUser) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("Token", userPrefs.getToken());
                    // The cast truncates, so a rating of 3.5 is sent as 3.
                    params.put("SatisfiedScore", (int) rating);
                    params.put("CourseNO", currentCourseNo);
                    postRequest(apiBaseUrl + getString(R.string.api_course_score), params, new BaseActivity2.ResponseCallback<JSONObject>() {
                        @Override
                        public void onResult(String url, JSONObject response, Response res) {
                            try {
                                // The reply's average is trimmed to three characters, as in
                                // loadAverageScore, and the icon is set active since a score was
                                // just given.
                                String average = response.getString("Average");
                                ((TextView)findViewById(R.id.TextView_AverageScore)).setText(average.substring(0, Math.min(3, average.length())));
                                ((ImageView) findViewById(R.id.ImageView_Icon)).setImageResource(R.drawable.channel_4_active);
                            }
                            catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    // Fades the rating bar out over 500 ms; when the fade ends the comment panel
                    // is hidden, closing it after a rating.
                    AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setDuration(500);
                    fadeOut.setRepeatMode(Animation.REVERSE);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            findViewById(R.id.LinearLayout_Comment_Panel).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    findViewById(R.id.RatingBar).startAnimation(fadeOut);
                }
            }
        });

        findViewById(R.id.Layout_Share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link appends the RecommendationNO extra as a query value;
                // Bundle.getInt yields 0 when that extra is absent.
                showLinkShareDialog(getString(R.string.share_url) + "?RecommendationNO=" + getIntent().getExtras().getInt("RecommendationNO"));
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);
        // Hides the loading overlay once the media is ready, whether or not playback starts.
        findViewById(R.id.LinearLayout_Loading).setVisibility(View.GONE);
        // Starts only when autoStart is set, then resets it to true for the next prepared course.
        if (autoStart) {
            videoView2.start();
        }
        autoStart = true;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to this screen refetches the list and reloads the
        // course at currentIndex.
        super.onResume();
        // playListType defaults to 0, which switches to the recommendation endpoint with
        // RecommendationNO; any other value keeps the play-list endpoint with only the token.
        int playListType = getIntent().getExtras().getInt("playListType", 0);
        String url = apiBaseUrl + getString(R.string.api_playlist_course);
        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        if (playListType == 0) {
            params.put("RecommendationNO", getIntent().getExtras().getInt("RecommendationNO"));
            url = apiBaseUrl + getString(R.string.api_recommendation_course);
        }
        // Later checks override the URL while params accumulate: with playListType 0 and SystemNO
        // 5 the request goes to the system endpoint carrying both RecommendationNO and SystemNO,
        // and a non-zero ThirdClassNO overrides both.
        if (getIntent().getExtras().getInt("SystemNO", 0) != 0) {
            params.put("SystemNO", getIntent().getExtras().getInt("SystemNO"));
            ((TextView)findViewById(R.id.TextView_HeaderTitle)).setText(getIntent().getExtras().getString("Title"));
            url = apiBaseUrl + getString(R.string.api_system_course);
        }
        if (getIntent().getExtras().getInt("ThirdClassNO", 0) != 0) {
            params.put("ThirdClassNO", getIntent().getExtras().getInt("ThirdClassNO"));
            ((TextView)findViewById(R.id.TextView_HeaderTitle)).setText(getIntent().getExtras().getString("Title"));
            url = apiBaseUrl + "CourseQuery.ashx";
        }
        postRequest(url, params, new BaseActivity2.ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String url, JSONObject response, Response res) {
                try {
                    // Dismissed before parsing so the loading indicator clears even when the reply
                    // lacks the expected array.
                    dismissLoading();
                    // The ThirdClassNO query returns its courses under "All"; the other endpoints
                    // use "Items".
                    if (getIntent().getExtras().getInt("ThirdClassNO", 0) != 0) {
                        courses = response.getJSONArray("All");
                    }
                    else {
                        courses = response.getJSONArray("Items");
                    }
                    renderCourseList();
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                    // A missing array shows the alert and leaves courses as it was, so no list or
                    // course is rendered from this reply.
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }
}
