/*
 * Shows a horizontally scrolling row of game preview pages, one per item, and loads the two
 * preview images of whichever page is current. setListMoregameItem inflates the pages, jumps to
 * the start and loads page 0. A fling moves one page, and any other release snaps to the nearest
 * page using the view's measured width. Every page change goes through setImageForPage, which
 * loads images and notifies the listener. The image loader is static, so it is shared by all
 * instances and released for all of them by destroy().
 */
package com.fenlaro.moregame.center;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlaro.adcenter.R;
import com.fenlaro.moregame.util.net.ImageLoader;
import com.fenlaro.morgame.gameitem.GameItemOne;

import java.util.ArrayList;

public class MoreGameView extends HorizontalScrollView {
	private ArrayList<GameItemOne> mListGameItems;
	private Context mContext;
	private LinearLayout mParentMoreGameLayout;
	private int mNumberImage;
	/**
	 * Each new view's initView replaces this shared loader, and destroy() nulls it, after which
	 * setImageForPage returns early for every instance.
	 */
	public static ImageLoader mImgLoader;
	private ArrayList<LinearLayout> mListGameLayout;
	/**
	 * The shown page's index, written by setImageForPage, release snapping and flings.
	 */
	private int mCurrentGameIndex;
	private GestureDetector mGestureDetector;
	private IOnChangePageListener mOnChangePageListener;

	private static final int SWIPE_MIN_DISTANCE = 30;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	private static final int RIGHT_TO_LEFT = -1;
	private static final int LEFT_TO_RIGHT = 1;
	private int mDirection;

	/** constructor */
	public MoreGameView(Context context) {
		super(context);
		mCurrentGameIndex = 0;
		mDirection = 0;
		mListGameLayout = new ArrayList<LinearLayout>();
		mContext = context;
		initView();
	}

