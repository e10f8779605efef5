/*
 * Supplies LearningListFragment with the questionnaire list path and a one-text row showing each
 * item's Name. A tap opens QuestionnaireActivity.
 */
package app.image;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.LearningActivity;
import tw.com.bravimex.mlearning2.QuestionnaireActivity;
import tw.com.bravimex.mlearning2.R;

/**
 * Page 3 of LearningActivity: the questionnaires of QuestionnaireListActivity, one row each.
 * Tapping a row opens QuestionnaireActivity with its QuestionnaireNO.
 */
public class QuestionFragment extends LearningListFragment {

    @Override
    String path() {
        return "GetQuestionnaireList.ashx";
    }

    @Override
    int rowLayout() {
        return R.layout.inc_questionnaire_cell;
    }

    @Override
    void bind(View row, JSONObject item) throws JSONException {
        ((TextView) row.findViewById(R.id.tv_questionnaire_name)).setText(item.getString("Name"));
    }

    @Override
    void open(LearningActivity activity, JSONObject item) throws JSONException {
        Bundle extras = new Bundle();
        // Passed under the same key name as the reply field. A missing or non-numeric value
        // throws, and the base class then drops the tap.
        extras.putInt("QuestionnaireNO", item.getInt("QuestionnaireNO"));
        activity.navigateToWithBundle(QuestionnaireActivity.class, extras);
    }
}
