/*
 * Shows the list of fee payments cached under the fees key in shared preferences. When the view is
 * built, the cached JSON is parsed and each payment object whose id is not already present is
 * appended to feesdetailList, and only then is the adapter created over that same list. The
 * adapter turns each JSONObject into a row of four labelled texts and reuses rows through a
 * ViewHolder kept in the row's tag. The fees screen opens this fragment only when its own payment
 * list has entries.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.RobotoTextView;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norberen.norberen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeesDetailFragment extends Fragment {
    private ListView transactionListView;
    Context mcontext;
    public FeesDetailListAdapter feesAdapter;
    /**
     * Holds the payment JSONObjects; the adapter is built over this list object, so it must be
     * filled first and stay the same instance.
     */
    public ArrayList feesdetailList = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first because feedFeesData reads shared preferences through it.
        mcontext = getActivity();
        // Runs before the adapter exists, so the list already holds every cached payment when the
        // adapter is created.
        feedFeesData();
        final View view = inflater.inflate(R.layout.fragment_transport, container, false);
        feesAdapter = new FeesDetailListAdapter();
        transactionListView = (ListView) view.findViewById(R.id.listViewTransport);
        transactionListView.setAdapter(feesAdapter);
        return view;
    }

    /**
     * Caches the four row TextViews so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        protected TextView paymentDate;
        protected TextView amountPaid;
        protected TextView paymentMode;
        protected TextView paymentDetails;
    }

    /**
     * Appends the cached payment objects; an empty cache string does nothing, and a parse or key
     * error is printed while entries already appended stay.
     */
    private void feedFeesData() {
        String items = AppUtils.getValueFromSharedPrefWithKey(mcontext,
                Constants.keyfees);
        if (items.length() != 0) {
            try {
                JSONObject dataObj = new JSONObject(items);
                if (dataObj.getJSONArray(Constants.keypaymentDetails).length() != 0) {
                    JSONArray paymentDetailsArray = dataObj
                            .getJSONArray(Constants.keypaymentDetails);
                    int length = paymentDetailsArray.length();
                    // Captured once, so each payment is compared only against entries present
                    // before this call, not against ones added earlier in this loop.
                    int size = feesdetailList.size();
                    for (int k = 0; k < length; ++k) {
                        Boolean found = false;
                        JSONObject obj = (JSONObject) paymentDetailsArray.get(k);
                        if (size > 0) {
                            // Skip payments already in the list
                            for (int l = size - 1; l >= 0; l--) {
                                // Ids match ignoring case, so "A1" and "a1" count as the same
                                // payment.
                                if (((JSONObject) feesdetailList.get(l)).getString(Constants.keypaymentId)
                                        .equalsIgnoreCase(obj.getString(Constants.keypaymentId))) {
                                    found = true;
                                    break;
                                } else
                                    found = false;
                            }
                            if (found == false)
                                feesdetailList.add(obj);
                        } else
                            feesdetailList.add(obj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws every row itself in getView; the layout id passed to super is the one inflated there.
     */
    private class FeesDetailListAdapter extends ArrayAdapter {
        public FeesDetailListAdapter() {
            super(FeesDetailFragment.this.getActivity().getApplicationContext(),
                    R.layout.fragment_detail, feesdetailList);
        }

        Boolean isAllowed = false;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its four fields found inside layoutContainer; a recycled
            // row brings back the holder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.fragment_detail, parent, false);
                RelativeLayout layoutContainer = (RelativeLayout) convertView
                        .findViewById(R.id.layoutContainer);
                viewHolder.paymentDate = (RobotoTextView) layoutContainer
                        .findViewById(R.id.textfield1);
                viewHolder.amountPaid = (RobotoTextView) layoutContainer
                        .findViewById(R.id.textfield2);
                viewHolder.paymentMode = (RobotoTextView) layoutContainer
                        .findViewById(R.id.textfield3);
                viewHolder.paymentDetails = (RobotoTextView) layoutContainer
                        .findViewById(R.id.textfield4);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject json_data = (JSONObject) feesdetailList.get(position);
                // Keeps the first ten characters, a yyyy-MM-dd prefix; a shorter value throws, and
                // the catch then skips the remaining fields of this row.
                String date = json_data.getString("stringPaymentDate").substring(0,10);
                if (date.length() != 0) {
                    String paymentDate = getString(R.string.keyDate);
                    viewHolder.paymentDate.setText(paymentDate + " " + date);
                }
                String amount = json_data.getString("amount");
                if (amount.length() != 0) {
                    String amt = getString(R.string.AmountPaidYet);
                    viewHolder.amountPaid.setText(amt + " " + amount);
                }
                String paymentmode = getString(R.string.Mode);
                String mode = json_data.getString("paymentMode");
                if (mode.length() != 0) {
                    viewHolder.paymentMode.setText(paymentmode + " " + mode);
                }
                String paymentDetail = getString(R.string.PaymentDetails);
                String detail = json_data.getString("transactionDetail");
                if (detail.length() != 0) {
                    viewHolder.paymentDetails.setText(paymentDetail + " " + detail);
                }
            } catch (Exception e) {
                e.printStackTrace();
                String title = getString(R.string.oops);
                String message = getString(R.string.PleaseTryAgain);
            }
            // Set on both branches, so a freshly inflated row carries its holder when recycled.
            convertView.setTag(viewHolder);
            return convertView;
        }
    }
}
