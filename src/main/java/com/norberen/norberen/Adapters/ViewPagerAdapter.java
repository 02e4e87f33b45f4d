/*
 * Pages through a list of image URLs, one single_image_sample_layout page each. A page first looks
 * for a cached bitmap in preferences under a key derived from its URL and shows it if found.
 * Otherwise the empty message shows, and a DownloadImage task is started to fill the ImageView
 * when the URL is valid and the device is online; failing either check, an alert is shown. Each
 * page view is added at index 0 and is also the key that isViewFromObject matches and destroyItem
 * removes.
 */
package com.norberen.norberen.Adapters;

import Utils.AppUtils;
import Utils.DownloadImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.norberen.norberen.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<String> imageUrlList;

    public ViewPagerAdapter(Context mContext, List<String> imageUrlList) {
        this.mContext = mContext;
        this.imageUrlList = imageUrlList;
    }

    @Override
    public int getCount() {
        return imageUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.single_image_sample_layout, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        final TextView emptyMessageView = (TextView) view.findViewById(R.id.emptyUserMessageView);

        String url = imageUrlList.get(position);

        String eventImageKey = AppUtils.getImageNameFromUrlString(mContext, url);
        Bitmap bmp = AppUtils.getImageBitmapFromPrefs(mContext, eventImageKey);

        // The empty message shows whenever nothing is cached, including while the download below
        // runs.
        if (bmp == null) {
            emptyMessageView.setVisibility(View.VISIBLE);
            if (URLUtil.isValidUrl(url)) {
                if (AppUtils.isUserOnline(mContext)) {
                    DownloadImage dImageAsync = new DownloadImage();
                    dImageAsync.urlStr = url;
                    dImageAsync.mContext = mContext;
                    dImageAsync.userImgView = imageView;
                    // No progress bar is passed for gallery pages.
                    dImageAsync.pBar = null;
                    dImageAsync.serviceKeyToStore = "galleryimages";
                    dImageAsync.execute(url);
                }
                else
                {
                    String title=mContext.getString(R.string.NoConnectionTitle);
               	    String message=mContext.getString(R.string.NoConnectionMessage);
               	    // Shown each time an uncached page is built while offline, so paging through
               	    // several such pages shows several alerts.
               	    AppUtils.ShowCustomAlert(mContext,title,message);
                }
            } else {
                String title = mContext.getString(R.string.keyerrortitle);
                AppUtils.ShowCustomAlert(mContext, title, "Invalid url try again");
            }
        } else {
            emptyMessageView.setVisibility(View.INVISIBLE);
            imageView.setImageBitmap(bmp);
        }
        ((ViewPager) container).addView(view, 0);
        // This view is the object ViewPager later hands to isViewFromObject and destroyItem.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
