/*
 * Shows the content screen: when created it only inflates the activity_content layout and keeps no
 * state of its own.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.os.Bundle;

import hu.jalmetra.EContentViewer.R;

/**
 * The content screen that the splash opens.
 */
public class ContentViewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
    }
}
