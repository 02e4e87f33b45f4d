/*
 * Runs a login screen that takes a registration code, checks it with the server, and on success
 * saves the returned data and opens the dashboard for premium users. onCreate wires the keyboard
 * send action and the submit button to submit(). It also asks for a push token once when none is
 * stored, and asks for storage permission for a pictures folder. submit() checks the input and the
 * connection, then starts JSONParse. That task sends a GET carrying the code and the stored push
 * token as headers, parses the JSON reply on a background thread, and posts its dialogs and error
 * text back to the main thread. The context field is set in onCreate and submit, and the task,
 * listeners and back-press handler all read it.
 */
package com.norberen.norberen.Activity;

import LandingScreen.Constants;

import Utils.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norberen.norberen.R;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    private TextView helpField;
    private TextView errorField;
    private EditText regCodeField;
    /**
     * Trimmed copy of the typed code, set by submit() before the task starts; the task reads the
     * text field again on its own.
     */
    private String registrationCode;
    /**
     * Assigned in onCreate and again at the start of submit(); the background task, dialog
     * callbacks and back-press handler all rely on it being set.
     */
    private Context context;
    /**
     * Written on the background thread from the server's message and read later by a Runnable
     * posted to the main thread, which is why it is a field rather than a local.
     */
    String errorMessage;
    /**
     * Set by the first back press and never reset, so every later back press exits.
     */
    private boolean isExit = false;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // The error label starts GONE and takes no space until submit() or the task reports a
        // problem.
        errorField = (TextView)findViewById(R.id.errormsg);
        errorField.setVisibility(View.GONE);
        regCodeField = (EditText)findViewById(R.id.regcode);

        //code to set on click listener on keyboard and submit button
        InputMethodManager imeManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imeManager.getCurrentInputMethodSubtype();

        // Only IME_ACTION_SEND triggers submit; other actions return false so the editor keeps its
        // default handling.
        regCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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

        Button submitButton = (Button)findViewById(R.id.submitbtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        helpField = (TextView)findViewById(R.id.contactuslink);
        helpField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        helpField.setVisibility(View.INVISIBLE);

        // Must be set before the token check below, which reads preferences through it and passes
        // it to the dialog callbacks.
        context = this;

        String firebaseToken = AppUtils.checkTokenExistInPreferences(Constants.keypushtoken, context);
        // An empty stored token means no push token has been saved yet. The user is prompted each
        // launch until one is stored, and the token is fetched only after tapping Ok while online.
        if (firebaseToken.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Hey");
            builder.setMessage("App would like to send you push notification!");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (AppUtils.isUserOnline(context))
                    {
                        // The token arrives asynchronously. Binding the listener to this activity
                        // lets the Tasks API drop it if the activity stops before the result
                        // comes.
                        FirebaseInstanceId.getInstance().getInstanceId()
                                .addOnSuccessListener(LoginActivity.this, new OnSuccessListener<InstanceIdResult>() {
                                    @Override
                                    public void onSuccess(InstanceIdResult instanceIdResult) {
                                        String newToken = instanceIdResult.getToken();
                                        Log.e("newToken", "token received");
                                        AppUtils.storeTokenInPreferences(newToken,context);
                                    }
                                });
                    }
                    else
                    {
                        String title = getString(R.string.NoConnectionTitle);
                        String message = getString(R.string.NoConnectionMessage);
                        AppUtils.ShowCustomAlert(context,title,message);
                    }

                }
            });
            builder.show();
        }
        // Called for its side effects only, requesting storage permission if needed and trying to
        // create the folder; the returned File is ignored.
        getPublicAlbumStorageDir("norberen");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private static final int REQUEST_WRITE_STORAGE = 112;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled. An empty grantResults array, as when the
        // prompt is cancelled, counts as a denial.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            boolean grantPermission = (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (grantPermission) {
                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "/norberen");
                // mkdirs() returns false both on failure and when the folder already exists, so
                // the "not created" log also appears on later runs.
                if (!file.mkdirs()) {
                    Log.e("inform user", "Directory not created");
                } else {
                    Log.e("inform user", "Directory created");
                }
            } else {
                Toast.makeText(this,
                        "The app was not allowed to write to your storage. Hence, you will not able to download. " +
                                "Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }

    }



    /**
     * The permission request is asynchronous and does not block, so mkdirs() below runs at once.
     * On a first run without permission it can fail, and onRequestPermissionsResult retries
     * creation after the user grants access.
     */
    public File getPublicAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures
        boolean hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);

        }
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("inform user", "Directory not created");
        }
        // Returns the File whether or not the directory now exists.
        return file;
    }

    //------------------- Public Methods of LoginActivity class----------------------------------------
    public void submit() {
        //check if data connection exists

        context = this;
        // Trimming makes a whitespace-only entry such as three spaces count as empty, so it shows
        // the login error instead of reaching the server.
        registrationCode = regCodeField.getText().toString().trim();
        if(registrationCode.length()==0) {
            errorField.setText(R.string.login_error_msg);
            errorField.setVisibility(View.VISIBLE);

        }else{
            // INVISIBLE keeps the label's space in the layout, unlike the GONE it started with.
            errorField.setVisibility(View.INVISIBLE);
            if(AppUtils.isUserOnline(context)){
                // An AsyncTask instance can run only once, so each submit builds a new one.
                new JSONParse().execute();
            }else
            {
                AppUtils.ShowCustomAlert(this,getString(R.string.NoConnectionTitle),getString(R.string.NoConnectionMessage));
            }

        }

    }
