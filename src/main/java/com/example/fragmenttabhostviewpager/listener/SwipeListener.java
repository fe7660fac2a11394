/*
 * Callbacks that receive the ZSwipeItem concerned: the start and end of opening and closing, each
 * drag update with offsets, and the release with velocities.
 */
package com.example.fragmenttabhostviewpager.listener;

import com.example.fragmenttabhostviewpager.widget.ZSwipeItem;

/**
 * 侧滑行的状态回调
 */
public interface SwipeListener {
	void onStartOpen(ZSwipeItem layout);

	void onOpen(ZSwipeItem layout);

	void onStartClose(ZSwipeItem layout);

	void onClose(ZSwipeItem layout);

	void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

	void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}
