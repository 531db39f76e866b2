package com.jallevio.hshz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

/**
 * Shows a splash screen that moves on to MainJavaActivity after two seconds, or at once when the
 * enter button is tapped. Either way it finishes itself, so back does not return to it.
 */
public class SplashJavaActivity extends Activity {

    private Button mButton;
    /**
     * One handler owns the delayed launch, so the button can cancel it.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        mButton = findViewById(R.id.enter_button);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashJavaActivity.this, MainJavaActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the pending runnable first keeps the timer from starting
                // MainJavaActivity a second time after the tap.
                mHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(SplashJavaActivity.this, MainJavaActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
