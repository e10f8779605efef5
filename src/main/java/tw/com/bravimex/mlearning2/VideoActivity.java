/*
 * Plays one course's video or audio and shows its details, comments, rating, favorite and playlist
 * toggles, and quiz questions that appear during playback. onCreate wires every view and reads the
 * course number from the intent extras. Each onResume reloads the course, rating and comments by
 * posting the token and course number to three endpoints. The course reply stores the question
 * list and starts media through the base class. Each base-class progress tick then compares every
 * question's show time with the formatted playback position, pauses, and shows the quiz. The
 * review button resumes playback and records the position, so the same question does not open
 * again at once.
 */
package tw.com.bravimex.mlearning2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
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

import tw.com.bravimex.mlearning2.misc.CourseVideoActivity;
import tw.com.bravimex.mlearning2.misc.CustomScreenVideoView;

public class VideoActivity extends CourseVideoActivity {

    /**
     * Comes from the base class's initVideoView. Its current position drives the quiz check, and
     * the review button restarts it.
     */
    CustomScreenVideoView videoView3;
    /**
     * The intent extras. Every request and the share link read "CourseNO" from here, and a missing
     * key reads as 0.
     */
    Bundle extras;
    TabLayout tabLayout;
    /**
     * Mirror the server's favorite and playlist flags. The toggle methods flip them before the
     * request is sent.
     */
    boolean isPlayListed, isMyFavorite;
    /**
     * Set from "CourseExam" in the course reply and scanned on every progress tick.
     */
    JSONArray exams;
    /**
     * Position in milliseconds when the review button was last pressed. A question whose show time
     * formats the same as this position is skipped, so it does not reopen in the same formatted
     * instant.
     */
    int lastPosition;
    String length = "";
    boolean initialized = true;
    /**
     * Link opened by the third tab. It stays empty unless the course reply has a non-empty
     * "HybridNo", and while empty the tab does nothing.
     */
    String hybridUrl = "";
    /**
     * False until the first onPrepared. Every later preparation starts playback from here.
     */
    boolean wasPrepared = false;

