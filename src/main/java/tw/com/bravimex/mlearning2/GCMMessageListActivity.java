/*
 * Lists the stored push messages, one row each. The list is rebuilt from userPrefs on every
 * resume, so messages saved while the screen was away appear on return.
 */
package tw.com.bravimex.mlearning2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;

public class GCMMessageListActivity extends BaseActivity2 {
    LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcmmessage_list);

        container = (LinearLayout)findViewById(R.id.containerContent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadMessages();
    }

    void loadMessages() {
        // Cleared first, since onResume runs on each return and would otherwise duplicate every
        // row.
        container.removeAllViews();
        JSONArray messageList = userPrefs.getGcmMessageList();
        for (int i = 0; i < messageList.length(); i++) {
            JSONObject message;
            try {
                message = messageList.getJSONObject(i);
                View row = LayoutInflater.from(this)
                        .inflate(R.layout.item_push_messsage, container, false);

                ((TextView)row.findViewById(R.id.messageBody))
                        .setText(message.getString("message"));

                container.addView(row);
            } catch (JSONException ex) {
                // The catch is inside the loop, so an entry that is not an object or lacks message
                // is skipped and the rest still show.
                ex.printStackTrace();
            }
        }
    }
}
