/*
 * A pager adapter over two parallel lists filled by addFragment: fragment i is page i and title i
 * is its tab label. getCount uses the number of titles, so the two lists must grow together, and
 * addFragment appends to both. The shown code has no way to remove pages.
 */
package com.gardatix.tv.Update_done.whitelist.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WhitelistPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments=new ArrayList<Fragment>();
    List<String> titles=new ArrayList<String>();

    public WhitelistPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
    @Override
    public int getCount() {
        return this.titles.size();
    }
    @Override
    public CharSequence getPageTitle(int position){

        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
    public void addFragment(Fragment fragment,String title)
    {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

}
