/*
 * Shows one notification that arrives as a JSON string in the static tappedNotification field,
 * which the list screen sets before pushing this fragment. onCreateView parses that string and
 * fills the title, time and description. When the attachment flag is true and the file or url
 * value is a valid URL, it shows the attachment. When the notice is explicitly unseen, it
 * acknowledges it. downloadNotificationImage depends on checkAndCreateAppDirectory: without write
 * permission it only requests it, and after onRequestPermissionsResult the user has to reopen the
 * notice. updateNotificationStatus posts the acknowledgement when online, and it marks the
 * matching cached entry as seen in preferences whether or not the device is online.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadImage;
import Utils.ResponseListener;
import Utils.SendPostRequestToServer;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norberen.norberen.Model.ImageModel;
import com.norberen.norberen.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationDetailFragment extends Fragment {
    public Context mContext;
    /**
     * Static, so it is shared by every instance and keeps the last tapped notice after this screen
     * closes. An empty string skips all parsing in onCreateView and leaves the layout's default
     * texts.
     */
    public static String tappedNotification = "";
    /**
     * Handed to DownloadImage together with the image view when a network fetch starts.
     */
    public ProgressBar pBar = null;


    /**
     * Bound in onCreateView before downloadNotificationImage runs, which writes into it.
     */
    ImageView notificationAttachmentImgView = null;

    // permissions code
    private static final int REQUEST_WRITE_STORAGE = 112;

    /**
     * Filled from the file name key, or else the url key. If neither key exists it keeps its
     * previous value, null on a new instance, and URLUtil.isValidUrl then rejects it, so no
     * download starts.
     */
    String attachedFilePath;

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_notification_detail, container, false);

        mContext = getContext();

        // Locks this screen to portrait for the hosting activity.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Stays 0 when the notice has neither id key, and that 0 is what gets acknowledged.
        int notficationId = 0;

        if(tappedNotification.length() > 0) {
            try {
                JSONObject currentNotification = new JSONObject(tappedNotification);

                TextView title = (TextView) rootView.findViewById(R.id.title);
                TextView notificationDescription = (TextView) rootView.findViewById(R.id.notification_description);
                TextView notificationTime = (TextView) rootView.findViewById(R.id.notification_time);
                notificationAttachmentImgView = (ImageView) rootView.findViewById(R.id.notification_image);
                pBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

                // The title changes only when the key is present and non-empty; otherwise the
                // layout's default text stays.
                if (currentNotification.has(Constants.keytitle)) {
                    if (currentNotification.getString(Constants.keytitle).length() > 0) {
                        title.setText(currentNotification.getString(Constants.keytitle));
                    }
                }

                if (currentNotification.has(Constants.keytime)) {
                    if (currentNotification.getString(Constants.keytime).length() > 0) {
                        notificationTime.setText(currentNotification.getString(Constants.keytime));
                    }
                }

                // The description key wins over the message key. If neither exists, setText(null)
                // leaves the description view empty.
                String notificationDes = null;
                if (currentNotification.has(Constants.keydescription)) {
                    notificationDes = currentNotification.getString(Constants.keydescription);
                } else if (currentNotification.has(Constants.keymessage)) {
                    notificationDes = currentNotification.getString(Constants.keymessage);
                }

                notificationDescription.setText(notificationDes);

                // A missing attachment flag counts as no attachment.
                if (currentNotification.optBoolean(Constants.keyisattachment)) {

                    if (currentNotification.has(Constants.keyfilename)) {
                        attachedFilePath = currentNotification.getString(Constants.keyfilename);
                    } else if (currentNotification.has(Constants.keyurl)) {
                        attachedFilePath = currentNotification.getString(Constants.keyurl);
                    }

                    // Checked before any storage or permission work, so an unusable value never
                    // triggers a permission prompt.
                    if (URLUtil.isValidUrl(attachedFilePath)) {

                        downloadNotificationImage();

                    }

                }

                // The id key is preferred here, the reverse of the list screen's click handler.
                // getInt throws on a non-numeric value, and the catch below shows the retry alert.
                if (currentNotification.has(Constants.keyid)) {
                    notficationId  = currentNotification.getInt(Constants.keyid);
                } else if (currentNotification.has(Constants.keynotificationid)) {
                    notficationId  = currentNotification.getInt(Constants.keynotificationid);
                }

                // Only an explicit false triggers the acknowledgement; a missing key counts as
                // already seen.
                if (currentNotification.has(Constants.keyisseen)) {
                    Boolean seen  = currentNotification.getBoolean(Constants.keyisseen);
                    if (seen == false) {
                        updateNotificationStatus(notficationId);
                    }
                }

            } catch (Exception e) {

                // Any JSON error stops the remaining setup, but fields already filled keep their
                // values.
                String errorMessage = getResources().getString(R.string.PleaseTryAgain);
                String errorTitle = getResources().getString(R.string.ErrorTitle);
                AppUtils.ShowCustomAlert(getContext(), errorTitle, errorMessage);
            }
        }

        return rootView;
    }

    // download the image into local folder and set to image view if available else download it from url


    private void downloadNotificationImage() {

        // Lookup order is the file in Pictures/norberen, then the bitmap cached in preferences, then
        // a network download. Without write permission nothing is shown.
        Boolean isNotThereDirectoryThenORWillCreate = checkAndCreateAppDirectory();

        // True whenever write permission is held, as checkAndCreateAppDirectory reports success
        // even if mkdirs fails.
        if (isNotThereDirectoryThenORWillCreate == true) {

            // The same Pictures/norberen folder that checkAndCreateAppDirectory creates.
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/norberen/");
            String fileName = AppUtils.getFileNameWithExtFromUrlString(mContext, attachedFilePath);


            // The path becomes Pictures/norberen/ followed by the name AppUtils derives from the
            // URL.
            String newPathLoc = direct.getAbsolutePath() + "/" + fileName;


            File f = new File(newPathLoc);
            if (f.exists()) {
                Bitmap mImageBitmap = AppUtils.getImageBitmapFromPrefs(mContext, fileName);
                BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
                // The bitmap shown is the one decoded from the file at newPathLoc.
                mImageBitmap = BitmapFactory.decodeFile(newPathLoc, bfoOptions);
                notificationAttachmentImgView.setImageBitmap(mImageBitmap);


            } else {
                ImageModel imageModel = new ImageModel();
                imageModel.setDurl(attachedFilePath);
                imageModel.setCxt(mContext);

                // The preferences cache is keyed by a separate name helper, not by fileName.
                String imageNameStr = AppUtils.getImageNameFromUrlString(mContext, attachedFilePath);

// check the image in prefrences memory

                Bitmap bitmapGetImg = null;

                bitmapGetImg = AppUtils.getImageBitmapFromPrefs(mContext, imageNameStr);

                // Null means the image is not cached, so the URL is checked and a network fetch is
                // tried.
                if (bitmapGetImg == null) {

                    Boolean isTrueUrl = URLUtil.isValidUrl(attachedFilePath);

                    if (isTrueUrl == true) {
                        boolean isOnline = AppUtils.isUserOnline(mContext);
                        if (isOnline == true) {

                            DownloadImage objImage = new DownloadImage();
                            objImage.urlStr = attachedFilePath;
                            objImage.mContext = mContext;
                            objImage.userImgView = notificationAttachmentImgView;
                            objImage.pBar =pBar;
                            objImage.serviceKeyToStore = Constants.keynotifications;
                            // DownloadImage runs asynchronously, so this method returns before the
                            // image appears; the task gets the image view and progress bar to
                            // update itself.
                            objImage.execute(attachedFilePath);

                        } else {

                            String connectionTitle = getString(R.string.NoConnectionTitle);
                            String connectionmsg = getString(R.string.NoConnectionMessage);
                            AppUtils.ShowCustomAlert(mContext, connectionTitle, connectionmsg);
                        }
                    } else {

                        String connectionTitle = getString(R.string.keyerrortitle);
                        String connectionmsg = "Invalid url try again";
                        AppUtils.ShowCustomAlert(mContext, connectionTitle, connectionmsg);
                    }
                } else {

                    // Reads the same key as the lookup above to fill the view from the cache.
                    Bitmap getImageBitmap = AppUtils.getImageBitmapFromPrefs(mContext, imageNameStr);
                    notificationAttachmentImgView.setImageBitmap(getImageBitmap);
                }
            }
        } else {
            Toast.makeText(getActivity(), "App cannot download as its not having write permission, please allow permission to get enabled", Toast.LENGTH_LONG).show();
            // Requests the permission again; the outcome arrives in onRequestPermissionsResult.
            askDirectoryWritePermission();
        }


    }


    /**
     * Sends the seen acknowledgement, then marks the cached copy seen. The cache update runs even
     * when offline or when building the request fails.
     */
    private void updateNotificationStatus(int notficationId) {

        boolean isOnline = AppUtils.isUserOnline(mContext);
        if (isOnline == true) {

            String username = AppUtils.getValueFromSharedPrefWithKey(mContext, Constants.keypreferenceuser);
            try {

                // The request body has the form {"userName": ..., "notificationId": ...}.
                JSONObject value = new JSONObject();
                value.put("userName", username);
                value.put("notificationId", notficationId);

                String postString = value.toString();
                String urlString = Constants.baseurl + Constants.apiPathForNotificationAcknowledgement;
                SendPostRequestToServer obj = new SendPostRequestToServer(new ResponseListener() {

                    @Override
                    public void onTaskComplete(String result) {
                        // The list waits on the back stack and rebuilds its view when Back
                        // returns to it.
                    }
                });
                obj.urlStr = urlString;
                obj.serviceKeyToStore = Constants.keynotificationsacknowledge;
                obj.mContext = mContext;
                obj.postString = postString;
                // A loading text handed to the request helper alongside the body.
                obj.msgString = getString(R.string.RequestLoadingMessage);
                obj.execute(urlString);
            } catch (Exception e) {

                String connectionTitle = getString(R.string.keyerrortitle);
                // The exception's own message becomes the alert text.
                String connectionmsg = e.getLocalizedMessage();

                AppUtils.ShowCustomAlert(getActivity(), connectionTitle, connectionmsg);
            }
        } else {
            String connectionTitle = getString(R.string.NoConnectionTitle);
            String connectionmsg = getString(R.string.NoConnectionMessage);
            AppUtils.ShowCustomAlert(mContext, connectionTitle, connectionmsg);
        }
        // update the prefrences
        try {
            // The same cached array that NotificationFragment lists.
            JSONArray notificationData = AppUtils.getJsonArrayFromPreferencesForKey(mContext, Constants.keynotifications);
            if (notificationData != null && notificationData.length() > 0) {
                // Walks from the last index down to 0.
                int size = notificationData.length() - 1;
                int notId  =  0;
                String str = null;
                while (size >= 0) {
                    // A non-object entry throws here, and the outer catch ends the walk.
                    JSONObject dict = (JSONObject) notificationData.get(size);
                    if (dict.has(Constants.keyid)) {
                        // getString also returns a numeric id as text, so an id of 42 becomes "42"
                        // and parseInt gives back 42.
                        str = dict.getString(Constants.keyid);
                    } else if (dict.has(Constants.keynotificationid)) {
                        str = dict.getString(Constants.keynotificationid);
                    }
                    if (AppUtils.isValidStringValue(str)){

                        try {
                            // If parsing fails, notId keeps its value from an earlier entry,
                            // starting at 0.
                            notId = Integer.parseInt(str);
                        } catch (NumberFormatException nfe) {
                            System.out.println("Could not parse " + nfe);
                        }

                    }
                    // Only the first match found from the end is changed. The whole array is then
                    // written back to preferences and the loop stops.
                    if (notId  == notficationId) {
                        dict.put(Constants.keyisseen, true);
                        notificationData.put(size, dict);
                        AppUtils.updateArrayValuesToPreferences(notificationData, Constants.keynotifications, mContext);
                        size = 0;
                        break;
                    }
                    size--;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


// check the directory has permission write
    private Boolean checkDirectoryWritePermission() {
        // When the permission is missing, this returns false at once while the system dialog is
        // still showing.
        Boolean hasPermission = (ContextCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        if(!hasPermission) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
        return hasPermission;
    }

// ask permission force


    public  void askDirectoryWritePermission() {

        // this line is to asking the permission.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
    }



    /**
     * Returns true whenever write permission is held, whether or not the folder existed or mkdirs
     * succeeded. Without permission it returns false and requests the permission.
     */
    public Boolean checkAndCreateAppDirectory() {

        Boolean isAppDirWasCreatedOrItsAlreadyThere = false;
        Boolean hasWritePermi = checkDirectoryWritePermission();

        if (hasWritePermi == true) {

            // Creates Pictures/norberen, the folder downloadNotificationImage reads from.
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "norberen");

            if (!direct.exists()) {
                Boolean wasDirCreated = direct.mkdirs();
                isAppDirWasCreatedOrItsAlreadyThere = wasDirCreated;
            }
            // with write permission this always reports success
            if (!isAppDirWasCreatedOrItsAlreadyThere) {
                isAppDirWasCreatedOrItsAlreadyThere  = true;
            }
        } else {

            askDirectoryWritePermission();
        }

        return isAppDirWasCreatedOrItsAlreadyThere;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // Both permission requests in this class use REQUEST_WRITE_STORAGE, so this case handles
        // either one.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // now permission is there we can create the folder.
                    checkAndCreateAppDirectory();
                    // A grant only creates the folder; the image is not fetched until the user
                    // opens the notice again.
                    Toast.makeText(getActivity(),"Thanks for permission please try again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "The app was not allowed to write to your storage. Hence, you will not able to download. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


}
