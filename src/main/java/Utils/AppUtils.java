package Utils;

import LandingScreen.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.text.DateFormatSymbols;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Any common function use from where this is decalred over here
 * 
 * 
 */

public class AppUtils {
    private static final int REQUEST_WRITE_STORAGE = 112;
    private final static String PREFIX = "json";


    /**
     * Checks only that an active network entry exists.
     */
    public static final boolean isUserOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return true;
        }
        return false;

    }


    public static final boolean removeValuesFromPreferences(Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE).edit();
        editor.remove("userlist");
        // Removes only "userlist". commit() writes synchronously and its result is returned.
        if (!editor.commit()) {
            return false;
        }
        return true;
    }


    /**
     * Merges each stored user's array under key into obj, skipping entries whose keyid (or else
     * keynotificationid) already appears in obj, compared case-insensitively. obj is changed in
     * place and written back for every user.
     */
    public static final boolean appendNotificationValuesToPreferences(
            JSONArray obj, String key, Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE).edit();
      /*
       * Here first treueve the JSON from SharedPreference.
       */
        try {
            JSONObject jsonobject = loadValuesFromPreferences(Constants.keypreferencedata, context);
      /*
       * Check whether we have a user data from previous login or not.
       */
            if (jsonobject != null) {
                JSONArray jsonarrayallUserKeys = jsonobject.names();
                JSONObject jsonobjectPerUserdata;
                String strUserkey;
                // An empty stored object makes names() null. The exception this raises is caught
                // below, and nothing is merged.
                int isize = jsonarrayallUserKeys.length();

                for (int i = 0; i < isize; i++) {
                    strUserkey = jsonarrayallUserKeys.getString(i);
                    jsonobjectPerUserdata = jsonobject.getJSONObject(strUserkey);
                    // A user without an array under key throws here. Users after it are skipped,
                    // but earlier writes stay in the editor.
                    JSONArray jsonarrayData = jsonobjectPerUserdata.getJSONArray(key);
                    if (jsonarrayData.length() > 0) {
                        int inewsize = jsonarrayData.length();
                        // Fixed before the loops, so entries appended in this pass are not
                        // compared again. Duplicates within one stored array are all added.
                        int iOldDataSize = obj.length();
                        // Stored entries are walked from the end, so they are appended in reverse.
                        // For example, obj [a] merged with stored [c, d] gives [a, d, c].
                        for (int j = inewsize - 1; j >= 0; j--) {
                            JSONObject jsonobjectNewObject = (JSONObject) jsonarrayData.get(j);
                            Boolean bValueExist = false;
                            if (iOldDataSize > 0) {
                                for (int k = iOldDataSize - 1; k >= 0; k--) {
                                    JSONObject jsonobjectOldObject = (JSONObject) obj.get(k);
                                    String strOldkeyvalue;
                                    if (jsonobjectOldObject.has(Constants.keyid))
                                        strOldkeyvalue = jsonobjectOldObject.getString(Constants.keyid);
                                    else if (jsonobjectOldObject.has(Constants.keynotificationid))
                                        strOldkeyvalue = jsonobjectOldObject.getString(Constants.keynotificationid);
                                    else strOldkeyvalue = null;

                                    String stNewkeyvalue;
                                    if (jsonobjectNewObject.has(Constants.keyid))
                                        stNewkeyvalue = jsonobjectNewObject.getString(Constants.keyid);
                                    else if (jsonobjectNewObject.has(Constants.keynotificationid))
                                        stNewkeyvalue = jsonobjectNewObject.getString(Constants.keynotificationid);
                                    else stNewkeyvalue = null;
                                    if (strOldkeyvalue != null && strOldkeyvalue.equalsIgnoreCase(stNewkeyvalue)) {
                                        bValueExist = true;
                                        break;
                                    } else {
                                        bValueExist = false;
                                        continue;
                                    }
                                }

                                if (bValueExist == false)
                                    obj.put(jsonobjectNewObject);
                            } else {
                                obj.put(jsonobjectNewObject);
                            }
                        }
                    }
                    // The same obj instance goes to every user, so the final string gives each
                    // user the full merged array.
                    jsonobjectPerUserdata.put(key, obj);
                    jsonobject.put(strUserkey, jsonobjectPerUserdata);
                    editor.putString(Constants.keypreferencedata,
                            jsonobject.toString());
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed merge is reported, though the users written before it stay stored.
            return false;
        }

        if (!editor.commit()) {
            return false;
        }

        return true;
    }

    /**
     * Overwrites key with the same obj for every stored user.
     */
    public static final boolean updateArrayValuesToPreferences(JSONArray obj,
                                                               String key, Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE).edit();
      /*
       * Here first treueve the JSON from SharedPreference.
       */
        try {
            JSONObject jsonobject = loadValuesFromPreferences(Constants.keypreferencedata, context);
      /* Check whether we have a user data from previous login or not.  */
            if (jsonobject != null) {
                JSONArray jsonarrayallUserKeys = jsonobject.names();
                JSONObject jsonobjectPerUserdata;
                String strUserkey;
                int isize = jsonarrayallUserKeys.length();

                for (int i = 0; i < isize; i++) {
                    strUserkey = jsonarrayallUserKeys.getString(i);
                    jsonobjectPerUserdata = jsonobject.getJSONObject(strUserkey);
                    jsonobjectPerUserdata.put(key, obj);
                    jsonobject.put(strUserkey, jsonobjectPerUserdata);
                    editor.putString(Constants.keypreferencedata,
                            jsonobject.toString());
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!editor.commit()) {
            return false;
        }

        return true;
    }


    /**
     * Returns null when the key is missing, empty or not a JSON object, because the "" default
     * fails to parse. Callers must check for null.
     */
    public static final JSONObject loadValuesFromPreferences(String strKey,
                                                             Context context) throws JSONException {

        SharedPreferences prefs = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE);
        String strvalues = prefs.getString(strKey, "");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strvalues);
        } catch (JSONException e) {

        }
        return jsonObject;
    }


    /**
     * Returns "" rather than null when the key is absent.
     */
    public static String checkTokenExistInPreferences(String strKey,
                                                      Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE);
        String strvalues = prefs.getString(strKey, "");
        return strvalues;
    }


    public static boolean storeTokenInPreferences(String strTokenvalue,
                                                  Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE);
        String strCurrentPrefVlaue = prefs.getString(Constants.keypushtoken, "");
        if (strTokenvalue != strCurrentPrefVlaue) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(Constants.keypushtoken, strTokenvalue);
            editor.commit();
        }
        // Always true, whatever the write did.
        return true;
    }


    public static final boolean isUserSignedIn(Context context) {
        boolean bRet = false;

        try {
            String strData = getValueFromSharedPrefWithKey(context, Constants.keypreferenceuser);
            // A missing key reads as "", so it counts as signed out.
            if (strData.length() != 0) {
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Walks the stored school info of every user. Both regular and premium
     * accounts are reported as premium, so this always returns true.
     *
     * @param context
     * @return
     */
    public static final boolean isPremiumUser(Context context) {
        boolean bIsPremium = true;
        try {
            JSONObject jsonobject = loadValuesFromPreferences(Constants.keypreferencedata, context);
            JSONArray jsonarrayallUserKeys = jsonobject.names();
            JSONObject jsonobjectPerUserdata;
            String strUserkey;
            int isize = jsonarrayallUserKeys.length();

            for (int i = 0; i < isize; i++) {
        /* First fetch the child name */
                strUserkey = jsonarrayallUserKeys.getString(i);
        /*Then fetch children object */
                jsonobjectPerUserdata = jsonobject.getJSONObject(strUserkey);
        /* Now checking Premium user */
                JSONObject jsonschool = jsonobjectPerUserdata.getJSONObject(Constants.keyschoolinfo);
                if (jsonschool.has(Constants.keyschoolname)) {
                    String strAccType = jsonschool.getString(Constants.keyaccounttype);
                    if (strAccType.equalsIgnoreCase(Constants.ACCOUNT_TYPE_REGULAR)) {
                        bIsPremium = true;
                    } else if (strAccType.equalsIgnoreCase(Constants.ACCOUNT_TYPE_PREMIUM))
                        bIsPremium = true;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bIsPremium;
    }


    /**
     * Returns the school info of the last user in names() order. It returns null when nothing is
     * stored, or a value from an earlier user if a later user lacks it and throws.
     */
    public static JSONObject getSchoolObjectFromPreferences(Context context) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE);
        JSONObject jsonschool = null;
        try {
            JSONObject jsonobject = loadValuesFromPreferences(Constants.keypreferencedata, context);
            JSONArray jsonarrayallUserKeys = jsonobject.names();
            JSONObject jsonobjectPerUserdata;
            String strUserkey;
            int isize = jsonarrayallUserKeys.length();
            if (isize == 0)
                return null;

            for (int i = 0; i < isize; i++) {
                strUserkey = jsonarrayallUserKeys.getString(i);
                jsonobjectPerUserdata = jsonobject.getJSONObject(strUserkey);
                jsonschool = jsonobjectPerUserdata.getJSONObject(Constants.keyschoolinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonschool;

    }

    public static JSONArray getJsonArrayFromPreferencesForKey(Context context, String strKey) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE);
        JSONArray jsonArrayData = null;
        try {
            JSONObject jsonobject = loadValuesFromPreferences(Constants.keypreferencedata, context);
            if (jsonobject != null) {
                JSONArray jsonarrayallUserKeys = jsonobject.names();
                JSONObject jsonobjectPerUserdata;
                String strUserkey;
                int isize = jsonarrayallUserKeys.length();
                if (isize == 0)
                    return null;

                for (int i = 0; i < isize; i++) {
                    strUserkey = jsonarrayallUserKeys.getString(i);
                    // The keysuccess entry is not a user and is skipped, compared
                    // case-insensitively. The last user holding strKey wins, and the result is
                    // null if none holds it.
                    if (!strUserkey.equalsIgnoreCase(Constants.keysuccess)) {
                        jsonobjectPerUserdata = jsonobject.getJSONObject(strUserkey);
                        if (jsonobjectPerUserdata.has(strKey)) {
                            jsonArrayData = jsonobjectPerUserdata.getJSONArray(strKey);
                        }
                    }
                }
            } else {
                Log.d("Error", "No value");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArrayData;

    }

    public static JSONObject getObjectFromPreferencesForKey(Context context, String strKey) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE);
        JSONObject jsonobjectData = null;
        String strUserkey;
        try {
            JSONObject jsonobject = loadValuesFromPreferences(Constants.keypreferencedata, context);
            if (jsonobject != null) {
                JSONArray jsonarrayallUserKeys = jsonobject.names();
                JSONObject jsonobjectPerUserdata;
                int isize = jsonarrayallUserKeys.length();
                if (isize == 0)
                    return null;

                for (int i = 0; i < isize; i++) {
                    strUserkey = jsonarrayallUserKeys.getString(i);
                    // Same rules as getJsonArrayFromPreferencesForKey: keysuccess is skipped, the
                    // last match wins, and the result is null if there is none.
                    if (!strUserkey.equalsIgnoreCase(Constants.keysuccess)) {
                        jsonobjectPerUserdata = jsonobject.getJSONObject(strUserkey);
                        if (jsonobjectPerUserdata.has(strKey)) {
                            jsonobjectData = jsonobjectPerUserdata.getJSONObject(strKey);
                        }
                    }
                }
            } else {
                Log.d("Error", "No value");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonobjectData;

    }



    public static String[] getUserList(Context context) {
        // Slot i matches user index i, so users without personal details leave null gaps. More
        // users than keyMaxUser throw, and the names filled so far are returned.
        String[] strUserList = new String[Constants.keyMaxUser];
        try {
            JSONObject jsonobject = loadValuesFromPreferences(Constants.keypreferencedata, context);
            JSONArray jsonarrayallUserKeys = jsonobject.names();
            JSONObject jsonobjectPerUserdata;
            String strUserkey;
            int isize = jsonarrayallUserKeys.length();

            for (int i = 0; i < isize; i++) {
                strUserkey = jsonarrayallUserKeys.getString(i);
                jsonobjectPerUserdata = jsonobject.getJSONObject(strUserkey);
                if (jsonobjectPerUserdata.has(Constants.keypersonaldetails)) {
                    JSONObject jsoninfo = jsonobjectPerUserdata.getJSONObject(Constants.keypersonaldetails);
                    strUserList[i] = jsoninfo.getString(Constants.keystudentname);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strUserList;
    }

    public static String getUserId(Context context, String strUserName) {
        String strUserID = null;
        try {
            JSONObject jsonobject = loadValuesFromPreferences(Constants.keypreferencedata, context);
            JSONArray jsonarrayallUserKeys = jsonobject.names();
            JSONObject jsonobjectPerUserdata;
            String strStudentKey;
            int isize = jsonarrayallUserKeys.length();
            if (isize == 0)
                return null;

            for (int i = 0; i < isize; i++) {
                strStudentKey = jsonarrayallUserKeys.getString(i);
                jsonobjectPerUserdata = jsonobject.getJSONObject(strStudentKey);
                if (jsonobjectPerUserdata.has(Constants.keypersonaldetails)) {
                    JSONObject jsoninfo = jsonobjectPerUserdata.getJSONObject(Constants.keypersonaldetails);
                    String strName = jsoninfo.getString(Constants.keystudentname);
                    // The first user whose name matches case-insensitively wins. The result is
                    // null when none matches.
                    if (strName.equalsIgnoreCase(strUserName)) {
                        strUserID = jsoninfo.getString(Constants.keyregcode);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strUserID;
    }

    /**
     * Saves a raw JSONObject to the designated {@code SharedPreferences}.
     *
     * @param fileName  the filename {@code SharedPreferences} to use.
     *                  {@code Context.MODE_PRIVATE} is used.
     * @param namespace a namespace prefix to avoid key collisions in
     *                  {@code SharedPreferences}
     * @param value     the {@code JSONObject} to be stored
     */
    public static void saveJSONObject(Context context, String fileName, String namespace, JSONObject value) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The stored key is PREFIX plus namespace, so namespace "user" becomes "jsonuser". The
        // load and remove methods use the same form.
        editor.putString(PREFIX + namespace, value.toString());
        editor.commit();
    }

    /**
     * Saves a raw JSONArray to the designated {@code SharedPreferences}.
     *
     * @param fileName  the filename {@code SharedPreferences} to use.
     *                  {@code Context.MODE_PRIVATE} is used.
     * @param namespace a namespace prefix to avoid key collisions in
     *                  {@code SharedPreferences}
     * @param value     the {@code JSONArray} to be stored
     */
    public static void saveJSONArray(Context context, String fileName, String namespace, JSONArray value) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFIX + namespace, value.toString());
        editor.commit();
    }

    /**
     * Loads a raw JSONObject saved with {@link #saveJSONObject}.
     *
     * @param fileName  the filename {@code SharedPreferences} to use.
     *                  {@code Context.MODE_PRIVATE} is used.
     * @param namespace a namespace prefix to avoid key collisions in
     *                  {@code SharedPreferences}
     * @return the stored {@code JSONObject} or an empty {@code JSONObject} if
     * one was not found
     */
    public static JSONObject loadJSONObject(Context context, String fileName, String namespace) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key yields an empty object, but stored text that is not a JSON object throws.
        return new JSONObject(prefs.getString(PREFIX + namespace, "{}"));
    }

    /**
     * Loads a raw JSONArray saved with {@link #saveJSONArray}.
     *
     * @param fileName  the filename {@code SharedPreferences} to use.
     *                  {@code Context.MODE_PRIVATE} is used.
     * @param namespace a namespace prefix to avoid key collisions in
     *                  {@code SharedPreferences}
     * @return the stored {@code JSONArray} or an empty {@code JSONArray} if one
     * was not found
     */
    public static JSONArray loadJSONArray(Context context, String fileName, String namespace) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return new JSONArray(prefs.getString(PREFIX + namespace, "[]"));
    }

    /**
     * Removes any {@code JSONObject} or {@code JSONArray} saved under the
     * namespace.
     *
     * @param fileName  the filename {@code SharedPreferences} to use.
     *                  {@code Context.MODE_PRIVATE} is used.
     * @param namespace a namespace prefix to avoid key collisions in
     *                  {@code SharedPreferences}
     */
    public static void remove(Context context, String fileName, String namespace) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (prefs.contains(PREFIX + namespace)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(PREFIX + namespace);
            editor.commit();
        }
    }

    /**
     * <b>可能返回null，谨慎使用！</b>
     *
     * @param activity
     * @param fileNameWithExt
     * @return
     */
    public static InputStream getFileFromAsset(Activity activity, String fileNameWithExt) {
        AssetManager assetManager = activity.getResources().getAssets();

        InputStream inputStream = null;
        try {
            // Returns null on failure. The caller owns and must close the stream.
            inputStream = assetManager.open(fileNameWithExt);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * 等价于取得{@link Constants#DEFAULT_DATA_FILE_NAME}的数据。
     *
     * @param activity
     * @return 返回一个Json对象，调用者应该进一步分解这个对象。
     */
    public static JSONObject readDataFromLocal(Activity activity) {
        JSONObject jobjData;

        try {
            // A null stream throws at read(), which is caught below and yields an empty
            // JSONObject.
            InputStream is = getFileFromAsset(activity, Constants.DEFAULT_DATA_FILE_NAME);
            StringBuffer buf = new StringBuffer();
            int ch;
            while ((ch = is.read()) != -1) {
                // Each byte becomes one char, so only single-byte text comes through unchanged.
                buf.append((char) ch);
            }
            jobjData = new JSONObject(buf.toString());
        } catch (Exception e) {
            jobjData = new JSONObject();
        }

        return jobjData;
    }

    /**
     * Capitalize first letter of every word
     *
     * @param strText
     * @return
     */
    public static String UppercaseFirstLetters(String strText) {
        // A letter is capitalized only at the start or right after whitespace. "ab  c-d 3rd"
        // becomes "Ab  C-d 3rd", and a null strText throws.
        char[] chars = strText.toCharArray();
        boolean isAllSpace = true;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isLetter(chars[i])) {
                if (isAllSpace) {
                    chars[i] = Character.toUpperCase(chars[i]);
                    isAllSpace = false;
                }
            } else {
                isAllSpace = Character.isWhitespace(chars[i]);
            }
        }
        return new String(chars);
    }

    /**
     * This function remove _(underscore) and create space.
     *
     * @param strName
     * @return
     */
    public static String getSubjectNameWithoutSpecialChar(String strName) {
        // Every underscore is replaced, so "maths_basic_1" becomes "maths basic 1".
        String strSubjectName = strName.replaceAll("_", " ");
        return strSubjectName;
    }

    /**
     * This is generic function for storing value in preference.
     *
     * @param context
     * @param strValue is the string value you want to save in preference against the key.
     * @param strkey
     */
    public static void storeValueInSharedPrefWithKey(Context context, String strValue, String strkey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE).edit();
        editor.putString(strkey, strValue);
        // commit() blocks the calling thread, and its result is ignored.
        editor.commit();

    }

    /**
     * This will all take a JASONObject and save it to preference against a key.
     *
     * @param obj obj is your JASONObject
     * @param key
     * @param context
     * @return
     */
    public static boolean saveValuesToPreferences(JSONObject obj, String key, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE).edit();
        editor.putString(key, obj.toString());
        if (!editor.commit()) {
            return false;
        }

        return true;
    }

    /**
     * This is generic function for restoring value from SharedPref with Key.
     *
     * @param context
     * @param strkey  is the key value for which you want your data which you had stored earlier
     */
    public static String getValueFromSharedPrefWithKey(Context context, String strkey) {
        SharedPreferences prefs = context.getSharedPreferences(
                "UserPreferences", Context.MODE_PRIVATE);
        String strReturnValue = prefs.getString(strkey, "");
        return strReturnValue;

    }


    public static void ShowCustomAlert(final Context context, final String strTitle, final String strSubTitle) {
        // Needs an Activity context to show. The button only dismisses the dialog. An alert asked
        // for by a background task is handed to the main thread, the only one that can show it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ShowCustomAlert(context, strTitle, strSubTitle);
                }
            });
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(strTitle)
                .setMessage(strSubTitle)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }




    /**
     * This will check whether EditText is blank or not.
     * If Yes then retuen true
     * No return false
     */

    public static boolean isEmpty(EditText etText) {
        // Whitespace-only text counts as empty.
        return etText.getText().toString().trim().length() <= 0;
    }


    /**
     * This function us helpfull to check the existence of the file at perticular path.
     *
     * @param URLName
     * @return
     */
    public static boolean isFileExistAtPath(String URLName) {
        Boolean bIsFileExists = true;
        try {
            // This setting is static and affects every HttpURLConnection in the process. Any
            // redirect reply counts as not found.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            // Only an exact 200 counts. Network errors, including running on the main thread, make
            // this false.
            bIsFileExists = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            bIsFileExists = false;
        }
        return bIsFileExists;

    }


    public static void removeNotificationsFromPrefs(Context context, String strKey) {
        SharedPreferences sprefs = context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        // Removes strKey synchronously.
        sprefs.edit().remove(strKey).commit();
    }


    /**
     * This function will return the image name from the specified URL
     *
     * @param context
     * @param strUrl
     * @return
     */
    public static String getImageNameFromUrlString(Context context, String strUrl) {
        String strImageName = null;
        if (URLUtil.isValidUrl(strUrl)) {
            String strFileName = URLUtil.guessFileName(strUrl, null, null);
            if (strFileName != null && !strFileName.isEmpty()) {
                int pos = strFileName.lastIndexOf(".");
                // A path ending "/img/photo.jpg" gives "photo". A name with no dot, or only a
                // leading dot, gives null.
                if (pos > 0) {
                    strImageName = strFileName.substring(0, pos);
                }
            }
        }
        return strImageName;
    }


    /**
     * This function will return the Name with extension of image from URL string
     *
     * @param context
     * @param strUrl
     * @return
     */
    public static String getFileNameWithExtFromUrlString(Context context, String strUrl) {
        String strFile = null;
        if (URLUtil.isValidUrl(strUrl)) {
            strFile = URLUtil.guessFileName(strUrl, null, null);
        }
        return strFile;
    }


    /**
     * This will store the bitmap to shared preferences.
     *
     * @param context
     * @param bmpImageBitmap
     * @return Boolean
     */
    public static Boolean storeImageBitmapToSharedPrefs(Context context, Bitmap bmpImageBitmap, String strkey) {
        Boolean bReturn = false;
        String encodedImage = null;
        if (bmpImageBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100 drops any transparency.
            bmpImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            encodedImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);
            if (encodedImage != null) {
                SharedPreferences sprefs = context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sprefs.edit();
                editor.putString(strkey, encodedImage);
                bReturn = editor.commit();
            }

            MediaScannerConnection.scanFile(context, new String[]{encodedImage}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        }
        return bReturn;
    }

    /**
     * This will store the image in Memory.
     * It takes bitmap to store in Memory against the path its provided
     * if return true its sounccessfull or false for other case
     *
     * @param context
     * @param bmpImageBitmap
     * @return
     */
    public static Boolean storeImageToDevice(Context context, Bitmap bmpImageBitmap, String strFilePath) {
        Boolean bReturn = false;
        try {
            File  file = new File(strFilePath);
            FileOutputStream fOut;
            try {
                fOut = new FileOutputStream(file);
                // PNG is lossless, so the quality value 70 has no effect. The result is this
                // compress return value, and the broadcasts below run even if writing failed.
                bReturn = bmpImageBitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            // Exceptions from these broadcasts are caught below and leave the result unchanged.
            context.sendBroadcast(intent);

            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bReturn;
    }

    /**
     * This function will take the key and returns the bitmap
     *
     * @param context
     * @param strkey
     * @return
     */
    public static Bitmap getImageBitmapFromPrefs(Context context, String strkey) {
        Bitmap userImage = null;
        SharedPreferences sprefs = context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        String encodedimage = sprefs.getString(strkey, "");
        // Missing or empty data gives null. Invalid Base64 throws, and bytes that are not an image
        // give null.
        if (encodedimage != null && !encodedimage.equalsIgnoreCase("")) {
            byte[] decodedByte = Base64.decode(encodedimage, Base64.DEFAULT);
            userImage = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        }
        return userImage;

    }


    /**
     * This function check for the string value. If retrun is not null the true else if its null return is false
     *
     * @param strRetunedValue
     * @return Boolean
     */
    public static boolean isValidStringValue(String strRetunedValue) {
        Boolean bRet = false;
        // Whitespace-only strings count as valid, since only the length is checked.
        if (strRetunedValue != null && strRetunedValue != "" && strRetunedValue.length() > 0)
            bRet = true;
        return bRet;
    }

    /**
     * This function checks for month for given integer value
     *
     * @param monthNameValue
     * @return
     */
    public static String getMonthForInt(int monthNameValue) {
        String month = "alex";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        // 0 is January through 11 is December, with names in the default locale. android.icu needs
        // API level 24.
        if (monthNameValue >= 0 && monthNameValue <= 11) {
            month = months[monthNameValue];
        }
        return month;
    }

}
