/*
 * Fetches a JSON object from a URL on a background thread while a progress dialog is shown, then
 * stores it in shared preferences and notifies a listener. Callers build it with a
 * ResponseListener and must set mContext, mActivity, urlStr and serviceKeyToStore before
 * execute(), because onPreExecute, doInBackground and onPostExecute all read them. The background
 * step returns the parsed object or null. onPostExecute picks where to store the object from
 * serviceKeyToStore and from whether a data object is present, then calls the listener and
 * refreshes the activity.
 */
package Utils;

import LandingScreen.Constants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norberen.norberen.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadDataFromUrl extends AsyncTask<String, String, JSONObject> {
    private ProgressDialog pDialog;
    ResponseListener resListener;
    /**
     * Read in onPostExecute to pick the storage branch, and used as the preference key when the
     * whole response text is stored.
     */
    public String serviceKeyToStore;
    public String urlStr;
    public Context mContext;
    public Activity mActivity;
    public DownloadDataFromUrl(ResponseListener resListener){
        this.resListener = resListener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Getting Data ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }
    @Override
    protected JSONObject doInBackground(String... args) {
        String mTitle = mContext.getString(R.string.keyerrortitle);
        // The stored push token and user id go out as the DEVICE-TOKEN and SS-UID headers of the
        // request.
        String pushToken = AppUtils.checkTokenExistInPreferences(Constants.keypushtoken,mContext);
        JSONObject result = new JSONObject();
        String user = AppUtils.getValueFromSharedPrefWithKey(mContext, Constants.keypreferenceuser);
        // http GET
        HttpGet httpget = new HttpGet(urlStr);
        httpget.setHeader("SS-UID",user);
        httpget.setHeader("DEVICE-TOKEN",pushToken);
        httpget.setHeader("Connection","Keep-Alive");
        httpget.setHeader("Accept","application/json");
        httpget.setHeader("Content-Type","application/json");
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {	HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            // Only the exact success code leads to parsing. Any other status shows an alert and
            // yields null, as does a body that is not a JSON object or an exception from the
            // request.
            if(statusCode == Constants.STATUS_CODE_SUCCESS){
                try {
                    String response_str = EntityUtils.toString(entity);
                    result = new JSONObject(response_str);
                }catch(Exception e){
                    if(statusCode == Constants.STATUS_CODE_FAILURE ){
                        AppUtils. ShowCustomAlert(mContext, mTitle,"Bad Request status code "+statusCode );
                        result = null;
                    }else{
                        result = null;
                    }
                }

            }
            else{
                AppUtils. ShowCustomAlert(mContext, mTitle,"Bad Request status code "+statusCode );
                result = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
            result = null;
        }
        return result;
    }


    @Override
    protected void onPostExecute(JSONObject result) {
        pDialog.dismiss();
        JSONObject respData;
        try{
            // When doInBackground returned null, this call throws, so the catch only logs and
            // nothing is stored, reported or refreshed.
            String respStr = result.toString();
            // A response carrying a data object is split by serviceKeyToStore, and the named array
            // inside it is stored. If that array is missing, getJSONArray throws into the catch,
            // so the rest of the try does not run.
            if(result.has(Constants.keydata))
            {
                respData = result.getJSONObject(Constants.keydata);
                if(serviceKeyToStore.equalsIgnoreCase(Constants.keynotifications))
                {
                    JSONArray notificationData = respData.getJSONArray(Constants.keynotifications);
                    // Notifications are handed on only when the array has entries, while
                    // attendance, events and banner arrays are passed even when empty.
                    if(notificationData.length() > 0)
                        AppUtils.appendNotificationValuesToPreferences(notificationData, Constants.keynotifications, mContext);
                }
                else if(serviceKeyToStore.equalsIgnoreCase(Constants.keyattendance))
                {
                    JSONArray attendanceData = respData.getJSONArray(Constants.keyattendance);
                    AppUtils.updateArrayValuesToPreferences(attendanceData, Constants.keyattendance, mContext);
                }
                else if(serviceKeyToStore.equalsIgnoreCase(Constants.keyevents))
                {
                    JSONArray eventsData = respData.getJSONArray(Constants.keyevents);
                    AppUtils.updateArrayValuesToPreferences(eventsData, Constants.keyevents, mContext);
                }
                else if(serviceKeyToStore.equalsIgnoreCase(Constants.keyschoolbanner))
                {
                    JSONArray bannerData = respData.getJSONArray(Constants.keyschoolbanner);
                    AppUtils.updateArrayValuesToPreferences(bannerData, Constants.keyschoolbanner, mContext);
                }else{
                    // A data object under any other key falls back to storing the whole response
                    // text under serviceKeyToStore.
                    if(respStr != null && respStr.length() >0){
                        AppUtils.storeValueInSharedPrefWithKey(mContext, respStr, serviceKeyToStore);
                    }
                }
            } else{
                if(respStr != null && respStr.length() >0){
                    AppUtils.storeValueInSharedPrefWithKey(mContext, respStr, serviceKeyToStore);
                }
            }
            // The listener gets the full response text, not just the data part, and it runs only
            // after storage has succeeded.
            resListener.onTaskComplete(respStr);
            mActivity.onContentChanged();
        } catch(Exception e){
            Log.e("inside post execute ", "catch section");
        }
    }
}
