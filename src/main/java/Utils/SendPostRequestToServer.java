/*
 * Posts a JSON string to a URL in the background behind a progress dialog showing msgString. It
 * then shows the server's message and reports to a listener once the user confirms that message.
 * Callers set urlStr, postString, msgString and mContext before execute(). The background step
 * wraps the raw response text under Constants.keysuccess on the success status and returns null
 * otherwise. onPostExecute unpacks that text and decides whether to show the message dialog or an
 * error alert.
 */
package Utils;

import LandingScreen.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.norberen.norberen.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SendPostRequestToServer extends AsyncTask<String, String, JSONObject>
{
    private ProgressDialog pDialog;
    ResponseListener resListener;
    public String urlStr;
    public String postString;
    public String msgString;
    public String serviceKeyToStore;
    public Context mContext;
    public Activity mActivity;
    public SendPostRequestToServer(ResponseListener resListener){
        this.resListener = resListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(msgString);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... args)
    {
        String user = AppUtils.getValueFromSharedPrefWithKey(mContext, Constants.keypreferenceuser);
        HttpClient client = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(urlStr);
        httppost.addHeader("Connection","Keep-Alive");
        // Like the GET tasks, it sends the stored user id and push token as the SS-UID and
        // DEVICE-TOKEN headers.
        httppost.addHeader("SS-UID",user);
        String devToken = AppUtils.checkTokenExistInPreferences(Constants.keypushtoken, mContext);
        httppost.setHeader("DEVICE-TOKEN",devToken);

        JSONObject json = null;
        try {
            // Add your data
            StringEntity jsonEntity = new StringEntity(postString, "UTF-8");
            httppost.setEntity(jsonEntity);
            httppost.setHeader("Content-type","application/json");
            // Execute HTTP Post Request
            HttpResponse response = client.execute(httppost);
            HttpEntity entity = response.getEntity();
            int code = response.getStatusLine().getStatusCode();
            String inputStr = EntityUtils.toString(entity);
            if(code == Constants.STATUS_CODE_SUCCESS){
                // EntityUtils.toString yields a String, so this test holds and the raw text is
                // kept as a string value under keysuccess rather than being parsed here.
                if (inputStr.getClass().equals(String.class)) {
                    json = new JSONObject();
                    json.put(Constants.keysuccess, inputStr);
                }else{
                    json = new JSONObject(inputStr);
                }
            }else{
                json = null;
            }

        } catch (Exception e) {
            Log.d("InputStream", e.toString());
        }

        return json;
    }
    @Override
    protected void onPostExecute(JSONObject result) {
        pDialog.dismiss();

        super.onPostExecute(result);
        String mTitle = mContext.getString(R.string.keyerrortitle);
        // a failed request yields no result; the error is reported by the catch below
        final String responseText = result != null ? result.toString() : null;
        try{
            // A body equal to the keysuccess text, in any case, ends here. A JSON body with a
            // keymsg entry shows that message with an Ok button, while a JSON body without keymsg
            // shows nothing. A null result or a body that is not JSON throws into the catch, which
            // shows the generic error alert.
            if(result.has(Constants.keysuccess)){
                String resStr = result.getString(Constants.keysuccess);
                if(!resStr.equalsIgnoreCase(Constants.keysuccess)){
                    JSONObject resJson = new JSONObject(resStr);
                    if(resJson.length()>0 && resJson.has(Constants.keymsg)){
                        String resMsg = resJson.getString(Constants.keymsg);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        dialog.setTitle(null);
                        dialog.setMessage(resMsg);
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener is called only from this button, and it receives
                                // the text of the whole wrapper object, with the raw body under
                                // keysuccess, not the message alone.
                                resListener.onTaskComplete(responseText);
                            }
                        });
                        dialog.show();
                    }

                }

            }
        } catch(Exception e){
            e.printStackTrace();
            String message = mContext.getString(R.string.ErrorTitle);
            AppUtils. ShowCustomAlert(mContext, mTitle,message);
        }

    }

}
