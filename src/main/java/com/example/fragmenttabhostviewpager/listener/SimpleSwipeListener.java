/*
 * Every callback body is empty, so a subclass can react to a single event such as onOpen while
 * opening, closing, drag updates and release events are ignored.
 */
package com.example.fragmenttabhostviewpager.listener;

import com.example.fragmenttabhostviewpager.widget.ZSwipeItem;

/**
 * SwipeListener 的空实现，只重写需要的回调
 */
public class SimpleSwipeListener implements SwipeListener {
	@Override
	public void onStartOpen(ZSwipeItem layout) {
	}

	@Override
	public void onOpen(ZSwipeItem layout) {
	}

	@Override
	public void onStartClose(ZSwipeItem layout) {
	}

	@Override
	public void onClose(ZSwipeItem layout) {
	}

	@Override
	public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
	}

	@Override
	public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
	}
}
