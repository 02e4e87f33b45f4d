/*
 * Builds a tabbed pager of leader profiles from a JSON array cached in preferences under the
 * school-banner key. Each array element is turned back into JSON text and passed as the argument
 * of a new OurLeadersFragmentTab, whose tab title is a string resource followed by a 1-based
 * number. The adapter is attached and the tab strip bound only after the loop, so a JSONException
 * partway through still leaves a working pager holding the tabs added before the failure.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norberen.norberen.Adapters.SectionsPageAdapter;
import com.norberen.norberen.R;

import org.json.JSONArray;
import org.json.JSONException;

public class OurLeadersFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_our_leaders, container, false);
        final ViewPager viewPager = view.findViewById(R.id.view_pager_our_leaders);
        // Uses the child fragment manager because the pages live inside this fragment rather than
        // in the activity.
        final SectionsPageAdapter sectionsPageAdapter =
            new SectionsPageAdapter(getChildFragmentManager());
        try {
            final JSONArray jsonArray = AppUtils.getJsonArrayFromPreferencesForKey(getContext(), Constants.keyschoolbanner);
            final OurLeadersFragmentTab[] ourLeadersFragmentTabs  = new OurLeadersFragmentTab[jsonArray.length()];
            String tabName;
            for (int i = 0; i < jsonArray.length(); i++) {
                ourLeadersFragmentTabs[i] = new OurLeadersFragmentTab();
                final Bundle bundle = new Bundle();
                final String json = jsonArray.getJSONObject(i).toString();
                // Stored as a Serializable String under "JSONObject"; OurLeadersFragmentTab reads
                // it back with getString under that same key.
                bundle.putSerializable("JSONObject", json);
                ourLeadersFragmentTabs[i].setArguments(bundle);
                // For example, i = 0 gives the resource text followed by "1", so titles count from
                // 1 while the array counts from 0.
                tabName = getString(R.string.KeyLeader) + (i + 1);
                sectionsPageAdapter.addFragment(ourLeadersFragmentTabs[i], tabName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewPager.setAdapter(sectionsPageAdapter);
        final TabLayout tabLayout = view.findViewById(R.id.tabLayoutOurLeaders);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
