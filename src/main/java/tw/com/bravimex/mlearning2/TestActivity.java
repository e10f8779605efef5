/*
 * Runs a three-step yes/no questionnaire on one screen and reports the answers. Each tap on
 * option1 or option2 appends 1 or 2 to answerPath and advances the question text. After the third
 * answer, the question view is swapped for the result view, and the path is posted with the token
 * and saved in userPrefs.
 */
package tw.com.bravimex.mlearning2;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

public class TestActivity extends BaseActivity2
{
    /**
     * Number of answers given so far; selectAnswer uses it to pick the next step.
     */
    int answerCount = 0;

    /**
     * Digits of the answers in order, so answering option1, option2, option1 gives "121".
     */
    String answerPath = "";

    void selectAnswer(int key)
    {
        answerCount ++;

        answerPath += key;

        // Cases 1 and 2 show the question for the next step. Answers past the third match no case,
        // so nothing more is shown or sent.
        switch (answerCount)
        {
            case 1:
                ((TextView)findViewById(R.id.question)).setText("我了解並認同\n安麗的事業\n願意分享\n給親朋好友");
                break;

            case 2:
                ((TextView)findViewById(R.id.question)).setText("我已經\n購買及推薦\n安麗的產品");
                break;

            case 3:
                findViewById(R.id.testLayout).setVisibility(View.GONE);

                findViewById(R.id.resultLayout).setVisibility(View.VISIBLE);

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Token", userPrefs.getToken());
                params.put("QuestionnairePath", answerPath);

                // No callback is given, so the reply is not acted on; the path is stored locally
                // right after posting.
                postRequest(apiBaseUrl + getString(R.string.url_Report_AddQuestionnaire), params, null);

                userPrefs.setQuestionnairePath(answerPath);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        ((TextView)findViewById(R.id.option2)).setText(Html.fromHtml("<u>否</u>"));

        findViewById(R.id.option1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAnswer(1);
            }
        });

        findViewById(R.id.option2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAnswer(2);
            }
        });

        findViewById(R.id.backToSystem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this screen from the back stack, so pressing back does not
                // return to the completed questionnaire.
                navigateTo(FreshManStartupListActivity.class);
                finish();
            }
        });
    }
}
