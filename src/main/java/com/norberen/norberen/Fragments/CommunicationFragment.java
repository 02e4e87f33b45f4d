/*
 * Shows a conversation list of sent messages and the school's replies, and lets the user post a
 * new message. The list lives in communicationList, which is created once in the constructor and
 * kept across view rebuilds. feedCommunicationData starts a download and merges the stored
 * messages into that list by id. When needToUpdate is set, the download callback detaches and
 * reattaches the fragment tagged "CommunicationFragment". That runs onCreateView, and so the
 * merge, again. submit posts the typed text, and on completion sets needToUpdate and repeats the
 * feed, so one refresh follows each post.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadListFromUrl;
import Utils.ResponseListener;
import Utils.RobotoTextView;
import Utils.SendPostRequestToServer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norberen.norberen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunicationFragment extends Fragment {
    Context mContext;
    private EditText messageField;
    private ArrayList communicationList;
    public CommunicationListAdapter communicationListAdapter;
    private ListView communicationListView;
    public String fragmentTag=null;
    private Bitmap imgBitmap = null;
    /**
     * Set on opening and when a post completes. It limits the detach/attach rebuild in the download
     * callback to those cases, so the rebuilt screen does not rebuild it repeatedly.
     */
    public boolean needToUpdate= true;


    public CommunicationFragment()
    {
        communicationList = new ArrayList();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // The tag is kept for code elsewhere; the rebuild in the callback looks the fragment up by
        // the fixed tag "CommunicationFragment" rather than by this field.
        fragmentTag = this.getTag();
        // This runs before the adapter exists, so the merged list is already filled when the
        // adapter is created below.
        feedCommunicationData();

        try
        {
            AppUtils.getObjectFromPreferencesForKey(mContext, Constants.keypersonaldetails);
            JSONObject schoolInfo = AppUtils.getObjectFromPreferencesForKey(mContext, Constants.keyschoolinfo);
            // The title is set only when school info exists and holds a non-empty school name.
            // Otherwise the activity keeps its current title.
            if(schoolInfo != null && schoolInfo.has(Constants.keyschoolname))
            {
                String schoolName = schoolInfo.getString(Constants.keyschoolname);
                if(schoolName!=null && schoolName.length()!=0)
                {
                    getActivity().setTitle(schoolName);
                }
            }
        }
        catch (Exception e)
        {
            String title = getString(R.string.keyerrortitle);
            String message=e.getLocalizedMessage();
            AppUtils.ShowCustomAlert(mContext,title, message);
        }
        View rootView = inflater.inflate(R.layout.fragment_communication, container, false);

        // The adapter is given communicationList itself, so later merges change what it shows.
        communicationListAdapter = new CommunicationListAdapter();

        communicationListView = (ListView) rootView.findViewById(R.id.listViewCommunication);

        communicationListView.setAdapter(communicationListAdapter);

        communicationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedInfo = "You clicked position " + position;
            }
        });



        messageField=(EditText)rootView.findViewById(R.id.message_field);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.getCurrentInputMethodSubtype();
        // The keyboard's send action submits just as the button does. Other editor actions return
        // false and keep their default handling.
        messageField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submit();
                    handled = true;
                }
                return handled;
            }
        });
        final Button submitBtn = (Button)rootView.findViewById(R.id.submitbtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


        return rootView;


    }


    /**
     * Reads the stored messages first, then starts the download, then merges. So this pass merges
     * the data stored before this download. Data brought by the download only appears after the
     * rebuild triggered in the callback.
     */
    private void feedCommunicationData()
    {
        String communicationStored =AppUtils.getValueFromSharedPrefWithKey(mContext, Constants.keycommunication);
        boolean isUserOnline=AppUtils.isUserOnline(mContext);
        if(isUserOnline)
        {
            String baseurl = Constants.baseurl;

            String path =Constants.apiPathForCommunicationGet;
            String urlString=baseurl + path;
            DownloadListFromUrl downloadObject = new DownloadListFromUrl(new ResponseListener() {
                @Override
                public void onTaskComplete(String data) {
                    // A screen that was left, or waits on the back stack, builds its view
                    // afresh when it is shown again.
                    if (!isAdded()) {
                        return;
                    }

                    // The flag is cleared before rebuilding, so the onCreateView of the rebuilt
                    // view starts a download whose callback does not rebuild again.
                    if(needToUpdate)
                    {
                        needToUpdate = false;
                        Fragment communicationFragment = getActivity().getSupportFragmentManager().findFragmentByTag("CommunicationFragment");
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.detach(communicationFragment);
                        ft.attach(communicationFragment);
                        ft.commitAllowingStateLoss();
                    }

                }
            });
            downloadObject.urlStr=urlString;
            // The download is given keycommunication, the same key this method reads its stored
            // messages from.
            downloadObject.serviceKeyToStore= Constants.keycommunication;
            downloadObject.mContext=getActivity();
            downloadObject.mActivity = getActivity();

            downloadObject.execute(urlString);
        }
        else
        {
            // When offline, the alert is shown but the merge below still runs on whatever was
            // stored.
            String message = getString(R.string.NoConnectionMessage);

            String title =getString(R.string.NoConnectionTitle);
            AppUtils.ShowCustomAlert(mContext, title,  message);

        }




        // A stored entry is added unless an entry with the same id, compared ignoring case, was in
        // the list before this pass; such an entry is replaced by the stored one. listsize is read
        // once, so duplicates inside the stored array are not checked against each other. Example:
        // the list holds ids a and b, and the stored ids are a, c, c; c is added twice.
        if(communicationStored !=null && communicationStored.length() != 0)
        {

            try
            {
                JSONArray jsonArray = new JSONArray(communicationStored);
                int jsoncount = jsonArray.length();
                // The sample entry shown before the first download gives way to the stored messages.
                if (communicationList.size() == 1 && ((JSONObject) communicationList.get(0)).optBoolean(Constants.keyid))
                    communicationList.clear();
                int listsize = communicationList.size();
                for(int i =0;i<jsoncount;i++)
                {
                    Boolean isfound = false;
                    JSONObject dictionary = (JSONObject)jsonArray.get(i);

                    if(listsize>0)
                    {
                        for(int j =(listsize-1);j>=0;j--)
                        {
                            JSONObject tempdict= (JSONObject)communicationList.get(j);

                            String localArrayid = tempdict.getString(Constants.keyid);

                            if(!AppUtils.isValidStringValue(localArrayid))
                            {
                                localArrayid=tempdict.getString(Constants.keyid);
                            }
                            String fetchedId = dictionary.getString(Constants.keyid);
                            if(!AppUtils.isValidStringValue(fetchedId))
                            {
                                fetchedId=dictionary.getString(Constants.keyid);
                            }
                            if(localArrayid.equalsIgnoreCase(fetchedId))
                            {
                                // The stored copy, with any new reply, replaces the one shown.
                                communicationList.set(j, dictionary);
                                isfound = true;
                                break;

                            }
                            else
                            {
                                isfound = false;
                            }

                        }
                        if(!isfound)
                        {
                            communicationList.add(dictionary);
                        }
                    }
                    else
                    {
                        communicationList.add(dictionary);
                    }

                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                String title = getResources().getString(R.string.oops);
                String message=e.getLocalizedMessage();
                AppUtils.ShowCustomAlert(getActivity(),title, message);
            }
        }
        // A null stored value adds nothing. Only an empty string adds the sample entry, whose "id"
        // is the boolean true that the check further up looks for.
        if(communicationStored !=null && communicationStored.length() == 0)
        {

            try
            {


                JSONObject dict1 = new JSONObject();
                dict1.put("date", "03/04/2019");
                dict1.put("message", "Hello sir can i get update for my child "+getString(R.string.app_name));
                dict1.put("reply", "Sure, it would be pleasure for me");
                dict1.put("id", true);
                communicationList.add(dict1);


            }

            catch (Exception e) {
                e.printStackTrace();
                String title = getResources().getString(R.string.oops);
                String message=e.getLocalizedMessage();
                AppUtils.ShowCustomAlert(getActivity(), title, message);
            }



        }


    }

    //submit button click
    public void submit() {
        // After trimming, a message of only spaces counts as empty and is rejected with an alert;
        // nothing is posted.
        String messageStr = messageField.getText().toString().trim();
        if (messageStr == null || messageStr.length() == 0) {
            String message = getString(R.string.login_error_msg);
            String title=getString(R.string.keyerrortitle);
            AppUtils.ShowCustomAlert(mContext, title, message);
        }
        else
        {
            boolean isUserOnline=AppUtils.isUserOnline(mContext);
            if(isUserOnline)
            {
                try
                {


                    // The body carries a fixed subject value and the trimmed message under
                    // keysubjectname and keymessage.
                    JSONObject dict1 = new JSONObject();
                    dict1.put(Constants.keysubjectname, "test");
                    dict1.put(Constants.keymessage, messageStr);
                    String strJson = dict1.toString();
                    String baseurl = Constants.baseurl;
                    String path =Constants.apiPathForCommunicationPost;
                    String urlString=baseurl + path;
                    SendPostRequestToServer uploadObject = new SendPostRequestToServer(new ResponseListener() {
                        @Override
                        public void onTaskComplete(String data) {
                            // A screen that was left, or waits on the back stack, builds its view
                            // afresh when it is shown again.
                            if (!isAdded()) {
                                return;
                            }

                            // Setting the flag before feedCommunicationData lets the download it
                            // starts rebuild the view once more.
                            needToUpdate=true;

                            feedCommunicationData();
                            // The list may have grown, and each row is its own view type, so the
                            // adapter is set again.
                            communicationListView.setAdapter(communicationListAdapter);
                        }
                    });

                    uploadObject.urlStr=urlString;
                    // The message field is cleared and the keyboard hidden as soon as the post is
                    // started. If the post fails, the typed text is not restored.
                    uploadObject.serviceKeyToStore= Constants.keynotificationtypecommunication;
                    uploadObject.mContext=mContext;
                    uploadObject.postString =strJson;
                    uploadObject.msgString=getString(R.string.RequestLoadingMessage);

                    uploadObject.execute(urlString);
                    messageField.setText("");
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(messageField.getWindowToken(), 0);



                }

                catch (Exception e) {
                    String title=getString(R.string.keyerrortitle);
                    String message=e.getLocalizedMessage();
                    AppUtils.ShowCustomAlert(getActivity(), title, message);
                }


            }
            else
            {
                String message = getString(R.string.NoConnectionMessage);

                String title=getString(R.string.NoConnectionTitle);
                AppUtils.ShowCustomAlert(mContext,title, message);

            }


        }
    }



    /**
     * Renders one row for each entry of communicationList, with the message on one side and the
     * reply on the other.
     */
    private class CommunicationListAdapter extends ArrayAdapter {

        public CommunicationListAdapter() {
            super(CommunicationFragment.this.getActivity().getApplicationContext(), R.layout.communicationcell, communicationList);
        }

        /**
         * Together with getItemViewType returning the position, every row gets its own view type.
         * A recycled convertView therefore only ever comes back to the same position. An empty
         * list still has the one type that ListView requires.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(getCount(), 1);
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {


            ViewHolder holder = null;
            String reply =null;
            String message =null;


            try {
                JSONObject singleObjectDict = (JSONObject)CommunicationFragment.this.communicationList.get(position);
                if(singleObjectDict.has(Constants.keyreply))
                {
                    reply = singleObjectDict.getString(Constants.keyreply);
                }
                if(singleObjectDict.has(Constants.keymessage))
                {
                    message = singleObjectDict.getString(Constants.keymessage);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                String title_ok = CommunicationFragment.this.getResources().getString(R.string.oops);
                String message1=e.getLocalizedMessage();
                AppUtils.ShowCustomAlert(mContext,title_ok, message1);


            }
            // Views are filled only when a row is inflated, and a recycled view is returned with
            // its earlier content. That is correct only because a view comes back to the same
            // position. Setting the adapter again, as after a post, drops recycled views so
            // changed entries are drawn afresh.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.communicationcell, parent, false);
                //layoutContainer
                RelativeLayout rLayout = (RelativeLayout)convertView.findViewById(R.id.layoutContainer);
                holder.imgIcon1 = (ImageView)rLayout.findViewById(R.id.icon1);
                // Each new row decodes its own copy of the profile image.
                final Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.userprofile);
                holder.imgIcon1.setImageBitmap(bmp);
                holder.msgFrom = (RobotoTextView)rLayout.findViewById(R.id.tofield);
                holder.msgTo = (RobotoTextView)rLayout.findViewById(R.id.fromfield);
                holder.imgIcon2 = (ImageView)rLayout.findViewById(R.id.icon2);
                // A reply that is missing, empty or the text "null" hides the reply bubble and its
                // icon. INVISIBLE keeps their space in the layout.
                if(reply == null || reply.length() == 0 || reply.equals("null"))
                {
                    holder.imgIcon2.setVisibility(View.INVISIBLE);
                    holder.msgTo.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.msgTo.setText(reply);
                    holder.msgTo.setVisibility(View.VISIBLE);
                    holder.imgIcon2.setVisibility(View.VISIBLE);
                }

                // The message side follows the same rule: missing, empty or "null" hides the text
                // and the sender icon.
                if(message == null || message.length() == 0 || message.equals("null"))
                {
                    holder.imgIcon1.setVisibility(View.INVISIBLE);
                    holder.msgFrom.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.msgFrom.setText(message);
                    holder.msgFrom.setVisibility(View.VISIBLE);
                    holder.imgIcon1.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // The holder is stored as the tag on every pass, so a recycled view can be read back
            // from getTag.
            convertView.setTag(holder);

            return convertView;

        }


        @Override
        public int getItemViewType(int position) {

            // Returning the position makes each row its own view type, within the count that
            // getViewTypeCount reports.
            return position;
        }
    }

    private static class ViewHolder {
        protected ImageView imgIcon1;
        protected Button sendBtn;
        protected TextView msgFrom;
        protected TextView msgTo;
        protected ImageView imgIcon2;


    }



}
