/*
 * Builds itself in code as a FrameLayout with a full-size ViewPager under a bottom row of dot
 * views. The banner owns the image list; setImageList swaps in a fresh adapter that reads it,
 * rebuilds and colours the dots, and restarts the single autoplay task. That task lives on a
 * main-looper Handler and is always removed before being posted again, so at most one is pending.
 * Style and gravity are only stored, and are applied when the dots are next built.
 */
package com.jallevio.hshz.component_banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jallevio.hshz.utils.BannerImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel configured through chained setters and shown by start(). With autoplay it
 * moves to the next image every delayTime ms, wrapping from the last to the first, and holds still
 * while touched. Any style but 0 (none) shows a row of dots for the images; the indicator gravity
 * is 5 left, 6 centre or 7 right.
 */
public class Banner extends FrameLayout {
    /**
     * Raw codes for setBannerStyle and setIndicatorGravity; centre needs no constant because every
     * other gravity value falls back to it.
     */
    private static final int NOT_INDICATOR = 0;
    private static final int INDICATOR_LEFT = 5;
    private static final int INDICATOR_RIGHT = 7;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * The banner's own copy: update copies the caller's items in, and the adapter and autoplay
     * read this list live.
     */
    private final List<String> mImageUrls = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BannerImageLoader mImageLoader;
    private OnBannerListener mOnBannerListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Defaults: autoplay on every 2000 ms, style 1 shows dots, dots centred.
     */
    private boolean mIsAutoPlay = true;
    private int mDelayTime = 2000;
    private int mBannerStyle = 1;
    private int mIndicatorGravity = Gravity.CENTER;
    /**
     * Set by start(); until then update only stores images and attaching does not begin autoplay.
     */
    private boolean mStarted;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mImageUrls.size();
            if (count > 1) {
                // Example with 3 images on page 2: (2 + 1) % 3 = 0, so it jumps to page 0 without
                // animation instead of scrolling back past every page; other steps scroll
                // smoothly.
                int next = (mViewPager.getCurrentItem() + 1) % count;
                mViewPager.setCurrentItem(next, next != 0);
                // The delay is read at each post, so a setDelayTime change applies from the next
                // step; the chain ends once fewer than two images remain.
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Added first, so the indicator added next is drawn over the images.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        int padding = dp(6);
        mIndicator.setPadding(padding, padding, padding, padding);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // This one internal listener keeps the dots in step and forwards to the outer listener, so
        // setOnPageChangeListener replaces that listener instead of stacking another.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner setImageLoader(BannerImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mIsAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
        return this;
    }

    /**
     * The gap between two pages, in px.
     */
    public Banner setPageMargin(int pageMargin) {
        mViewPager.setPageMargin(pageMargin);
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    /**
     * Insets the pager inside the banner, in px. The neighbouring pages stay drawn in the insets,
     * so their edges peek in at the sides.
     */
    public Banner setViewPageMargin(int left, int top, int right, int bottom) {
        LayoutParams params = (LayoutParams) mViewPager.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        mViewPager.setLayoutParams(params);
        // Clipping is off at both levels: the pager lets its pages draw beyond its bounds, and the
        // banner lets the pager draw into its margins.
        mViewPager.setClipChildren(false);
        setClipChildren(false);
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // Needs a public no-argument constructor; any reflection failure becomes an
            // IllegalArgumentException.
            mViewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + transformer, e);
        }
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        // Example: 5 gives START and 7 gives END; 6 or any other value gives CENTER.
        if (indicatorGravity == INDICATOR_LEFT) {
            mIndicatorGravity = Gravity.START;
        } else if (indicatorGravity == INDICATOR_RIGHT) {
            mIndicatorGravity = Gravity.END;
        } else {
            mIndicatorGravity = Gravity.CENTER;
        }
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener onBannerListener) {
        mOnBannerListener = onBannerListener;
        return this;
    }

    /**
     * Shows the images set so far and starts autoplay.
     */
    public Banner start() {
        mStarted = true;
        setImageList();
        return this;
    }

    /**
     * Replaces the images; once started, the banner shows them at once from the first one.
     */
    public void update(List<String> imageUrls) {
        mImageUrls.clear();
        mImageUrls.addAll(imageUrls);
        if (mStarted) {
            setImageList();
        }
    }

    private void setImageList() {
        // A task pending for the old pages is removed before the pager gets new ones.
        mHandler.removeCallbacks(mAutoPlayTask);
        // ViewPager returns to the first item when its adapter is replaced.
        mViewPager.setAdapter(new BannerPagerAdapter());
        buildIndicator();
        // Coloured here directly so the first dot is marked without waiting for a page-change
        // callback.
        selectIndicator(0);
        startAutoPlay();
    }

    private void startAutoPlay() {
        // Removing first means repeated calls, as from touch and attach, leave at most one task
        // pending.
        mHandler.removeCallbacks(mAutoPlayTask);
        if (mIsAutoPlay && mImageUrls.size() > 1) {
            mHandler.postDelayed(mAutoPlayTask, mDelayTime);
        }
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        mIndicator.setGravity(mIndicatorGravity);
        // Gravity is still applied before returning; no dots are made for style 0 or a single
        // image.
        if (mBannerStyle == NOT_INDICATOR || mImageUrls.size() < 2) {
            return;
        }
        // Example at density 2: dots are 12 px wide with 6 px margins each side, so dot centres
        // are 24 px apart.
        int size = dp(6);
        for (int i = 0; i < mImageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mIndicator.addView(dot, params);
        }
    }

    /**
     * The current image's dot is white, the others grey.
     */
    private void selectIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // Each call gives every dot a fresh oval drawable, coloured by whether its index is
            // the selected page.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#88888888"));
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down cancels the pending step so the image cannot move under the touch; up or
        // cancel restarts the full delay, and super still passes the swipe to the pager.
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mAutoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing stays queued on the main looper once the banner is off screen.
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            startAutoPlay();
        }
    }

    private int dp(int value) {
        // Rounds to nearest: 6 dp at density 2.625 is 15.75 + 0.5 = 16.25, giving 16 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Without a loader the page is a blank ImageView that still reports clicks.
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mImageUrls.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBannerListener != null) {
                        // Reports the index into the image list that this page was built for.
                        mOnBannerListener.OnBannerClick(position);
                    }
                }
            });
            // PagerAdapter expects the view to be added to the container here and removed in
            // destroyItem.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnBannerListener {
        void OnBannerClick(int position);
    }
}