    @Override
    protected void onProgressTick() {
        super.onProgressTick();
        // Each question is checked on every tick, so a question whose show time equals the
        // formatted position is caught on any tick that lands in that formatted instant.
        if (exams.length() > 0) {
            for (int i = 0; i < exams.length(); i++) {
                try {
                    final JSONObject question = exams.getJSONObject(i);
                    // Both formatted times are compared as strings. The first test matches the
                    // current instant, and the second suppresses the question the user just
                    // reviewed past.
                    if (question.getString("WhenToShow").equals(formatDuration(videoView3.getCurrentPosition())) && !question.getString("WhenToShow").equals(formatDuration(lastPosition))) {
                        // Playback stays paused until the review button calls start again.
                        videoView3.pause();
                        findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.question)).setText("Q:" + question.getString("Question"));
                        ((TextView)findViewById(R.id.option1)).setText(question.getString("Option1"));
                        // Option 1 is always shown. Its listener compares the answer key with
                        // "Option1": a match shows the correct-answer panel, anything else shows
                        // the answer panel that the continue button hides.
                        findViewById(R.id.option1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                View answerContainer = null;
                                try {
                                    answerContainer = question.getString("Answer").equals("Option1") ? findViewById(R.id.correctAnswerContainer) : findViewById(R.id.answerContainer);
                                    answerContainer.setVisibility(View.VISIBLE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Options 2 to 4 are optional. An empty string hides that view.
                        if (question.getString("Option2").length() > 0) {
                            // Made visible again because an earlier question may have hidden this
                            // shared view. Its listener is replaced so it checks the current
                            // question's answer.
                            TextView option2 = ((TextView)findViewById(R.id.option2));
                            option2.setVisibility(View.VISIBLE);
                            option2.setText(question.getString("Option2"));
                            option2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View answerContainer = null;
                                    try {
                                        answerContainer = question.getString("Answer").equals("Option2") ? findViewById(R.id.correctAnswerContainer) : findViewById(R.id.answerContainer);
                                        answerContainer.setVisibility(View.VISIBLE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            findViewById(R.id.option2).setVisibility(View.GONE);
                        }
                        if (question.getString("Option3").length() > 0) {
                            // Same pattern as option 2, checking the answer against "Option3".
                            TextView option3 = ((TextView)findViewById(R.id.option3));
                            option3.setVisibility(View.VISIBLE);
                            option3.setText(question.getString("Option3"));
                            option3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View answerContainer = null;
                                    try {
                                        answerContainer = question.getString("Answer").equals("Option3") ? findViewById(R.id.correctAnswerContainer) : findViewById(R.id.answerContainer);
                                        answerContainer.setVisibility(View.VISIBLE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            findViewById(R.id.option3).setVisibility(View.GONE);
                        }
                        if (question.getString("Option4").length() > 0) {
                            // Same pattern, checking the answer against "Option4".
                            TextView option4 = ((TextView)findViewById(R.id.option4));
                            option4.setVisibility(View.VISIBLE);
                            option4.setText(question.getString("Option4"));
                            option4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View answerContainer = null;
                                    try {
                                        answerContainer = question.getString("Answer").equals("Option4") ? findViewById(R.id.correctAnswerContainer) : findViewById(R.id.answerContainer);
                                        answerContainer.setVisibility(View.VISIBLE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            findViewById(R.id.option4).setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure in one question is logged and the loop moves on to the next
                    // index.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the comment list from the server. It is called on every resume and again after a
     * comment is posted.
     */
    void loadComments(int courseNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", userPrefs.getToken());
        params.put("CourseNO", courseNo);

        postRequest(apiBaseUrl + getString(R.string.api_course_comment), params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response rawResponse) {
                ViewGroup container = (LinearLayout)findViewById(R.id.commentsContainer);
                // The old rows are cleared before parsing, so reloads never duplicate rows, and a
                // malformed reply leaves the list empty or partly filled.
                container.removeAllViews();
                try {
                    JSONObject json = (JSONObject)result;
                    JSONArray items = json.getJSONArray("Items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // Inflated unattached into the container so its layout parameters apply,
                        // then added once both text fields are set.
                        View commentView = LayoutInflater.from(VideoActivity.this).inflate(R.layout.comment_item, container, false);
                        ((TextView) commentView.findViewById(R.id.userId)).setText(item.getString("DistNo"));
                        ((TextView) commentView.findViewById(R.id.userComment)).setText(item.getString("Comment"));
                        container.addView(commentView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the course's average rating and the user's own score.
     */
    void loadRating(int courseNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", userPrefs.getToken());
        params.put("CourseNO", courseNo);

        postRequest(apiBaseUrl + getString(R.string.api_course_rating_get), params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response rawResponse) {
                try {
                    // At most the first three characters are kept, so "4.25" shows as "4.2"
                    // (truncated, not rounded) and a shorter average such as "4" shows whole.
                    JSONObject json = (JSONObject)result;
                    String average = json.getString("Average");
                    ((TextView)findViewById(R.id.ratingAvg)).setText(average.substring(0, Math.min(3, average.length())));
                    ((RatingBar)findViewById(R.id.ratingBar)).setRating(json.getInt("SatisfiedScore"));
                    // setRating above is a programmatic change, so the rating listener sees
                    // fromUser as false and posts nothing. A positive score switches the prompt to
                    // the same image used right after rating.
                    if (json.getInt("SatisfiedScore") > 0)
                        ((ImageView)findViewById(R.id.ratePrompt)).setImageResource(R.drawable.rate2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs after onCreate and on each return to this screen, for example from the attachment
     * viewer or the hybrid link, so counts, rating and comments are refreshed each time and the
     * media is handed to the base class again.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCourse(extras.getInt("CourseNO"));
        loadRating(extras.getInt("CourseNO"));
        loadComments(extras.getInt("CourseNO"));
    }

    /**
     * Fetches the course and fills the description area. This is also where the quiz list and the
     * third tab's link are set.
     */
    void loadCourse(int courseNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", userPrefs.getToken());
        params.put("CourseNO", courseNo);

        postRequest(apiBaseUrl + getString(R.string.api_course_get), params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response rawResponse) {
                handleResponse(url, (JSONObject) result, rawResponse);
            }

            public void handleResponse(String url, JSONObject result, Response rawResponse) {
                final JSONObject course = result;
                try {
                    // Replaces the question list on each load, so later progress ticks use this
                    // reply's questions.
                    exams = course.getJSONArray("CourseExam");
                    length = course.getString("Length");
                    // Type "2" takes the voice URL and audio picture through startCourse and sets
                    // the base class's keepCoverShown. Any other type plays "HttpUrl" with
                    // "PicUrl" through playCourse.
                    if (course.getString("Type").equals("2")) {
                        startCourse(course.getString("HttpVoiceUrl"), course.getString("CourseNO"), course.getString("PicAudioUrl"), true);
                        keepCoverShown = true;
                    } else {
                        playCourse(course.getString("HttpUrl"), course.getString("CourseNO"), course.getString("PicUrl"));
                    }
                    ((TextView) findViewById(R.id.title)).setText(course.getString("Title"));
                    ((TextView) findViewById(R.id.webTitle)).setText(course.getString("Title"));
                    ((TextView) findViewById(R.id.lecturer)).setText(course.getString("Lecturer").replace("/n", System.getProperty("line.separator")));
                    // Compared as text, so only a value reading exactly "true" shows the learned
                    // marker.
                    if (course.getString("IsLearned").equals("true"))
                        findViewById(R.id.learned).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.playCount)).setText("觀看 " + course.getInt("PlayCount") + "次   " + course.getInt("MyFavoriteCount") + " 人喜歡");
                    // Only a true flag changes the state and icon. A false flag leaves both as
                    // they were.
                    if (course.getBoolean("IsPlayList")) {
                        isPlayListed = true;
                        ((ImageView) findViewById(R.id.playListBtn)).setImageResource(R.drawable.playlist);
                    }
                    if (course.getBoolean("IsMyFavorite")) {
                        isMyFavorite = true;
                        ((ImageView) findViewById(R.id.myFavoriteBtn)).setImageResource(R.drawable.myfavorite);
                    }
                    ((TextView) findViewById(R.id.description)).setText(course.getString("Description"));
                    // The button is shown only when there is an attachment. The click listener is
                    // attached either way.
                    if (course.getString("Attachment").length() > 0)
                        findViewById(R.id.downloadBtn).setVisibility(View.VISIBLE);
                    findViewById(R.id.downloadBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String attachment = null;
                            try {
                                attachment = course.getString("Attachment");
                                // ACTION_VIEW lets the system choose an app for the attachment
                                // URL.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(attachment));
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Reaches into the TabLayout's own views: child 0 is the tab strip, its child
                    // 2 is the third tab, and that tab's child 1 is its text. That tab is shown
                    // only when "HybridNo" is not empty.
                    if (course.getString("HybridNo").length() > 0) {
                        if (course.getString("HybridNo").contains("amwaygo")) {
                            // A value containing that marker drops its first seven characters to
                            // form the link, and the tab gets a different label. Any other value
                            // is used as the link unchanged.
                            hybridUrl = course.getString("HybridNo").substring(7);
                            ((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2)).getChildAt(1)).setText("範例購專區");
                        } else {
                            hybridUrl = course.getString("HybridNo");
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
    }

    /**
     * Flips the icon and flag at once, then sends Type 1 to add the course as a favorite or Type 2
     * to remove it.
     */
    void toggleFavorite() {
        int type;
        if (!isMyFavorite) {
            ((ImageView)findViewById(R.id.myFavoriteBtn)).setImageResource(R.drawable.myfavorite);
            type = 1;
        } else {
            ((ImageView)findViewById(R.id.myFavoriteBtn)).setImageResource(R.drawable.unmyfavorite);
            type = 2;
        }
        isMyFavorite = !isMyFavorite;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", userPrefs.getToken());
        params.put("Type", type);
        params.put("CourseNO", extras.getInt("CourseNO"));

        postRequest(apiBaseUrl + getString(R.string.api_mylearning_favorite_post), params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response rawResponse) {
                handleResponse(url, (JSONObject) result, rawResponse);
            }

            public void handleResponse(String url, JSONObject result, Response rawResponse) {
                // The reply is only passed to the base class's handleError, so the icon already
                // set stays as it is.
                handleError(result);
            }
        });
    }

    /**
     * Same optimistic flip as toggleFavorite, with Type 1 adding the course to the playlist and
     * Type 2 removing it.
     */
    void togglePlayList() {
        int type;
        if (!isPlayListed) {
            ((ImageView)findViewById(R.id.playListBtn)).setImageResource(R.drawable.playlist);
            type = 1;
        } else {
            ((ImageView)findViewById(R.id.playListBtn)).setImageResource(R.drawable.unplaylist);
            type = 2;
        }
        isPlayListed = !isPlayListed;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", userPrefs.getToken());
        params.put("Type", type);
        params.put("CourseNO", extras.getInt("CourseNO"));

        postRequest(apiBaseUrl + getString(R.string.api_playlist_post), params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object result, Response rawResponse) {
                handleResponse(url, (JSONObject) result, rawResponse);
            }

            public void handleResponse(String url, JSONObject result, Response rawResponse) {
                handleError(result);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        initialized = true;
        // The base class creates the video view. Playback and the quiz both rely on this
        // reference.
        videoView3 = (CustomScreenVideoView) initVideoView(R.id.videoView3);
        extras = getIntent().getExtras();

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tabLayout = findViewById(R.id.videoTabLayout);
        // All three containers are hidden first, then only the selected one is shown. Tab 2 shows
        // none and only opens the hybrid link, so the content area stays empty while it is
        // selected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                findViewById(R.id.descriptionContainer).setVisibility(View.GONE);
                findViewById(R.id.commentContainer).setVisibility(View.GONE);
                findViewById(R.id.webContainer).setVisibility(View.GONE);
                switch (tab.getPosition()) {
                    case 0:
                        findViewById(R.id.descriptionContainer).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        findViewById(R.id.commentContainer).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (hybridUrl.length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(hybridUrl));
                            startActivity(intent);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting does nothing, so tapping the third tab again does not reopen the link.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        findViewById(R.id.myFavoriteLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        findViewById(R.id.playListLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayList();
            }
        });

        findViewById(R.id.moreMenuBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the sub-menu between visible and gone.
                if (findViewById(R.id.subMenuContainer).getVisibility() == View.VISIBLE)
                    findViewById(R.id.subMenuContainer).setVisibility(View.GONE);
                else
                    findViewById(R.id.subMenuContainer).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the share link from the app URL, for example course 57 gives the app URL
                // followed by "?CourseNO=57".
                showLinkShareDialog(getString(R.string.app_url) + "?CourseNO=" + extras.getInt("CourseNO"));
            }
        });

        ((RatingBar)findViewById(R.id.ratingBar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a user's change posts a score. Programmatic setRating calls from loadRating
                // pass through without a request.
                if (fromUser) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("Token", userPrefs.getToken());
                    // The float rating is truncated, so 3.5 stars is sent as 3.
                    params.put("SatisfiedScore", (int)rating);
                    params.put("CourseNO", extras.getInt("CourseNO"));

                    postRequest(apiBaseUrl + getString(R.string.api_course_rate), params, new ResponseCallback() {
                        @Override
                        public void onResult(String url, Object result, Response rawResponse) {
                            handleResponse(url, (JSONObject) result, rawResponse);
                        }

                        public void handleResponse(String url, JSONObject result, Response rawResponse) {
                            try {
                                String average = result.getString("Average");
                                ((TextView)findViewById(R.id.ratingAvg)).setText(average.substring(0, Math.min(3, average.length())));
                                ((ImageView)findViewById(R.id.ratePrompt)).setImageResource(R.drawable.rate2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Fades the rating bar from opaque to transparent over 500 ms. With no repeat
                    // count set it runs once, and the view returns to full opacity when it ends
                    // because fillAfter is not set.
                    Animation animation = new AlphaAnimation(1.0f, 0.0f);

                    animation.setDuration(500);
                    animation.setRepeatMode(Animation.REVERSE);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When the fade ends, the sub-menu closes.
                            findViewById(R.id.subMenuContainer).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    findViewById(R.id.ratingBar).startAnimation(animation);
                }
            }
        });

        findViewById(R.id.commentBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input does nothing, so no request and no loading indicator.
                if (((EditText)findViewById(R.id.commentInput)).getText().length() > 0) {
                    showLoading();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("Token", userPrefs.getToken());
                    params.put("CourseNO", extras.getInt("CourseNO"));
                    params.put("Comment", ((EditText)findViewById(R.id.commentInput)).getText());

                    postRequest(apiBaseUrl + getString(R.string.api_course_comment_post), params, new ResponseCallback() {
                        @Override
                        public void onResult(String url, Object result, Response rawResponse) {
                            handleResponse(url, (JSONObject) result, rawResponse);
                        }

                        // After the reply, the input is cleared and the list is rebuilt from the
                        // server so the new comment appears.
                        public void handleResponse(String url, JSONObject result, Response rawResponse) {
                            dismissLoading();
                            handleError(result);
                            ((EditText)findViewById(R.id.commentInput)).setText("");
                            loadComments(extras.getInt("CourseNO"));
                        }
                    });
                }
            }
        });

        ((EditText) findViewById(R.id.commentInput)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs before the EditText applies the key, so the icon reflects the text as it
                // was before this key. Returning false lets the EditText still handle the key.
                if (((EditText)findViewById(R.id.commentInput)).getText().length() > 0)
                    ((ImageView)findViewById(R.id.commentBtn)).setImageResource(R.drawable.filled_checkmark);
                else
                    ((ImageView)findViewById(R.id.commentBtn)).setImageResource(R.drawable.checkmark);

                return false;
            }
        });

        findViewById(R.id.reviewBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes playback, closes the question and correct-answer panels, and records the
                // position used to skip this question on the next tick.
                videoView3.start();
                findViewById(R.id.questionContainer).setVisibility(View.GONE);
                findViewById(R.id.correctAnswerContainer).setVisibility(View.GONE);
                lastPosition = videoView3.getCurrentPosition();
            }
        });

        findViewById(R.id.continueBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the wrong-answer panel, so the question stays open for another
                // choice.
                findViewById(R.id.answerContainer).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the loading overlay. The first preparation does not start playback here, while each
     * later one does.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);
        findViewById(R.id.loadingContainer).setVisibility(View.GONE);

        if (wasPrepared)
            videoView3.start();

        wasPrepared = true;
    }
}
