package com.jallevio.hshz.view

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import android.widget.TextView

/**
 * The search history list of a search screen. Keywords are kept in a small SQLite table, newest
 * first, and shown as rows whose text is in android.R.id.text1.
 */
class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val listView: ListView = ListView(context)

    private val mHelper = RecordSQLiteOpenHelper(context)
    private val mAdapter = SimpleCursorAdapter(context, android.R.layout.simple_list_item_1, null,
            arrayOf("name"), intArrayOf(android.R.id.text1), 0)
    private var mOnClickSearch: ((String) -> Unit)? = null

    init {
        listView.adapter = mAdapter
        // A tapped row searches its keyword, until the screen sets its own item listener.
        listView.setOnItemClickListener { _, view, _, _ ->
            mOnClickSearch?.invoke(view.findViewById<TextView>(android.R.id.text1).text.toString())
        }
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        queryData("")
    }

    fun setOnClickSearch(onClickSearch: (String) -> Unit) {
        mOnClickSearch = onClickSearch
    }

    /**
     * Shows the stored keywords that contain keyword, newest first; "" shows them all.
     */
    fun queryData(keyword: String) {
        val cursor = mHelper.readableDatabase.rawQuery(
                "select id as _id, name from records where name like ? order by id desc", arrayOf("%$keyword%"))
        mAdapter.changeCursor(cursor)
    }

    fun hasData(keyword: String?): Boolean {
        val cursor = mHelper.readableDatabase.rawQuery(
                "select id from records where name = ?", arrayOf(keyword ?: ""))
        val has = cursor.moveToNext()
        cursor.close()
        return has
    }

    fun insertData(keyword: String?) {
        val values = ContentValues()
        values.put("name", keyword)
        mHelper.writableDatabase.insert("records", null, values)
    }

    private class RecordSQLiteOpenHelper(context: Context) : SQLiteOpenHelper(context, "search_history.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("create table records(id integer primary key autoincrement, name varchar(200))")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
