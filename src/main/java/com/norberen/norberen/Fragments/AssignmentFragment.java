/*
 * Lists the assignments stored in shared preferences under keyassignments, and opens the details
 * of a tapped assignment in AssignmentDetailFragment. Each time the view is built,
 * feedAssignmentData merges the stored entries into assignmentList, skipping any whose id is
 * already there. When nothing is stored, it fetches from the server and shows a placeholder entry
 * whose id is "0000". A finished download detaches and re-attaches the fragment, so onCreateView
 * runs again and rereads preferences. A tap reparses the stored array at the row's position to
 * build the detail list, so row order is taken to match the stored order.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadListFromUrl;
import Utils.ResponseListener;
import Utils.RobotoTextView;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norberen.norberen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the list of assignments.
 */
public class AssignmentFragment extends Fragment implements ResponseListener {

    /**
     * Kept across view rebuilds of the same instance, so the entries from earlier passes stay and
     * are used for the duplicate check.
     */
    private ArrayList assignmentList = new ArrayList();
    private ListView assignmentListView;
    Context mcontext;
    public AssignmentListAdapter assignmentListAdapter;
    public String fragmentTag = null;
    /**
     * Stays true until the placeholder has actually been found and removed, so later additions do
     * not scan for it again.
     */
    Boolean defaultNotDeleted = true;

    // Entry Point
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mcontext = getActivity();
        // A tag of "AssignmentFragment" is what the download callback looks up to refresh this
        // screen.
        fragmentTag = getTag();

