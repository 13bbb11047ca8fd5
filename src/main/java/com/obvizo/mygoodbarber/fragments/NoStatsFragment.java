/*
 * Shows a static "no stats" layout whose come-back-later text is prepared by
 * UiUtils.prepareTestFirstText.
 */
package com.obvizo.mygoodbarber.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;

public class NoStatsFragment extends Fragment {
    private static NoStatsFragment instance = null;

    /**
     * instance is private and only ever null in this class, so every call builds a new fragment.
     */
    public static NoStatsFragment getInstance() {
        if (instance == null)
            return new NoStatsFragment();

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout attributes are not applied
        // until the fragment container adds the view.
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.mygb_no_stats_fragment, null);
        TextView comeBackLater = (TextView) root.findViewById(R.id.come_back_later);
        UiUtils.prepareTestFirstText(root.getContext(), comeBackLater);
        return root;
    }

}
