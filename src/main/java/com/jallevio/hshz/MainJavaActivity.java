package com.jallevio.hshz;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dueeeke.videoplayer.player.VideoView;
import com.jallevio.hshz.dialog.WbLoadingDialog;
import com.jallevio.hshz.ui.activity.ADActivity;
import com.jallevio.hshz.ui.activity.CanvasActivity;
import com.jallevio.hshz.ui.activity.MainActivity;
import com.jallevio.hshz.zxing.activity.CaptureActivity;

/**
 * Acts as a menu that routes button taps to other screens of the app. onCreate registers this
 * activity as the click listener on eleven buttons, and onClick switches on the view id to show a
 * loading dialog or start a target activity. The first-page button sends a title and a
 * serializable UserInfo and starts FirstActivity for a result. That result comes back through
 * onActivityResult under REQUEST_CODE.
 */
public class MainJavaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the FirstActivity launch. When FirstActivity closes through its button,
     * onActivityResult logs "res1234444req1234".
     */
    public static final int REQUEST_CODE = 1234;
    /**
     * A new dialog is created on each tap of the show-dialog button, so a later tap replaces the
     * reference to the earlier one.
     */
    private WbLoadingDialog mWbLoadingDialog;
    /**
     * Reused for every plain startActivity launch and holds only the most recent target.
     */
    private Intent mIntent;
    private VideoView mVideoView;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_java);
        mVideoView = new VideoView<>(this);

        editText = findViewById(R.id.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.main_activity_show_dialog).setOnClickListener(this);
        findViewById(R.id.goto_first_page_button).setOnClickListener(this);
        findViewById(R.id.goto_second_page_button).setOnClickListener(this);
        findViewById(R.id.goto_third_page_button).setOnClickListener(this);
        findViewById(R.id.goto_list_view_demo).setOnClickListener(this);
        findViewById(R.id.goto_first_kotlin).setOnClickListener(this);
        findViewById(R.id.goto_segment_tab).setOnClickListener(this);
        findViewById(R.id.goto_sliding_tab).setOnClickListener(this);
        findViewById(R.id.goto_ad).setOnClickListener(this);
        findViewById(R.id.goto_canvas).setOnClickListener(this);
        findViewById(R.id.goto_scanner).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(MainJavaActivity.class.getSimpleName(), "res" + resultCode + "req" + requestCode);
        // data is null when FirstActivity closes through its button, because it sets a result code
        // only.
        if (data != null) {
            String title = data.getStringExtra("title");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.main_activity_show_dialog:
                mWbLoadingDialog = new WbLoadingDialog(this, "", false);
                mWbLoadingDialog.show();
                break;
            case R.id.dismiss:
                // Affects only the dialog created by the latest show-dialog tap.
                mWbLoadingDialog.dismiss();
                break;
            case R.id.goto_first_page_button:
                Intent intent = new Intent(this, FirstActivity.class);
                intent.putExtra("title", "asdsadadsad");
                // UserInfo travels as a Serializable extra, which FirstActivity reads back with
                // getSerializableExtra and casts; "xiaomin" is the name it logs.
                intent.putExtra("userInfo", new UserInfo("xiaomin", 12));
                // The for-result launch routes FirstActivity's RESULT_CODE back to
                // onActivityResult together with REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.goto_second_page_button:
                Log.d("sadas", "asdasd");
                mIntent = new Intent(this, SecondActivity.class);
                startActivity(mIntent);
                break;
            case R.id.goto_third_page_button:
                Log.d("sadas", "asdasd");
                mIntent = new Intent(this, ThirdActivity.class);
                startActivity(mIntent);
                break;
            case R.id.goto_list_view_demo:
                Log.d("sadas", "asdasd");
                mIntent = new Intent(this, ListViewDemo.class);
                startActivity(mIntent);
                break;
            case R.id.goto_first_kotlin:
                // MainActivity comes from the ui.activity package, not this one.
                mIntent = new Intent(this, MainActivity.class);
                startActivity(mIntent);
                break;
            case R.id.goto_segment_tab:
                break;
            case R.id.goto_sliding_tab:
                break;
            case R.id.goto_ad:
                mIntent = new Intent(this, ADActivity.class);
                startActivity(mIntent);
                break;
            case R.id.goto_canvas:
                mIntent = new Intent(this, CanvasActivity.class);
                startActivity(mIntent);
                break;
            case R.id.goto_scanner:
                // Starts CaptureActivity with no extras and without asking for a result.
                mIntent = new Intent(this, CaptureActivity.class);
                startActivity(mIntent);
                break;
        }
    }
}
