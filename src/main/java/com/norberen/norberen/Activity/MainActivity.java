/*
 * Shows a landing screen with an endless, auto-advancing image carousel whose content depends on
 * whether the user is signed in, and asks about push notifications each time the activity is
 * created. configureView fills the static image, text and colour arrays, and
 * MyInfinitePagerAdapter reads them by page index, wrapping its unbounded integer indicators
 * through modThis. A Handler posts the static run task, which calls moveToNextPage after
 * pagerDelay milliseconds. Every scroll callback restarts that timer, so the carousel advances
 * only after pagerDelay without scrolling. Accepting the dialog while online, with Play services
 * available, stores the launch extras as a deduplicated notification entry, posts a system
 * notification, and saves a fresh instance ID token to preferences.
 */
package com.norberen.norberen.Activity;

import LandingScreen.Constants;
import LandingScreen.InfinitePagerAdapter;
import LandingScreen.InfiniteViewPager;

import Utils.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norberen.norberen.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * The static arrays are set in configureView and read by index in instantiateItem; an index
     * past an array's length falls back to a grey dot image or null text there.
     */
    public static Drawable[] displayImages = null;
    public static Drawable[] directorImages = null;
    public static String[] displayTexts = null;
    public static String[] directorTitles = null;
    public static String[] directorNames = null;
    public static String[] directorDegrees = null;
    public static String[] directorMessages = null;
    public static int[] displayColors = null;
    /**
     * Equals displayImages.length once configureView runs; it is the modulus that maps pager
     * indicators to slots, the dot count, and the wrap limit in moveToNextPage.
     */
    public static int pageCount = 0;
    public static Drawable whiteDot;
    public static Drawable greyDot;
    private Context context;
    public static Activity activity;
    private static int currentPage;
    private static final String TAG = "MainActivityController";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * A fixed id, so each notification posted by sendNotification replaces the previous one rather
     * than adding another.
     */
    public static final int notifyID = 9001;

    private String LOG = "LandingPage";
    /**
     * handler and viewPager are static because the static run task and static moveToNextPage reach
     * them without an activity instance.
     */
    private static Handler handler;
    private static InfiniteViewPager viewPager;
    private int pagerDelay = 5000;            // the delay between automatic pager transfers
    /**
     * One shared instance, so removeCallbacks in onPageScrolled and onDestroy cancels exactly the
     * task that postDelayed queued.
     */
    private static Runnable run = new Runnable() {
        @Override
        public void run() {
            moveToNextPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // configureView calls setContentView again with the landing layout, so every findViewById
        // below resolves in that layout, not activity_main.
        configureView();

        // The dialog is built and shown on every onCreate, including recreation, with no stored
        // record of a previous answer.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hey");
        builder.setMessage("App would like to send you push notification!");

        // Set up the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Offline, only an alert is shown: no notification is stored or posted, and no
                // token is fetched.
                if (AppUtils.isUserOnline(context)) {
                    // On failure, checkPlayServices has already shown an error dialog or finished
                    // the activity, so this branch is skipped.
                    if (checkPlayServices())    {
                        // The launch extras are treated as a notification payload, so a plain
                        // launch with no extras posts nothing.
                        if (getIntent().getExtras() != null) {
                            Bundle b = getIntent().getExtras();
                            sendNotification(b);
                        }
                        // gets new token and store it in preference
                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(MainActivity.this,
                            new OnSuccessListener<InstanceIdResult>() {
                                @Override
                                public void onSuccess(InstanceIdResult instanceIdResult) {
                                    // Get new Instance ID token
                                    String newToken = instanceIdResult.getToken();
                                    // The listener is registered with this activity, so it runs
                                    // only while the activity is active, and the token is saved
                                    // asynchronously after the fetch succeeds.
                                    AppUtils.storeTokenInPreferences(newToken,context);
                                }
                            });
                    }
                }
                else {
                    String titleString = MainActivity.this.getString(R.string.NoConnectionTitle);
                    String alertMessage = MainActivity.this.getString(R.string.NoConnectionMessage);
                    AppUtils.ShowCustomAlert(context,titleString,alertMessage);
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.removeNotificationsFromPrefs(context, Constants.keypushtoken);
            }
        });

        builder.show();
    }

    /**
     * Appends the payload to the JSON array stored under keynotifications unless an entry with the
     * same id exists. It writes the array back, then posts a system notification that opens
     * NewDashboardActivity with the payload.
     */
    private void sendNotification(Bundle data) {
        Context context = getApplicationContext();
        // The pattern gives a 12-hour time with an AM/PM marker, such as 02:05 PM; no date is
        // stored with the entry.
        CharSequence time = DateFormat.format("hh:mm aa", new Date().getTime());
        String timestamp = time.toString();
        // store the recieved notification to preference
        JSONArray notificationArray = null;
        JSONObject notification ;
        // id stays null when the payload's id fails isValidStringValue; equalsIgnoreCase(null) is
        // then false for every stored entry, so such a payload is always appended.
        String id = null;
        if (AppUtils.isValidStringValue(data.getString(Constants.keynotificationid))) {
            id = data.getString(Constants.keynotificationid);
        }
        try {
            // get the notifications if they are stored previous
            notificationArray = AppUtils.getJsonArrayFromPreferencesForKey(context, Constants.keynotifications);
            if (notificationArray == null) {
                notificationArray = new JSONArray();
            }
            int alreadyStoredCount = notificationArray.length();
            boolean alreadyStored = false;
            // checking for previously stored same notification and not stored them again
            for (int i = 0; i < alreadyStoredCount; i++) {
                JSONObject existNotification = notificationArray.getJSONObject(i);
                if (existNotification != null) {
                    // Stored entries may hold their id under keyid or keynotificationid, and keyid
                    // wins when both exist. If neither exists, getString throws and the catch
                    // below skips appending, but the array is still saved and the notification
                    // still posted.
                    String idOld = existNotification.getString(existNotification.has(Constants.keyid) ? Constants.keyid : Constants.keynotificationid);
                    if (idOld.equalsIgnoreCase(id)) {
                        alreadyStored = true;
                    }
                }
            }
            // The entry is appended once, unless a stored entry has the same id.
            if (!alreadyStored) {
                notification = new JSONObject();
                // The id is written without the validity check applied to the other fields, so
                // entries appended with a null id carry no id key at all.
                notification.put(Constants.keynotificationid, data.getString(Constants.keynotificationid));
                if (AppUtils.isValidStringValue(data.getString(Constants.keytitle)))
                    notification.put(Constants.keytitle, data.getString(Constants.keytitle));
                if (AppUtils.isValidStringValue(data.getString(Constants.keytype)))
                    notification.put(Constants.keytype, data.getString(Constants.keytype));
                if (AppUtils.isValidStringValue(data.getString(Constants.keyalert)))
                    notification.put(Constants.keyalert, data.getString(Constants.keyalert));
                // DateFormat.format always yields text here, so the time is always recorded.
                if (timestamp.length() > 0)
                    notification.put(Constants.keytime, timestamp);
                if (AppUtils.isValidStringValue(data.getString(Constants.keymessage)))
                    notification.put(Constants.keymessage, data.getString(Constants.keymessage));
                if (AppUtils.isValidStringValue(data.getString(Constants.keyisattachment)))
                    notification.put(Constants.keyisattachment, data.getString(Constants.keyisattachment));
                if (AppUtils.isValidStringValue(data.getString(Constants.keyfilename)))
                    notification.put(Constants.keyfilename, data.getString(Constants.keyfilename));
                notificationArray.put(notification);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when nothing was appended, so the stored array is rewritten on every call,
        // deduplicated or not.
        AppUtils.updateArrayValuesToPreferences(notificationArray, Constants.keynotifications, context);

        // The payload travels twice: flattened into the intent extras, and as a nested Bundle
        // under keynotificationdatafortype.
        Intent intent = new Intent(this, NewDashboardActivity.class);
        intent.putExtras(data);
        intent.putExtra(Constants.keynotificationdatafortype, data);
        // CLEAR_TOP with SINGLE_TOP reuses an existing NewDashboardActivity and clears the
        // activities above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent whose extras are
        // replaced by the latest payload; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Title and text come straight from the bundle, without the validity checks used when
        // storing the entry.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(data.getString(Constants.keytitle))
                .setContentText(data.getString(Constants.keyalert))
                .setSmallIcon(R.drawable.scolalauncher);

        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);
        notificationManager.notify(notifyID, mBuilder.build());
    }

    /**
     * Builds the whole landing screen: carousel data, register button, one indicator dot per
     * image, the infinite pager and the first auto-advance post. Signed-in users get up to three
     * landing images, up to three director images, banner texts from preferences, and page texts
     * and colours from resources; everyone else gets up to five scroller images only.
     */
    private void configureView() {

        setContentView(R.layout.landing_page);
        context = this;
        activity = this;
        RelativeLayout parentView = (RelativeLayout) findViewById(R.id.landingPageParentLayout);
        Resources res = getResources();
        ArrayList<Drawable> applicableDrawables = new ArrayList<Drawable>();

        if (AppUtils.isUserSignedIn(context)) {
            // Drawables are found by name, landing000 to landing002; the first name with no
            // resource (id 0) ends the scan, so if landing001 is missing only landing000 is loaded
            // even when landing002 exists.
            for (int i = 0; i < 3; i++) {
                int id = getResources().getIdentifier("landing00" + i, "drawable", getPackageName());
                if (id == 0) {
                    // no more items
                    break;
                }
                Drawable drawable = res.getDrawable(id);
                Log.w(LOG, "drawable=" + drawable);
                applicableDrawables.add(drawable);
            }
            // Copying into an exactly sized array makes displayImages.length, and so pageCount,
            // equal the number of images found.
            displayImages = new Drawable[applicableDrawables.size()];
            for (int i = 0; i < applicableDrawables.size(); i++) {
                displayImages[i] = applicableDrawables.get(i);
            }
            applicableDrawables = new ArrayList<Drawable>();
            for (int i = 0; i < 3; i++) {
                int id = getResources().getIdentifier("director00" + i, "drawable", getPackageName());
                if (id == 0) {
                    // no more items
                    break;
                }
                Drawable drawable = res.getDrawable(id);
                Log.w(LOG, "drawable=" + drawable);
                applicableDrawables.add(drawable);
            }
            directorImages = new Drawable[applicableDrawables.size()];
            for (int i = 0; i < applicableDrawables.size(); i++) {
                directorImages[i] = applicableDrawables.get(i);
            }

            // Without stored banner entries the director text arrays stay empty, as the
            // adapter reads their lengths.
            directorNames = directorTitles = directorDegrees = directorMessages = new String[0];
            try {
                // Banner entries fill the director text arrays by index; a missing key leaves a
                // null slot.
                JSONArray bannerArray = AppUtils.getJsonArrayFromPreferencesForKey(this, Constants.keyschoolbanner);
                // A null array from preferences throws here, and the catch leaves the four empty
                // arrays; an error partway through the loop leaves later slots null.
                if (bannerArray.length() != 0 ) {
                    directorNames = new String[bannerArray.length()];
                    directorTitles = new String[bannerArray.length()];
                    directorDegrees = new String[bannerArray.length()];
                    directorMessages = new String[bannerArray.length()];
                    for (int i =0; i<bannerArray.length(); i++) {
                        JSONObject bannerObj = bannerArray.getJSONObject(i);
                        bannerObj.has(Constants.keybanneruserpic);
                        if (bannerObj.has(Constants.keybannerusername))
                            directorNames[i] = bannerObj.getString(Constants.keybannerusername);
                        if (bannerObj.has(Constants.keybanneruserdegree))
                            directorDegrees[i] = bannerObj.getString(Constants.keybanneruserdegree);
                        if (bannerObj.has(Constants.keybanneruserdesignation))
                            directorTitles[i] = bannerObj.getString(Constants.keybanneruserdesignation);
                        if (bannerObj.has(Constants.keybannerusermessage))
                            directorMessages[i] = bannerObj.getString(Constants.keybannerusermessage);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // Page texts and colours come from resource arrays whose lengths need not match the
            // image count; instantiateItem bounds-checks both.
            TypedArray ta = res.obtainTypedArray(R.array.pageText);
            displayTexts = new String[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                displayTexts[i] = ta.getString(i);
            }
            ta = res.obtainTypedArray(R.array.pageColor);
            displayColors = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                // A colour entry that cannot be read as an int becomes 0.
                displayColors[i] = ta.getInt(i, 0);
            }
        }else {
            // Scroller images are loaded by name up to iscolascroller004, again stopping at the
            // first missing name.
            for (int i = 0; i < 5; i++) {
                int id = getResources().getIdentifier("iscolascroller00" + i, "drawable", getPackageName());
                if (id == 0) {
                    // no more items
                    break;
                }
                Drawable drawable = res.getDrawable(id);
                Log.w(LOG, "drawable=" + drawable);
                applicableDrawables.add(drawable);
            }
            displayImages = new Drawable[applicableDrawables.size()];
            for (int i = 0; i < applicableDrawables.size(); i++) {
                displayImages[i] = applicableDrawables.get(i);
            }
        }
        // Both dot drawables are shared by every indicator view, here and in onPageScrolled.
        whiteDot = res.getDrawable(R.drawable.white_dot);
        greyDot = res.getDrawable(R.drawable.grey_dot);
        // prepare the login button
        Button registerButton = (Button) findViewById(R.id.landing_button_register);
        // Label and style reflect the sign-in state when the screen is built, while the click
        // handler checks the state again when clicked.
        if (AppUtils.isUserSignedIn(context)) {
            registerButton.setText(R.string.ContinueWithSchool);
        } else {
            registerButton.setText(R.string.ExploreiScola);
            registerButton.setBackgroundColor(Color.TRANSPARENT);
            registerButton.setTextColor(Color.BLACK);
        }
        registerButton.setAlpha((float) 0.8);
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (AppUtils.isUserSignedIn(context)) {
                    Intent intent = new Intent(MainActivity.this, NewDashboardActivity.class);
                    startActivity(intent);
                } else {
                    // commit writes synchronously, so keyclosefrombg is already false in
                    // UserPreferences before LoginActivity starts.
                    SharedPreferences.Editor editor = context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).edit();
                    editor.putBoolean(Constants.keyclosefrombg,false);
                    editor.commit();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

        });

        // determine the number of images to cycle through
        pageCount = displayImages.length;
        // build the page indicators
        LinearLayout indicatorList = (LinearLayout) findViewById(R.id.landingPageIndicatorList);
        // Each dot takes the id of the resource named idoffset_i, and onPageScrolled looks dots up
        // by the same name, so an id resource must exist for every index below pageCount.
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(this);
            dot.setMinimumWidth(30);
            dot.setId(getResources().getIdentifier("idoffset_" + i, "id", getPackageName()));
            dot.setImageDrawable(greyDot);
            // A LightingColorFilter multiplies each channel by the first colour and adds the
            // second; a white multiplier keeps the image and adds primaryWhiteColour.
            dot.setColorFilter(new LightingColorFilter(0xFFFFFFFF, Constants.primaryWhiteColour));
            indicatorList.addView(dot);
        }
        viewPager = (InfiniteViewPager) findViewById(R.id.landingPagePager);
        // The adapter starts at indicator 0, which modThis maps to slot 0.
        viewPager.setAdapter(new MyInfinitePagerAdapter(0));
        viewPager.setOnInfinitePageChangeListener(new InfiniteViewPager.OnInfinitePageChangeListener() {
            @Override
            public void onPageScrolled(Object bean, float positionOffset, int positionOffsetPixels) {
                // The adapter's indicator arrives as an Object and is parsed back from its string
                // form; with pageCount 3, indicator -1 maps to 2 and 7 maps to 1.
                int i = modThis(Integer.parseInt(String.valueOf(bean)), pageCount);
                currentPage = i;
                // reset the colours then indicate just the one that's current
                for (int j = 0; j < pageCount; j++) {
                    int id = getResources().getIdentifier("idoffset_" + j, "id", getPackageName());
                    ImageView dot = (ImageView) findViewById(id);
                    dot.setImageDrawable(whiteDot);
                    dot.setColorFilter(new LightingColorFilter(0xFFFFFFFF, Constants.primaryWhiteColour));
                }
                int id = getResources().getIdentifier("idoffset_" + i, "id", getPackageName());
                ImageView dot = (ImageView) findViewById(id);
                dot.setImageDrawable(greyDot);
                dot.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFFFFFFFF));
                // reset the handlers
                handler.removeCallbacks(run);
                handler.postDelayed(run, pagerDelay);
            }

            @Override
            public void onPageSelected(Object bean) {
                Log.d("InfiniteViewPager", "onPageSelected "+bean.toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("InfiniteViewPager", "state "+String.valueOf(state));
            }
        });

        // kick off the run
        handler = new Handler();
        // The first automatic move comes 5000 ms after the screen is built.
        handler.postDelayed(run, pagerDelay);
    }

    /*
     * Modulus that handles negative values.
     */
    private static int modThis(int x, int n) {

        if (x < 0) {
            while (x < 0) {
                x += n;
            }
            return x;
        } else {
            return x % n;
        }
    }
    /*
     * This hands over movement to auto scroll the view pager.
     */
    private static void moveToNextPage() {
        // switch the page on automatically
        int i = viewPager.getCurrentItem() + 1;
        if (i > pageCount) {
            i = 1;
        }
        // transfer to the new item
        viewPager.setCurrentItem(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The auto-advance goes with the pager that it turns.
        handler.removeCallbacks(run);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Play services are checked on every resume, so an unrecoverable error finishes the
        // activity even after the dialog was declined.
        checkPlayServices();
    }


    /**
     * Returns true only on SUCCESS. A user-recoverable error shows the Play services dialog with
     * request code 9000, any other error finishes the activity, and both return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else {
                finish();
            }
            return false;
        }
        return true;
    }
    /*
     * This is the infinite pager adapter which describes the view that needs to be applied to each page in the viewpager.
     */
    private class MyInfinitePagerAdapter extends InfinitePagerAdapter<Integer> {

        /**
         * The start indicator is the integer the pager first shows; MainActivity passes 0.
         */
        public MyInfinitePagerAdapter(Integer startIndicator) {
            super(startIndicator);
        }

        /**
         * Builds the page for an indicator by wrapping it to a slot with modThis. The sign-in
         * state, checked here at build time, picks the layout with director details or the
         * image-only layout, and each value past its array's end falls back to a grey dot image or
         * null text.
         */
        @Override
        public ViewGroup instantiateItem(Integer indicator) {

            Log.d("InfiniteViewPager", "instantiating page "+indicator);
            // the modulus is needed to make sure that an applicable position is determined
            int i = modThis(indicator, pageCount);
            // create the view, complete with image and message, and add it to the main container
            RelativeLayout itemView;
            if (AppUtils.isUserSignedIn(context)) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = (RelativeLayout) inflater.inflate(R.layout.landing_page_fragment, null);
                ImageView image = (ImageView) itemView.findViewById(R.id.landingPageFragmentImage);
                Drawable dawable = getResources().getDrawable(R.drawable.grey_dot);
                // A grey dot stands in when the slot has no image.
                image.setImageDrawable(i < displayImages.length ? displayImages[i] : dawable);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageView directorImage = (ImageView) itemView.findViewById(R.id.directorPicture);
                Drawable dawableImage = getResources().getDrawable(R.drawable.grey_dot);
                // Director images are capped at three, so later slots show the grey dot in the
                // director picture.
                directorImage.setImageDrawable(i < directorImages.length ? directorImages[i] : dawableImage);

                String directorTitle = i<directorTitles.length?directorTitles[i]:null;
                TextView titleView = (TextView) itemView.findViewById(R.id.landingPageDirectorTitle);
                titleView.setText(directorTitle);

                String directorName = i<directorNames.length?directorNames[i]:null;
                TextView nameView = (TextView) itemView.findViewById(R.id.landingPageDirectorName);
                nameView.setText(directorName);

                String directorDegree = i<directorDegrees.length?directorDegrees[i]:null;
                TextView degreeView = (TextView) itemView.findViewById(R.id.landingPageDirectorDegree);
                degreeView.setText(directorDegree);

                String directorMessage = i<directorMessages.length?directorMessages[i]:null;
                TextView messageView = (TextView) itemView.findViewById(R.id.bannerViewMessage);
                messageView.setText(directorMessage);

                String message = i < displayTexts.length ? displayTexts[i] : null;
                TextView text = (TextView) itemView.findViewById(R.id.landingPageFragmentText);
                text.setText(message);
                // The fallback 0xFFFFFF has a zero alpha byte as an int colour, so text past the
                // colour array draws fully transparent.
                text.setTextColor(i < displayColors.length ? displayColors[i] : 0xFFFFFF);
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = (RelativeLayout) inflater.inflate(R.layout.landing_page_fragment_beforelogin, null);
                ImageView image = (ImageView) itemView.findViewById(R.id.landingPageFragmentImage);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                Drawable dawable = getResources().getDrawable(R.drawable.grey_dot);
                // Only the image is set here; the before-login layout gets no texts or colours.
                image.setImageDrawable(i < displayImages.length ? displayImages[i] : dawable);
            }
            return itemView;
        }

        /**
         * Indicators are plain unbounded integers in both directions; next and previous just add
         * or subtract one, and modThis maps them back to slots.
         */
        @Override
        public Integer getNextIndicator() {
            return getCurrentIndicator() + 1;
        }

        @Override
        public Integer getPreviousIndicator() {
            return getCurrentIndicator() - 1;
        }

        /**
         * The string form round-trips through convertToIndicator, and onPageScrolled parses its
         * bean the same way through String.valueOf.
         */
        @Override
        public String getStringRepresentation(Integer indicator) {
            return String.valueOf(indicator);
        }

        @Override
        public Integer convertToIndicator(String representation) {
            return Integer.valueOf(representation);
        }
    }

}
