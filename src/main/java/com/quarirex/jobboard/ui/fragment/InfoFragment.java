/*
 * Builds the information screen as a tab host of three child fragments (actus, agenda and videos).
 * It reopens on the index stored in MainActivity.mPositionTabInfos, which the agenda and video
 * fragments set to 1 and 2. The refresh menu item asks the activity to reload the feeds.
 */
package com.quarirex.jobboard.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.MainActivity;

import org.androidannotations.annotations.EFragment;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

@EFragment(R.layout.fragment_info)
public class InfoFragment extends Fragment {

    private FragmentTabHost mTabHost;
    private MainActivity mActivity;

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the reference to the tab host built in onCreateView, which belongs to the
        // destroyed view hierarchy.
        mTabHost = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                mActivity.loadRssInBackground(true, true);
                break;
        }
        // Returns true for any item, so every selection routed here is reported as handled.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Needed for onOptionsItemSelected to receive menu selections such as refresh.
        this.setHasOptionsMenu(true);

        // Récupération du tabbar à afficher
        mActivity = (MainActivity) getActivity();
        int currentTab;
        // A null position, before any tab fragment has recorded one, opens the first tab.
        if (mActivity.mPositionTabInfos != null) {
            currentTab = mActivity.mPositionTabInfos;
        } else {
            currentTab = 0;
        }

        mTabHost = new FragmentTabHost(getActivity());
        // The tabs are child fragments managed by this fragment's child manager. The order in
        // which they are added fixes the indexes 0, 1 and 2 that mPositionTabInfos matches.
        mTabHost.setup(getActivity(), getChildFragmentManager(),
                R.id.linearLayout1);

        mTabHost.addTab(createTab("actus", getString(R.string.actus)), InfoActusFragment_.class,
                null);
        mTabHost.addTab(createTab("agenda", getString(R.string.agenda)),
                InfoAgendaFragment_.class, null);
        mTabHost.addTab(createTab("videos", getString(R.string.videos)),
                InfoVideosFragment_.class, null);

        mTabHost.getTabWidget().setBackgroundColor(Color.parseColor("#dddddd"));
        mTabHost.setCurrentTab(currentTab);

        return mTabHost;
    }

    // Méthode privée de création de tabs
    private TabHost.TabSpec createTab(String strTag, String strTitre) {
        // Uses mTabHost's context, so this must run after mTabHost is created in onCreateView.
        View vIndicator = LayoutInflater.from(mTabHost.getContext()).inflate(
                R.layout.tab, null);
        // Définition du titre
        TextView vTitre = (TextView) vIndicator.findViewById(
                R.id.tab_text);
        vTitre.setText(strTitre);
        return mTabHost.newTabSpec(strTag).setIndicator(vIndicator);
    }

}
