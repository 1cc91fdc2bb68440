/*
 * Pages a fixed list of TitleBarPage objects, using each page's root view both as the child added
 * to the container and as the key object that identifies the page.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dradevo.page.TitleBarPage;

import java.util.ArrayList;

public class MainPagerAdapter extends PagerAdapter {

    private ArrayList<TitleBarPage> pages;
    private Context context;

    public MainPagerAdapter(Context context, ArrayList<TitleBarPage> pages) {
        this.pages = pages;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The same root view is returned as the key, so isViewFromObject's identity test matches
        // it and destroyItem can remove it by casting the key back to a View.
        container.addView(pages.get(position).getRootView());
        return pages.get(position).getRootView();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }
}
