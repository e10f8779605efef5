/*
 * Shows the static teaching page layout and adds no behaviour of its own.
 */
package tw.com.bravimex.mlearning2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TeachingPageActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teaching_page);
    }
}
