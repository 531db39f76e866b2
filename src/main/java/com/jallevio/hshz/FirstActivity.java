/*
 * Shows a page titled from the "title" extra that MainJavaActivity sends, logs the name in the
 * "userInfo" extra, and closes with result code RESULT_CODE when its button is pressed.
 */
package com.jallevio.hshz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class FirstActivity extends AppCompatActivity {

    public static final String TAG = "asdasdasdasd";
    /**
     * Passed to setResult on close with no data Intent, so the caller's onActivityResult gets this
     * value as resultCode and null data.
     */
    public static final int RESULT_CODE = 1234444;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        Intent intent = getIntent();
        if (intent!=null) {
            String title = intent.getStringExtra("title");
            UserInfo userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
            setTitle(title);
            Log.d(TAG,userInfo.getName());
        }

        findViewById(R.id.first_page_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CODE);
                finish();
            }
        });
    }
}
