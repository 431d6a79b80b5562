/*
 * Pages through a list of news items with a ViewPager. afterViews reads the parallel lists
 * "guids", "feedUrl2s" and "previews" and a start position from its arguments. The adapter builds
 * one InfoActusDetailItemFragment per index. Each shown page sets the title "Actu n/size" and
 * records its guid in the "actus" preferences. The back and forward menu items move one page
 * within bounds. The share getters read MainActivity maps that the item fragments fill by
 * position.
 */
package com.quarirex.jobboard.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.dialog.ShareDialog;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.Fragment;

/**
 * Ecran détail des actualités
 * 
 */

@EFragment(R.layout.fragment_info_actus_detail_top)
public class InfoActusDetailFragment extends Fragment
{
	public static final String NAME = "Actu";

	private MainActivity mainActivity;

	@ViewById(R.id.viewPager)
	ViewPager viewPager;


    /**
     * Returns -1 until the ViewPager has been bound.
     */
    public int getCurrentPosition() {
		if (viewPager != null) {
			return viewPager.getCurrentItem();
		}
		return -1;
    }
    
    public ShareDialog.ShareType getShareType() {
    	return ShareDialog.ShareType.ACTU;
    }

    /**
     * Looks up the entry for the current page. The entries are written by each item fragment's
     * afterViews under its own position, so a page only has one after its fragment has been
     * created.
     */
    public String getCurrentShareTitle() {
		return mainActivity.mShareTitles.get(getCurrentPosition());
    }
	
    public String getCurrentShareUrl() {
		return mainActivity.mShareUrls.get(getCurrentPosition());
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Neighbour indexes are computed first and checked against the bounds below. With 5 items
		// on item 0, back is -1 and is ignored; on item 4, forward is 5, which is not below 5, so
		// it is ignored.
		int currentItem = viewPager.getCurrentItem();
		
		int backPosition = currentItem - 1;
		int forwardPosition = currentItem + 1;

		boolean eventConsumed = true;
		
		switch (item.getItemId()) {
			case R.id.menu_back: {

				if (backPosition >= 0) {
					viewPager.setCurrentItem(backPosition);
				}

				break;
			}
			case R.id.menu_forward: {
				
				if (forwardPosition < viewPager.getAdapter().getCount()) {
					viewPager.setCurrentItem(forwardPosition);
				}
				
				break;
			}
			default: {
				// Only unknown items go to super; back and forward report the event as consumed
				// even when no move happens.
				eventConsumed = super.onOptionsItemSelected(item);
			}
		}

		return eventConsumed;
	}
    	
	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	public void afterViews()
	{

		mainActivity = (MainActivity)getActivity();
        mainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
        // Needed so that this fragment receives onOptionsItemSelected for the back and forward
        // items.
        setHasOptionsMenu(true);
        
		// The three lists must be index-aligned and at least as long as guids, because the adapter
		// reads each of them at the same position and getCount uses guids alone.
		final List<String> guids = getArguments().getStringArrayList("guids");
		List<String> feedUrl2s = getArguments().getStringArrayList("feedUrl2s");
		List<String> previews = getArguments().getStringArrayList("previews");
		
		// getInt falls back to 0 when "currentPosition" is absent.
		int currentPosition = getArguments().getInt("currentPosition");

		final int size = guids.size();

		ViewPagerAdapter mSectionsPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), guids, feedUrl2s, previews);

		viewPager.setAdapter(mSectionsPagerAdapter);
		viewPager.setCurrentItem(currentPosition);
		
		// The page listener is attached only after setCurrentItem, so the first page's guid and
		// title are handled here by hand. The guid is stored as both key and value.
		ServicesUtils.putStringSharedPref(mainActivity, "actus", guids.get(currentPosition), guids.get(currentPosition));
		
		// For example, a start position of 2 with 5 items gives "Actu 3/5".
		mainActivity.mActionBar.setTitle("Actu " + (currentPosition+1) + "/" + size);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				mainActivity.mActionBar.setTitle("Actu " + (position+1) + "/" + size);
				ServicesUtils.putStringSharedPref(mainActivity, "actus", guids.get(position), guids.get(position));				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}
	
	public class ViewPagerAdapter extends FragmentStatePagerAdapter
	{

		private List<String> mGuids;
		private List<String> mFeedUrl2s;
		private List<String> mPreviews;

		public ViewPagerAdapter(FragmentManager fm, List<String> guids, List<String> feedUrl2s, List<String> previews)
		{
			super(fm);
			mGuids = guids;
			mFeedUrl2s = feedUrl2s;
			mPreviews = previews;
		}

		@Override
		public Fragment getItem(int pos)
		{
			// Each page fragment gets its guid, feed URL, preview and its own index. It later uses
			// that index as the key for its share URL and title.
			Fragment frag = new InfoActusDetailItemFragment_();
			Bundle bundle = new Bundle();
			bundle.putString("guid", mGuids.get(pos));
			bundle.putString("feedUrl2", mFeedUrl2s.get(pos));
			bundle.putString("preview", mPreviews.get(pos));
			bundle.putInt("position", pos);
			frag.setArguments(bundle);

			return frag;
		}

		@Override
		public int getCount()
		{
			return mGuids.size();
		}

		// Force viewpager to re-render whenever there is a change
		@Override
		public int getItemPosition(Object object)
		{
			return PagerAdapter.POSITION_NONE;
		}
	}
}
