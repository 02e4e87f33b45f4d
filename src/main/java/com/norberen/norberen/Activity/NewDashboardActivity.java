/*
 * Main screen after sign-in. It hosts a navigation drawer whose header shows the pupil's name,
 * class, registration code and photo, all read from stored preferences, and it swaps one fragment
 * at a time into content_frame. onCreate picks the first screen from the push type carried in the
 * launch extras. When no push token is stored, it also asks the user to register for push. Each
 * onResume either sends a signed-out user to LoginActivity or starts JSONParse, which fetches the
 * pupil's data with user-id and device-token headers and saves it or merges it into preferences.
 * Logout wipes those preferences and the app's external folders.
 */
package com.norberen.norberen.Activity;

import static LandingScreen.Constants.*;

import Utils.AppUtils;
import Utils.DownloadImage;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norberen.norberen.Fragments.AssignmentFragment;
import com.norberen.norberen.Fragments.AttendanceFragment;
import com.norberen.norberen.Fragments.CommunicationFragment;
import com.norberen.norberen.Fragments.ContactUsFragment;
import com.norberen.norberen.Fragments.DashboardFragment;
import com.norberen.norberen.Fragments.EventFragment;
import com.norberen.norberen.Fragments.FeesFragment;
import com.norberen.norberen.Fragments.LeaveFragment;
import com.norberen.norberen.Fragments.NotificationFragment;
import com.norberen.norberen.Fragments.OurLeadersFragment;
import com.norberen.norberen.Fragments.ResultFragment;
import com.norberen.norberen.Fragments.TimeTableFragment;
import com.norberen.norberen.Fragments.TransportFragment;
import com.norberen.norberen.R;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that is also the drawer's item listener, so drawer taps and push-driven launches both
 * end in displaySelectedScreen.
 */
