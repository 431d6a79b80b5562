/*
 * Hosts a ViewPager of agenda detail pages, built from parallel argument lists (guids, feedUrl2s,
 * previews, descs) and a starting position. Each page shown updates the "Agenda n/size" title and
 * passes its guid to ServicesUtils.putStringSharedPref. The back and forward menu items move the
 * pager one page within bounds. The share getters read the title and URL that each item page
 * stored in MainActivity under its position, so that page must have run its afterViews first.
 */
package com.quarirex.jobboard.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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

@EFragment(R.layout.fragment_info_agenda_detail_top)
public class InfoAgendaDetailFragment extends Fragment {
	
	public static final String NAME = "Agenda";
	
	private MainActivity mainActivity;
	
	@ViewById(R.id.viewPager)
	ViewPager viewPager;
	
	/**
	 * Returns -1 when the pager has not been injected yet.
	 */
	public int getCurrentPosition() {
		if (viewPager != null) {
			return viewPager.getCurrentItem();
		} else {
			return -1;
		}
	}
	
	public String getCurrentShareTitle() {
		return mainActivity.mShareTitles.get(getCurrentPosition());
	}
	
	public String getCurrentShareUrl() {
		return mainActivity.mShareUrls.get(getCurrentPosition());
	}
	
	public ShareDialog.ShareType getShareType() {
		return ShareDialog.ShareType.AGENDA;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		
		// Back is applied only at 0 or above and forward only below the adapter count, so the
		// pager is never sent out of range; both items still report the event as handled.
		int currentPosition = viewPager.getCurrentItem();
		int backPosition = currentPosition - 1;
		int forwardPosition = currentPosition + 1;
		
		switch (item.getItemId()) {
			
			case R.id.menu_back:
				if (backPosition >= 0) {
					viewPager.setCurrentItem(backPosition);
				}
				result = true;
				break;
			case R.id.menu_forward:
				if (forwardPosition < viewPager.getAdapter().getCount()) {
					viewPager.setCurrentItem(forwardPosition);
				}
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	public void afterViews() {
		mainActivity = (MainActivity) getActivity();
		mainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
		
		// Needed for this fragment to receive the back and forward menu events.
		setHasOptionsMenu(true);

		// Index i of each of the four lists describes the same item, so all must have the size of
		// guids.
		final List<String> guids = getArguments().getStringArrayList("guids");
	    List<String> feedUrl2s = getArguments().getStringArrayList("feedUrl2s");
	    List<String> previews = getArguments().getStringArrayList("previews");
	    List<String> descs = getArguments().getStringArrayList("descs");
	    final int currentPosition = getArguments().getInt("currentPosition");
	    
	    final int size = guids.size();
		
		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		ViewPagerAdapter mSectionsPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), guids, feedUrl2s, previews, descs);
		viewPager.setAdapter(mSectionsPagerAdapter);
		
		// This runs before the listener is attached, so the starting page does not trigger
		// onPageSelected; its title and preference are set explicitly. For example, position 2 of
		// 5 items shows "Agenda 3/5".
		viewPager.setCurrentItem(currentPosition);
		
		// The current guid is passed as both of the last two arguments.
		ServicesUtils.putStringSharedPref(mainActivity, "agenda", guids.get(currentPosition), guids.get(currentPosition));
		mainActivity.mActionBar.setTitle("Agenda " + (currentPosition + 1) + "/" + size);
		
		viewPager.setOnPageChangeListener(
			new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					mainActivity.mActionBar.setTitle("Agenda " + (position + 1) + "/" + size);
					ServicesUtils.putStringSharedPref(mainActivity, "agenda", guids.get(position), guids.get(position));
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
				
			}
		);
	}
	
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {

		private List<String> mGuids;
		private List<String> mFeedUrl2s;
		private List<String> mPreviews;
		private List<String> mDescs;
		
		public ViewPagerAdapter(FragmentManager fm, List<String> guids, List<String> feedUrl2s, List<String> previews, List<String> descs) {
			super(fm);
			
			mGuids = guids;
			mFeedUrl2s = feedUrl2s;
			mPreviews = previews;
			mDescs = descs;
		}
		
		/**
		 * POSITION_NONE makes the pager drop and recreate every page whenever the adapter data
		 * changes, instead of keeping the existing fragments.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		@Override
		public Fragment getItem(int pos) {
			// A new fragment is built for each requested index, with its item's fields passed as
			// arguments.
			InfoAgendaDetailItemFragment_ frag = new InfoAgendaDetailItemFragment_();
			
			Bundle bundle = new Bundle();
	        bundle.putString("guid", mGuids.get(pos));
	        bundle.putString("feedUrl2", mFeedUrl2s.get(pos));
	        bundle.putString("preview", mPreviews.get(pos));
	        bundle.putString("desc", mDescs.get(pos));
	        // The index lets the page store its share data under the same position the host's
	        // share getters look up.
	        bundle.putInt("position", pos);
	        
	        frag.setArguments(bundle);
			
			return frag;
		}
		
		@Override
		public int getCount() {
			return mGuids.size();
		}
	}
}
