/*
 * Fetches a JSON array from a URL behind a progress dialog, stores its text in shared preferences
 * under serviceKeyToStore and passes it to a listener. It follows the same header and status
 * handling as the object download but expects an array body. mActivity as well as mContext must be
 * set before execute(), because the dialog message and the error title are read from mActivity.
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

public class DownloadListFromUrl extends AsyncTask<String, String, JSONArray> {
    ResponseListener resListener;
    private ProgressDialog pDialog;
    public String serviceKeyToStore;
    public String urlStr;
    public Context mContext;
    public Activity mActivity;
    public DownloadListFromUrl(ResponseListener resListener){
        this.resListener = resListener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(mContext);
        String gettingMessage = mActivity.getString(R.string.GettingDataMessage);
        pDialog.setMessage(gettingMessage);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }
    @Override
    protected JSONArray doInBackground(String... args) {
        String mTitle = mActivity.getString(R.string.keyerrortitle);
        String pushToken = AppUtils.checkTokenExistInPreferences(Constants.keypushtoken,mContext);
        // result stays null unless the status is the success code and the body parses as a JSON
        // array. Exceptions in the request are only logged.
        JSONArray result = null;
        String user = AppUtils.getValueFromSharedPrefWithKey(mContext, Constants.keypreferenceuser);
        // http GET
        HttpGet httpget = new HttpGet(urlStr);
        // The user id and push token from preferences go out as SS-UID and DEVICE-TOKEN, as in the
        // object download. No Accept header is sent here.
        httpget.setHeader("SS-UID",user);
        httpget.setHeader("DEVICE-TOKEN",pushToken);
        httpget.setHeader("Connection","Keep-Alive");
        httpget.setHeader("Content-Type","application/json");
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {	HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode == Constants.STATUS_CODE_SUCCESS){
                try {
                    String response_str = EntityUtils.toString(entity);
                    result = new JSONArray(response_str);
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
            Log.e("MYAPPlication", "exception: str  " + e.toString());
        }
        return result;
    }


    @Override
    protected void onPostExecute(JSONArray result) {
        pDialog.dismiss();
        try{
            // A null result makes toString throw, so the catch logs and nothing is stored or
            // reported.
            String respStr = result.toString();
            // The listener runs before the value is stored. A listener that throws therefore stops
            // both the storing and onContentChanged.
            resListener.onTaskComplete(respStr);
            AppUtils.storeValueInSharedPrefWithKey(mContext, respStr, serviceKeyToStore);

            mActivity.onContentChanged();
        } catch(Exception e){
            Log.e("inside post execute ", "catch section");
        }
    }
}
