/*
 * A ListView with a zero-height TextView header that grows as the user drags down at the top of
 * the list, and a clickable footer that asks the listener for more items. On release, a header
 * taller than mPullHeight locks at that height, sets mRefreshing and calls onRefresh; otherwise it
 * collapses. The caller must end each cycle with stopRefresh or stopLoadMore, because mRefreshing
 * and mLoading block a new pull or footer request until then.
 */
package com.example.fragmenttabhostviewpager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhostviewpager.utils.DensityUtil;

/**
 * 下拉刷新、点底部加载更多的 ListView
 */
public class XListView extends ListView {
	/**
	 * -1 marks that no finger position has been recorded since the last gesture ended.
	 */
	private float mLastY = -1;
	private IXListViewListener mListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private boolean mRefreshing;
	private boolean mLoading;
	private String mRefreshTime = "";
	// 下拉超过这个高度松手就刷新
	private int mPullHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullHeight = DensityUtil.dip2px(context, 60);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Because the header starts at height 0, it stays hidden until a pull. Passing false keeps
		// it from being selectable.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, mPullHeight / 4, 0, mPullHeight / 4);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While mLoading is set, repeat taps send no further onLoadMore calls.
				if (!mLoading && mListener != null) {
					mLoading = true;
					mFooterView.setText("正在加载…");
					mListener.onLoadMore();
				}
			}
		});
	}

	public void setPullLoadEnable(boolean enable) {
		// Removing first means that enabling twice still leaves a single footer.
		removeFooterView(mFooterView);
		if (enable) {
			addFooterView(mFooterView, null, false);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// The clamp lets an upward drag shrink the header without ever giving it a negative
		// height.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// Dividing by 1.8 makes the header lag the finger: a 90 px drag adds 50 px of
				// height.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / 1.8f));
				mHeaderView.setText((getHeaderHeight() > mPullHeight ? "松开刷新" : "下拉刷新") + "\n上次更新：" + mRefreshTime);
				// Consuming the move stops the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		// Any action other than down and move, such as up or cancel, ends the gesture and decides
		// between refreshing and collapsing.
		default:
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > mPullHeight && mListener != null) {
				mRefreshing = true;
				mHeaderView.setText("正在刷新…");
				// Holding the header at exactly the threshold height keeps the message on screen
				// until stopRefresh collapses it.
				setHeaderHeight(mPullHeight);
				mListener.onRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
