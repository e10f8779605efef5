/*
 * Runs a branching questionnaire in three stages: a topic page, one question at a time, and a done
 * page. loadQuestionnaire fills items, subClassNo and subClassName and pushes the first question.
 * The Next button reads the top question's answers and either pushes the question whose QNO
 * getNextTo names or, on 0, calls submitAnswers. questionViews works as a stack whose last view is
 * the one shown, and Back and Prev pop it. submitAnswers sends the answers of the views still on
 * the stack and shows the done stage with a link to the next third class.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;
import tw.com.bravimex.mlearning2.misc.QuestionnaireOptionView;

import app.util.AppUtil;

public class QuestionnaireActivity  extends BaseActivity2 {

    /**
     * Read from the QuestionnaireNO extra, 0 when absent.
     */
    int questionnaireNo;
    RelativeLayout questionContainer;
    /**
     * Stack of question views in visiting order; the last one is visible and the others are GONE.
     * Popped views are dropped, so only the current path's answers are submitted.
     */
    ArrayList questionViews = new ArrayList();
    TextView prevButton;
    TextView nextButton;

    /**
     * Set by the load callback and null until then; progress and question lookup both read it.
     */
    JSONArray items;
    /**
     * Set by the load callback and sent with the answers and in the bundles for
     * ThirdClassActivity.
     */
    int subClassNo;
    String subClassName;

    /**
     * Flattens each stacked view's getResult array into one array in visit order, so for a path
     * Q1, Q2, Q5 the answers appear in that order.
     */
    void submitAnswers() {
        JSONArray result = new JSONArray();

        // 整理新的陣列
        for (RelativeLayout view : (ArrayList<RelativeLayout>)questionViews) {
            QuestionnaireOptionView optionView = (QuestionnaireOptionView)view.findViewById(R.id.option_view);
            JSONArray viewAnswers = optionView.getResult();
            for (int i = 0; i < viewAnswers.length(); i++) {
                try {
                    result.put(viewAnswers.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        params.put("SubClassNO", subClassNo);
        params.put("QuestionnaireNO", questionnaireNo);
        // Sent as a JSON string, not as a nested object.
        params.put("QuestionnaireData", result.toString());

        showLoading();
        postRequest(apiBaseUrl + "SetQuestionnaire.ashx", params, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String apiName, JSONObject result, Response response) {
                try {
                    dismissLoading();
                    // Next class number and name are captured as finals for the visit_class
                    // listener below.
                    final int nextThirdClassNo = result.getInt("NextToThirdClassNO");
                    final String nextThirdClassName = result.getString("NextToThirdClassName");
                    // The Str fields use the literal two characters /n as a line break; each is
                    // replaced with the platform separator, so "a/nb" shows on two lines.
                    findViewById(R.id.stage_done).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.str1)).setText(result.getString("Str1").replace("/n", System.getProperty("line.separator")));
                    ((TextView)findViewById(R.id.to_class)).setText(nextThirdClassName);
                    ((TextView)findViewById(R.id.str2)).setText(result.getString("Str2").replace("/n", System.getProperty("line.separator")));
                    ((TextView)findViewById(R.id.str3)).setText(result.getString("Str3").replace("/n", System.getProperty("line.separator")));

                    // The star image loaded in onCreate is kept unless PicUrl has at least one
                    // character.
                    if (result.getString("PicUrl").length() > 0)
                        ImageLoader.load(QuestionnaireActivity.this, result.getString("PicUrl"), (ImageView)findViewById(R.id.star_image));

                    // Stage 2 only sets stage_done visible, as already done above; the questions
                    // stage is left as it is.
                    showStage(2);

                    findViewById(R.id.visit_class).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("ThirdClassNO", nextThirdClassNo);
                            bundle.putString("Name", nextThirdClassName);
                            AppUtil.openActivity(QuestionnaireActivity.this, ClassListActivity.class, bundle);
                            // The questionnaire screen is closed once the next class list has been
                            // opened.
                            finish();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    showAlert("連線異常，請稍後再試。");
                }
            }
        });
    }

    /**
     * number is a QNO, not an array index. The current view is hidden and the new one pushed on
     * the stack; a question that cannot be read leaves the current view on screen with an alert.
     */
    void showQuestion(int number) {
        if (questionViews.size() > 0) {
            RelativeLayout prevView = (RelativeLayout)questionViews.get(questionViews.size() - 1);
            prevView.setVisibility(View.GONE);
        }

        // The fields read below throw when findQuestionItem returns an empty object, which sends
        // control to the catch.
        JSONObject item = findQuestionItem(number);
        try {
            RelativeLayout questionView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.item_questionnaire, questionContainer, false);
            // Stores the QNO under a resource-id key so goToPreviousQuestion can restore the
            // progress of the view it reveals.
            questionView.setTag(R.string._for_prev, number);
            ((TextView)questionView.findViewById(R.id.q_number)).setText("Q" + number);
            ((TextView)questionView.findViewById(R.id.q_title)).setText(item.getString("QuestionnaireItemName"));

            // The option view gets the id option_view so submitAnswers and the Next button can
            // find it inside each question view.
            QuestionnaireOptionView optionView = new QuestionnaireOptionView(QuestionnaireActivity.this,
                    item.getInt("QuestionnaireItemNO"),
                    item.getInt("Type"),
                    item.getJSONArray("QuestionnaireSelectedItems"));
            optionView.setOrientation(LinearLayout.VERTICAL);
            optionView.setId(R.id.option_view);

            ProgressBar bar = (ProgressBar)findViewById(R.id.progress);
            // Progress counts questions before this QNO over the item count: Q3 of 10 items gives
            // (3 - 1) / 10 * 100 = 20, and Q1 always gives 0.
            int progress = (int)((number - 1) * 1.0f / items.length() * 100.0f);
            bar.setProgress(progress);

            // Prev is hidden only for QNO 1.
            if (number == 1) {
                prevButton.setVisibility(View.INVISIBLE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
            }

            ((RelativeLayout)questionView.findViewById(R.id.q_content)).addView(optionView);
            // Pushed onto the stack before it is added, so the container's last child and the
            // stack top are the same view.
            questionViews.add(questionView);
            questionContainer.addView(questionView);

        } catch (JSONException e) {
            e.printStackTrace();
            // Undoes the hide done at the top so the previous question stays on screen.
            if (questionViews.size() > 0) {
                ((View) questionViews.get(questionViews.size() - 1)).setVisibility(View.VISIBLE);
            }
            showAlert("連線異常，請稍後再試。");
        }
    }

    void loadQuestionnaire() {
        Map<String, Object> params = new HashMap<>();
        params.put("Token", userPrefs.getToken());
        params.put("QuestionnaireNO", questionnaireNo);

        showLoading();
        postRequest(apiBaseUrl + "GetQuestionnaire.ashx", params, new ResponseCallback<JSONObject>() {
            @Override
            public void onResult(String apiName, JSONObject result, Response response) {
                try {
                    dismissLoading();
                    // All header fields must be present; a missing one stops before items is set,
                    // and no question is pushed.
                    ImageLoader.load(QuestionnaireActivity.this, result.getString("PicUrl"), (ImageView)findViewById(R.id.topic_image));
                    subClassNo = result.getInt("SubClassNO");
                    subClassName = result.getString("SubClassName");
                    ((TextView)findViewById(R.id.title)).setText(result.getString("QuestionnaireName"));
                    ((TextView)findViewById(R.id.content)).setText(result.getString("SubClassDescription"));
                    items = result.getJSONArray("Items");

                    // Pushes the first question while the topic stage is still showing;
                    // start_analysis waits for it.
                    showQuestion(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showAlert("連線異常，請稍後再試。");
                }
                dismissLoading();
            }
        });
    }

    /**
     * Returns the first item whose QNO equals qno. With no match it returns the last item
     * examined, and an empty object when items is empty.
     */
    JSONObject findQuestionItem(int qno) {
        JSONObject result = new JSONObject();
        try {
            for (int i = 0; i < items.length(); i++) {
                result = items.getJSONObject(i);
                if (result.getInt("QNO") == qno) return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Needs at least one view on the stack. Removes the top view from both the container and the
     * stack, then shows the new top and resets progress from its stored QNO.
     */
    void goToPreviousQuestion() {
        questionContainer.removeView((View) questionViews.get(questionViews.size() - 1));
        questionViews.remove(questionViews.get(questionViews.size() - 1));

        if (questionViews.size() > 0)
        {
            RelativeLayout prevView = (RelativeLayout)questionViews.get(questionViews.size() - 1);
            prevView.setVisibility(View.VISIBLE);
            int prevNumber = (int)prevView.getTag(R.string._for_prev);
            ProgressBar bar = (ProgressBar)findViewById(R.id.progress);
            int progress = (int)((prevNumber - 1) * 1.0f / items.length() * 100.0f);
            bar.setProgress(progress);
        }

        // Once only the first question remains, Prev is hidden again.
        if (questionViews.size() == 1) {
            prevButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stage 0 shows the topic; stage 1 shows the questions with progress, close and button group;
     * stage 2 only sets stage_done visible and changes nothing else.
     */
    void showStage(int stage) {
        switch (stage) {
            case 0: // topic
                findViewById(R.id.stage_topic).setVisibility(View.VISIBLE);
                findViewById(R.id.intro_section).setVisibility(View.VISIBLE);
                findViewById(R.id.stage_questions).setVisibility(View.GONE);
                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(R.id.close_questions).setVisibility(View.GONE);
                findViewById(R.id.button_group).setVisibility(View.GONE);
                break;

            case 1: // questions
                findViewById(R.id.stage_topic).setVisibility(View.GONE);
                findViewById(R.id.intro_section).setVisibility(View.GONE);
                findViewById(R.id.stage_questions).setVisibility(View.VISIBLE);
                findViewById(R.id.progress).setVisibility(View.VISIBLE);
                findViewById(R.id.close_questions).setVisibility(View.VISIBLE);
                findViewById(R.id.button_group).setVisibility(View.VISIBLE);
                break;

            case 2: // done
                findViewById(R.id.stage_done).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With fewer than two views (topic or first question), or on the done screen, back leaves
        // the screen; otherwise it steps back one question.
        if (questionViews.size() < 2 || findViewById(R.id.stage_done).getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            goToPreviousQuestion();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);

        Bundle extras = getIntent().getExtras();
        questionnaireNo = extras.getInt("QuestionnaireNO", 0);
        // Sets the default star image, which a PicUrl in the submit response may replace.
        Glide.with(this).load("http://media.example/API/GetPic.ashx?FileName=/upload/QuestionnaireInfo/0ee1ba41e4904d0ea96fadd844d23ee8.png&Token=TOKEN_PLACEHOLDER")
                .dontAnimate().into((ImageView)findViewById(R.id.star_image));

        prevButton = (TextView)findViewById(R.id.prev_button);
        nextButton = (TextView)findViewById(R.id.next_button);
        questionContainer = (RelativeLayout)findViewById(R.id.stage_questions);

        // Starts the load and puts the topic stage on screen; the questions stage is reached only
        // through start_analysis.
        loadQuestionnaire();
        showStage(0);

        findViewById(R.id.start_analysis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The questions stage opens only once the first question is there.
                if (questionViews.size() > 0) {
                    showStage(1);
                }
            }
        });

        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("SubClassNO", subClassNo);
                bundle.putString("SubClassName", subClassName);

                // Opens ThirdClassActivity for the sub class from the load response and closes
                // this screen.
                finish();
                navigateToWithBundle(ThirdClassActivity.class, bundle);
            }
        });

        // 題目階段，離開填答
        findViewById(R.id.close_questions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming leaves the same way as done_button but without submitting, so nothing
                // answered is sent.
                showConfirmDialog("確定要離開評量問卷？\n您本次的填答紀錄將不予記錄．", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("SubClassNO", subClassNo);
                        bundle.putString("SubClassName", subClassName);

                        finish();
                        navigateToWithBundle(ThirdClassActivity.class, bundle);
                    }
                }, "確定離開", "回到問卷");
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prev is only visible from the second view onward, which keeps the stack
                // non-empty here.
                goToPreviousQuestion();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the answer from the top of the stack, the only visible question.
                RelativeLayout lastView = (RelativeLayout)questionViews.get(questionViews.size() - 1);
                QuestionnaireOptionView optionView = (QuestionnaireOptionView)lastView.findViewById(R.id.option_view);

                // An empty result means the question is unanswered and blocks moving on.
                if (optionView.getResult().length() == 0) {
                    showAlert("請先回答問題！！");
                } else {
                    // getNextTo gives the next QNO, so questions can be skipped: 5 from Q2 pushes
                    // Q5, and Back from Q5 returns to Q2. Zero ends the questionnaire.
                    int nextTo = optionView.getNextTo();
                    if (nextTo == 0) {
                        submitAnswers();
                    } else {
                        showQuestion(nextTo);
                    }
                }
            }
        });
    }
}
