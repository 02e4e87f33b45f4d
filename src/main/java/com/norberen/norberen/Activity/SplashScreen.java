/*
 * Shows the splash layout, cancels the app's notifications, and after a fixed delay opens the next
 * screen, carrying over any extras the launch intent brought. The next screen is the dashboard
 * when AppUtils reports a signed-in user and the main screen otherwise. When extras are present,
 * storeNotificationMessageToPreferences first adds a record built from them to a JSON array of
 * notifications held in preferences under Constants.keynotifications. Storing, starting the next
 * screen and finishing all run inside the delayed runnable, in that order.
 */
package com.norberen.norberen.Activity;

import LandingScreen.Constants;

import Utils.AppUtils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;

import com.norberen.norberen.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends Activity {

	/**
	 * Delay in milliseconds before the posted runnable picks and starts the next screen: 2000
	 * gives a two-second splash.
	 */
	private static int splashInterval = 2000;
/**
 * Set to the application context in onCreate; the delayed runnable reads it for the sign-in check,
 * so it must be set before the post.
 */
Context context=null;
	@Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.splashscreen);

        context=getApplicationContext();
        // Cancels every notification this app has posted, whatever its id, as soon as the splash
        // opens.
        clearNotifications(context);
        
        Bundle extras = getIntent().getExtras();
        Log.d("Constraints", "Key: "+ extras );
        // Final copy so the anonymous Runnable can capture it; it is null when the launch intent
        // carries no extras, and then nothing is forwarded or stored.
        final Bundle msg=extras;
        // The Handler is created on the thread running onCreate, so run() executes on the UI
        // thread once splashInterval has passed.
        new Handler().postDelayed(new Runnable() {
		    
			@Override
		    public void run() {
		    	
		    	Intent intent=null;
		    	
		    	// Sign-in state is read when the delay ends, not when the splash was created.
		    	if(AppUtils.isUserSignedIn(context))
		    	{
		    	  intent = new Intent(SplashScreen.this,NewDashboardActivity.class);
		    	}
		    	else
		    	{
		    	 intent = new Intent(SplashScreen.this,MainActivity.class);
		    	}
		    	
		    	if(msg!=null)
		    	{
		    	 // The extras are copied in as top-level extras and also nested whole under
		    	 // keynotificationdatafortype, so the next screen can read them either way.
		    	 intent.putExtras(msg);
		    	 storeNotificationMessageToPreferences(msg);
		    	 intent.putExtra(Constants.keynotificationdatafortype,msg);
		    	}
		    	
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from the next screen
				// does not return here.
				finish();
		    }
		}, splashInterval);
    }

    /**
     * Static and needs only a Context, so it does not depend on this activity's own state.
     */
    public static void clearNotifications(Context context) {

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

    }
    
    
    /**
     * Acts only when the extras hold a "title" string; otherwise the stored list is neither read
     * nor written. The new record's id is keynotificationid when valid, else keyid, else null.
     */
    public void storeNotificationMessageToPreferences(Bundle extras)
    {
    	Context appContext=this.getApplicationContext();
    	
    	String title=extras.getString("title");
		   if(title!=null)
           {
	        // Twelve-hour clock with AM/PM marker, for example "02:05 PM"; no date is kept in the
	        // record.
	        String currentTime = DateFormat.format("hh:mm aa", (new Date()).getTime())
			        						.toString();
	        String notificationId=null;
	        
	        if(AppUtils.isValidStringValue(extras.getString(Constants.keynotificationid)))
			{
	        	 notificationId=extras.getString(Constants.keynotificationid);
			}
			else
			{
				if(AppUtils.isValidStringValue(extras.getString(Constants.keyid)))
				{
					notificationId=extras.getString(Constants.keyid);
				}
			}
	        
	        JSONArray notificationsArray=null;
	        
	        int totalSize=0;
	        try 
	        {
		       	notificationsArray=AppUtils.getJsonArrayFromPreferencesForKey(appContext, Constants.keynotifications);
		    	totalSize=notificationsArray.length(); 
	    	  // Non-empty stored list: the loop stops at the first entry with the same id as
	    	  // notificationId, adding nothing. It appends the new entry after the last stored
	    	  // entry when none matched, so at most one entry is added per call.
	    	  if(notificationsArray!=null&&totalSize>0)
	    	  {
	    		  for(int a=0;a<totalSize;a++)
		    	  {
		    	    JSONObject object=notificationsArray.getJSONObject(a);
		    	    if(object!=null)
		    	    {
		    	    	String storedId=null;
		    	    	
		    	    	// Stored entries may hold their id under keyid or keynotificationid; keyid
		    	    	// is checked first.
		    	    	if(object.has(Constants.keyid))
		    	    	{
		    	    		storedId=object.getString(Constants.keyid);
		    	    	}
		    	    	else if(object.has(Constants.keynotificationid))
		    	    	{
		    	    		storedId=object.getString(Constants.keynotificationid);
		    	    	}
		    	    	
		    	    	
		    	    	// Ids are compared ignoring case. A matching entry means the push is
		    	    	// already stored.
		    	    	if(storedId.equalsIgnoreCase(notificationId))
		    	    	{
		    	    		break;
		    	    	}
		    	    	else if(a==totalSize-1)
		    	    	{
		    	    		JSONObject dataObject=new JSONObject();
		    	    	
		    	    		
			    	    	// The new entry keeps notificationId, whether it came from
			    	    	// keynotificationid or keyid.
			    	    	dataObject.put(Constants.keynotificationid, notificationId);
			    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keytitle)))
			    	    	{
			    	    		dataObject.put(Constants.keytitle, extras.getString(Constants.keytitle));
			    	    	}
			    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keytype)))
			    	    	{
			    	    		dataObject.put(Constants.keytype, extras.getString(Constants.keytype));
			    	    	}
			    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keyalert)))
			    	    	{
			    	    		dataObject.put(Constants.keyalert, extras.getString(Constants.keyalert));
			    	    	}
			    	    	if(currentTime.length()>0)
			    	    	{
			    	    		dataObject.put(Constants.keytime, currentTime);
			    	    	}
			    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keymessage)))
			    	    	{
			    	    		dataObject.put(Constants.keymessage, extras.getString(Constants.keymessage));
			    	    	}
			    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keyisattachment)))
			    	    	{
			    	    		dataObject.put(Constants.keyisattachment, extras.getString(Constants.keyisattachment));
			    	    	}
			    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keyfilename)))
			    	    	{
			    	    		dataObject.put(Constants.keyfilename, extras.getString(Constants.keyfilename));
			    	    	}
			    	    	

			    	    	notificationsArray.put(dataObject);
		    	    		break;
		    	    	}
		    	    	
		    	    }
		    	  } 
	    	  }
	    	  else
	    	  {
	    		  // With no stored entries, a new array is started that holds only this record.
	    		  notificationsArray=new JSONArray();
	    		  
	    		  JSONObject dataObject=new JSONObject();
	    	    	
	    	    	dataObject.put(Constants.keynotificationid, notificationId);
	    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keytitle)))
	    	    	{
	    	    		dataObject.put(Constants.keytitle, extras.getString(Constants.keytitle));
	    	    	}
	    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keytype)))
	    	    	{
	    	    		dataObject.put(Constants.keytype, extras.getString(Constants.keytype));
	    	    	}
	    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keyalert)))
	    	    	{
	    	    		dataObject.put(Constants.keyalert, extras.getString(Constants.keyalert));
	    	    	}
	    	    	if(currentTime.length()>0)
	    	    	{
	    	    		dataObject.put(Constants.keytime, currentTime);
	    	    	}
	    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keymessage)))
	    	    	{
	    	    		dataObject.put(Constants.keymessage, extras.getString(Constants.keymessage));
	    	    	}
	    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keyisattachment)))
	    	    	{
	    	    		dataObject.put(Constants.keyisattachment, extras.getString(Constants.keyisattachment));
	    	    	}
	    	    	if(AppUtils.isValidStringValue(extras.getString(Constants.keyfilename)))
	    	    	{
	    	    		dataObject.put(Constants.keyfilename, extras.getString(Constants.keyfilename));
	    	    	}
	    	    	

	    	    	notificationsArray.put(dataObject);
	    	  }
			} catch (Exception e) 
			{e.printStackTrace();
			}
	        // The write-back runs whether a record was added or not, including after an exception
	        // in the block above.
	        AppUtils.updateArrayValuesToPreferences(notificationsArray,Constants.keynotifications,
    				appContext);
        }
    }
    
    /**
     * Renders each key and value in keySet order, for example a bundle holding title "Hi" gives
     * "Bundle{ title => Hi; }Bundle"; a null bundle gives null.
     */
    public static String bundle2string(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String string = "Bundle{";
        for (String key : bundle.keySet()) {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";
        return string;
    }
}
