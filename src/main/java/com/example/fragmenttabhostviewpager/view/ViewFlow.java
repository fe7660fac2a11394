/*
 * Shows one child view at a time and, once startAutoFlowTimer is called, moves to the next child
 * every timeSpan milliseconds, wrapping from the last child back to the first as ViewAnimator
 * does. setAdapter builds all the children up front. Each change of displayed child repaints the
 * attached CircleFlowIndicator, which is handed a reference to this view when it is attached.
 */
package com.example.fragmenttabhostviewpager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.ViewAnimator;

/**
 * 轮播图：一次显示一张，每个时间间隔换下一张，指示器标出当前是第几张
 */
public class ViewFlow extends ViewAnimator {
	int mSideBuffer;
	private long timeSpan;
	/**
	 * Reposts itself after each step, so a single posted instance keeps the banner turning until
	 * it is removed.
	 */
	private Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			showNext();
			postDelayed(this, timeSpan);
		}
	};
	private CircleFlowIndicator indicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		// Each position gets a fresh view with no recycled view passed in, so the child count
		// equals the adapter's count.
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	/**
	 * @param sideBuffer 实际的图片张数
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.viewFlow = this;
		indicator.invalidate();
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/**
	 * 再次启动不会加快：先取消已有的定时任务
	 */
	public void startAutoFlowTimer() {
		// With three calls in a row, only one callback stays pending, so the banner still takes
		// one step per timeSpan.
		removeCallbacks(autoFlow);
		postDelayed(autoFlow, timeSpan);
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		if (indicator != null) {
			indicator.invalidate();
		}
	}
}
