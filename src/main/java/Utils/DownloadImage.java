/*
 * Downloads an image in the background and shows it in an optional ImageView, showing a progress
 * bar in its place while it loads. Callers set mContext, urlStr and serviceKeyToStore before
 * execute(). userImgView and pBar may stay null, since every use checks them. For notification,
 * event and gallery keys the decoded bitmap is also kept in shared preferences and written as a
 * file under public Pictures. A failed download leaves the view visible and shows a toast.
 */
package Utils;

import LandingScreen.Constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norberen.norberen.R;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadImage extends AsyncTask<String, String, Bitmap> {
    public String serviceKeyToStore;
    public Context mContext;
    public String urlStr;
    public ImageView userImgView;
    public ProgressBar pBar;
    public Bitmap bitmap;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(pBar != null)
            pBar.setVisibility(View.VISIBLE);
        if(userImgView != null)
            userImgView.setVisibility(View.GONE);
    }
    @Override
    protected Bitmap doInBackground(String... args) {
        DefaultHttpClient client = new DefaultHttpClient();
        // Every '(', ',', space and ')' is stripped from the URL, so "a (1).jpg" becomes "a1.jpg".
        // The stripped URL is also what later names the saved image.
        urlStr = urlStr.replaceAll("[(, )]","");
        HttpGet httpget = new HttpGet(urlStr);
        String mTitle = mContext.getString(R.string.keyerrortitle);
        try {
            HttpEntity responseEntity = client.execute(httpget).getEntity();
            // The buffered entity holds the whole body before decoding. The decoder returns null
            // for data it cannot read, which sends onPostExecute to the toast branch.
            BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(responseEntity);
            return BitmapFactory.decodeStream(bufferedEntity.getContent());
        } catch(ClientProtocolException e){
            e.printStackTrace();
            AppUtils. ShowCustomAlert(mContext, mTitle,e.getLocalizedMessage());
        } catch (IOException e) {

            e.printStackTrace();
        }

        return null;
    }


    @Override
    protected void onPostExecute(Bitmap result) {
        if(result != null && !result.equals("")){
            if(userImgView != null){
                userImgView.setImageBitmap(result);
                userImgView.setVisibility(View.VISIBLE);
            }
            if(pBar != null){
                pBar.setVisibility(View.GONE);
            }
            // serviceKeyToStore must be non-null here. It is compared only after a successful
            // decode, so a null key goes unnoticed on failed downloads.
            if(serviceKeyToStore.equalsIgnoreCase(Constants.keynotifications) || serviceKeyToStore.equalsIgnoreCase(Constants.keyevent) || serviceKeyToStore.equalsIgnoreCase(Constants.keygalleryimages)){
                // The image name and the file name are both derived from the stripped urlStr, so
                // the preference entry and the file on disk share the same source name.
                String imageName = AppUtils.getImageNameFromUrlString(mContext, urlStr);
                AppUtils.storeImageBitmapToSharedPrefs(mContext, result, imageName);
                // The copy goes into an "norberen" folder under public Pictures, named after the
                // file in the URL.
                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)+ "/norberen");
                String fileName = AppUtils.getFileNameWithExtFromUrlString(mContext, urlStr);
                String saveFile = file.getAbsolutePath()+"/"+fileName;
                AppUtils.storeImageToDevice(mContext, result, saveFile);
            }
            Log.i("info", "Ending of onPostExecute ");
        }
        else {
            // The view shows again what it held before, and the spinner goes.
            if(userImgView != null)
                userImgView.setVisibility(View.VISIBLE);
            if(pBar != null)
                pBar.setVisibility(View.GONE);
            Toast.makeText(mContext, mContext.getString(R.string.keyimageerrormsg), Toast.LENGTH_SHORT).show();
        }
    }
}
