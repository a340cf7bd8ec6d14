/*
 * Builds layout params of a given width and height for a view. getLayoutParams picks the params
 * type from the view's parent: linear, relative or frame layout. getAbsLayoutParams does the same
 * for list rows.
 */
package com.dt.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewUtils {
	public static ViewGroup.LayoutParams getLayoutParams(View v,int width,int height){
		//根据该view的parent类型获取LayoutParams
		ViewParent vp = v.getParent();
		// A view not yet attached has no parent, so there is no type to choose and null is
		// returned.
		if (vp == null)
			return null;
		ViewGroup.LayoutParams vlp = null;
		if (vp instanceof LinearLayout) {//LinearLayout
			 vlp = (LinearLayout.LayoutParams)v.getLayoutParams();
			if(vlp == null){
				vlp = new LinearLayout.LayoutParams(width,height);
			}else {
				// The view's own params object is resized in place and the same object is
				// returned.
				vlp.width = width;
				vlp.height = height;
				}
		}else if (vp instanceof RelativeLayout) {//RelativeLayout
			vlp = (RelativeLayout.LayoutParams)v.getLayoutParams();
			if(vlp == null){
				vlp = new RelativeLayout.LayoutParams(width,height);
			}else {
				vlp.width = width;
				vlp.height = height;
				}
		} else if (vp instanceof FrameLayout) {//FrameLayout
			 vlp = (FrameLayout.LayoutParams)v.getLayoutParams();
			if(vlp == null){
				vlp = new FrameLayout.LayoutParams(width,height);
			}else {
				vlp.width = width;
				vlp.height = height;
				}
		}
		// Null is also returned when the parent is some other kind of ViewGroup.
		return vlp;
	}
	
	public static ViewGroup.LayoutParams getAbsLayoutParams(View v,int width,int height){
		AbsListView.LayoutParams vlp = (AbsListView.LayoutParams)v.getLayoutParams();
		// Existing params are returned without applying width and height; the size arguments are
		// used only when a new object is created.
		if(vlp==null){
			vlp = new AbsListView.LayoutParams(width,height);
		}
		return vlp;
	}

}
