/*
 * Shows home-screen shortcut buttons as fixed-width cells, each with a title and a Fresco-loaded
 * image, and turns a tap into navigation chosen by the item's open type. The adapter computes one
 * fifth of the screen width once, and each ViewHolder applies it when created. bindData fills the
 * title and image. On click, the holder reads its item back from the adapter's list at its current
 * position. Items flagged as needing login open the login screen instead while no user is logged
 * in.
 */
package com.jallevio.hshz.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.jallevio.hshz.R;
import com.jallevio.hshz.environment.modules.WeChatModule;
import com.jallevio.hshz.mvp.model.bean.HomeTopItem;
import com.jallevio.hshz.ui.activity.LoginActivity;
import com.jallevio.hshz.ui.activity.SearchResultActivity;
import com.jallevio.hshz.ui.activity.WebviewActivity;
import com.jallevio.hshz.utils.DeviceUtil;
import com.jallevio.hshz.utils.SysContext;
import com.jallevio.hshz.utils.TimeUtils;
import com.jallevio.hshz.view.recyclerview.CommonRecyclerViewAdapter;

public class HomeButtonIconAdapter extends CommonRecyclerViewAdapter {

    private int width;
    private Context mContext;

    public HomeButtonIconAdapter(Context context) {
        super(context);
        mContext = context;
        // Integer division: a 1080-pixel screen gives 216 pixels per cell, so five cells span the
        // screen; a remainder such as 2 of 1082 is dropped.
        width = DeviceUtil.getScreenWidth(mContext) / 5;
    }

    @Override
    protected CommonViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.vh_hot_menu_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends CommonViewHolder implements View.OnClickListener {

        SimpleDraweeView mIcon;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.hot_sdv);
            textView = itemView.findViewById(R.id.hot_tv_title);
            View llItem = itemView.findViewById(R.id.tool_item_ll);
            llItem.setOnClickListener(this);
            // The cast works only while tool_item_ll carries RecyclerView layout params, i.e.
            // while it is the item root laid out by the RecyclerView; setLayoutParams makes the
            // new width take effect.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) llItem.getLayoutParams();
            layoutParams.width = width;
            llItem.setLayoutParams(layoutParams);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
            HomeTopItem item = (HomeTopItem) data;
            textView.setText(item.getTitle());
            // Animations autoplay, and the listener also starts the animatable once the final
            // image is set; setController below replaces whatever controller setImageURI
            // installed, so this one governs the load.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(item.getThumb())
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            if (animatable != null) {
                                animatable.start();
                            }
                        }
                    })
                    .build();
            mIcon.setImageURI(item.getThumb());
            mIcon.setController(controller);
        }

        @Override
        public void onClick(View v) {
            // A tap that TimeUtils reports as too frequent is ignored, so rapid taps do not launch
            // the target twice.
            if (TimeUtils.isFrequentOperation()) return;
            int id = v.getId();
            if (id == R.id.tool_item_ll) {
                // mRealPosition comes from the base holder; the item is looked up again here
                // rather than kept from bindData.
                jumpWeb(mRealPosition);
            }
        }

        private void jumpWeb(int position) {
            HomeTopItem item = (HomeTopItem) getListData().get(position);
            doClick(item);
        }

        private void doClick(HomeTopItem item) {
            // Only the four listed open types act; any other value does nothing, and a null open
            // type throws NullPointerException because a String switch calls hashCode.
            switch (item.getOpenType()) {
                case "h5": {
                    // Every branch repeats this gate: with a login flag of 1 and no logged-in
                    // user, only the login screen opens and the tap's target is not launched.
                    if (item.getNeedLogin() == 1 && !SysContext.isLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("url", item.getLinkurl());
                    intent.putExtra("plat", item.getPlatform());
                    intent.putExtra("title", item.getTitle());
                    mContext.startActivity(intent);
                    break;
                }
                case "activity": {
                    if (item.getNeedLogin() == 1 && !SysContext.isLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    // The link URL is used directly as the ARouter route path.
                    ARouter.getInstance().build(item.getLinkurl()).navigation();
                    break;
                }
                case "WXMiniProgram": {
                    if (item.getNeedLogin() == 1 && !SysContext.isLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    WeChatModule.getInstance().navToMinProgram("YOUR_MINI_PROGRAM_ID", item.getLinkurl());
                    break;
                }
                case "search": {
                    if (item.getNeedLogin() == 1 && !SysContext.isLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    Intent  intent = new Intent(mContext, SearchResultActivity.class);
                    // The search platform is fixed at 1, while the keywords come from the item's
                    // extra field.
                    intent.putExtra("plat", 1);
                    intent.putExtra("keyWords", item.getExtra());
                    mContext.startActivity(intent);
                    break;
                }
            }
        }
    }
}
