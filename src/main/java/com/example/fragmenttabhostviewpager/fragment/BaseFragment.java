/*
 * Base for tab fragments: subclasses handle their own clicks and must return a page name from
 * setPageName.
 */
package com.example.fragmenttabhostviewpager.fragment;

import android.app.Fragment;
import android.view.View;

/**
 * 所有页签的父类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	public abstract String setPageName();
}
