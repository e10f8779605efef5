/*
 * Shows the items of one banner as a two-column grid of cards and opens a detail list for
 * whichever card is tapped. onCreate captures the container and the launching extras once. Each
 * onResume clears the container, sets the header from "Name", and posts the token with
 * "SystemBannerNO" to fetch "Items"; the callback then builds the rows of two cards. A second
 * request to the increment endpoint goes out with the same parameters on every resume, and its
 * reply is not handled.
 */
package tw.com.bravimex.mlearning2;

import image.ImageLoader;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.misc.BaseActivity2;
import app.util.AppUtil;

public class SystemListActivity extends BaseActivity2
{
    LinearLayout containerLayout;

    /**
     * Intent extras read once in onCreate and reused on every resume. The activity must be started
     * with extras, because getExtras returns null when there are none.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_list);

        containerLayout = (LinearLayout) findViewById(R.id.container);

        extras = getIntent().getExtras();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Clearing first keeps rows from piling up each time the screen resumes and the list is
        // rebuilt.
        containerLayout.removeAllViews();

        ((TextView)(findViewById(R.id.headerName))).setText(extras.getString("Name"));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Token", userPrefs.getToken());
        // Bundle.getInt yields 0 when the key is absent, so a missing banner number is sent as 0.
        params.put("SystemBannerNO", extras.getInt("SystemBannerNO"));

        showLoading();
        postRequest(apiBaseUrl + getString(R.string.url_System_GetSystemList), params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object response, Response httpResponse) {
                onItemsLoaded(url, (JSONObject) response, httpResponse);
            }

            public void onItemsLoaded(String url, JSONObject response, Response httpResponse) {
                try {
                    // Dismissed before any parsing, so the loader goes away even when the JSON
                    // reads below throw.
                    dismissLoading();

                    JSONArray itemArray = response.getJSONArray("Items");

                    LinearLayout rowLayout = new LinearLayout(SystemListActivity.this);

                    for (int i = 0; i < itemArray.length(); i ++)
                    {
                        // Even indexes open a new row, and odd ones put a 16dp spacer before their
                        // card, so each row holds card, spacer, card. With five items the rows are
                        // [0,1], [2,3] and [4].
                        if (i % 2 == 0)
                        {
                            rowLayout = new LinearLayout(SystemListActivity.this);
                        }
                        else
                        {
                            RelativeLayout space = new RelativeLayout(SystemListActivity.this);
                            space.setMinimumWidth(AppUtil.dpToPx(SystemListActivity.this, 16.0f));
                            rowLayout.addView(space);
                        }

                        final JSONObject item = itemArray.getJSONObject(i);

                        // Inflating against containerLayout without attaching gives the card
                        // LinearLayout.LayoutParams. The cast below relies on this after the card
                        // is added to the row.
                        View listItem = LayoutInflater.from(SystemListActivity.this).inflate(R.layout.system_item, containerLayout, false);
                        ImageLoader.load(SystemListActivity.this, item.getString("PicUrl"), (ImageView)listItem.findViewById(R.id.pic));

                        ((TextView)(listItem.findViewById(R.id.name))).setText(item.getString("Title"));
                        ((TextView)(listItem.findViewById(R.id.description))).setText(item.getString("Description"));

                        // The click reads the captured item and passes its SystemNO and its Title
                        // as "Name" to the detail list. If a read fails, only the stack trace is
                        // printed and nothing opens.
                        listItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Bundle detailBundle = new Bundle();
                                    detailBundle.putInt("SystemNO", item.getInt("SystemNO"));
                                    detailBundle.putString("Name", item.getString("Title"));
                                    navigateToWithBundle(SystemDetailListActivity.class, detailBundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        rowLayout.addView(listItem);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listItem.getLayoutParams();
                        // Two cards share the screen width minus 48dp. With a 1080px screen and
                        // 48dp converting to 144px, each card is 468px wide.
                        params.width = (screenWidth - AppUtil.dpToPx(SystemListActivity.this, 48.0f)) / 2;

                        listItem.setLayoutParams(params);

                        // A row is attached once it holds its second card, with a 50px bottom
                        // margin. A trailing single card at an even index is attached alone,
                        // without that margin.
                        if (i % 2 == 1)
                        {
                            containerLayout.addView(rowLayout);
                            // addView gave the row default LinearLayout params from
                            // containerLayout, so this cast holds.
                            LinearLayout.LayoutParams collectionBottomParams = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
                            collectionBottomParams.setMargins(0, 0, 0, 50);
                            rowLayout.setLayoutParams(collectionBottomParams);
                        }
                        else if (itemArray.length() - i == 1)
                        {
                            containerLayout.addView(rowLayout);
                        }
                    }

                } catch (JSONException e) {
                    // A missing key ends the build here. Rows already attached stay on screen, and
                    // the user gets an alert.
                    Log.e("", e.getMessage());

                    showAlert("連線異常，請稍後再試。");
                }

            }
        });

        postRequest(apiBaseUrl + getString(R.string.url_System_SystemList_Increment), params, null);
    }
}
