/*
 * Shows the stops of one transport route, chosen by the static routeId, from JSON cached in shared
 * preferences under the detail-transports key followed by that id. Tapping a real stop opens a
 * confirmation dialog, and a yes sends that stop's route-detail id to the route endpoint. When
 * nothing is cached it shows one placeholder row holding the dummy text and, if online with a
 * routeId set, downloads the route detail. A non-empty download result detaches and reattaches the
 * fragment tagged "TransportDetailFragment" so onCreateView re-reads the cache.
 * transportDetailList backs both the adapter and the click handler, so rows and clicks line up by
 * position, and it outlives that rebuild, which is why new rows are merged into it without
 * duplicates.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadListFromUrl;
import Utils.ResponseListener;
import Utils.RobotoTextView;
import Utils.SendPostRequestToServer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norberen.norberen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransportDetailFragment extends Fragment {

    /**
     * Holds the four text views of one row and is stored as that row's tag, so a recycled row
     * skips the lookups.
     */
    public static class ViewHolder {
        protected TextView stop;
        protected TextView departureTime;
        protected TextView transportFees;
        protected TextView arrivalTime;

    }

    /**
     * Set first in onCreateView, because feedtransportDetailData and the later preference reads go
     * through it.
     */
    Context mContext;
    public TransportListDetailAdapter transtDetailListAdapter;
    /**
     * Holds the id from the last tapped row; the dialog's yes button reads it when pressed. If a
     * row has no id key, it keeps the previous value, which starts at 0.
     */
    public int transRouteId = 0;
    /**
     * Static, so it must be set before this fragment's view is created; if it is null, no download
     * starts and the cache key ends in the text "null".
     */
    public static Integer routeId = null;
    private ListView stopListView;
    /**
     * Holds the JSONObject rows, either one stop each or the single placeholder.
     */
    private ArrayList transportDetailList = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        // Fills the list before the adapter below wraps that same list object.
        feedtransportDetailData();
        try {
            JSONObject jsonObject = AppUtils.getObjectFromPreferencesForKey(mContext, Constants.keyschoolinfo);
            if (jsonObject.has(Constants.keyschoolname)) {
                String schoolName = jsonObject.getString(Constants.keyschoolname);
                getActivity().setTitle(schoolName);
            }
        } catch (Exception ex) {
            String title = getString(R.string.keyerrortitle);
            AppUtils.ShowCustomAlert(mContext, title, ex.getLocalizedMessage());
        }

        // Inflate the layout for this fragment
        View rView = inflater.inflate(R.layout.fragment_transport_detail, container, false);


        transtDetailListAdapter = new TransportListDetailAdapter();
        stopListView = (ListView) rView.findViewById(R.id.routestoplist);
        stopListView.setAdapter(transtDetailListAdapter);

        stopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                String stop = null;
                try {
                    // The tapped position indexes transportDetailList directly, because the
                    // adapter shows that same list in the same order.
                    JSONObject obj = (JSONObject) (transportDetailList.get(position));
                    if (obj.has(Constants.keyrouteDetailId))
                        transRouteId = obj.getInt(Constants.keyrouteDetailId);
                    if (obj.has(Constants.keystop))
                        stop = obj.getString(Constants.keystop);
                } catch (Exception ex) {
                    Log.i("route detail id", ex.getLocalizedMessage());
                }

                // The placeholder row opens no dialog.
                if (!(stop.equalsIgnoreCase(getString(R.string.dummydatatext)))) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.ConfirmationTitle)
                            .setMessage(R.string.TransportRouteOptMessage)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends whatever transRouteId holds at the moment yes is
                                    // pressed.
                                    updateTransportRouteStatus(transRouteId);
                                }

                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
        });

        return rView;
    }

    /**
     * Posts the id as plain decimal text, for example 42 becomes "42"; the result callback ignores
     * the response, and when offline only an alert is shown.
     */
    private void updateTransportRouteStatus(int id) {
        if (AppUtils.isUserOnline(mContext)) {
            try {
                String transRouteString = Integer.toString(id);
                final String url = Constants.baseurl + Constants.apiPathForRoute;

                SendPostRequestToServer sendAsyncRequest = new SendPostRequestToServer(new ResponseListener() {
                    @Override
                    public void onTaskComplete(String result) {
                    }
                });
                sendAsyncRequest.urlStr = url;
                sendAsyncRequest.serviceKeyToStore = Constants.keynotificationtypetransport;
                sendAsyncRequest.mContext = mContext;
                sendAsyncRequest.postString = transRouteString;
                sendAsyncRequest.msgString = getString(R.string.RequestLoadingMessage);
                sendAsyncRequest.execute(url);

            } catch (Exception ex) {
                String title = getString(R.string.keyerrortitle);
                AppUtils.ShowCustomAlert(getActivity(), title, ex.getLocalizedMessage());
            }
        } else {
            String title = getString(R.string.NoConnectionTitle);
            String message = getString(R.string.NoConnectionMessage);
            AppUtils.ShowCustomAlert(mContext, title, message);
        }
    }

    private void feedtransportDetailData() {
        String tranDetailData = AppUtils.getValueFromSharedPrefWithKey(mContext, Constants.keydetailtransports + routeId);
        // Any non-empty cache, including "[]", is parsed here; "[]" adds no rows, and because the
        // text is not empty, no placeholder is added and no download starts.
        if ((tranDetailData.length() != 0)) {
            try {
                JSONArray arr = new JSONArray(tranDetailData);
                int len = arr.length();
                // The placeholder row shown before the download gives way to the stored stops.
                if (transportDetailList.size() == 1 && getString(R.string.dummydatatext).equals(((JSONObject) transportDetailList.get(0)).optString(Constants.keystop)))
                    transportDetailList.clear();
                // Captured before the loop, so new entries are checked only against rows that
                // existed before this call; two cache entries with the same id in one pass are
                // both added. Example: the list holds ids 7 and 9 from an earlier build and the
                // cache holds 7, 9 and 11, so only 11 is added.
                int listSize = transportDetailList.size();
                for (int i = 0; i < len; i++) {
                    Boolean duplicate = false;
                    JSONObject obj = (JSONObject) (arr.get(i));
                    if (listSize > 0) {
                        for (int index = listSize - 1; index >= 0; index--) {
                            // Ids are compared as text, ignoring case, and the scan stops at the
                            // first match.
                            if (((JSONObject) transportDetailList.get(index)).getString(Constants.keyrouteDetailId).equalsIgnoreCase(obj.getString(Constants.keyrouteDetailId))) {
                                duplicate = true;
                                break;
                            } else {
                                duplicate = false;
                            }
                        }

                        if (duplicate == false) {
                            transportDetailList.add(obj);
                        }
                    } else {
                        transportDetailList.add(obj);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Runs only when nothing is cached for this route.
            getRouteDetailData();
        }

        try {
            JSONObject dummyObj = new JSONObject();
            dummyObj.put(Constants.keystop, getString(R.string.dummydatatext));
            // The placeholder is added only when the cache was empty, after the download has been
            // started.
            if (tranDetailData.length() == 0) {
                transportDetailList.add(dummyObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRouteDetailData() {
        // With no routeId there is nothing to fetch, so no alert appears either, even when
        // offline.
        if (routeId != null) {
            if (AppUtils.isUserOnline(mContext)) {
                // The route id is appended to the path; for example, routeId 3 gives the base url,
                // the detail path, then "3".
                String url = Constants.baseurl + Constants.apiPathForRouteDetail + routeId;
                DownloadListFromUrl download = new DownloadListFromUrl(new ResponseListener() {
                    @Override
                    public void onTaskComplete(String result) {
                        // A screen that was left, or waits on the back stack, builds its view
                        // afresh when it is shown again.
                        if (!isAdded()) {
                            return;
                        }
                        // An empty or "[]" result triggers no rebuild, so the placeholder row
                        // stays.
                        if ((result.length() > 0) && (!result.equalsIgnoreCase("[]"))) {
                            Fragment currentFragment = getFragmentManager().findFragmentByTag("TransportDetailFragment");
                            if (currentFragment != null) {
                                // Forces the view to be rebuilt, which calls
                                // feedtransportDetailData again so the rows now come from the
                                // stored result; commitAllowingStateLoss lets this commit go
                                // through even after the activity saved its state.
                                FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                                fragTransaction.detach(currentFragment);
                                fragTransaction.attach(currentFragment);
                                fragTransaction.commitAllowingStateLoss();
                            }

                        }
                    }
                });
                download.urlStr = url;
                // Uses the same key expression that feedtransportDetailData and getView read, so
                // what is stored is what gets shown.
                download.serviceKeyToStore = Constants.keydetailtransports + routeId;
                download.mContext = getActivity();
                download.mActivity = getActivity();
                download.execute(url);
            } else {
                String title = getString(R.string.NoConnectionTitle);
                String message = getString(R.string.NoConnectionMessage);
                AppUtils.ShowCustomAlert(mContext, title, message);
            }
        }
    }

    /**
     * Displays transportDetailList with the fragment_detail row layout.
     */
    private class TransportListDetailAdapter extends ArrayAdapter {
        Boolean isAllowed = false;

        public TransportListDetailAdapter() {

            // Calls getActivity(), so the adapter can only be built while the fragment is
            // attached, as it is in onCreateView.
            super(getActivity().getApplicationContext(), R.layout.fragment_detail, transportDetailList);
        }

        @SuppressLint("CutPasteId")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;


            // Re-reads the cache for each row; an empty value is swapped for non-empty text so the
            // check below still passes and the placeholder row gets drawn.
            String transDataStr = AppUtils.getValueFromSharedPrefWithKey(mContext, Constants.keydetailtransports + routeId);
            if (transDataStr.length() == 0) {
                transDataStr = "Poor thing";
            }
            ViewHolder viewHolder;
            // A null convertView means no row can be recycled, so a new one is inflated and its
            // views are looked up once.
            if (vi == null) {

                // inflate a new view and setup the view holder for future use
                viewHolder = new ViewHolder();

                vi = getActivity().getLayoutInflater().inflate(R.layout.fragment_detail, parent, false);

                RelativeLayout layoutView = (RelativeLayout) vi.findViewById(R.id.layoutContainer);

                viewHolder.stop = (RobotoTextView) layoutView.findViewById(R.id.textfield1);
                viewHolder.departureTime = (RobotoTextView) layoutView.findViewById(R.id.textfield2);
                viewHolder.transportFees = (RobotoTextView) layoutView.findViewById(R.id.textfield3);
                viewHolder.arrivalTime = (RobotoTextView) layoutView.findViewById(R.id.textfield4);

            } else {

                // Get the ViewHolder back to get fast access to the TextViews
                viewHolder = (ViewHolder) vi.getTag();
            }

            if ((transDataStr.length() != 0)) {

                JSONObject obj;
                try {

                    obj = (JSONObject) (transportDetailList.get(position));
                    String stop = null;
                    String departureTime = null;
                    String transportFees = null;
                    String arrivalTime = null;

                    // A missing key leaves its value null, and string concatenation then shows it
                    // as "null", for example a row without "fees" shows the fees title, a dash and
                    // "null".
                    if (obj.has("stop")) stop = obj.getString("stop");
                    if (obj.has("departureTime")) departureTime = obj.getString("departureTime");
                    if (obj.has("fees")) transportFees = obj.getString("fees");
                    if (obj.has("arrivalTime")) arrivalTime = obj.getString("arrivalTime");

                    String stopTitle = getString(R.string.Stop);
                    String departureTitle = getString(R.string.Departure);
                    String feesTitle = getString(R.string.TotalFees);
                    String arrivalTitle = getString(R.string.Arrival);


                    if (!(stop.equalsIgnoreCase(getString(R.string.dummydatatext)))) {
                        viewHolder.stop.setText(stopTitle + " - " + stop);
                        viewHolder.departureTime.setText(departureTitle + " - " + departureTime);
                        viewHolder.transportFees.setText(feesTitle + " - " + transportFees);
                        viewHolder.arrivalTime.setText(arrivalTitle + " - " + arrivalTime);

                        // These three are made visible again because a recycled row may come from
                        // the placeholder, which hid them.
                        viewHolder.departureTime.setVisibility(View.VISIBLE);
                        viewHolder.transportFees.setVisibility(View.VISIBLE);
                        viewHolder.arrivalTime.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.stop.setText(stop);
                        // The placeholder shows only its text; INVISIBLE, unlike GONE, keeps the
                        // row's height.
                        viewHolder.departureTime.setVisibility(View.INVISIBLE);
                        viewHolder.transportFees.setVisibility(View.INVISIBLE);
                        viewHolder.arrivalTime.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Associate the list item view with this list item's data
            vi.setTag(viewHolder);
            return vi;

        }

    }


}
