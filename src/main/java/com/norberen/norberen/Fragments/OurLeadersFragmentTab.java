/*
 * Shows one leader's name, message, degree and designation from the JSON text passed in its
 * arguments, and starts a DownloadImage task for the picture when the device is online. When
 * offline it shows a no-connection alert and starts no download. A missing field throws
 * JSONException, which is logged, leaving that field and all later ones unset.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadImage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norberen.norberen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OurLeadersFragmentTab extends Fragment {
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View returnView = inflater.inflate(R.layout.fragment_our_leaders_tab, container, false);
        final TextView name = returnView.findViewById(R.id.leaderName);
        final TextView description = returnView.findViewById(R.id.leaderDescription);
        final TextView qualification = returnView.findViewById(R.id.leaderQualification);
        final TextView position = returnView.findViewById(R.id.leaderPosition);
        ProgressBar progressBar = returnView.findViewById(R.id.indeterminateProgressBarLeader);
        final Bundle bundle = getArguments();

        JSONObject json;
        try {
            // Reads back the text that OurLeadersFragment stored under "JSONObject".
            json = new JSONObject(bundle.getString("JSONObject"));
            name.setText(json.getString("banner_user_name"));
            description.setText(json.getString("banner_user_message"));
            qualification.setText(json.getString("banner_user_degree"));
            position.setText(json.getString("banner_user_designation"));

            String url = json.getString("banner_user_pic");

            if (AppUtils.isUserOnline(getActivity())) {
                DownloadImage download = new DownloadImage();
                download.userImgView = (ImageView) returnView.findViewById(R.id.leaderPic);
                // The task gets a fresh ProgressBar that is not in the layout, not the layout's
                // own bar.
                download.pBar = new ProgressBar(getContext());
                download.urlStr = url;
                download.serviceKeyToStore = "ourleaders";
                download.mContext = getContext();

                // An empty picture url starts no download, so the image view keeps what the layout
                // gives it.
                if (url.equals("")) {
                    final String defaultUrl = Constants.baseurl + "/assets/profile-icon.png";
                } else {
                    download.execute();
                }

            } else {
                String title = getString(R.string.NoConnectionTitle);
                String message = getString(R.string.NoConnectionMessage);
                AppUtils.ShowCustomAlert(getContext(), title, message);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Runs whether or not a download started or parsing failed, so the layout's bar is always
        // hidden once the view is built.
        progressBar.setVisibility(View.INVISIBLE);
        return returnView;
    }
}
