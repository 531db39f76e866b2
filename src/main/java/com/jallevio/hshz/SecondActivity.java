package com.jallevio.hshz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Displays an integer read from the "htpd_share" preferences under key "qwe", defaulting to 0, and
 * stores 112 under that key when its button is pressed. The text view is filled only in onCreate,
 * so the new value shows the next time the activity is created.
 */
public class SecondActivity extends Activity implements View.OnClickListener {

    public static final String HTPD_SHARE = "htpd_share";
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        findViewById(R.id.second_activity_button).setOnClickListener(this);

        mTextView = findViewById(R.id.second_activity_text);
        SharedPreferences share = getSharedPreferences(HTPD_SHARE, MODE_PRIVATE);
        int qwe = share.getInt("qwe", 0);
        mTextView.setText(String.valueOf(qwe));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.second_activity_button) {
            SharedPreferences share = getSharedPreferences(HTPD_SHARE, MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();
            edit.putInt("qwe", 112);
            // apply writes in the background without blocking the UI thread.
            edit.apply();
        }
    }
}