//get data from server, store it in preferences and return Json Object
    private class JSONParse  extends AsyncTask<String, String, JSONObject> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute. Being cancelable, the user can
         * hide it while the request still runs.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }


        @Override
        protected JSONObject doInBackground(String... args) {
            // Read at request time, so a token saved after the push prompt is picked up; it is
            // sent even when empty.
            String firebaseToken = AppUtils.checkTokenExistInPreferences(Constants.keypushtoken,context);
            JSONObject masterJson = new JSONObject();
            String apiURL = Constants.baseurl + Constants.apiPathForRegistration;
            HttpGet httpGet = new HttpGet(apiURL);
            String regCode = regCodeField.getText().toString().trim();

            // The code and token travel only as request headers; the URL carries no parameters.
            httpGet.setHeader("SS-UID",regCode);
            httpGet.setHeader("DEVICE-TOKEN",firebaseToken);
            httpGet.setHeader("Content-Type","application/json");
            HttpClient httpClient = new DefaultHttpClient();

            HttpResponse httpResponse;
            HttpEntity httpEntity;
            String strResult = "";
            int statusCode = 0;
            // Stays null on every early return, so onPostExecute gets null after a bad status or a
            // network exception.
            JSONObject jsonObject = null;
            try {
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();

                statusCode = httpResponse.getStatusLine().getStatusCode();
                // Any status other than the success constant stops here before the body is read.
                // The status is copied into a final local so the Runnable may capture it.
                if (statusCode != Constants.STATUS_CODE_SUCCESS) {
                    //status code not successful
                    final int responseStatusCode = statusCode;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (responseStatusCode != Constants.STATUS_CODE_SUCCESS) {
                                AppUtils.ShowCustomAlert(context, "OPPs!!", "Invalid Registration code please contact school administrator");
                            }
                        }
                    });
                    return jsonObject;
                }
            } catch (Exception e) {
                Log.e("MYAPPlication", "exception: str  " + e.toString());
                String str = getString(R.string.keyerrortitle);
                AppUtils.ShowCustomAlert(context, str, e.getLocalizedMessage());
                return jsonObject;
            }
            // Body parsing runs in a second try. A missing success or data key makes org.json
            // throw JSONException, which lands in the catch below.
            try {
                strResult = EntityUtils.toString(httpEntity);
                jsonObject = new JSONObject(strResult);

                Boolean requestSuccess = jsonObject.getBoolean(Constants.keysuccess);

                if (requestSuccess) /* there is a response, response shall be in data object */ {
                    JSONObject dataObj = jsonObject.getJSONObject(Constants.keydata);
                    // Only a data object with at least one key is saved; otherwise the "response
                    // is empty" alert is shown.
                    if (dataObj.names().length() > 0) {
                        // The data is stored under the registration code, e.g. code ABC12 yields
                        // {"ABC12": {...data...}} saved under the preference-data key.
                        masterJson.put(regCode, dataObj);
                        Boolean valuesStoredInPreferences = AppUtils.saveValuesToPreferences(masterJson, Constants.keypreferencedata, context);
                        if (valuesStoredInPreferences) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                            // Pattern gives full month name, day, four-digit year and 12-hour time
                            // with an AM/PM marker, stored as the last-updated text.
                            String lastUpdated = DateFormat.format("MMMM d, yyyy hh:mm aa", (new Date()).getTime()).toString();
                            AppUtils.storeValueInSharedPrefWithKey(context, lastUpdated, Constants.keylastupdated);

                            //Login successful store user name in preferences
                            SharedPreferences sharedPreferences = context.getSharedPreferences("UserPreferences", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(Constants.keypreferenceuser, regCode);
                            // commit() writes synchronously, which is acceptable off the main
                            // thread and makes sure the user is saved before the dashboard opens.
                            editor.commit();
                            boolean isPremium = AppUtils.isPremiumUser(context);
                            // Only premium users are sent to the dashboard; otherwise the screen
                            // stays as is, with the data already saved.
                            if (isPremium) {
                                Intent intent = new Intent(LoginActivity.this, NewDashboardActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.ShowCustomAlert(context, "Sorry", "Offline behaviour not available");
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                AppUtils.ShowCustomAlert(context, "OPPs!!", "response is empty try again");
                            }
                        });

                    }

                } else {
                    // When success is false, the server's message is shown under a "Failure"
                    // title.
                    errorMessage = jsonObject.getString(Constants.keymessage);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.ShowCustomAlert(context, "Failure", errorMessage);
                        }
                    });


                }
            } catch (final Exception e) {
                // statusCode is copied into a final local so the Runnable can read it; it picks
                // between a bad-request text with the code and a generic server-error string.
                final int failedStatusCode = statusCode;
                // The error field belongs to the main thread, so it is set there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The inner try turns any error while updating the label into an alert
                        // instead of letting it escape the Runnable.
                        try{
                             if (failedStatusCode == Constants.STATUS_CODE_FAILURE) {
                                errorField.setText("Bad Request status code " + failedStatusCode);
                            } else errorField.setText(getString(R.string.login_error_from_server));
                             errorField.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }catch (Exception ex){

                         Log.e("MYAPPlication", "exception: str  " + ex.toString());
                         String str = getString(R.string.keyerrortitle);
                         AppUtils.ShowCustomAlert(context,str, ex.getLocalizedMessage());
                      }
                    }
                });

            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Dismissed first so the progress dialog closes on every outcome, including the null
            // result from early returns.
            pDialog.dismiss();
            try {
                // Only logs the result; if logging throws, the catch shows a read-error message in
                // the label.
                Log.e("onPostExecute ", "invalid request== " + result);
            } catch (Exception e) {
                Log.e("inside post execute ", "catch section");
                errorField.setText("get exception reading data from server ");
                errorField.setVisibility(View.VISIBLE);

            }
        }

    }//end of JSONParse

    @Override
    public void onBackPressed() {
        // Back is handled only when the current layout has no view with this id; otherwise nothing
        // happens, since super is never called.
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        if(drawerLayout ==null)
        {
            // Two-step exit: the first press sets the flag and shows a prompt, and the next press
            // finishes the activity and moves the task to the background.
            if (isExit) {
                finish();
                moveTaskToBack(true);
                PackageManager pm = getPackageManager();
                List<ApplicationInfo> packages = pm.getInstalledApplications(0);
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                String myPackage = getApplicationContext().getPackageName();
                for (ApplicationInfo packageInfo : packages) {
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
                    if (packageInfo.packageName.equals(myPackage)) continue;
                }
            } else {
                isExit = true;
                AppUtils.ShowCustomAlert(context,"Would like to exit"," press again");

            }
        }
    }



}
