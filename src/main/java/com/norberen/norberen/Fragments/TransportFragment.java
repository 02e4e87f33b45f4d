/*
 * Shows the school's transport routes as a list built from a JSON array stored in preferences, and
 * downloads that array when nothing usable is stored and the device is online. onCreateView fills
 * the shared transportList through feedtransportData, sets the activity title from the stored
 * school info, then binds the list to TransportListAdapter, which turns each row's JSON into
 * route, vehicle and driver text. When a download returns data, the fragment tagged
 * "TransportFragment" is detached and reattached so its view is built again and the list is reread
 * from preferences. Tapping a row opens TransportDetailFragment with that row's route id, except
 * for the placeholder row.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norberen.norberen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransportFragment extends Fragment {

    private ListView transportListView;
    public TransportListAdapter transtListAdapter;
    /**
     * Holds JSONObject rows and is shared by feedtransportData and the adapter. Being a field, it
     * survives the detach and reattach, so each rebuild merges stored rows into what is already
     * here instead of starting over.
     */
    private ArrayList transportList = new ArrayList();
    Context mcontext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set first because feedtransportData and the alerts below read it.
        mcontext = getActivity();
        feedtransportData();
        try
        {
            // Any failure here, such as the stored info not parsing, only shows an alert; the list
            // still gets built below.
            JSONObject infoObj =  AppUtils.getObjectFromPreferencesForKey(mcontext,Constants.keyschoolinfo);
            if (infoObj.has(Constants.keyschoolname)) {
                String schoolname = infoObj.getString(Constants.keyschoolname);
                getActivity().setTitle(schoolname);
            }

        }
        catch(Exception e){
            String etitle = getString(R.string.keyerrortitle);
            AppUtils.ShowCustomAlert(mcontext,etitle,e.getLocalizedMessage());
        }
        View rootView = inflater.inflate(R.layout.fragment_transport, container, false);
        // The adapter wraps transportList itself, so rows added by feedtransportData before this
        // point appear at once.
        transtListAdapter = new TransportListAdapter();
        transportListView = (ListView) rootView.findViewById(R.id.listViewTransport);
        transportListView.setAdapter(transtListAdapter);
        transportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Integer vehicleNumber = 0;
                TransportDetailFragment transportDetailFragment = new TransportDetailFragment();
                String routeid = null;
                try
                {
                    // The adapter is backed by transportList, so a list position indexes the same
                    // row.
                    JSONObject transportObject = (JSONObject)transportList.get(position);
                    // The route id comes from the transport id when the row has one, else from the
                    // plain id.
                    if (transportObject.has(Constants.keytransportid)) {
                        transportDetailFragment.routeId = transportObject.getInt(Constants.keytransportid);
                    }
                    else if (transportObject.has(Constants.keyid)){
                        transportDetailFragment.routeId = transportObject.getInt(Constants.keyid);
                    }
                    // Only the transport id feeds routeid, so a row with just a plain id leaves it
                    // null, and since "0000".equalsIgnoreCase(null) is false, that row still opens
                    // the detail screen.
                    if (transportObject.has(Constants.keytransportid)){
                        routeid = transportObject.getString(Constants.keytransportid);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    String oops = getResources().getString(R.string.oops);
                    AppUtils.ShowCustomAlert(mcontext,oops,e.getLocalizedMessage());
                }
                // "0000" marks the placeholder row, which has no details
                if (!"0000".equalsIgnoreCase(routeid)) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, transportDetailFragment, "TransportDetailFragment");
                    transaction.addToBackStack("TransportDetailFragment");
                    transaction.commit();
                }
            }
        });
        return rootView;
    }

    private void feedtransportData()
    {
        String transportdetails = AppUtils.getValueFromSharedPrefWithKey(mcontext,Constants.keytransports);
        // An empty value or an empty JSON array both count as nothing stored and lead to a
        // download.
        if (transportdetails.length() == 0 || transportdetails.equalsIgnoreCase("[]"))
        {
            if (AppUtils.isUserOnline(mcontext)) {
                String transportServiceUrl = Constants.baseurl + Constants.apiPathForTransport;
                DownloadListFromUrl transportDownloadListFromUrl = new DownloadListFromUrl(new ResponseListener() {
                    @Override
                    public void onTaskComplete(String response)
                    {
                        // A screen that was left, or waits on the back stack, builds its view
                        // afresh when it is shown again.
                        if (!isAdded()) {
                            return;
                        }
                        // A reply of "[]" or nothing leaves the screen as it is, since no list
                        // would be gained by rebuilding it.
                        if (response.length() > 0 && !response.equalsIgnoreCase("[]"))
                        {
                            // reattach the fragment so it reloads the stored list
                            android.support.v4.app.Fragment transportFragment = getFragmentManager().findFragmentByTag("TransportFragment");
                            if (transportFragment != null) {
                                android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.detach(transportFragment);
                                transaction.attach(transportFragment);
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    }
                });
                // serviceKeyToStore is the same key this method reads from, which lets the rebuilt
                // view find the downloaded rows.
                transportDownloadListFromUrl.urlStr = transportServiceUrl;
                transportDownloadListFromUrl.serviceKeyToStore = Constants.keytransports;
                transportDownloadListFromUrl.mContext = getActivity();
                transportDownloadListFromUrl.mActivity = getActivity();
                transportDownloadListFromUrl.execute(transportServiceUrl);
            }
            else
            {
                String etitle = getString(R.string.NoConnectionTitle);
                String message = getString(R.string.NoConnectionMessage);
                AppUtils.ShowCustomAlert(mcontext,etitle,message);

            }
        }
        else
        {
            try{
                // A value that is not a JSON array throws here and is only printed, leaving
                // transportList unchanged.
                JSONArray tempTransport = new JSONArray(transportdetails);
                int tcount = tempTransport.length();
                // The placeholder row shown before the first download gives way to the stored rows.
                if (transportList.size() == 1 && "0000".equals(((JSONObject) transportList.get(0)).optString(Constants.keytransportid)))
                    transportList.clear();
                // Taken once, so each stored row is compared only with rows that were in the list
                // before this pass; two equal ids within one stored array are both added.
                int acount = transportList.size();
                for (int i = 0; i < tcount; i++)
                {
                    Boolean breakrow = false;
                    JSONObject trs = (JSONObject)tempTransport.get(i);
                    if (acount > 0) {
                        // Walks the existing rows from last to first and stops at the first whose
                        // id matches, so a stored row already shown is skipped.
                        for (int j = acount - 1; j >= 0; j--)
                        {
                            JSONObject ats = (JSONObject) transportList.get(j);

                            // Each side uses the plain id, falling back to the transport id when
                            // the plain id is not a valid string; a row lacking the key entirely
                            // throws and ends the whole merge.
                            String vlevelid = ats.getString(Constants.keyid);
                            if (!AppUtils.isValidStringValue(vlevelid)) {
                                vlevelid = ats.getString(Constants.keytransportid);
                            }
                            String slevelid = trs.getString(Constants.keyid);
                            if (!AppUtils.isValidStringValue(slevelid))
                            {
                                slevelid = trs.getString(Constants.keytransportid);
                            }
                            if (vlevelid.equalsIgnoreCase(slevelid))
                            {
                                breakrow = true;
                                break;
                            }
                            else {
                                breakrow = false;
                            }
                        }
                        // For example, with existing ids 4 and 7 and stored ids 7 and 9, only row
                        // 9 is appended.
                        if (!breakrow)
                            transportList.add(trs);
                    }
                    else
                        transportList.add(trs);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try{
            // An empty list gets a placeholder row whose transport id "0000" makes taps and later
            // merges recognise it.
            if (transportList != null && transportList.size() == 0) {
                JSONObject dummy = new JSONObject();
                dummy.put("route", "1");
                dummy.put("transportId", "0000");
                dummy.put("routeName", getString(R.string.dummydatatext));
                // Only a truly empty stored value adds the placeholder; a stored "[]" leaves the
                // list empty while the download runs.
                if (transportdetails.length() == 0)
                    transportList.add(dummy);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Renders transportList rows into the transportcell layout, reusing row views through
     * ViewHolder tags.
     */
    private class TransportListAdapter extends ArrayAdapter
    {
        Boolean isAllowed = false;
        public TransportListAdapter()
        {
            super(getActivity().getApplicationContext(), R.layout.transportcell, transportList);
        }
        @Override
        public View getView(final int pos, View v, ViewGroup parent)
        {
            View rowView = v;
            ViewHolder viewHolder;

            // When nothing is stored the text is replaced so the length check below still passes
            // and rows, such as the placeholder, are filled in.
            String transportdetails = AppUtils.getValueFromSharedPrefWithKey(mcontext,Constants.keytransports);
            if (transportdetails.length() == 0)
                transportdetails = "Poor thing";
            // A new row view gets a fresh holder; a recycled one brings back the holder stored in
            // its tag at the end of this method.
            if (rowView == null)
            {
                viewHolder = new ViewHolder();
                rowView = getActivity().getLayoutInflater().inflate(R.layout.transportcell, parent, false);
                RelativeLayout rootLayout = (RelativeLayout) rowView.findViewById(R.id.layoutContainer);
                viewHolder.routeNumber = (RobotoTextView) rootLayout.findViewById(R.id.route_number);
                viewHolder.vehicleNumber = (RobotoTextView) rootLayout.findViewById(R.id.vehicle_number);
                viewHolder.driverName = (RobotoTextView) rootLayout.findViewById(R.id.driver_name);
            }
            else
            {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            if (transportdetails.length() != 0)
            {
                try
                {
                    JSONObject transportobj = (JSONObject)transportList.get(pos);
                    String routeName = null;
                    String route = null;
                    String vehicleType = null;
                    String vehicleNumber = null;
                    String driverName = null;
                    String driverNumber = null;
                    if (transportobj.has("routeName") && !transportobj.isNull("routeName")) {
                        routeName = transportobj.getString("routeName");
                    }
                    if (transportobj.has("route") && !transportobj.isNull("route")) {
                        route = transportobj.getString("route");
                    }
                    // The placeholder row is recognised by its text and shows only its message,
                    // with vehicle and driver lines hidden.
                    if (routeName != null && routeName.length() != 0
                            && routeName.equalsIgnoreCase(getString(R.string.dummydatatext))) {
                        route = "";
                        viewHolder.vehicleNumber.setVisibility(View.INVISIBLE);
                        viewHolder.driverName.setVisibility(View.INVISIBLE);
                    }
                    else {
                        // Views are recycled, so a row that last showed the placeholder must have
                        // its hidden lines made visible again.
                        viewHolder.routeNumber.setVisibility(View.VISIBLE);
                        viewHolder.vehicleNumber.setVisibility(View.VISIBLE);
                        viewHolder.driverName.setVisibility(View.VISIBLE);
                    }
                    if (transportobj.has("vehicleType") && !transportobj.isNull("vehicleType")) {
                        vehicleType = transportobj.getString("vehicleType");
                    }
                    if (transportobj.has("vehicleNo") && !transportobj.isNull("vehicleNo")) {
                        vehicleNumber = transportobj.getString("vehicleNo");
                    }
                    if (transportobj.has("driverName") && !transportobj.isNull("driverName")) {
                        driverName = transportobj.getString("driverName");
                    }
                    if (transportobj.has("phoneNo") && !transportobj.isNull("phoneNo")) {
                        driverNumber = transportobj.getString("phoneNo");
                    }
                    // For example, route "12" with name "North" shows "12 North", route alone
                    // shows "12", and name alone shows "North".
                    if (route == null || route.length() == 0)
                        route = null;
                    if (routeName == null || routeName.length() == 0)
                        routeName = route;
                    else
                        routeName = route != null ? route + " " + routeName : routeName;
                    viewHolder.routeNumber.setText(routeName);
                    if (vehicleType == null || vehicleType.length() == 0)
                        vehicleType = null;
                    // For example, type "Bus" with number "KA01" gives "Bus - KA01". With no
                    // number, the type is shown alone, and with no type the number.
                    vehicleType = vehicleNumber != null && vehicleNumber.length() != 0 ? (vehicleType != null ? vehicleType + " - " + vehicleNumber : vehicleNumber) : vehicleType;
                    viewHolder.vehicleNumber.setText(vehicleType);
                    if (driverName == null || driverName.length() == 0)
                        driverName = null;
                    // For example, name "Ravi" with phone "555" gives "Ravi - 555". With no phone,
                    // the name is shown alone, and with no name the phone.
                    driverName = driverNumber != null && driverNumber.length() != 0 ? (driverName != null ? driverName + " - " + driverNumber : driverNumber) : driverName;
                    viewHolder.driverName.setText(driverName);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Set on both paths so a recycled view always carries the holder that getView reads
            // back.
            rowView.setTag(viewHolder);
            return (rowView);
        }
    }
    /**
     * Caches a row's text views so recycled rows skip findViewById; the adapter fills only
     * routeNumber, vehicleNumber and driverName.
     */
    public static class ViewHolder {
        protected TextView routeNumber;
        protected TextView vehicleNumber;
        protected TextView driverName;
        protected TextView driverNumber;
        protected Button viewDetailBtn;
    }
    private void setOnClick(Button button, final String label)
    {
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * Pops the most recent back stack entry, such as an open detail screen, and does nothing when
     * the stack is empty.
     */
    public void onBackPressed() {

        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        }
    }
}
