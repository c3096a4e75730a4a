package com.talnevia.pushupcounter.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one page a layout, in the order given. Pages are inflated with the activity's context,
 * so their android:onClick handlers reach the activity.
 */
public class FirstLaunchViewPagerAdapater extends PagerAdapter {
    private final Context mContext;
    private final int[] mPages;

    public FirstLaunchViewPagerAdapater(Context context, int[] pages) {
        mContext = context;
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(mPages[position], container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
