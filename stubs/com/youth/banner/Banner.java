// Stand-in for the Banner library 1.4 (com.youth.banner.Banner), which no registry serves: a FrameLayout
// holding a ViewPager with one loader-made ImageView per image. start() builds the pages; auto play moves
// to the next page every delay (wrapping to the first); a tap reports the image index to OnBannerListener;
// the page-change listener given to setOnPageChangeListener hears the ViewPager's events.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one page view per image in start(), then keeps one self-reposting Runnable that advances
 * the ViewPager; detaching cancels it and attaching re-posts it while autoPlaying. Unlike the
 * library, it draws no indicator or titles.
 */
public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final List<Object> imageUrls = new ArrayList<>();
    private final List<View> imageViews = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int delayTime = 2000;
    private boolean autoPlaying;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                // The library pads its pages so the last slides on to the first; here the modulo
                // sends page 2 of 3 straight back to item 0, a backward scroll.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                postDelayed(task, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) this.imageUrls.addAll(imageUrls);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException("Please set the PageTransformer class", e);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        imageViews.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            View view = imageLoader != null ? imageLoader.createImageView(getContext()) : null;
            if (view == null) view = new ImageView(getContext());
            if (view instanceof ImageView) ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.OnBannerClick(position);
                }
            });
            if (imageLoader != null) imageLoader.displayImage(getContext(), imageUrls.get(i), view);
            imageViews.add(view);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = imageViews.get(position);
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        removeCallbacks(task);
        autoPlaying = true;
        postDelayed(task, delayTime);
    }

    /**
     * The library also pauses auto play while a finger is down and resumes it on lift; this stub
     * has no such touch handling, so paging runs on during a drag.
     */
    public void stopAutoPlay() {
        autoPlaying = false;
        removeCallbacks(task);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlaying) startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(task);
        super.onDetachedFromWindow();
    }
}
