package com.quarirex.jobboard.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarirex.jobboard.ui.activity.MainActivity;

import stubmap.PositionMapView;

/**
 * Shows the position of an offer, given as the String arguments "latitude" and "longitude"
 * (OfferDetailItemFragment.geoLocOffer). Created with new, so nothing is injected.
 */
public class MapFragment extends Fragment {

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A sub-screen: back navigation instead of the drawer icon.
        ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);

        Double latitude = parse(getArguments().getString("latitude"));
        Double longitude = parse(getArguments().getString("longitude"));
        // The detail screen also offers the map for empty coordinates.
        if (latitude == null || longitude == null) {
            TextView text = new TextView(getActivity());
            text.setText("Position non disponible");
            return text;
        }
        return new PositionMapView(getActivity(), latitude, longitude);
    }

    private static Double parse(String value) {
        try {
            return value == null ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
