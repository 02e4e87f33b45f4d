/*
 * Shows one event's name, description, venue and image, taken from the JSON string that
 * EventFragment puts in the static tappedEvent before opening this screen. The image comes from a
 * bitmap cached in preferences when one exists for the URL's image name. Otherwise it is
 * downloaded in the background when online, and when offline an alert says there is no connection.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norberen.norberen.R;

import org.json.JSONObject;

public class EventDetailFragment extends Fragment {
    /**
     * Static, so it must be set before this fragment's view is created; an empty string leaves the
     * layout's default texts.
     */
    public static String tappedEvent = "";
    public Context mContext;
    public Bitmap bitmap = null;
    /**
     * Reset to null on every view creation, so a URL from an earlier event is not reused.
     */
    public static String imageUrl;
    public ImageView imageView = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);
        mContext = getContext();
        imageView= (ImageView) rootView.findViewById(R.id.event_detail_image);
        TextView eventName = (TextView) rootView.findViewById(R.id.event_name);
        TextView eventDetail = (TextView) rootView.findViewById(R.id.event_detail);
        TextView eventSchedule = (TextView) rootView.findViewById(R.id.event_schedule);
        mContext = getContext();
        if(tappedEvent.length() > 0) {
            try {
                JSONObject eventDetailObj = new JSONObject(tappedEvent);
                String name = null;
                String detail = null;
                String venue = null;
                imageUrl = null;
                if (eventDetailObj.has(Constants.keyeventname)) {
                    name = eventDetailObj.getString(Constants.keyeventname);
                }
                if (eventDetailObj.has(Constants.keydescription)) {
                    detail = eventDetailObj.getString(Constants.keydescription);
                }
                if (eventDetailObj.has(Constants.keyeventvenue)) {
                    venue = eventDetailObj.getString(Constants.keyeventvenue);
                }
                if (eventDetailObj.has(Constants.keyeventicon)) {
                    imageUrl = eventDetailObj.getString(Constants.keyeventicon);
                }
                // Only valid strings replace the layout text; a missing key leaves its name,
                // detail or venue value null.
                if (AppUtils.isValidStringValue(name)) {
                    eventName.setText(name);
                }
                if (AppUtils.isValidStringValue(detail)) {
                    eventDetail.setText(detail);
                }
                if (AppUtils.isValidStringValue(venue)) {
                    eventSchedule.setText(venue);
                }

                // Hidden first; DownloadImage receives it as pBar on the download path.
                ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.progressevent);
                progress.setVisibility(View.INVISIBLE);
                if (imageUrl != null && imageUrl != "") {
                    if (URLUtil.isValidUrl(imageUrl)) {
                        String imgName = AppUtils.getImageNameFromUrlString(mContext, imageUrl);
                        // The cache lookup by image name lets a reopened event show its image
                        // without a network.
                        Bitmap cachedBitmap = AppUtils.getImageBitmapFromPrefs(mContext, imgName);
                        if (cachedBitmap != null) {
                            imageView.setImageBitmap(cachedBitmap);
                        } else if (AppUtils.isUserOnline(mContext)) {
                            DownloadImage downloadImage = new DownloadImage();
                            downloadImage.urlStr = imageUrl;
                            downloadImage.mContext = mContext;
                            downloadImage.userImgView = imageView;
                            downloadImage.pBar = progress;
                            downloadImage.serviceKeyToStore = Constants.keyevent;
                            downloadImage.execute(imageUrl);
                        } else {
                            String titleStr = getString(R.string.NoConnectionTitle);
                            String messageStr = getString(R.string.NoConnectionMessage);
                            AppUtils.ShowCustomAlert(mContext, titleStr, messageStr);
                        }
                    } else {
                        getString(R.string.keyerrortitle);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rootView;
    }
}
