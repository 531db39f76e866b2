/*
 * Test screen reachable through the ARouter path /test/activity that builds two buttons at
 * runtime. One button opens a system file picker and shares the chosen file; the other navigates
 * to /home/main. The picked content URI flows from chooseFile through onActivityResult, matched by
 * CHOOSE_FILE_CODE, into share, which sends it with ACTION_SEND using the resolver's MIME type.
 */
package com.jallevio.hshz.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jallevio.hshz.R;

import java.util.ArrayList;

@Route(path = "/test/activity")
public class TestActivity extends Activity {


    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null root, so the XML root's layout params are dropped; the root must be
        // a ViewGroup because both buttons are added to it.
        ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.test_activity, null);
        Intent intent = getIntent();
        long key1 = intent.getLongExtra("key1", 0);
        // The key3 extra from the launching intent becomes the first button's label.
        String key3 = intent.getStringExtra("key3");
        Button btn01 = new Button(this);
        btn01.setBackgroundColor(Color.RED);
        btn01.setText(key3);
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFile();
            }
        });
        Button btn02 = new Button(this);
        btn02.setBackgroundColor(Color.RED);
        btn02.setTop(200);
        btn02.setLeft(300);
        btn02.setText("Hello World");
        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance()
                        .build("/home/main")
                        .navigation();
            }
        });
        vg.addView(btn01);
        vg.addView(btn02);
        setContentView(vg);
    }

    private static final String TAG1 = "FileChoose";

    /**
     * 跳转到文件管理器
     */
    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Choose File"),
                    CHOOSE_FILE_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(
                    this, "亲，木有文件管理器啊-_-!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code matched in onActivityResult; share uses 100, so the share result falls through
     * the switch untouched.
     */
    private static final int CHOOSE_FILE_CODE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result code, including the user cancelling, is just
        // logged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_FILE_CODE:
                    Uri uri = data.getData();
                    System.out.println(uri.getPath());
                    ContentResolver contentResolver = this.getContentResolver();
                    String type = contentResolver.getType(uri);
                    System.out.println(type);
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    imageUris.add(uri);
                    this.share(imageUris, type);
                    break;
            }
        } else {
            Log.e(TAG1, "onActivityResult() error, resultCode: " + resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void share(ArrayList<Uri> imageUris, String type) {
        Intent share = new Intent(Intent.ACTION_SEND);
        //设置分享意图过滤的分享类型
        share.setType(type != null ? type : "*/*");
        // Only the first URI of the list is attached as EXTRA_STREAM; ACTION_SEND carries a single
        // stream.
        share.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        // Request code 100 returns to onActivityResult but matches no case there.
        startActivityForResult(Intent.createChooser(share, "分享图片"), 100);
    }

    public void onItemClick( int position) {
        Log.d("--->", "点击" + position);
    }
}
