/*
 * Shows the weekly timetable as six day tabs, Mon to Sat, built from a JSON array cached in shared
 * preferences under the timetable key. When that cache is empty or "[]", it downloads the
 * timetable if online; a non-empty result detaches and reattaches the fragment tagged
 * "TimeTableFragment", so onCreateView runs again and reads the cache again. Each day tab reads
 * the cache itself and receives only its index. The activity title is also set from the school
 * name in the cached school info.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadListFromUrl;
import Utils.ResponseListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norberen.norberen.Adapters.SectionsPageAdapter;
import com.norberen.norberen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeTableFragment extends Fragment implements ResponseListener {


    /**
     * Assigned in onCreateView before feedTimeTableData, which passes it to setupViewPager.
     */
    public ViewPager viewPager;
    public SectionsPageAdapter sectionsPageAdapter;

    @SuppressLint("StaticFieldLeak")
    static JSONArray arr;
    static int fragmentcount;

    private ArrayList timeTableList = new ArrayList();

    /**
     * Set at the start of onCreateView, before any preference read that depends on it.
     */
    Context mcontext;

    public TimeTableFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_table, container, false);
        sectionsPageAdapter = new SectionsPageAdapter(getFragmentManager());

        viewPager = (ViewPager) view.findViewById(R.id.container);

        mcontext = getContext();

        // When the cache has data this attaches the day adapter right away; otherwise the pager
        // has no adapter at this point and the tabs stay empty until a rebuild.
        feedTimeTableData();

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        try {
            // Any failure here, whether reading the preference or a field, is caught and shown as
            // an error alert carrying the exception message.
            JSONObject jsonObject = Utils.AppUtils.getObjectFromPreferencesForKey(mcontext, Constants.keyschoolinfo);
            if (jsonObject.has(Constants.keyschoolname)) {
                String schoolName = jsonObject.getString(Constants.keyschoolname);
                // An empty school name leaves the current activity title unchanged.
                if (schoolName.length() != 0)
                    getActivity().setTitle(schoolName);
            }
        } catch (Exception ex) {
            String title = getString(R.string.keyerrortitle);
            AppUtils.ShowCustomAlert(mcontext, title, ex.getLocalizedMessage());
        }

        return view;
    }

    /**
     * Each day fragment gets only its position as "index" and uses it to pick that element of the
     * cached array, so the array must be in Mon to Sat order; for example, the "Wed" tab gets
     * index 2 and shows the third element.
     */
    void setupViewPager(ViewPager viewPager) {
        SectionsPageAdapter adapter = new SectionsPageAdapter(getChildFragmentManager());
        TimeTableFragmentDay[] tabs = new TimeTableFragmentDay[6];
        for (int i = 0; i < 6; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            tabs[i] = new TimeTableFragmentDay();
            tabs[i].setArguments(bundle);
        }
        adapter.addFragment(tabs[0], "Mon");
        adapter.addFragment(tabs[1], "Tue");
        adapter.addFragment(tabs[2], "Wed");
        adapter.addFragment(tabs[3], "Thu");
        adapter.addFragment(tabs[4], "Fri");
        adapter.addFragment(tabs[5], "Sat");
        viewPager.setAdapter(adapter);
    }

    /**
     * Only logs; the download in getDataFromServer reports to its own anonymous listener instead
     * of this one.
     */
    @Override
    public void onTaskComplete(String result) {
        Log.i("coming here", "Yes!!");
    }

    private void feedTimeTableData() {
        String timeTableData = AppUtils.getValueFromSharedPrefWithKey(mcontext, Constants.keytimetable);
        // An empty string and the literal "[]" both count as no timetable, and both take the
        // download path.
        if ((timeTableData.length() == 0) || (timeTableData.equalsIgnoreCase("[]"))) {

            if (AppUtils.isUserOnline(getActivity())) {
                getDataFromServer();
            } else {
                String title = getString(R.string.NoConnectionTitle);
                String message = getString(R.string.NoConnectionMessage);
                AppUtils.ShowCustomAlert(mcontext, title, message);
            }

        } else {
            try {
                // A parse failure lands in the catch and shows an alert with the no-connection
                // title and the exception message.
                arr = new JSONArray(timeTableData);
                setupViewPager(viewPager);
            } catch (Exception ex) {
                ex.printStackTrace();
                String title = getString(R.string.NoConnectionTitle);
                AppUtils.ShowCustomAlert(getActivity(), title, ex.getLocalizedMessage());
            }

        }
    }

    private void getDataFromServer() {
        // The endpoint is the base url followed by the timetable path.
        String url = Constants.baseurl + Constants.apiPathForTimetable;
        DownloadListFromUrl download = new DownloadListFromUrl(new ResponseListener() {
            @Override
            public void onTaskComplete(String result) {
                // A screen that was left, or waits on the back stack, builds its view
                // afresh when it is shown again.
                if (!isAdded()) {
                    return;
                }
                // A "[]" result triggers no rebuild, so the screen stays without day tabs.
                if (!result.equalsIgnoreCase("[]")) {
                    // Nothing is refreshed unless this fragment was added under exactly this tag.
                    Fragment currentFragment = getFragmentManager().findFragmentByTag("TimeTableFragment");
                    if (currentFragment != null) {
                        // Detaching and then reattaching destroys and recreates the view, which
                        // runs onCreateView and feedTimeTableData again; commitAllowingStateLoss
                        // lets this commit go through even when the callback arrives after the
                        // activity saved its state.
                        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                        fragTransaction.detach(currentFragment);
                        fragTransaction.attach(currentFragment);
                        fragTransaction.commitAllowingStateLoss();
                    }
                }
            }
        });

        download.urlStr = url;
        // The cache is read back under this same timetable key.
        download.serviceKeyToStore = Constants.keytimetable;
        download.mContext = getActivity();
        download.mActivity = getActivity();
        download.execute(url);
    }
}
