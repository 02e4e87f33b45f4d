/*
 * Shows the school's name, address, phone number and logo, using the school info JSON stored under
 * Constants.keyschoolinfo, and sets the activity title to the school name. The logo URL comes from
 * that JSON, or from Constants.testurl when the JSON has no logo key. For a valid URL, a bitmap
 * already stored under the file name derived from the URL is shown at once. Otherwise,
 * DownloadImage is started with the image view and progress bar to fetch it.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadImage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norberen.norberen.R;

import org.json.JSONObject;

public class ContactUsFragment extends Fragment {
    public ProgressBar progressIndicator=null;
    public Bitmap bitmap=null;
    /**
     * The field is static and so is shared by all instances. If reading the school info fails
     * before the logo key is checked, the URL from an earlier view, or null, is used below.
     */
    public static String imageUrl;
    public ImageView imageView = null;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentActivity activity= getActivity();
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        imageView = (ImageView)view.findViewById(R.id.schoollogo);
        TextView schoolName=(TextView) view.findViewById(R.id.schoolname);
        TextView schoolAddress=(TextView) view.findViewById(R.id.schooladdress);
        TextView phoneNo=(TextView) view.findViewById(R.id.phonenumber);
        progressIndicator=(ProgressBar)view.findViewById(R.id.contactProgressBar);
        try {
            JSONObject schoolInfo = AppUtils.getObjectFromPreferencesForKey(activity, Constants.keyschoolinfo);


            // A null school info throws here. The catch then shows an alert, and every text view
            // keeps its layout value.
            if(schoolInfo.has(Constants.keyschoolname))
            {
                String schoolname = schoolInfo.getString(Constants.keyschoolname);
                getActivity().setTitle(schoolname);
                schoolName.setText(schoolname);

            }
            if(schoolInfo.has(Constants.keyschooladdress))
            {
                String address = schoolInfo.getString(Constants.keyschooladdress);
                schoolAddress.setText(address);
            }

            if(schoolInfo.has(Constants.keyschoollogourl))
            {
                imageUrl = schoolInfo.getString(Constants.keyschoollogourl);
            }
            else
            {
                imageUrl=Constants.testurl;
            }
            if(schoolInfo.has(Constants.Keyschoolcontactphone))
            {
                String phone = schoolInfo.getString(Constants.Keyschoolcontactphone);
                phoneNo.setText(phone);
            }

        } catch (Exception e) {
            String title = getString(R.string.keyerrortitle);
            String message=e.getLocalizedMessage();
            AppUtils.ShowCustomAlert(activity,title, message);

        }

        // URLUtil.isValidUrl returns false for a null or empty string, so in that case no logo is
        // loaded, and the image view keeps its layout image.
        Boolean isValidSTring= URLUtil.isValidUrl(imageUrl);
        if(isValidSTring)
        {
            String imageFileName=AppUtils.getImageNameFromUrlString(getActivity(),imageUrl);
            Bitmap bit= AppUtils.getImageBitmapFromPrefs(getActivity(),imageFileName);
            // An empty or null file name shows the info drawable. In that case the bitmap looked
            // up just above is not used.
            if(imageFileName ==null || imageFileName.isEmpty())
            {
                imageView.setImageResource(R.drawable.info);

            }
            else
            {

                if(bit ==null)
                {
                    // The download is given the image view and progress bar, so the logo is set on
                    // this view when the download finishes.
                    DownloadImage downloadImageObject = new DownloadImage();
                    downloadImageObject.urlStr=imageUrl;
                    downloadImageObject.mContext=getActivity();
                    downloadImageObject.userImgView=imageView;
                    downloadImageObject.serviceKeyToStore="contactus";
                    downloadImageObject.pBar=progressIndicator;
                    downloadImageObject.execute(imageUrl);
                }
                else
                {

                    imageView.setImageBitmap(bit);
                }

            }


        }





        return view;
    }



}
