/*
 * Lets a row slide its top child (index 1) to the left to reveal its bottom child (index 0). Both
 * children move through translationX rather than through layout. A gesture is claimed only once it
 * has moved past the touch slop and more sideways than up or down. From then on, offset follows
 * the finger from its value at touch-down, clamped between minus the bottom's width and 0. On
 * release the row snaps fully open or closed, and every registered SwipeListener hears start,
 * update, release, open and close events.
 */
package com.example.fragmenttabhostviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.example.fragmenttabhostviewpager.bean.DragEdge;
import com.example.fragmenttabhostviewpager.bean.ShowMode;
import com.example.fragmenttabhostviewpager.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑的行：第一个子视图是底层（靠右），第二个是表层。表层向左拖过底层一半宽度松手即展开，否则合上
 */
public class ZSwipeItem extends FrameLayout {
	private ShowMode showMode = ShowMode.PullOut;
	private DragEdge dragEdge = DragEdge.Right;
	private List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	private int touchSlop;
	private float downX;
	private float downY;
	/**
	 * Recording the offset at touch-down lets a drag on an open row continue from the open
	 * position.
	 */
	private int startOffset;
	// 表层的左移量：0 合上，负的底层宽度为展开
	private int offset;
	private boolean dragging;
	private VelocityTracker tracker;

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMode(ShowMode showMode) {
		this.showMode = showMode;
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	private int getBottomWidth() {
		return getChildAt(0).getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplies the translations after every layout so that the current offset survives a
		// relayout.
		layoutOffset();
	}

	// PullOut：底层贴着表层的右边一起拉出
	private void layoutOffset() {
		getChildAt(1).setTranslationX(offset);
		// The bottom child moves with the top one, shifted by its own width. At offset 0 it sits
		// one width to the right of its laid-out place; at full open it sits exactly in that
		// place.
		getChildAt(0).setTranslationX(getBottomWidth() + offset);
	}

	private void setOffset(int left) {
		// Clamp example with a 200 px bottom child: -250 becomes -200, and 30 becomes 0.
		offset = Math.max(-getBottomWidth(), Math.min(0, left));
		layoutOffset();
		for (SwipeListener listener : listeners) {
			listener.onUpdate(this, offset, 0);
		}
	}

	public void open() {
		setOffset(-getBottomWidth());
		for (SwipeListener listener : listeners) {
			listener.onOpen(this);
		}
	}

	public void close() {
		// Skipping an already-closed row avoids sending onClose for a row that was never open.
		if (offset != 0) {
			setOffset(0);
			for (SwipeListener listener : listeners) {
				listener.onClose(this);
			}
		}
	}

	private void startDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			dragging = true;
			// Restarting the reference from the current x keeps the row from jumping by the slop
			// distance when the drag begins.
			downX = ev.getX();
			// Stops the parent list from taking over the gesture as a vertical scroll.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (SwipeListener listener : listeners) {
				if (offset == 0) {
					listener.onStartOpen(this);
				} else {
					listener.onStartClose(this);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
			startDrag(ev);
		}
		// Children receive taps until a drag begins. After that, the rest of the gesture comes to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reuses the intercept path to record the start point and offset when the down event
			// reaches this view directly.
			onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDrag(ev);
			}
			if (dragging) {
				setOffset(startOffset + (int) (ev.getX() - downX));
			}
			break;
		default:
			if (dragging) {
				// A unit of 1000 gives velocities in pixels per second.
				tracker.computeCurrentVelocity(1000);
				for (SwipeListener listener : listeners) {
					listener.onHandRelease(this, tracker.getXVelocity(), tracker.getYVelocity());
				}
				// The half-way rule with a 200 px bottom child: -120 is past -100 and opens, while
				// -80 closes.
				if (offset < -getBottomWidth() / 2) {
					open();
				} else {
					close();
				}
			}
			dragging = false;
			tracker.recycle();
			tracker = null;
		}
		// Always returning true keeps the rest of the gesture coming here.
		return true;
	}
}
