/*
 * Display modes for the swipe layer's bottom view; PullOut is the only value.
 */
package com.example.fragmenttabhostviewpager.bean;

/**
 * 侧滑时底层视图的显示方式：PullOut 随表层一起拉出
 */
public enum ShowMode {
	PullOut
}
