/*
 * Shows the fee totals and opens the payment list. When the view is built, feedFeesData first
 * loads the cached fees JSON into dataObj and feesdetailList; if nothing is cached and the device
 * is online, it starts a download. When the download finishes, the fragment tagged "FeesFragment"
 * is detached and reattached, so onCreateView runs and reads the fees key again. The totals come
 * from the feeDetails object of dataObj, and the details button opens FeesDetailFragment only when
 * the list has entries.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadDataFromUrl;
import Utils.ResponseListener;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norberen.norberen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeesFragment extends Fragment {

    /**
     * Filled in reverse array order; here it only decides whether the details button opens the
     * detail screen.
     */
    private ArrayList feesdetailList = new ArrayList();
    Context mcontext;
    /**
     * Stays null when nothing is cached, which makes the totals block throw and be caught, leaving
     * the layout's default texts.
     */
    private JSONObject dataObj = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        mcontext = getActivity();
        // Must run before the totals are read, since it sets dataObj.
        feedFeesData();

        // Sets the activity title to the cached school name; any error shows an alert with the
        // exception's message.
        try {
            JSONObject schoolInfoObj = AppUtils.getObjectFromPreferencesForKey(mcontext,
                    Constants.keyschoolinfo);
            if (schoolInfoObj.has(Constants.keyschoolname)) {
                String schoolName = schoolInfoObj
                        .getString(Constants.keyschoolname);
                getActivity().setTitle(schoolName);
            }

        }
        catch (Exception ex) {
            String title = getString(R.string.keyerrortitle);
            AppUtils.ShowCustomAlert(mcontext, title,
                    ex.getLocalizedMessage());
        }

        final View view = inflater.inflate(R.layout.fragment_fees, container, false);
        final TextView totalFeesAmount = (TextView) view.findViewById(R.id.totalfeesamount);
        final TextView totalPaidAmount = (TextView) view.findViewById(R.id.totalpaidamount);
        final TextView remainingFeesAmount = (TextView) view.findViewById(R.id.remainingfeesamount);
        final Button paymentDetailsButton = (Button)view.findViewById(R.id.paymentdetails);
        paymentDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen parses the cache itself; this check keeps it from opening on
                // an empty list and shows a no-data alert instead.
                if (feesdetailList.size() > 0) {
                    FeesDetailFragment f = new FeesDetailFragment();
                    FragmentTransaction transaction = getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction();
                    // Replaces the content frame and adds this screen to the back stack, so Back
                    // returns to the totals.
                    transaction.replace(R.id.content_frame, f);
                    transaction.addToBackStack("Fees Fragment");
                    transaction.commit();
                } else {
                    AppUtils.ShowCustomAlert(mcontext, getString(R.string.oops),
                            getString(R.string.NoDataFound));
                }
            }
        });

        try {
            final JSONObject json_data = dataObj.getJSONObject("feeDetails");
            if (json_data != null) {
                String totalFees = json_data.getString("totalfeeAmount");
                String totalPaid = json_data.getString("totalPaidAmount");
                String totalRemaining = json_data.getString("totalPendingAmount");
                // An empty string leaves the matching TextView untouched.
                if (totalFees.length() != 0)
                    totalFeesAmount.setText(totalFees);
                if (totalPaid.length() != 0)
                    totalPaidAmount.setText(totalPaid);
                if (totalRemaining.length() != 0)
                    remainingFeesAmount.setText(totalRemaining);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Loads fees from the cache, or starts a download when the cached string is empty.
     */
    private void feedFeesData() {
        String items = AppUtils.getValueFromSharedPrefWithKey(mcontext,
                Constants.keyfees);
        if (items.length() != 0) {
            try {
                dataObj = new JSONObject(items);
                if (dataObj.getJSONArray("paymentDetails").length() != 0) {
                    JSONArray paymentDetailsArray = dataObj
                            .getJSONArray("paymentDetails");
                    // Walks from the last element to the first, so a three-item array is added as
                    // items 2, 1, 0.
                    for (int k = paymentDetailsArray.length() - 1; k >= 0; --k) {
                        JSONObject obj = (JSONObject) paymentDetailsArray.get(k);
                        feesdetailList.add(obj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No cached fees, fetch them from the server
            Boolean canCallServer = AppUtils.isUserOnline(mcontext);
            if (canCallServer) {
                String feesUrl = Constants.baseurl
                        + Constants.apiPathForFees;
                ResponseListener responseListener = new ResponseListener() {
                    @Override
                    public void onTaskComplete(String result) {
                        // A screen that was left, or waits on the back stack, builds its view
                        // afresh when it is shown again.
                        if (!isAdded()) {
                            return;
                        }
                        // When no fragment has this tag, nothing is rebuilt; detach then attach in
                        // one transaction recreates the view, which calls onCreateView and so
                        // feedFeesData.
                        Fragment fmt = getFragmentManager()
                                .findFragmentByTag("FeesFragment");
                        if (fmt != null) {
                            FragmentTransaction fragTransaction = getFragmentManager()
                                    .beginTransaction();
                            fragTransaction.detach(fmt);
                            fragTransaction.attach(fmt);
                            // commitAllowingStateLoss lets the transaction go through after the
                            // activity has saved its state, where commit would throw.
                            fragTransaction.commitAllowingStateLoss();
                        }
                    }
                };
                DownloadDataFromUrl downloadDataFromUrl = new DownloadDataFromUrl(
                        responseListener);
                downloadDataFromUrl.urlStr = feesUrl;
                // Passes the same fees key that feedFeesData reads.
                downloadDataFromUrl.serviceKeyToStore= Constants.keyfees;
                downloadDataFromUrl.mContext= getActivity();
                downloadDataFromUrl.mActivity= getActivity();
                downloadDataFromUrl.execute(feesUrl);
            } else {
                String title = getString(R.string.NoConnectionTitle);
                String message = getString(R.string.NoConnectionMessage);
                AppUtils.ShowCustomAlert(mcontext, title,
                        message);
            }
        }

    }
}
