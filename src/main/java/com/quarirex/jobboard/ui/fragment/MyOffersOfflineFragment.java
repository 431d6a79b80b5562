/*
 * Offline counterpart of the online offers screen: it builds a FragmentTabHost in code with an
 * alerts tab and a saved-offers tab, each backed by an offline fragment, and returns the host as
 * this fragment's view. The first tab shown comes from the activity's mPositionTabOffers, or is
 * the first tab when that is null. createTab reads mTabHost, so it runs only after the host
 * exists.
 */
package com.quarirex.jobboard.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.MainActivity;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_myoffers_offline)
public class MyOffersOfflineFragment extends Fragment {
    private FragmentTabHost mTabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Index 0 is the alerts tab, the first one added below.
        int currentTab = 0;
        MainActivity mainActivity = (MainActivity) getActivity();
        if(mainActivity.mPositionTabOffers != null)
            currentTab = mainActivity.mPositionTabOffers;

        mainActivity.mActionBar.setIcon(R.drawable.logo_apec);

        // Creating tab host
        mTabHost = new FragmentTabHost(getActivity());
        // setup must come before addTab; child fragments are placed in the linearLayout1 container
        // through the child fragment manager.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.linearLayout1);

        mTabHost.addTab(createTab("alerts", getString(R.string.mes_alertes)),
                OffresAlertesOfflineFragment_.class, null);
        mTabHost.addTab(createTab("saved", getString(R.string.offres_sauvegardees)),
                OffresSauvegardeesOfflineFragment_.class, null);

        mTabHost.getTabWidget().setBackgroundColor(Color.parseColor("#dddddd"));
        mTabHost.setCurrentTab(currentTab);
        return mTabHost;
    }

    private TabHost.TabSpec createTab(String tag, String title) {
        // The indicator view is inflated with no parent, using the host's context, and only its
        // tab_text label is set.
        View v = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.tab, null);

        final TextView tabTitle = (TextView) v.findViewById(R.id.tab_text);

        tabTitle.setText(title);
        return mTabHost.newTabSpec(tag).setIndicator(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference keeps the fragment from holding the destroyed tab host.
        mTabHost = null;
    }
}
