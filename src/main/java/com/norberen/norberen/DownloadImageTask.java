package com.norberen.norberen;

import LandingScreen.Constants;
import Utils.DownloadImage;

import android.os.AsyncTask;

import com.norberen.norberen.Model.PbAndImage;

/**
 * Downloads the picture whose URL rides on the image view's tag, shows it, hides the progress bar
 * and caches it under the event key, where CustomEventAdapter looks first.
 */
public class DownloadImageTask extends DownloadImage {

    public AsyncTask<String, String, android.graphics.Bitmap> execute(PbAndImage toLoad) {
        mContext = toLoad.getCxt();
        userImgView = toLoad.getImg();
        pBar = toLoad.getPb();
        urlStr = (String) userImgView.getTag();
        serviceKeyToStore = Constants.keyevent;
        return execute();
    }
}
