package com.jallevio.hshz;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a grid view and attaches a new GridViewAdapter to it, built with no arguments, so this
 * activity passes no data and the cells depend entirely on that adapter.
 */
public class GridViewDemo extends AppCompatActivity {

    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_view_demo);

        mGridView =  findViewById(R.id.grid_view_demo);
        for (int i = 0; i < 20; i++) {

        }
        GridViewAdapter mGridViewAdapter = new GridViewAdapter();
        mGridView.setAdapter(mGridViewAdapter);
        mGridViewAdapter.notifyDataSetChanged();
    }
}
