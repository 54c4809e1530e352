package com.selroza.wenwan.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selroza.wenwan.model.HomeData;
import com.selroza.wenwan.model.Square;

import java.util.ArrayList;

/**
 * Banner pager that moves to the next image every few seconds, wrapping after the last; touching
 * it pauses the cycle until the finger lifts.
 */
public class ImageCycleView extends FrameLayout {

	/**
	 * 3000 ms between automatic page turns.
	 */
	private static final long CYCLE_DELAY = 3000;

	ViewPager viewPager;
	String[] images;
	int currentIndex = 0;
	/**
	 * One shared task, so removing and then posting it leaves at most one turn pending.
	 */
	private final AutoScrollTask autoScrollTask = new AutoScrollTask(this);

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		viewPager.setOnTouchListener(new CycleTouchListener(this));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Each time the pager settles, after a swipe or an automatic turn, the 3 s wait
				// restarts, so no turn comes sooner than 3 s after a manual swipe.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					startImageCycle();
				}
			}
		});
	}

	public void setBanners(ArrayList<HomeData.Banner> banners, OnBannerClickListener listener) {
		// Only the picture URLs are kept, in list order. An empty list gives an empty pager.
		String[] urls = new String[banners.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = banners.get(i).getPicUrl();
		}
		setImages(urls, listener);
	}

	public void setImageResources(ArrayList<Square.Banner> banners, ImageCycleViewListener listener) {
		String[] urls = new String[banners.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = banners.get(i).getPicurl();
		}
		setImages(urls, listener);
	}

	private void setImages(String[] urls, ImageCycleViewListener listener) {
		images = urls;
		// Restarts from the first image with a new adapter.
		currentIndex = 0;
		viewPager.setAdapter(new ImageCycleAdapter(listener));
		startImageCycle();
	}

	public void startImageCycle() {
		// Removing the pending turn first means repeated calls never queue a second one, and the
		// delay always counts from now.
		stopImageCycle();
		postDelayed(autoScrollTask, CYCLE_DELAY);
	}

	public void stopImageCycle() {
		removeCallbacks(autoScrollTask);
	}

	public void startCycle() {
		startImageCycle();
	}

	public void stopCycle() {
		stopImageCycle();
	}

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}

	public interface OnBannerClickListener extends ImageCycleViewListener {
	}

	class ImageCycleAdapter extends PagerAdapter {

		final ImageCycleViewListener imageCycleListener;

		ImageCycleAdapter(ImageCycleViewListener listener) {
			imageCycleListener = listener;
		}

		@Override
		public int getCount() {
			// Reads the outer array on every call, so a new array must come with a new adapter, as
			// setImages() does.
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new CyclePageClickListener(this, position));
			// The listener loads the picture; this view loads none itself.
			imageCycleListener.displayImage(images[position], imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