public class NewDashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Back-stack name that onOptionsItemSelected pops to, inclusively, for every action-bar item
     * except settings.
     */
    private static final String BACK_STACK_ROOT_TAG = "root_fragment";
    /**
     * Set to this activity at the start of onCreate; the helpers, dialogs and the background task
     * all use it, so it is only valid after onCreate has begun.
     */
    private Context mContext;
    /**
     * Header progress bar; it is public and handed to DownloadImage together with userImgView
     * while a profile photo is fetched.
     */
    public ProgressBar pBar = null;
    public Bitmap bitmap = null;
    /**
     * Header photo view; it shows the cached or default photo at once and is also given to the
     * download task.
     */
    public ImageView userImgView = null;
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_new_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is not null here because setSupportActionBar has just installed the
        // toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //setting school name as toolbar to screen header
        Intent intent = getIntent();
        // Push data that sendNotification nests under this key in the intent it builds; the type
        // inside it decides the first screen at the end of onCreate.
        Bundle extras = intent.getBundleExtra(keynotificationdatafortype);
        try {
            // A failure reading the school info only shows an alert, and setup goes on with the
            // default title.
            JSONObject schoolInfo = AppUtils.getObjectFromPreferencesForKey(mContext, keyschoolinfo);
            if (schoolInfo.has(keyschoolname)) {
                setTitle(schoolInfo.getString(keyschoolname));
            }
        } catch (Exception e) {
            AppUtils.ShowCustomAlert(this, getString(R.string.keyerrortitle), e.getLocalizedMessage());
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation icon; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header 0 is the drawer header layout that holds the photo, progress bar and the three
        // text views filled below.
        View headerview = navigationView.getHeaderView(0);

        userImgView = (ImageView) headerview.findViewById(R.id.imageView);
        pBar = (ProgressBar) headerview.findViewById(R.id.progressBar);
        TextView nameTextView = (TextView) headerview.findViewById(R.id.textView);
        TextView classTextView = (TextView) headerview.findViewById(R.id.textViewClass);
        TextView schollarTextView = (TextView) headerview.findViewById(R.id.textViewScholar);
        try {
            JSONObject personaldetails = AppUtils.getObjectFromPreferencesForKey(this, keypersonaldetails);

            // The full name is set only when both first and last name are stored, joined by one
            // space; with only a first name the text keeps its layout default.
            if (personaldetails.has(keystudentname)) {
                String studentName = personaldetails.getString(keystudentname);
                if (personaldetails.has(keystudentlastname)){
                    String studentLastName = personaldetails.getString(keystudentlastname);
                    nameTextView.setText(studentName + " " + studentLastName);
                }
            }
            if (personaldetails.has(keyclassname)) {
                String className = personaldetails.getString(keyclassname);
                // The class line is written only when a class-teacher entry also exists, and it
                // shows "Class-" plus the class name, so class "5B" gives "Class-5B".
                if (personaldetails.has(keyclassteacher)) {
                    personaldetails.getString(keyclassteacher);
                    classTextView.setText("Class-" + className);
                }
            }
            if (personaldetails.has(keyregcode)) {
                schollarTextView.setText(personaldetails.getString(keyregcode));
            }
            if (personaldetails.has(keyuserimage)) {

                String urlStr = personaldetails.getString(keyuserimage);
                // A cached photo is looked up under an image name derived from the URL, so a
                // changed URL means a new cache entry and a new download.
                if (urlStr != null && urlStr != "" && urlStr.length() > 0 && URLUtil.isValidUrl(urlStr)) {
                    //get the ProfileImage from sharedprefs

                    Bitmap profileBitmap = AppUtils.getImageBitmapFromPrefs(this, AppUtils.getImageNameFromUrlString(this, urlStr));

                    // With no cached copy, the default drawable is shown now. When online,
                    // DownloadImage gets the URL, this context, the header views and the store key
                    // "profileimage", so it can work on the header. When offline, only a
                    // no-connection alert appears.
                    if (profileBitmap == null) {
                        // it will set the default Image as UserProfile Image
                        profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.userprofile);

                        if (AppUtils.isUserOnline(mContext)) {
                            DownloadImage downloadImage = new DownloadImage();
                            downloadImage.urlStr = urlStr;
                            downloadImage.mContext = this;
                            downloadImage.userImgView = userImgView;
                            downloadImage.pBar = pBar;
                            downloadImage.serviceKeyToStore = "profileimage";
                            downloadImage.execute(urlStr);
                        } else {
                            String title = getString(R.string.NoConnectionTitle);
                            String message = getString(R.string.NoConnectionMessage);
                            AppUtils.ShowCustomAlert(mContext, title, message);
                        }
                    }
                    // Runs in both branches, so the header shows either the cached photo or the
                    // default one while any download is still running.
                    userImgView.setImageBitmap(profileBitmap);
                } else {
                    // An empty or malformed URL skips all image work and only writes a debug log.
                    Log.d(getResources().getString(R.string.app_name), getResources().getString(R.string.ProfileImageDownloadFailed));
                }
            }
        } catch (Exception e) {
            // Any error in the personal details shows an alert and starts LoginActivity. This
            // activity is not finished, and onCreate goes on to the push and screen steps.
            String title = getResources().getString(R.string.oops);
            AppUtils.ShowCustomAlert(mContext, title, e.getLocalizedMessage());
            startActivity(new Intent(this, LoginActivity.class));
        }
/* ---- Push Notification Registration start -----*/
        if (AppUtils.checkTokenExistInPreferences(keypushtoken, mContext).isEmpty()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage(R.string.AppPushNotificationRegisterMessage);
            dialog.setPositiveButton(R.string.alert_ok_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (AppUtils.isUserOnline(mContext)) {

                        // Check device for Play Services APK.
                        if (checkPlayServices()) {

                            // Only a non-null, non-empty token is kept. Launch extras are also
                            // posted and open the Notification screen; without them the dashboard
                            // is shown.
                            String token = FirebaseInstanceId.getInstance().getToken();
                            if (token != null && !token.isEmpty()) {
                                AppUtils.storeTokenInPreferences(token, mContext);
                                Log.d("App", "Token stored");
                            }
                            if (getIntent().getExtras() != null) {
                                Bundle extras = getIntent().getExtras();
                                sendNotification(extras);
                                // open the Notification Screen
                                displaySelectedScreen(R.id.nav_notification);
                            } else {
                                //display the Dashboard Screen by default
                                displaySelectedScreen(R.id.nav_dashboard);
                            }
                        }
                    } else {
                        String title = getString(R.string.NoConnectionTitle);
                        String message = getString(R.string.NoConnectionMessage);
                        AppUtils.ShowCustomAlert(mContext, title, message);
                    }
                }
            });
            // show does not block, so the screen choice below runs at once. A later OK tap may
            // then push the notification or dashboard screen on top of it.
            dialog.show();
        }
