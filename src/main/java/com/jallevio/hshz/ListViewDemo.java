package com.jallevio.hshz;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Demonstrates a ListView fed by ListTitleAdapter with twenty generated FansItem rows named
 * zhangs0 to zhangs19. The activity and the adapter share one list object, so changing it in place
 * and then calling refreshData keeps both in step. Tapping the first row replaces the contents
 * with two rows, and every tap toasts the nickname at the tapped position, while a long press
 * toasts the follow time.
 */
public class ListViewDemo extends AppCompatActivity {

    private ListView listView;
    private List<FansItem> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_demo);
        //获取listView
        listView = findViewById(R.id.list_view_demo);
        //模拟数据集
        data = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            String nickName = "zhangs" + i;
            String pic = "http://t20img.yangkeduo.com/a/be872cbf9d25fee76da4bb513cfc5f21e8cd9a60-1528633048?imageMogr2/format/webp/quality/50";
            // The index is appended after the fixed timestamp, so row 3 reads "2013-1-23
            // 23:23:233".
            String flowTime = "2013-1-23 23:23:23" + i;
            data.add(new FansItem(pic, nickName, flowTime, 1));
        }
        final ListTitleAdapter listTitleAdapter = new ListTitleAdapter(this, data);
        listView.setAdapter(listTitleAdapter);
        //改变数据通知，监听数据变化---------------------------------------
        listTitleAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Only a tap on position 0 rebuilds the data, leaving zhangs0 and zhangs1.
                if (position == 0) {
                    data.clear();
                    for (int i = 0; i < 2; i++) {
                        String nickName = "zhangs" + i;
                        String pic = "http://t20img.yangkeduo.com/a/be872cbf9d25fee76da4bb513cfc5f21e8cd9a60-1528633048?imageMogr2/format/webp/quality/50";
                        String flowTime = "2013-1-23 23:23:23" + i;
                        data.add(new FansItem(pic, nickName, flowTime, 1));
                    }
                    // data is the same list the adapter already holds, so this mainly triggers
                    // notifyDataSetChanged.
                    listTitleAdapter.refreshData(data);
                }

                // Runs after any reset, so tapping row 0 toasts zhangs0 read from the rebuilt
                // list.
                Toast.makeText(ListViewDemo.this, "" + data.get(position).getNickName(), Toast.LENGTH_LONG).show();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(ListViewDemo.this, "" + data.get(position).getFlowTime(), Toast.LENGTH_LONG).show();
                // Returning false reports the long press to the list view as not handled.
                return false;
            }
        });
    }
}