	public MoreGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCurrentGameIndex = 0;
		mDirection = 0;
		mListGameLayout = new ArrayList<LinearLayout>();
		mContext = context;
		initView();
	}

	public MoreGameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCurrentGameIndex = 0;
		mDirection = 0;
		mListGameLayout = new ArrayList<LinearLayout>();
		mContext = context;
		initView();
	}

	private void initView() {
		mParentMoreGameLayout = new LinearLayout(mContext);
		mParentMoreGameLayout
				.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
		mParentMoreGameLayout.setOrientation(LinearLayout.HORIZONTAL);

		this.addView(mParentMoreGameLayout);
		// Overwrites the static loader, so all instances use the one made by the most recently
		// built view.
		mImgLoader = new ImageLoader(mContext, R.string.dir_cache,
				R.drawable.screen_shot_land);
		mGestureDetector = new GestureDetector(new MyGestureDetectorListener());

	}

	// set all moregame item
	public void setListMoregameItem(ArrayList<GameItemOne> listGameItems) {
		this.mListGameItems = listGameItems;
		// An empty list returns here, so the old pages and index stay and no listener is called.
		if (mListGameItems.size() == 0)
			return;
		setNumberImage(mListGameItems.size());
		this.smoothScrollTo(0, 0);
		// scrollTo right after smoothScrollTo makes the jump to the start immediate.
		this.scrollTo(0, 0);

		setImageForPage(0);
		// setImageForPage has already fired onChangePage for item 0, so onPreChangePage arrives
		// after it.
		if (mOnChangePageListener != null)
			mOnChangePageListener.onPreChangePage(listGameItems.get(0));
	}

	public void setNumberImage(int numberImage) {
		if (numberImage == 0)
			return;
		mNumberImage = numberImage;
		// A new list replaces the pages of the one before.
		mParentMoreGameLayout.removeAllViews();
		mListGameLayout.clear();
		LinearLayout gameLayout;
		// Creates one page per item, in list order, so page index and item index match.
		for (int i = 0; i < mNumberImage; i++) {
			gameLayout = (LinearLayout) View.inflate(getContext(),
					R.layout.more_game_item, null);
			gameLayout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			mParentMoreGameLayout.addView(gameLayout);
			mListGameLayout.add(gameLayout);
		}
	}

	public void setImageForPage(final int page) {
		if (mListGameLayout == null || mListGameLayout.size() == 0
				|| mImgLoader == null)
			return;

		// An out-of-range page throws inside the try and the exception is printed, but
		// mCurrentGameIndex is assigned before the lookup and keeps that value.
		try {
			mCurrentGameIndex = page;
			LinearLayout gameLayout = mListGameLayout.get(page);
			ImageView imgPrev1 = (ImageView) gameLayout
					.findViewById(R.id.img_prev_1);
			ImageView imgPrev2 = (ImageView) gameLayout
					.findViewById(R.id.img_prev_2);

			GameItemOne gameItem = mListGameItems.get(page);
			mImgLoader.displayImage(gameItem.getImgPrevUrl1(), imgPrev1);
			mImgLoader.displayImage(gameItem.getImgPrevUrl2(), imgPrev2);
			if (mOnChangePageListener != null)
				mOnChangePageListener.onChangePage(gameItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = false;

		// A handled fling returns true here, which skips the snapping below.
		if (mGestureDetector.onTouchEvent(ev))
			res = true;
		else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			int scrollX = getScrollX();
			int featrueWidth = getMeasuredWidth();
			// Rounds to the nearest page: with width 480, scrollX 700 gives (700+240)/480 = 1,
			// scrolling to 480, while scrollX 730 gives 970/480 = 2, scrolling to 960.
			mCurrentGameIndex = (scrollX + (featrueWidth / 2)) / featrueWidth;
			int scrollTo = mCurrentGameIndex * featrueWidth;
			this.smoothScrollTo(scrollTo, 0);
			this.scrollTo(scrollTo, 0);
			setImageForPage(mCurrentGameIndex);
			res = true;
		} else
			res = super.onTouchEvent(ev);

		return res;
	}

	private class MyGestureDetectorListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				float diff = e1.getX() - e2.getX();

				// Needs at least 30 px of horizontal travel and 300 px/s horizontal speed; a
				// slower or shorter gesture returns false, so onTouchEvent snaps on release
				// instead.
				if (!(Math.abs(diff) >= SWIPE_MIN_DISTANCE && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY))
					return false;

				// right to left swipe
				if (diff > 0) {
					mDirection = LEFT_TO_RIGHT;
					int featrueWidth = getMeasuredWidth();
					mCurrentGameIndex = (mCurrentGameIndex < mNumberImage - 1) ? (mCurrentGameIndex + 1)
							: mNumberImage - 1;
					int scrollTo = mCurrentGameIndex * featrueWidth;
					MoreGameView.this.smoothScrollTo(scrollTo, 0);
					MoreGameView.this.scrollTo(scrollTo, 0);
					setImageForPage(mCurrentGameIndex);
					return true;
				} else if (diff < 0) {
					mDirection = RIGHT_TO_LEFT;
					int featrueWidth = getMeasuredWidth();
					// Steps back one page, clamped at 0.
					mCurrentGameIndex = (mCurrentGameIndex > 0) ? (mCurrentGameIndex - 1)
							: 0;
					int scrollTo = mCurrentGameIndex * featrueWidth;
					MoreGameView.this.smoothScrollTo(scrollTo, 0);
					MoreGameView.this.scrollTo(scrollTo, 0);
					setImageForPage(mCurrentGameIndex);
					return true;
				}
			} catch (Exception e) {
				Log.e("Fling",
						"There was an error processing the Fling event:"
								+ e.getMessage());
			}

			return false;
		}
	}

	/**
	 * Returns the shared static loader, which is null after destroy().
	 */
	public ImageLoader getImageLoader() {
		return mImgLoader;
	}
	public void setOnChangePageListener(IOnChangePageListener listener) {
		mOnChangePageListener = listener;
	}

	// clear the shared image loader's queue and release it
	public static void destroy() {
		// Because the loader is static, this stops image loading for every instance until a new
		// view is constructed.
		try {
			if (mImgLoader != null) {
				System.out.println("------>davao one");
				mImgLoader.clearQueue();
				mImgLoader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
