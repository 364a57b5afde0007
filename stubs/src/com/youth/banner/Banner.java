// Stand-in for youth banner 1.x (com.youth.banner.Banner, library not served): a ViewPager that shows
// each item through the image loader, turns pages by itself while auto-play runs, draws a dot
// indicator and reports a tapped page with its position.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<Object> items = new ArrayList<>();
    private ImageLoaderInterface<? extends View> imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int delayTime = BannerConfig.TIME;
    /**
     * Both resource ids stay 0 until set, and setImageResource(0) leaves each dot empty, so no
     * indicator shows; youth banner instead falls back to drawables of its own.
     */
    private int indicatorSelectedResId;
    private int indicatorUnselectedResId;
    /**
     * Starts false, so pages turn only after startAutoPlay; youth banner plays automatically by
     * default.
     */
    private boolean playing;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (playing && items.size() > 1) {
                // Wraps to the first page by modulo and jumps there without animation, e.g. with 3
                // items, page 2 gives (2 + 1) % 3 = 0 and setCurrentItem(0, false); youth banner
                // instead slides on through an extra edge page, so its loop looks seamless.
                int next = (viewPager.getCurrentItem() + 1) % items.size();
                viewPager.setCurrentItem(next, next != 0);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = margin;
        addView(indicator, params);
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        showIndicator(viewPager.getCurrentItem());
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface<? extends View> imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            Log.e("Banner", "cannot create page transformer " + transformer, e);
        }
        return this;
    }

    /** @param delayTime milliseconds between two automatic page turns */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorSelectedResId(int resId) {
        indicatorSelectedResId = resId;
        showIndicator(viewPager.getCurrentItem());
        return this;
    }

    public Banner setIndicatorUnselectedResId(int resId) {
        indicatorUnselectedResId = resId;
        showIndicator(viewPager.getCurrentItem());
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Replaces the items, shows the first one, and goes on playing if auto-play runs. */
    public void update(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        removeCallbacks(turnPage);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        showIndicator(0);
        if (playing) {
            postDelayed(turnPage, delayTime);
        }
    }

    public void startAutoPlay() {
        playing = true;
        removeCallbacks(turnPage);
        postDelayed(turnPage, delayTime);
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(turnPage);
    }

    private void showIndicator(int selected) {
        indicator.removeAllViews();
        if (bannerStyle == BannerConfig.NOT_INDICATOR || items.size() < 2) {
            return;
        }
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == selected ? indicatorSelectedResId : indicatorUnselectedResId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = gap;
            params.rightMargin = gap;
            indicator.addView(dot, params);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            View page;
            if (imageLoader != null) {
                ImageLoaderInterface<View> loader = (ImageLoaderInterface<View>) imageLoader;
                page = loader.createImageView(getContext());
                loader.displayImage(getContext(), items.get(position), page);
            } else {
                page = new ImageView(getContext());
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after update(), so they show the new items.
            return POSITION_NONE;
        }
    }
}
