/*
 * Shows each list item as a live page: the holder looks up the item's views once, then on every
 * bind loads a bundled HTML page into a WebView and shows the item count. The WebView gets a
 * JavaScript bridge object, so script in the page can report a player error. The bridge hands that
 * report to the main thread, where showErr opens a dialog saying the live stream has ended.
 */
package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevio.hshz.R;
import com.jallevio.hshz.dialog.PopupDialog;
import com.jallevio.hshz.mvp.model.bean.LiveBean;
import com.jallevio.hshz.view.recyclerview.CommonRecyclerViewAdapter;

public class LivePlayAdapter2 extends CommonRecyclerViewAdapter {
    public LivePlayAdapter2(Context context) {
        super(context);
    }

    @Override
    protected CommonViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to itself.
        View view = mInflater.inflate(R.layout.live_play_controller2, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Caches the views of one item, so findViewById runs once per created view rather than on
     * every bind.
     */
    public class VideoViewHolder extends CommonViewHolder{
        TextView mItemListTitleTv;
        TextView mItemListYTv;
        TextView mItemListPriceTv;
        TextView mItemListVolumeTv;
        ImageView mItemListTopIv;
        TextView mItemListBottomLeftTv;
        TextView mItemListBottomRightTv;
        WebView mWebView;
        TextView mShakeCouponLoveTv;
        TextView mShakeCouponTextTv;
        TextView mShakeCouponShareTv;
        ImageView mImageView;
        TextView mItemListBottomRightTv2;
        VideoViewHolder(View itemView) {
            super(itemView);
            // This id comes from the component_umeng module's R class, not the app's own, so the
            // layout must hold a view with that id.
            mWebView=(WebView)itemView.findViewById(com.jallevio.hshz.component_umeng.R.id.webView);
            mImageView=(ImageView)itemView.findViewById(R.id.iv_thumb);
            mShakeCouponLoveTv = (TextView)itemView.findViewById(R.id.shake_coupon_love_tv);
            mShakeCouponTextTv = (TextView)itemView.findViewById(R.id.shake_coupon_text_tv);
            mShakeCouponShareTv = (TextView)itemView.findViewById(R.id.shake_coupon_share_tv);
            mItemListTopIv=(ImageView)itemView.findViewById(R.id.item_list_top_iv);
            mItemListTitleTv=(TextView)itemView.findViewById(R.id.item_list_title_tv);
            mItemListYTv=(TextView)itemView.findViewById(R.id.item_list_y_tv);
            mItemListPriceTv=(TextView)itemView.findViewById(R.id.item_list_price_tv);
            mItemListVolumeTv=(TextView)itemView.findViewById(R.id.item_list_volume_tv);
            mItemListBottomLeftTv=(TextView)itemView.findViewById(R.id.item_list_bottom_left_tv);
            mItemListBottomRightTv=(TextView)itemView.findViewById(R.id.item_list_bottom_right_tv);
            mItemListBottomRightTv2=(TextView)itemView.findViewById(R.id.taolive_product_switch_btn);
        }

        @Override
        public void bindData(Object data) {

            super.bindData(data);
            // The bean is read from mListData at mRealPosition instead of being cast from the data
            // argument.
            LiveBean bean=(LiveBean)mListData.get(mRealPosition);
            initView(bean);
        }

        public void initView(LiveBean bean) {
            // A null bean returns early, and the views keep whatever the last bind put in them.
            if(bean==null) {
                return;
            }

            // WebView 启用 JavaScript 支持
            mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Turns on DOM storage (localStorage and sessionStorage) for the page.
            mWebView.getSettings().setDomStorageEnabled(true);
            // Lets script running from a file: URL read content from any origin.
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            // The page comes from the app's assets/html/index.html and is reloaded on every bind.
            mWebView.loadUrl("file:///android_asset/html/index.html");

            // For example, a bean with 3 items shows "宝贝3". getItems() must not return null here.
            mItemListBottomRightTv2.setText(String.format("宝贝%d",bean.getItems().size()));
        }
    }


    /**
     * Bridge object handed to the page. A new instance is made on each bind.
     */
    public final class InJavaScriptLocalObj {
        /**
         * Page script can only see methods marked with this annotation.
         */
        @JavascriptInterface
        public void onPlayerErr(String msg) {
            // The bridge calls in on its own thread; the dialog is built and shown on the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showErr();
                }
            });
        }
    }

    /**
     * Builds a dialog with the title "消息", a message saying the live has ended and a "确认" button.
     * The button's listener only prints a line to standard output.
     */
    public void showErr() {
        PopupDialog.create(mContext,"消息","该直播已结束", "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击了加载失败");
            }
        }).show();
    }
}
