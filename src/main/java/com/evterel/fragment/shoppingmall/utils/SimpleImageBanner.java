/*
 * A banner made of a full-size image and a bottom bar holding the current item's title and one dot
 * per item. show is the one place that sets the current index, title, image and dot colors.
 * setSource rebuilds the dots and shows item 0, and the scroll task moves ahead one item every
 * SCROLL_PERIOD. The scrolling flag records whether auto-scroll was started, so it resumes when
 * the view is attached again.
 */
package com.evterel.fragment.shoppingmall.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.evterel.fragment.shoppingmall.entity.BannerItem;
import com.evterel.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 自动轮播的图片banner: 图片、标题和圆点指示器, 点击回调当前位置
 */
public class SimpleImageBanner extends FrameLayout {
    /**
     * Delay between automatic steps, in milliseconds (five seconds).
     */
    private static final long SCROLL_PERIOD = 5000;
    private ImageView imageView;
    private TextView titleView;
    private LinearLayout indicators;
    private ArrayList<BannerItem> source = new ArrayList<>();
    private int current;
    private float cornerRadius;
    private int indicatorWidth;
    private int indicatorHeight;
    private int selectColor = Color.WHITE;
    private int unselectColor = Color.parseColor("#88ffffff");
    private boolean scrolling;
    private BaseBanner.OnItemClickL onItemClickL;
    /**
     * The task posts itself again each time it runs, so one startScroll keeps the cycle going
     * until its callbacks are removed. With zero or one item it keeps ticking without changing
     * anything.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (source.size() > 1) {
                // Wraps around at the end: with 3 items and current 2, the next index is (2 + 1) %
                // 3 = 0.
                show((current + 1) % source.size());
            }
            postDelayed(this, SCROLL_PERIOD);
        }
    };

    public SimpleImageBanner(Context context) {
        this(context, null);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageLoaderUtils.initBigImageLoader(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Dots default to 6 dp square; at density 2 that is 12 by 12 pixels.
        indicatorWidth = indicatorHeight = (int) (6 * density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(Color.parseColor("#66000000"));
        int pad = (int) (8 * density);
        bottom.setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        bottom.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(indicators, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while there are no items, since current then points at
                // nothing.
                if (onItemClickL != null && source.size() > 0) {
                    onItemClickL.onItemClick(current);
                }
            }
        });
    }

    /**
     * The indicator setters convert from dp. Width and height only affect dots made by a later
     * setSource, while radius and color apply at the next show.
     */
    public SimpleImageBanner setIndicatorCornerRadius(float radius) {
        cornerRadius = dp(radius);
        return this;
    }

    public SimpleImageBanner setIndicatorHeight(float height) {
        indicatorHeight = (int) dp(height);
        return this;
    }

    public SimpleImageBanner setIndicatorWidth(float width) {
        indicatorWidth = (int) dp(width);
        return this;
    }

    public SimpleImageBanner setIndicatorSelectColor(int color) {
        selectColor = color;
        return this;
    }

    public SimpleImageBanner setSource(ArrayList<BannerItem> list) {
        // A null list is replaced by an empty one. Any other list is kept by reference, not
        // copied.
        source = list == null ? new ArrayList<BannerItem>() : list;
        indicators.removeAllViews();
        for (int i = 0; i < source.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
            // Each dot is spaced by half its own width, so 6 px at the default 12 px width.
            lp.leftMargin = indicatorWidth / 2;
            indicators.addView(dot, lp);
        }
        show(0);
        return this;
    }

    public void startScroll() {
        // Any pending task is removed first, so repeated calls never leave two cycles running.
        removeCallbacks(scrollTask);
        scrolling = true;
        postDelayed(scrollTask, SCROLL_PERIOD);
    }

    public void pauseScroll() {
        scrolling = false;
        removeCallbacks(scrollTask);
    }

    public void setOnItemClickL(BaseBanner.OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    public int getCurrentPosition() {
        return current;
    }

    public CharSequence getCurrentTitle() {
        return titleView.getText();
    }

    private void show(int position) {
        current = position;
        // With no items the image and title are cleared; there are no dots to color.
        if (source.size() == 0) {
            imageView.setImageDrawable(null);
            titleView.setText("");
            return;
        }
        BannerItem item = source.get(position);
        titleView.setText(item.title);
        ImageLoader.getInstance().displayImage(item.imgUrl, imageView, ImageLoaderUtils.getDisplayOptions3());
        for (int i = 0; i < indicators.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(cornerRadius);
            d.setColor(i == position ? selectColor : unselectColor);
            indicators.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the cycle while detached but keeps the scrolling flag, so onAttachedToWindow can
        // restart it.
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            startScroll();
        }
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }
}