        View rootView = inflater.inflate(R.layout.fragment_assignment, container,
                false);
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The download runs asynchronously, so the spinner is turned off at once and does
                // not wait for the result.
                getDataFromServer();
                pullToRefresh.setRefreshing(false);
            }
        });

        //Get assignment main datalist
        feedAssignmentData();

        try {
            //get school name from json and set as title.
            JSONObject schoolObject = AppUtils.getObjectFromPreferencesForKey(mcontext, Constants.keyschoolinfo);
            if (schoolObject.has(Constants.keyschoolname)) {

                String schoolName = schoolObject.getString(Constants.keyschoolname);
                if (schoolName.length() != 0) {
                    AssignmentFragment.this.getActivity().setTitle(schoolName);
                }
            }
        } catch (Exception e) {
            String title = getString(R.string.keyerrortitle);
            String message = e.getLocalizedMessage();
            AppUtils.ShowCustomAlert(mcontext, title, message);
        }
        // Created after feedAssignmentData, so the list already holds stored entries or the
        // placeholder.
        assignmentListAdapter = new AssignmentListAdapter();
        assignmentListView = (ListView) rootView.findViewById(R.id.listViewAssignment);
        assignmentListView.setAdapter(assignmentListAdapter);


        // Opening a row builds the detail list from preferences at the same position and pushes
        // the detail screen onto the back stack.
        assignmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String message = "You clicked position " + position;

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                AssignmentDetailFragment fragment = null;
                fragment = new AssignmentDetailFragment();

                // Set before the transaction commits, so the detail fragment's adapter wraps this
                // list when its view is built.
                fragment.detailDataList = feedAssignmentDetailDataForIndex(position);


                String assignmentID = null;
                try {

                    // The id comes from keyassignmentid, or from keyid when that key is missing,
                    // matching the keys feedAssignmentData compares.
                    JSONObject object = (JSONObject) assignmentList.get(position);
                    if (object.has(Constants.keyassignmentid)) {

                        assignmentID = object.getString(Constants.keyassignmentid);
                    } else if (object.has(Constants.keyid)) {

                        assignmentID = object.getString(Constants.keyid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The placeholder entry ("0000") has no details to open
                if (!assignmentID.equalsIgnoreCase("0000")) {

                    transaction.replace(R.id.content_frame, fragment);
                    // With the back stack entry, pressing back restores this list instead of
                    // leaving the screen.
                    transaction.addToBackStack("AssignmentFragment");

                    transaction.commit();
                }

            }
        });

        return rootView;
    }

    /**
     * Callbacks passed to this instance only write a log line; the server refresh uses its own
     * listener in getDataFromServer.
     */
    @Override
    public void onTaskComplete(String result) {

        Log.i("coming here", "Yes!!");
    }

    /**
     * Reads the stored array again and returns the assignmentdetails entries of the element at
     * index. The result is empty when nothing is stored, when the array or that element's detail
     * array is empty, or when the key is missing. A parse error or an index past the end shows an
     * alert and returns whatever was gathered so far.
     */
    public ArrayList<JSONObject> feedAssignmentDetailDataForIndex(int index) {

        //Fetch assignments of specified index
        String data = AppUtils.getValueFromSharedPrefWithKey(mcontext, Constants.keyassignments);
        ArrayList<JSONObject> tempContainer = new ArrayList<>();
        if (data.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() > 0) {

                    JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                    if (jsonObject.has(Constants.keyassignmentdetails)) {

                        JSONArray detailsArray = jsonObject.getJSONArray(Constants.keyassignmentdetails);
                        if (detailsArray.length() > 0) {
                            int length = 0;
                            Boolean isDuplicate = false;
                            length = detailsArray.length();
                            int storedlength = 0;
                            storedlength = tempContainer.size();
                            for (int i = 0; i < length; i++) {

                                isDuplicate = false;
                                JSONObject object = (JSONObject) detailsArray.get(i);
                                if (storedlength > 0) {

                                    for (int j = 0; j < storedlength; j++) {

                                        JSONObject existingDetail = tempContainer.get(j);
                                        String assmntDetailID = existingDetail.getString(Constants.keyassignmentdetailid);
                                        String newID = object.getString(Constants.keyassignmentdetailid);
                                        if (assmntDetailID.equalsIgnoreCase(newID)) {

                                            isDuplicate = true;
                                            break;
                                        } else {

                                            isDuplicate = false;
                                        }
                                    }
                                    if (!isDuplicate) {

                                        tempContainer.add(object);
                                    }
                                } else {

                                    tempContainer.add(object);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

                String title = getResources().getString(R.string.oops);
                String message = e.getLocalizedMessage();
                AppUtils.ShowCustomAlert(AssignmentFragment.this.getActivity(), title, message);
            }
        }
        return tempContainer;
    }


    /**
     * Merges the stored assignments into assignmentList, and adds the placeholder only when the
     * list is still empty and storage holds nothing or "[]". Example: the list holds ids 1 and 2
     * and storage holds 1, 2 and 3. Ids 1 and 2 are skipped, the placeholder is removed if
     * present, and 3 is appended.
     */
    private void feedAssignmentData() {

        String data = AppUtils.getValueFromSharedPrefWithKey(mcontext, Constants.keyassignments);
        int length = 0;

        // Both the empty string and the literal "[]" count as no data, so either one triggers a
        // server fetch.
        if (data.length() != 0 && !data.equalsIgnoreCase("[]")) {

            Boolean isDuplicate = false;
            try {

                JSONArray jsonArray = new JSONArray(data);
                length = jsonArray.length();
                int storedlength = 0;
                // Read once, so each new entry is compared only with the entries that were in the
                // list when this call began.
                storedlength = assignmentList.size();

                for (int i = 0; i < length; i++) {
                    isDuplicate = false;
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (storedlength > 0) {
                        // Scans backwards from the newest existing entry; the first
                        // case-insensitive id match marks the new entry as a duplicate.
                        for (int k = storedlength - 1; k >= 0; k--) {

                            String primkey = null;
                            String primkeyNew = null;

                            JSONObject assignmentDet = (JSONObject) assignmentList.get(k);

                            if (assignmentDet.has(Constants.keyassignmentid)) {

                                primkey = assignmentDet.getString(Constants.keyassignmentid);
                            } else if (assignmentDet.has(Constants.keyid)) {

                                primkey = assignmentDet.getString(Constants.keyid);
                            }
                            if (jsonObject.has(Constants.keyassignmentid)) {

                                primkeyNew = jsonObject.getString(Constants.keyassignmentid);
                            } else if (jsonObject.has(Constants.keyid)) {

                                primkeyNew = jsonObject.getString(Constants.keyid);
                            }

                            if (primkey.equalsIgnoreCase(primkeyNew)) {

                                isDuplicate = true;
                                break;
                            } else {

                                isDuplicate = false;
                            }
                        }

                        if (!isDuplicate) {
                            if (defaultNotDeleted) {

                                // The placeholder is removed just before the first real entry goes
                                // in, so it never shows beside real data.
                                removePlaceholderAssignmentIfPresent();
                            }
                            assignmentList.add(jsonObject);
                        }

                    } else {

                        if (defaultNotDeleted) {

                           removePlaceholderAssignmentIfPresent();
                        }
                        assignmentList.add(jsonObject);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {

            //data not available. so get from server
            getDataFromServer();
        }

        try{

            if (assignmentList != null) {
                if (assignmentList.size() == 0) {

                    JSONObject temp = new JSONObject();
                    String dummyTitle = getString(R.string.dummydatatext);
                    temp.put("title", dummyTitle);
                    temp.put(Constants.keyassignmentid, "0000");
                    // A list that is empty only because parsing failed, with data present, gets no
                    // placeholder.
                    if (data.length() == 0 || data.equalsIgnoreCase("[]")){
                        assignmentList.add(temp);
                    }
                }
            }

        } catch (Exception e){

            e.printStackTrace();
        }
    }

    // Removes the "0000" placeholder entry once real assignments are added.
    private void removePlaceholderAssignmentIfPresent() {

        if (defaultNotDeleted) {

            int length = assignmentList.size();
            try {

                for (int i = 0; i < length; i++) {

                    JSONObject temp = (JSONObject) assignmentList.get(i);
                    String key = null;
                    if (temp.has(Constants.keyid)) {

                        key = temp.getString(Constants.keyid);
                    } else if (temp.has(Constants.keyassignmentid)) {

                        key = temp.getString(Constants.keyassignmentid);
                    }

                    if (key.equalsIgnoreCase("0000")){

                        assignmentList.remove(i);
                        defaultNotDeleted = false;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Adapter for the assignment list.
    private class AssignmentListAdapter extends ArrayAdapter {


        Boolean isAssignmentSubmitted = false;

        public AssignmentListAdapter() {

            // The list field is the adapter's backing store, so the entries feedAssignmentData
            // adds or removes before the adapter is created show up at once.
            super(getActivity().getApplicationContext(), R.layout.fragment_detail, assignmentList);
        }

        /**
         * Each position is its own view type, so a recycled view handed back is always one built
         * for that same position. An empty list still has the one type that ListView requires.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(getCount(), 1);
        }

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The stored string is read only to decide whether to fill the row; the row's values
            // come from assignmentList.
            String jsonStr = AppUtils.getValueFromSharedPrefWithKey(AssignmentFragment.this.mcontext, Constants.keyassignments);
            if (jsonStr.length() == 0) {

                // Any non-empty value lets the length check below go ahead, so rows are filled
                // even when storage is empty.
                jsonStr = "Poor thing";
            }

            ViewHolder viewHolder = null;
            Button viewDetailBtn = null;
            ImageView icon = null;
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.assignmentcell, parent, false);
                RelativeLayout allCellDetail_Container = (RelativeLayout) convertView.findViewById(R.id.layoutContainer);
                icon = (ImageView) allCellDetail_Container.findViewById(R.id.assignment_icon);
                icon.setVisibility(View.VISIBLE);
                viewDetailBtn = (Button) allCellDetail_Container.findViewById(R.id.done_btn);
                viewDetailBtn.setVisibility(View.VISIBLE);
                viewHolder.aIcon = icon;
                viewHolder.viewDetailBtn = viewDetailBtn;
                viewHolder.aTitle = (RobotoTextView) allCellDetail_Container.findViewById(R.id.assignment_name);
                viewHolder.aStartDate = (RobotoTextView) allCellDetail_Container.findViewById(R.id.assignment_startdate);
                viewHolder.aDueDate = (RobotoTextView) allCellDetail_Container.findViewById(R.id.assignment_duedate);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
                icon = viewHolder.aIcon;
                viewDetailBtn = viewHolder.viewDetailBtn;
            }

            String title, startDate, dueDate;
            title = startDate = dueDate = null;
            JSONObject parentJO = null;
            try {

                if (jsonStr.length() != 0) {

                    parentJO = (JSONObject) assignmentList.get(position);
                    title = parentJO.getString(Constants.keytitle);
                    // The placeholder row shows only its title; its dates, icon and button are
                    // hidden.
                    if (title.length() != 0 && title.equalsIgnoreCase(getString(R.string.dummydatatext))) {

                        viewHolder.aTitle.setText(title);
                        viewHolder.aStartDate.setVisibility(View.INVISIBLE);
                        viewHolder.aDueDate.setVisibility(View.INVISIBLE);
                        icon.setVisibility(View.INVISIBLE);
                        viewDetailBtn.setVisibility(View.INVISIBLE);
                    } else {

                        viewHolder.aStartDate.setVisibility(View.VISIBLE);
                        viewHolder.aDueDate.setVisibility(View.VISIBLE);
                        icon.setVisibility(View.VISIBLE);
                        viewDetailBtn.setVisibility(View.VISIBLE);
                    }
                    if (title.length() != 0) {

                        viewHolder.aTitle.setText(title);
                    }

                    // The placeholder has no start-date key, so getString throws here, and the
                    // catch leaves the placeholder row as it was already set.
                    startDate = parentJO.getString(Constants.keyleavestartdate);
                    if (startDate.length() != 0) {

                        viewHolder.aStartDate.setText("StDate" + " - " + startDate);
                    }

                    dueDate = parentJO.getString(Constants.keyduedate);
                    if (dueDate.length() != 0) {

                        viewHolder.aDueDate.setText("DueDate" + " - " + dueDate);
                    }

                    //Dim the row if the assignment is submitted.
                    if(parentJO.getBoolean("submitted")){

                        convertView.setAlpha(.7f);
                    }else {

                        convertView.setAlpha(1f);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            convertView.setTag(viewHolder);
            return convertView;
        }
    }

    /**
     * Pops one entry when the back stack is not empty; with an empty stack it does nothing.
     */
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        }
    }


    /**
     * Offline, it shows an alert and starts nothing. Online, it starts a download whose
     * serviceKeyToStore is keyassignments, the same key that feedAssignmentData and the tap
     * handler read.
     */
    private void getDataFromServer() {

        Boolean isOnline = AppUtils.isUserOnline(mcontext);
        if (isOnline) {

            String apiPath = Constants.baseurl + Constants.apiPathForAssignments;
            DownloadListFromUrl downloadListFromUrl = new DownloadListFromUrl(new ResponseListener() {

                @Override
                public void onTaskComplete(String result) {
                    // A screen that was left, or waits on the back stack, builds its view
                    // afresh when it is shown again.
                    if (!isAdded()) {
                        return;
                    }

                    // An empty reply or "[]" leaves the screen as it is.
                    if (result.length() > 0 && !result.equalsIgnoreCase("[]")) {

                        // Re-attach the fragment so the list is rebuilt from the new data
                        Fragment frg = null;
                        // Found only when the fragment was added with the tag
                        // "AssignmentFragment"; under any other tag, no refresh happens.
                        frg = getFragmentManager().findFragmentByTag("AssignmentFragment");
                        if (frg != null) {
                            android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                            // Detach and then attach in one transaction rebuild the view, which
                            // runs feedAssignmentData again on the updated preferences.
                            ft.detach(frg);
                            ft.attach(frg);
                            // Allowing state loss lets the commit go through even if the activity
                            // has already saved its state when the download finishes.
                            ft.commitAllowingStateLoss();
                        }
                    }
                }
            });

            downloadListFromUrl.urlStr = apiPath;
            downloadListFromUrl.serviceKeyToStore = Constants.keyassignments;
            downloadListFromUrl.mContext = getActivity();
            downloadListFromUrl.mActivity = getActivity();
            downloadListFromUrl.execute(apiPath);
        } else {
            //No Internet access, cannot download assignments.
            String title = getString(R.string.NoConnectionTitle);
            String message = getString(R.string.NoConnectionMessage);
            AppUtils.ShowCustomAlert(mcontext, title, message);
        }
    }

    /**
     * Kept as each row's tag. Because every position is its own view type, a holder is only ever
     * reused for the row at the same position.
     */
    public static class ViewHolder {

        protected TextView aTitle;
        protected TextView aStartDate;
        protected TextView aDueDate;
        protected ImageView aIcon;
        protected Button viewDetailBtn;
    }
}
