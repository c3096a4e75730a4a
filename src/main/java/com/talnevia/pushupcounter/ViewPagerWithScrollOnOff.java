/*
 * ViewPager whose swipe paging can be switched off with setScrollEnabled. While it is off, touches
 * reaching the pager are reported as handled without paging, and touches on children are never
 * intercepted.
 */
package com.talnevia.pushupcounter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe scrolling can be switched on and off
 */
public class ViewPagerWithScrollOnOff extends ViewPager {
    private boolean mScrollEnabled = true; // Old functionality

    public ViewPagerWithScrollOnOff(Context context) {
        super(context);
    }

    public ViewPagerWithScrollOnOff(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollEnabled() {
        return mScrollEnabled;
    }

    public void setScrollEnabled(boolean mScrollEnabled) {
        this.mScrollEnabled = mScrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true without calling super when disabled, so the touch is claimed but no page
        // change happens.
        return !this.mScrollEnabled || super.onTouchEvent(event);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Declining to intercept while disabled leaves swipes to the child views.
        return mScrollEnabled && super.onInterceptTouchEvent(event);
    }
}
