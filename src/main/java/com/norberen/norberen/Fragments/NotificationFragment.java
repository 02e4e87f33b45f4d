/*
 * Lists notifications from the array cached in preferences under the notifications key, newest
 * first, and opens a detail screen on tap. Each onCreateView refills the shared notificationList
 * from that cache, sets the activity title to the cached school name, and binds
 * NotificationListAdapter over the same list object. Pull-to-refresh calls getDataFromServer,
 * which gives the download helper the same notifications key. Its callback detaches and reattaches
 * the fragment tagged "NotificationFragment", so onCreateView runs again and rereads the cache. A
 * tapped row passes its JSON to NotificationDetailFragment through that class's static field and
 * is pushed onto the back stack, while the "0000" placeholder row opens nothing.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadDataFromUrl;
import Utils.ResponseListener;
import Utils.RobotoTextView;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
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

import com.norberen.norberen.Model.Student;
import com.norberen.norberen.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    /**
     * The hosting activity, refreshed on every onCreateView.
     */
    Context mcontext;
    private ListView notificationListView;
    /**
     * Rebuilt on each onCreateView; onBackPressed calls notifyDataSetChanged on it.
     */
    public NotificationListAdapter notificationScreenAdapter;
    private String notificationData;
    /**
     * Holds JSONObject entries and is the same list the adapter wraps. It lives on the fragment
     * instance, so it survives the detach/attach view rebuilds; feedNotificationData then refills
     * it from the cache.
     */
    private ArrayList notificationList = new ArrayList();



    /**
     * Fills the data before inflating, so the adapter created below already wraps the filled list.
     */
    public View onCreateView (final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mcontext = getActivity();


        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        feedNotificationData();

        // set the title of this screen.
        try {
            // Any exception while reading the school info shows an alert with the exception's
            // message, and the view is still built.
            JSONObject currentSchool = AppUtils.getObjectFromPreferencesForKey(mcontext, Constants.keyschoolinfo);
            if (currentSchool.has(Constants.keyschoolname)) {

                String schoolName = currentSchool.getString(Constants.keyschoolname);

                getActivity().setTitle(schoolName);
            }
        }catch (Exception e) {

            String connectionTitle = getString(R.string.keyerrortitle);
            String connectionmsg = e.getLocalizedMessage();

            AppUtils.ShowCustomAlert(mcontext, connectionTitle, connectionmsg);

        }

        View view = inflater.inflate(R.layout.fragment_notification_screen, container, false);

        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        // setRefreshing(false) runs right after the request starts, so the spinner stops before
        // the download finishes.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()  {
            @Override
            public void onRefresh () {

                getDataFromServer();
                pullToRefresh.setRefreshing(false);
            }
        });

        notificationScreenAdapter= new NotificationListAdapter();
        // Get a reference to the ListView, and attach this adapter to it.
        notificationListView = (ListView) view.findViewById(R.id.listViewNotification);

        notificationListView.setAdapter(notificationScreenAdapter);

        // onclick listener added for listview

        notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {

                // The click position indexes notificationList directly, because the adapter wraps
                // that same list.
                JSONObject currentNotification = (JSONObject) notificationList.get(position);

                try {

                    String notificationId = null;

                    // The notificationid key is preferred here, the reverse of the detail
                    // fragment's order.
                    if (currentNotification.has(Constants.keynotificationid)) {
                        notificationId  = currentNotification.getString(Constants.keynotificationid);
                    } else if (currentNotification.has(Constants.keyid)) {
                        notificationId  = currentNotification.getString(Constants.keyid);
                    }

                    // "0000" is the id of the placeholder row built in feedNotificationData.
                    boolean isInValidNotification = notificationId.equalsIgnoreCase("0000");

                    // check this notitication is valid or not. if not don't do anything

                    if (isInValidNotification == false) {

                        String notificationStr = currentNotification.toString();

                        NotificationDetailFragment fragment = new NotificationDetailFragment();

                        // Set before the commit, because the detail fragment reads it in its own
                        // onCreateView.
                        NotificationDetailFragment.tappedNotification = notificationStr;

                        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                        trans.replace(R.id.content_frame, fragment);
                        // Back returns to this fragment, whose view is then built again from the
                        // cache.
                        trans.addToBackStack("NotificationFragment");
                        trans.commit();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return view;
    }

    // this method is called when getting the registration details from server
    private void getDataFromServer() {

        boolean isOnline = AppUtils.isUserOnline(mcontext);
        if(isOnline == true) {

            // The notifications are fetched from the registration API path.
            String urlString = Constants.baseurl + Constants.apiPathForRegistration;

            DownloadDataFromUrl objNotification = new DownloadDataFromUrl(new ResponseListener() {

                @Override
                public void onTaskComplete(String result) {
                    // A screen that was left, or waits on the back stack, builds its view
                    // afresh when it is shown again.
                    if (!isAdded()) {
                        return;
                    }
                    // Detaching and reattaching the tagged fragment forces its onCreateView to run
                    // again. commitAllowingStateLoss still commits when the activity state is
                    // already saved.
                    Fragment notificationFragment = getActivity().getSupportFragmentManager().findFragmentByTag("NotificationFragment");
                    final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.detach(notificationFragment);
                    ft.attach(notificationFragment);
                    ft.commitAllowingStateLoss();
                }
            });

            objNotification.urlStr = urlString;
            objNotification.mContext = mcontext;
            // The notifications key is given to the helper as serviceKeyToStore;
            // feedNotificationData reads the cache under this same key.
            objNotification.serviceKeyToStore = Constants.keynotifications;
            objNotification.mActivity = getActivity();
            objNotification.execute(urlString);
        }
        else {

            String connectionTitle = getString(R.string.NoConnectionTitle);
            String connectionmsg = getString(R.string.NoConnectionMessage);
            AppUtils.ShowCustomAlert(mcontext, connectionTitle, connectionmsg);
        }
    }

    /**
     * Refills the list from the cached array, walked from last to first, so that after a refresh
     * the newest entry is first as on opening, and each entry shows its cached seen mark.
     */
    private void feedNotificationData () {
        try {

            JSONArray notificationData = AppUtils.getJsonArrayFromPreferencesForKey(mcontext, Constants.keynotifications);

            // The list is cleared only when the cache has entries; an empty or missing cache
            // leaves the current rows.
            if (notificationData != null && notificationData.length() > 0){

                // For example, a cache of [A, B, C] becomes a list of [C, B, A].
                int size = notificationData.length() - 1 ;
                notificationList.clear();

                // add the notofications
                while(size >= 0) {
                    notificationList.add(notificationData.get(size));
                    size--;
                }

            }
            else if (notificationList.size() == 0) {

                String currentTime = DateFormat.format("hh:mm aa", new Date().getTime()).toString();

                JSONObject noNotificationsDummy;
                try {

                    // Added only when the list is empty, so repeated rebuilds with an empty cache
                    // never stack placeholders.
                    noNotificationsDummy = new JSONObject();
                    // The adapter shows this alert text as the row title.
                    noNotificationsDummy.put(Constants.keyalert,"No Notification yet check after some time ");
                    // The click handler looks for this "0000" id.
                    noNotificationsDummy.put(Constants.keynotificationid, "0000");

                    notificationList.add(noNotificationsDummy);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes one trailing colon, so "10:30:" becomes "10:30". Null, empty, or colon-free input
     * comes back unchanged.
     */
    public String removeLastCharacter(String str) {
        String result = str;
        if ((str != null) && (str.length() > 0)) {
            if (str.charAt(str.length()-1) == ':') {
                result = str.substring(0, str.length() - 1);
            } else {
               result = str;
            }
        }
        return result;
    }


    /**
     * Declared over Student, but it wraps notificationList, and getView reads each item back as a
     * JSONObject.
     */
    private class NotificationListAdapter extends ArrayAdapter<Student> {
        Boolean isAllowed =  false;
        public NotificationListAdapter() {
            super(getActivity().getApplicationContext(), R.layout.notificationcell, notificationList);
        }

        /**
         * Together with getItemViewType returning the position, each row is its own type, so a
         * recycled view is only handed back for the same position.
         */
        public int getViewTypeCount() {
            return getCount();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Make sure we have a view to work with (may have been given null)
            ViewHolder holder ;

            ImageView notificationTypeImage = null;
            // A new row gets a fresh holder. The holder is stored as the view's tag at the end of
            // getView.
            if (convertView == null) {
                // Inflate the row view from our layout XML.
                holder = new ViewHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.notificationcell, parent, false);

                RelativeLayout layoutContainer=(RelativeLayout)convertView.findViewById(R.id.layoutContainer);
                // Set the icon.
                notificationTypeImage =(ImageView)layoutContainer.findViewById(R.id.item_icon);
                notificationTypeImage.setVisibility(View.VISIBLE);

                // Set the text fields

                holder.text1Field1 = (RobotoTextView) layoutContainer.findViewById(R.id.notiifcation_name);
                holder.text1Field2 = (RobotoTextView) layoutContainer.findViewById(R.id.notification_detail);
                // Lets the description wrap to at most ten lines.
                holder.text1Field2.setMaxLines(10);
                holder.text1Field3 = (RobotoTextView) layoutContainer.findViewById(R.id.notification_time);

            }
            else{

                // A recycled row reuses its holder, but the icon is looked up again because the
                // holder does not keep it.
                holder = (ViewHolder)convertView.getTag();
                notificationTypeImage = (ImageView) convertView.findViewById(R.id.item_icon);
            }

            RelativeLayout layoutContainer=(RelativeLayout)convertView.findViewById(R.id.layoutContainer);
            // Set the text fields
            String notificationName = "", notificationTime = "";
            try {
                // sets the image in notification list
                JSONObject currentNotification = (JSONObject) notificationList.get(position);

                // The seen icon appears only when the key is present and true; otherwise the
                // unseen icon is used.
                if(currentNotification.has(Constants.keyisseen) && currentNotification.getBoolean(Constants.keyisseen) == true) {

                    notificationTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.notificationseen));
                } else {

                    notificationTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.notification));
                }



                // getString throws when the alert key is missing. The catch below then leaves the
                // rest of this row unset.
                notificationName = currentNotification.getString(Constants.keyalert);

               if (notificationName!=null && notificationName.length() > 0) {

                    holder.text1Field1.setText(notificationName);
                }

                notificationName = null;

               if(currentNotification.has(Constants.keydescription)) {
                    notificationName = currentNotification.getString(Constants.keydescription);
                } else if(currentNotification.has(Constants.keymessage)) {
                    notificationName = currentNotification.getString(Constants.keymessage);

                };

               // Only non-empty text replaces what the view already shows.
               if (notificationName!=null && notificationName.length() > 0) {

                    holder.text1Field2.setText(notificationName);
                }


                // The first 6 characters become the date, and characters 12 to 17 become the time
                // without a trailing colon. For example, "xxxxxxxxxxxx10:30:45" gives "xxxxxx
                // 10:30".
                if (currentNotification.has(Constants.keytime)) {
                    String dateStr = currentNotification.getString(Constants.keytime);

                    // divide into date and time
                    String newDate = null;
                    String newTime = null;

                    if (dateStr.length() > 5) {
                        newDate = dateStr.substring(0, 6);

                    }

                    // At least 18 characters are needed because the substring ends at index 18.
                    if (dateStr.length() > 17) {
                        newTime = dateStr.substring(12,18);
                        newTime = removeLastCharacter(newTime);
                    }

                    if (newDate!=null && newDate.length() > 0 && newTime!=null && newTime.length() > 0) {

                        notificationTime = newDate + " " + newTime;

                    } else if (newDate!=null && newDate.length() > 0) {

                        notificationTime = newDate;

                    } else if (newTime!=null && newTime.length() > 0) {

                        notificationTime = newTime;
                    }
                }else {
                    // A notice without a time key shows the current clock time in "hh:mm aa" form.
                    notificationTime = DateFormat.format("hh:mm aa", new Date().getTime()).toString();
                }

                if (notificationTime!=null && notificationTime.length() > 0) {
                    holder.text1Field3.setText(notificationTime);
                }

               // isNull is true for both a missing key and a JSON null, so either hides the
               // button.
               String isdownloadreq = "false";

                // get is it downloadble or not
               if (currentNotification.isNull(Constants.keyisattachment) == false) {
                    // getString turns a boolean true into "true", which the case-insensitive check
                    // below accepts.
                    isdownloadreq = currentNotification.getString(Constants.keyisattachment);
                }

                holder.viewDetailBtn = (Button) layoutContainer.findViewById(R.id.download_btn);

                holder.viewDetailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The attachment is fetched and shown by the notice's detail, as a tap on the row opens it.
                        notificationListView.performItemClick(view, position, position);
                    }

                });
                if (isdownloadreq.equalsIgnoreCase("true") == true) {
                    holder.viewDetailBtn.setVisibility(View.VISIBLE);

                }
                else {

                    holder.viewDetailBtn.setVisibility(View.GONE);

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            // The tag is set on every call, so a recycled row always carries its holder.
            convertView.setTag(holder);
            return convertView;
        }

        public int getItemViewType(int position) {

            return position;

        }
    }

    /**
     * Caches a row's text views and button so recycled rows skip the lookups.
     */
    public static class ViewHolder{
        public TextView text1Field1, text1Field2, text1Field3;
        public Button viewDetailBtn;
    }

    public void onBackPressed() {

        // The hosting activity calls this; it has no counterpart in Fragment.
        int fragments = getFragmentManager().getBackStackEntryCount();

        if (fragments != 0) {

            // Pops the top entry, for example the detail screen pushed from a row tap.
            getFragmentManager().popBackStack();
            notificationScreenAdapter.notifyDataSetChanged();
        } else {

            // With nothing on the back stack, the content frame switches to a dashboard tagged
            // "DashboardFragment", and that change is itself pushed onto the back stack.
            DashboardFragment dashboardFragment =  new DashboardFragment();
            FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(dashboardFragment, "DashboardFragment");
            fragmentTransaction.addToBackStack("DashboardFragment");
            fragmentTransaction.replace(R.id.content_frame, dashboardFragment, "DashboardFragment");
            fragmentTransaction.commit();
        }
    }

}
