/*
 * Supplies LearningListFragment with the path in R.string.learned_path and an item_video row that
 * shows the picture, length, title and lecturer. A tap opens VideoActivity for the row's course.
 */
package app.image;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import image.ImageLoader;
import tw.com.bravimex.mlearning2.LearningActivity;
import tw.com.bravimex.mlearning2.R;
import tw.com.bravimex.mlearning2.VideoActivity;

/**
 * Page 4 of LearningActivity: the member's learning profile, the courses LearnedActivity lists,
 * one row each. Tapping a row opens VideoActivity with its CourseNO.
 */
public class ProfileFragment extends LearningListFragment {

    @Override
    String path() {
        return getString(R.string.learned_path);
    }

    @Override
    int rowLayout() {
        return R.layout.item_video;
    }

    @Override
    void bind(View row, JSONObject item) throws JSONException {
        // All four fields must be present, because getString throws on a missing one and the base
        // class turns that into its alert.
        ImageLoader.load(getContext(), item.getString("PicUrl"), (ImageView) row.findViewById(R.id.videoImage));
        ((TextView) row.findViewById(R.id.videoLength)).setText(item.getString("Length"));
        ((TextView) row.findViewById(R.id.videoTitle)).setText(item.getString("Title"));
        ((TextView) row.findViewById(R.id.videoLecturer)).setText(item.getString("Lecturer"));
    }

    @Override
    void open(LearningActivity activity, JSONObject item) throws JSONException {
        Bundle extras = new Bundle();
        // getInt throws when CourseNO is missing or can't be read as an int. The base class only
        // prints that error, so the tap is dropped.
        extras.putInt("CourseNO", item.getInt("CourseNO"));
        activity.navigateToWithBundle(VideoActivity.class, extras);
    }
}
