/*
 * Builds one content fragment per article type for a ViewPager and titles each page with the type
 * name. pageType chooses the fragment class. Because this extends FragmentStatePagerAdapter,
 * fragments for pages far from the current one can be destroyed with their state saved, and are
 * then rebuilt through getItem. A null list is replaced by an empty one in the constructor, so the
 * pager shows no pages instead of failing.
 */
package com.galvitro.zxread.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.galvitro.zxread.activity.fragment.content.HomeFragmentContent;
import com.galvitro.zxread.activity.fragment.content.VideoFragmentContent;
import com.galvitro.zxread.net.response.ArticleVideoTypeResponse;

import java.util.ArrayList;
import java.util.List;

public class ArticleTypePagerAdapter extends FragmentStatePagerAdapter {

    private List<ArticleVideoTypeResponse.DatasBean> list;

    /**
     * 0 selects home content fragments and 1 selects video content fragments. Any other value
     * falls through to the home fragment branch.
     */
    private int pageType = 0;

    public ArticleTypePagerAdapter(FragmentManager fm, List<ArticleVideoTypeResponse.DatasBean> list, int pageType) {
        super(fm);
        this.pageType = pageType;
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (pageType == 0) {
            // Id and name are turned into strings by concatenating with "". For example, an id of
            // 7 becomes "7", and a null name becomes the text "null".
            return HomeFragmentContent.Factory.createInstance("" + list.get(position).getArt_typeid(), "" + list.get(position).getArt_typename());
        } else if (pageType == 1) {
            return VideoFragmentContent.Companion.create("" + list.get(position).getArt_typeid(), "" + list.get(position).getArt_typename());
        } else {
            return HomeFragmentContent.Factory.createInstance("" + list.get(position).getArt_typeid(), "" + list.get(position).getArt_typename());
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates, so removal and state saving follow the base class.
        super.destroyItem(container, position, object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the raw type name and is not converted like the getItem arguments, so it
        // can be null.
        return list.get(position).getArt_typename();
    }
}
