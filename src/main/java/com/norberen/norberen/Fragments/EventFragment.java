/*
 * Lists school events from a JSON array cached in preferences and opens EventDetailFragment for a
 * tapped row. onCreateView fills eventList through feedEventData before attaching
 * CustomEventAdapter. A tap packs the row's fields into JSON that is handed over through
 * EventDetailFragment.tappedEvent. Pull-to-refresh calls getDataFromServer, whose callback
 * detaches and reattaches this fragment so onCreateView rereads the cache.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadDataFromUrl;
import Utils.ResponseListener;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norberen.norberen.Adapters.CustomEventAdapter;
import com.norberen.norberen.Model.ListModel;
import com.norberen.norberen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFragment extends Fragment {
    Context mcontext;
    public static String downloadUrl;
    private static final int REQUEST_WRITE_STORAGE = 112;
    private ListView eventListView;
    /**
     * Raw ArrayList of ListModel rows; as a field it persists across view recreation and is
     * rebuilt by feedEventData.
     */
    private ArrayList eventList = new ArrayList<ListModel>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mcontext = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_event_screen, container, false);
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefresh);
        // The spinner is stopped at once, not when the download completes.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
                pullToRefresh.setRefreshing(false);
            }
        });
        // Any failure reading the cached school name is only printed, and the title stays as it
        // was.
        try {
            JSONObject obj = AppUtils.getObjectFromPreferencesForKey(mcontext, Constants.keyschoolinfo);
            if (obj.has(Constants.keyschoolname)) {
                String schoolName = obj.getString(Constants.keyschoolname);
                getActivity().setTitle(schoolName);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Must run before the adapter is built, so the list shows the cached events.
        feedEventData();
        CustomEventAdapter adapter = new CustomEventAdapter(getActivity(), eventList);
        ListView listView=(ListView)rootView.findViewById(R.id.listViewEvent);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The only row of an empty list is its message, and a tap on it does nothing.
                if (eventList.isEmpty()) {
                    return;
                }
                String toDisplay = "Event " + i;
                Fragment fragment = null;
                ListModel listModel = (ListModel) eventList.get(i);
                String selectedEvent = null;
                try {
                    // The four fields are stored under the same keys that EventDetailFragment
                    // reads, so the detail screen shows the schedule text as its venue.
                    JSONObject json = new JSONObject();
                    json.put(Constants.keyeventname, listModel.getName());
                    json.put(Constants.keydescription, listModel.getDetail());
                    json.put(Constants.keyeventicon, listModel.getURL());
                    json.put(Constants.keyeventvenue, listModel.getSchedule());
                    selectedEvent = json.toString();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                fragment = new EventDetailFragment();
                // Set before the commit, since the detail fragment reads the static value when its
                // view is created.
                EventDetailFragment.tappedEvent = selectedEvent;
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                // This back stack entry returns to the list when the detail screen is popped.
                ft.addToBackStack("EventFragment");
                ft.commit();
            }
        });
        return rootView;
    }
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        }
    }
    /**
     * Rebuilds eventList from the events array cached under keyevents.
     */
    private void feedEventData(){
        try {
            JSONArray eventArray = AppUtils.getJsonArrayFromPreferencesForKey(mcontext, Constants.keyevents);
            ListModel listModel = null;
            // The list is cleared before refilling, because the field outlives recreated
            // views. Without this, every refresh would duplicate the events, and an empty
            // refresh would keep them.
            if (!eventList.isEmpty()) {
                eventList.clear();
            }
            // A null or empty cached array leaves eventList empty.
            if (eventArray != null && eventArray.length() > 0) {
                int length = eventArray.length();
                int size = eventList.size();
                for (int i = 0; i < length; i++) {
                    JSONObject json = eventArray.getJSONObject(i);
                    // getString throws if a key is missing; the outer catch then ends the loop and
                    // keeps the events added before the bad one.
                    String startDate = json.getString(Constants.keystartdate);
                    String endDate = json.getString(Constants.keyenddate);
                    // Keeps the first 12 characters of each date; a shorter string throws and ends
                    // the loop the same way.
                    String sDate = startDate.substring(0, 12);
                    String eDate = endDate.substring(0, 12);
                    listModel = new ListModel();
                    listModel.setName(json.getString(Constants.keyeventname));
                    listModel.setDetail(json.getString(Constants.keydescription));
                    String location = json.getString(Constants.keyeventvenue);
                    // An empty venue leaves the schedule unset, so that event's dates are not
                    // shown either.
                    if(!location.isEmpty()) {
                        // The schedule reads as start date, "  To  ", end date, a blank line, then
                        // the venue in parentheses.
                        listModel.setSchedule(sDate + "  To  " + eDate + "\n\n" + "(" + location + ")");
                    }
                    listModel.setURL(json.getString(Constants.keyeventicon));
                    eventList.add(listModel);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Downloads the events when online; otherwise it shows a no-connection alert and leaves the
     * cached list as it is.
     */
    private void getDataFromServer(){
        String urlStr = null;
        if(AppUtils.isUserOnline(mcontext) == true) {
            urlStr = Constants.baseurl + Constants.apiPathForRegistration;
            DownloadDataFromUrl downloadDataFromUrl = new DownloadDataFromUrl(new ResponseListener() {
                @Override
                public void onTaskComplete(String response) {
                    // A screen that was left, or waits on the back stack, builds its view
                    // afresh when it is shown again.
                    if (!isAdded()) {
                        return;
                    }
                    // Finds this screen by the tag the dashboard gave it. Detaching and
                    // reattaching reruns onCreateView, which reloads the list from the refreshed
                    // cache.
                    Fragment currentFragment = EventFragment.this.getActivity().getSupportFragmentManager().findFragmentByTag("EventFragment");
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.detach(currentFragment);
                    fragmentTransaction.attach(currentFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
            downloadDataFromUrl.urlStr = urlStr;
            // The result is stored under the same key that feedEventData reads.
            downloadDataFromUrl.serviceKeyToStore = Constants.keyevents;
            downloadDataFromUrl.mContext = mcontext;
            downloadDataFromUrl.mActivity = getActivity();
            downloadDataFromUrl.execute(urlStr);
        }
        else {
            String titleStr = getString(R.string.NoConnectionTitle);
            String messageStr = getString(R.string.NoConnectionMessage);
            AppUtils.ShowCustomAlert(mcontext, titleStr, messageStr);
        }
    }
}
