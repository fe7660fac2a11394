/*
 * Edges on which the swipe layer's bottom view can sit; Right is the only value.
 */
package com.example.fragmenttabhostviewpager.bean;

/**
 * 底层视图所在的边：Right 时向左拖出
 */
public enum DragEdge {
	Right
}
