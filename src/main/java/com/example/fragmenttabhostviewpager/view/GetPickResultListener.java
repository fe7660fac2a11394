/*
 * results holds the chosen values in column order, and callers cast them back to their own types.
 */
package com.example.fragmenttabhostviewpager.view;

/**
 * 选择器的结果回调，type 1 为省、市、县
 */
public interface GetPickResultListener {
	void onGetResult(Object[] results, int type);
}