/* ---- Push Notification Registration end -----*/

        if (extras != null) {
            // Types are compared ignoring case. Any other non-empty type opens notifications,
            // while a missing or empty type opens the dashboard.
            String type = extras.getString(keytype);
            if (type != null && type.length() > 0) {
                //we got the notification from push notification listner
                if (type.equalsIgnoreCase(keynotificationtypegeneral)) displaySelectedScreen(R.id.nav_notification);
                else if (type.equalsIgnoreCase(keynotificationtypeevent)) displaySelectedScreen(R.id.nav_events);
                else if (type.equalsIgnoreCase(keynotificationtypetransport)) displaySelectedScreen(R.id.nav_transport);
                else if (type.equalsIgnoreCase(keynotificationtypeassignment)) displaySelectedScreen(R.id.nav_assignments);
                else if (type.equalsIgnoreCase(keynotificationtypeattendence)) displaySelectedScreen(R.id.nav_attendance);
                else if (type.equalsIgnoreCase(keynotificationtypecommunication)) displaySelectedScreen(R.id.nav_communication);
                else if (type.equalsIgnoreCase(keynotificationtypefeereminder)) displaySelectedScreen(R.id.nav_feesdetail);
                else displaySelectedScreen(R.id.nav_notification);
            } else {
                displaySelectedScreen(R.id.nav_dashboard);
            }
        } else {
            displaySelectedScreen(R.id.nav_dashboard);
        }
    }

    @Override
    public void onContentChanged() {
        // Called when setContentView installs the layout; this override only logs and does not
        // call super.
        Log.i("test", "onContentChanged for Newdashboard");
    }

    /**
     * Back does nothing on the dashboard or with an empty back stack; a lone
     * screen, as after opening from a push, falls back to the dashboard.
     */
    @Override
    public void onBackPressed() {
        // Closing the drawer does not end the press; the back-stack handling below still runs in
        // the same call.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        FragmentManager fm = getSupportFragmentManager();
        //This will give you back stack count
        int count = fm.getBackStackEntryCount();
        // Zero entries skip every branch, so the press is ignored rather than closing the
        // activity.
        int topIndex = count - 1;
        if (count != 0) {
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(topIndex);
            String str = backEntry.getName();
            // Entries are named by fragment tag in displaySelectedScreen, so the top entry's name
            // tells which screen is showing.
            if (!str.equalsIgnoreCase("DashboardFragment")) {
                // A screen that is the only entry, as after opening from a push, pushes a new
                // dashboard instead of leaving.
                if (count == 1) {
                    // pressentDashboardFragment
                    android.support.v4.app.Fragment fragment = new DashboardFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    android.support.v4.app.FragmentTransaction ft = manager.beginTransaction();
                    // Same transaction shape as displaySelectedScreen. The new entry is named
                    // "DashboardFragment", so a further back press on it is ignored.
                    ft.add(fragment, "DashboardFragment");
                    ft.addToBackStack("DashboardFragment");
                    ft.replace(R.id.content_frame, fragment, "DashboardFragment");
                    ft.commit();
                } else {
                    // With two or more entries, the default handling pops the top screen and
                    // reveals the one below.
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_dashboard, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed with no action and skips the back-stack pop below.
            return true;
        }

        // Any other item first pops the back stack up to and including the entry with the root
        // name, then falls through to the default handling.
        getSupportFragmentManager().popBackStack(BACK_STACK_ROOT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Returning true marks the tapped item as selected in the drawer.
        displaySelectedScreen(id);
        return true;
    }

    /**
     * Maps a drawer item id to a new fragment and a tag, then commits a back-stack transaction
     * named by that tag. Each call builds a fresh fragment, even for the screen already shown.
     * Logout only shows a confirm dialog, and an unknown id commits nothing. Either way the drawer
     * is closed.
     */
    private void displaySelectedScreen(int id) {

        //creating fragment object
        android.support.v4.app.Fragment fragment = null;
        String tag = null;

        //initializing the fragment object which is selected
        switch (id) {
            case R.id.nav_dashboard:
                fragment = new DashboardFragment();
                tag = "DashboardFragment";
                break;
            case R.id.nav_transport:
                fragment = new TransportFragment();
                tag = "TransportFragment";
                break;

            case R.id.nav_attendance:
                fragment = new AttendanceFragment();
                AttendanceFragment attfrag = (AttendanceFragment) fragment;
                // The flag is set before the transaction is committed, so it is already in place
                // when the fragment's lifecycle starts.
                attfrag.isNeedUpdate = true;
                tag = "AttendanceFragment";
                break;
            case R.id.nav_feesdetail:
                fragment = new FeesFragment();
                tag = "FeesFragment";
                break;
            case R.id.nav_class_schedule:
                fragment = new TimeTableFragment();
                tag = "TimeTableFragment";
                break;
            case R.id.nav_assignments:
                fragment = new AssignmentFragment();
                tag = "AssignmentFragment";
                break;
            case R.id.nav_result:
                fragment = new ResultFragment();
                tag = "ResultFragment";
                break;
            case R.id.nav_events:
                fragment = new EventFragment();
                tag = "EventFragment";
                break;
            case R.id.nav_notification:
                fragment = new NotificationFragment();
                tag = "NotificationFragment";
                break;
            case R.id.nav_leave:
                fragment = new LeaveFragment();
                tag = "LeaveFragment";
                break;
            case R.id.nav_communication:
                fragment = new CommunicationFragment();
                tag = "CommunicationFragment";
                break;
            case R.id.nav_leaders:
                fragment = new OurLeadersFragment();
                tag = "OurLeadersFragment";
                break;
            case R.id.nav_contactus:
                fragment = new ContactUsFragment();
                tag = "ContactUsFragment";
                break;
            case R.id.nav_logout:
                // Logout leaves fragment null, so no transaction runs. OK clears the data and
                // opens login, while Cancel just dismisses the dialog.
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.logout_alert_msg));
                dialog.setMessage("");
                dialog.setPositiveButton(getString(R.string.alert_ok_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearDataFromPrefs();
                    }
                });
                dialog.setNegativeButton(getString(R.string.alert_cancel_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
                break;

        }

        //replacing the fragment
        if (fragment != null) {
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction ft = manager.beginTransaction();
            // The entry is named by the tag because onBackPressed reads that name to tell the
            // dashboard from other screens; addToBackStack makes each choice undoable by back.
            ft.add(fragment, tag);
            ft.addToBackStack(tag);
            ft.replace(R.id.content_frame, fragment, tag);
            ft.commit();


        }


        // Runs after every choice, including logout and ids with no case, so the drawer never
        // stays open.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

    }

    /**
     * Removes everything stored in the preferences: the data, notifications, push token, user and
     * every screen's stored answer, so that each screen asks the server again for the next pupil.
     * It then deletes the app's photo and download folders on external storage and returns to
     * LoginActivity.
     */
    public void clearDataFromPrefs() {
        // commit writes synchronously, so the preferences are empty before LoginActivity starts
        // and no stored user remains for it to read.
        getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE).edit().clear().commit();

        // Both folders sit under the external storage root; deleteFromSDCard removes each tree,
        // and a folder that does not exist is simply left alone.
        String dirPath = Environment.getExternalStorageDirectory().toString();
        String photoFilesFolder = dirPath + "/DCIM/norbeRen/";
        File dir = new File(photoFilesFolder);
        deleteFromSDCard(dir);

        String deownloadPath = dirPath + "/Download/norbeRen";
        dir = new File(deownloadPath);
        deleteFromSDCard(dir);

        Intent intent = new Intent(this, LoginActivity.class);
        // If a LoginActivity is already in this task, the activities above it, this one included,
        // are finished and that instance gets the intent; otherwise a new one starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Depth-first delete: listFiles returns null for a plain file or a missing path, which ends
     * the recursion. Children go first because File.delete fails on a non-empty folder. The result
     * reflects only the top path, and the callers ignore it.
     */
    boolean deleteFromSDCard(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFromSDCard(child);
            }
        }
        boolean status = dir.delete();
        return status;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a fetch starts on every launch and on every
        // return to this screen.
        if (AppUtils.isUserSignedIn(mContext)) {
            getDataFromServer();
            return;
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stores the push bundle in the saved notifications array unless its id is already there. It
     * then posts a system notification whose tap reopens this activity with the same data.
     */
    private void sendNotification(Bundle mData) {
        Context context = getApplicationContext();
        // The time uses a 12-hour format with a marker, such as "03:07 PM"; it does not include
        // the date.
        CharSequence now = android.text.format.DateFormat.format("hh:mm aa", new java.util.Date().getTime());
        String time = now.toString();
        String notificationid = null;
        // The id stays null when the bundle's value is not valid. Since equalsIgnoreCase(null) is
        // false, no stored entry matches, and the push is then appended.
        if (AppUtils.isValidStringValue(mData.getString(keynotificationid))) {
            notificationid = mData.getString(keynotificationid);
        }
        JSONArray notificationsPreviousObj = null;
        try {
            notificationsPreviousObj = AppUtils.getJsonArrayFromPreferencesForKey(context, keynotifications);
            if (notificationsPreviousObj == null) {
                notificationsPreviousObj = new JSONArray();
            }
            int prevObjLength = notificationsPreviousObj.length();
            boolean alreadyStored = false;
            for (int i = 0; i < prevObjLength; i++) {
                JSONObject tmpObj = notificationsPreviousObj.getJSONObject(i);

                if (tmpObj == null) {
                    continue;
                }

                // A stored entry is matched by its id field when it has one, and otherwise by its
                // notification-id field. If an entry has neither, getString throws, and the catch
                // ends the loop before anything is appended.
                if (tmpObj.getString(tmpObj.has(keyid) ? keyid : keynotificationid).equalsIgnoreCase(notificationid)) {
                    alreadyStored = true;
                }
            }
            // The push is appended once, unless a stored entry has the same id.
            if (!alreadyStored) {
                JSONObject tempObj = new JSONObject();
                tempObj.put(keynotificationid, mData.getString(keynotificationid));
                if (AppUtils.isValidStringValue(mData.getString(keytitle))) {
                    tempObj.put(keytitle, mData.getString(keytitle));
                }
                if (AppUtils.isValidStringValue(mData.getString(keytype))) {
                    tempObj.put(keytype, mData.getString(keytype));
                }
                if (AppUtils.isValidStringValue(mData.getString(keyalert))) {
                    tempObj.put(keyalert, mData.getString(keyalert));
                }
                if (time.length() > 0) {
                    tempObj.put(keytime, time);
                }
                if (AppUtils.isValidStringValue(mData.getString(keymessage))) {
                    tempObj.put(keymessage, mData.getString(keymessage));
                }
                if (AppUtils.isValidStringValue(mData.getString(keyisattachment))) {
                    tempObj.put(keyisattachment, mData.getString(keyisattachment));
                }
                if (AppUtils.isValidStringValue(mData.getString(keyfilename))) {
                    tempObj.put(keyfilename, mData.getString(keyfilename));
                }
                notificationsPreviousObj.put(tempObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The array is written back on every call, even when nothing was appended or the loop
        // threw.
        AppUtils.updateArrayValuesToPreferences(notificationsPreviousObj, keynotifications, context);
// Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, NewDashboardActivity.class); // After pop-up buttons press will be directed to this Activity
        // The extras go in twice: flat, so getExtras is not null on relaunch, and nested under the
        // type key, which is what onCreate reads to pick the screen.
        resultIntent.putExtras(mData);
        resultIntent.putExtra(keynotificationdatafortype, mData);
        // NEW_TASK allows the start from a notification; CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance of this activity at the top instead of stacking another.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent;

        // Request code 0 with FLAG_UPDATE_CURRENT means each new push overwrites the extras of the
        // same pending intent, and ONE_SHOT lets it fire only once.
        pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(mData.getString(keytitle))
                .setContentText(mData.getString(keyalert))
                .setSmallIcon(R.drawable.scolalauncher);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);
        notificationBuilder.setAutoCancel(true);

        // The id is fixed, so each new notification replaces the previous one in the shade instead
        // of adding another.
        int NOTIFICATION_ID = 9001;
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable error shows the
     * resolution dialog, and any other error finishes this activity; both return false.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                GooglePlayServicesUtil.getErrorDialog(status, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Offline use only shows an alert, and the preferences keep whatever an earlier fetch stored.
     */
    private void getDataFromServer() {

        if (AppUtils.isUserOnline(mContext)) {
            new JSONParse().execute();
        } else {
            String title = getString(R.string.NoConnectionTitle);
            String message = getString(R.string.NoConnectionMessage);
            AppUtils.ShowCustomAlert(mContext, title, message);
        }
    }

    /**
     * Background GET of the pupil's data. A progress dialog is shown on the UI thread before the
     * request and dismissed after it.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NewDashboardActivity.this);
            pDialog.setMessage(getString(R.string.GettingDataMessage));
            pDialog.setIndeterminate(false);
            // Being cancelable, the dialog can be dismissed with back, but the request keeps
            // running.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject resultObj = new JSONObject();
            // The endpoint is the base URL joined with the registration API path.
            String urlString = baseurl + apiPathForRegistration;

            HttpGet request = new HttpGet(urlString);
            JSONObject json = null;

            try {
                String userid = AppUtils.getValueFromSharedPrefWithKey(mContext, keypreferenceuser);
                String devicetoken = AppUtils.checkTokenExistInPreferences(keypushtoken, mContext);
                // The server identifies the pupil by the stored user id and the push device by the
                // stored token, which may be the empty value onCreate checks for.
                request.setHeader("SS-UID", userid);
                request.setHeader("DEVICE-TOKEN", devicetoken);
                request.setHeader("Content-Type", "application/json");

                HttpResponse response = new DefaultHttpClient().execute(request);
                HttpEntity responseEntity = response.getEntity();

                int responseCode = response.getStatusLine().getStatusCode();
                // Only the success status leads to parsing the body; any other status shows the
                // no-response alert.
                if (responseCode == STATUS_CODE_SUCCESS) {
                    try {
                        String jsonString = EntityUtils.toString(responseEntity);
                        json = new JSONObject(jsonString);
                        // A body without the success field throws here, and the inner catch leaves
                        // json already parsed, so it is still returned.
                        Boolean status = json.getBoolean(keysuccess);
                        if (status) {
                            JSONObject dataObject = json.getJSONObject(keydata);
                            if (dataObject.names().length() > 0) {
                                // if the scholar Id is already exist with previous Data
                                // get the previous Data and add the new Data with existing data
                                resultObj.put(userid, dataObject);

                                // On first run, with no stored data, the whole wrapped response is
                                // saved. Later runs only append notifications and update events,
                                // so other sections in a new response are not stored. A missing
                                // notifications or events array throws, and the catch skips the
                                // rest.
                                if (AppUtils.getValueFromSharedPrefWithKey(mContext, keypreferencedata).length() > 0) {
                                    Log.i("coming here ", "yes here only");

                                    JSONArray notificationsForKey = dataObject.getJSONArray(keynotifications);
                                    if (notificationsForKey.length() > 0) {
                                        AppUtils.appendNotificationValuesToPreferences(notificationsForKey, keynotifications, mContext);
                                    }
                                    JSONArray eventsForKey = dataObject.getJSONArray(keyevents);
                                    if (eventsForKey.length() > 0) {

                                        AppUtils.updateArrayValuesToPreferences(eventsForKey, keyevents, mContext);
                                    }
                                } else {
                                    Boolean isSaved = AppUtils.saveValuesToPreferences(resultObj, keypreferencedata, mContext);
                                    if (isSaved) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        String title = "Sorry";
                                        String message = "values are not saved for offline behaviour";
                                        AppUtils.ShowCustomAlert(mContext, title, message);
                                    }
                                }
                            } else {
                                String title = "OPPs!!";
                                String message = "response is empty try again";
                                AppUtils.ShowCustomAlert(mContext, title, message);
                            }
                        } else {
                            String message = json.getString(keymessage);
                            String title = "Failure";
                            AppUtils.ShowCustomAlert(mContext, title, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String title = "OPPs!!";
                    String message = "server is not responding try again";
                    AppUtils.ShowCustomAlert(mContext, title, message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the parsed body, or null when the request failed or the body could not be
            // parsed.
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The dialog is dismissed whatever the outcome, and the result is only logged.
            pDialog.dismiss();
            try {
                Log.e("onPostExecute pppp", "== " + json);

            } catch (Exception e) {
                Log.e("inside post execute ", "catch section");
            }

        }
    }

}
