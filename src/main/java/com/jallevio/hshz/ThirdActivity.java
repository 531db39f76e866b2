package com.jallevio.hshz;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Displays the activity_third layout with no further behaviour; MainJavaActivity opens it from its
 * third-page button.
 */
public class ThirdActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);

    }
}
