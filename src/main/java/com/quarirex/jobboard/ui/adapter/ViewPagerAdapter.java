package com.quarirex.jobboard.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quarirex.jobboard.ui.fragment.HomeFragment;
import com.quarirex.jobboard.ui.fragment.InfoFragment;
import com.quarirex.jobboard.ui.fragment.MyOffersFragment;
import com.quarirex.jobboard.ui.fragment.SearchFragment;

/**
 * FragmentPagerAdapter to handle ViewPager transition
 * from Home to Info fragments
 *
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Must equal the number of cases handled in getItem.
	 */
	final int PAGE_COUNT = 4;

    // Constructor to the class
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
 
    // Returns total number of pages
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
 
    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
    	// A position outside 0 to 3 returns this empty Fragment.
    	Fragment page = new Fragment();
        // Page order: 0 home, 1 search, 2 my offers, 3 info.
        switch (position) {
        	case 0:	
        		page = new HomeFragment();
        		break;
        	case 1:
        		page = new SearchFragment();
        		break;
	        case 2:
	            page = new MyOffersFragment();
            break;
            case 3:
                page = new InfoFragment();
                break;

        }
		return page;
    }

}
