/*
 * Builds one answer row for each option object in a questionnaire item's JSON array and tracks
 * which rows are selected. With displayType 3 the rows toggle independently like checkboxes; any
 * other value makes them act as radio buttons, where tapping one clears the rest. Each row's
 * option data and checked state live as tags on its selectImage view. getResult and getNextTo read
 * those tags back to build the answer list and choose the next item.
 */
package tw.com.bravimex.mlearning2.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.R;

public class QuestionnaireOptionView extends LinearLayout {
    /**
     * Holds the rows in the order they were added; the radio handler and getResult walk this list.
     */
    ArrayList<RelativeLayout> optionViews = new ArrayList();
    Context context;
    int itemNo = 0;
    int displayType;

    public QuestionnaireOptionView(Context context, int itemNo, int displayType, JSONArray dataSet) {
        super(context);
        this.context = context;
        this.itemNo = itemNo;
        this.displayType = displayType;

        // An option object that lacks a required key throws JSONException and is skipped after
        // logging; the remaining options still get rows.
        for (int i = 0; i < dataSet.length(); i++) {
            try {
                JSONObject data = dataSet.getJSONObject(i);
                // Inflated with attachToRoot false so the row can be cast and added below. The
                // layout's root must be a RelativeLayout, or the cast in optionViews.add throws.
                View view = LayoutInflater.from(this.context).inflate(R.layout.questionnaire_option_item, this, false);
                ImageView selectImage = view.findViewById(R.id.selectImage);

                if (this.displayType == 3) {
                    // checkbox
                    selectImage.setImageResource(R.drawable.check_box);
                    selectImage.setTag(R.id.checked, false);
                }
                else {
                    // radio
                    selectImage.setImageResource(R.drawable.radio_btn);
                    selectImage.setTag(R.id.checked, false);
                }

                selectImage.setTag(R.id.score, data.getInt("Score"));
                selectImage.setTag(R.id.selected_no, data.getInt("QuestionnaireSelectedNO"));
                selectImage.setTag(R.id.next_to, data.getInt("NextTo"));

                TextView title = view.findViewById(R.id.title);

                title.setText(data.getString("QuestionnaireSelectedName"));

                // Options with IsUserInput show the remark field; getResult sends its text back as
                // QuestionnaireSelectedInput.
                if (data.getBoolean("IsUserInput")) {
                    view.findViewById(R.id.remarkLayout).setVisibility(View.VISIBLE);
                }

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (displayType == 3) {
                            // checkbox
                            if ((Boolean) selectImage.getTag(R.id.checked)) {
                                // is selected
                                selectImage.setImageResource(R.drawable.check_box);
                                selectImage.setTag(R.id.checked, false);
                            }
                            else {
                                // is not selected
                                selectImage.setImageResource(R.drawable.checked_box);
                                selectImage.setTag(R.id.checked, true);
                            }
                        }
                        else {
                            // radio
                            for (RelativeLayout tempView : optionViews) {
                                ((ImageView)tempView.findViewById(R.id.selectImage)).setImageResource(R.drawable.radio_btn);
                                ((ImageView)tempView.findViewById(R.id.selectImage)).setTag(R.id.checked, false);
                            }
                            selectImage.setImageResource(R.drawable.radio_btn_select);
                            selectImage.setTag(R.id.checked, true);
                        }
                    }
                });


                optionViews.add((RelativeLayout) view);
                addView(view);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns one answer object for each checked row, in row order; with nothing checked the array
     * is empty.
     */
    public JSONArray getResult () {
        JSONArray answerList = new JSONArray();
        for (RelativeLayout tempView : optionViews) {

            ImageView selectImage = tempView.findViewById(R.id.selectImage);

            if ((Boolean) selectImage.getTag(R.id.checked)) {
                // is selected
                JSONObject answer = new JSONObject();
                try {
                    answer.put("QuestionnaireItemNO", this.itemNo);
                    answer.put("QuestionnaireSelectedNO", (int)selectImage.getTag(R.id.selected_no));
                    answer.put("Score", (int)selectImage.getTag(R.id.score));
                    // Every row's layout holds a remark field, so this also runs for options whose
                    // remark layout stays hidden.
                    answer.put("QuestionnaireSelectedInput", ((EditText)tempView.findViewById(R.id.remark)).getText());
                    answer.put("NextTo", (int)selectImage.getTag(R.id.next_to));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                answerList.put(answer);
            }
        }

        return answerList;
    }

    /**
     * Returns the NextTo of the checked option with the highest Score. On equal scores the first
     * option in row order wins, because the comparison is strict. With nothing checked, or only
     * scores of -1 or lower, the placeholder's -1 is returned; a JSON error returns 0. For
     * example, checked options with Score 2/NextTo 4 and Score 5/NextTo 7 give 7.
     */
    public int getNextTo () {
        try {
            JSONObject nextTo = new JSONObject( "{\n" +
                    "\"NextTo\":-1,\"Score\":-1}");
            JSONArray selectedList = this.getResult();
            for (int i = 0; i < selectedList.length(); i++) {
                JSONObject tmp = selectedList.getJSONObject(i);
                if (tmp.getInt("Score") > nextTo.getInt("Score")) {
                    nextTo = tmp;
                }
            }
            return nextTo.getInt("NextTo");

        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
