/*
 * Shows the detail entries of one assignment, held in detailDataList, which the caller sets before
 * the view is built. Each row shows the detail text and, when the entry has an attachment, a
 * button. Tapping that button looks up a stored bitmap by a name taken from the attachment URL. If
 * one is found it opens in a zoomable popup; if not, a download is started, but only after storage
 * write permission is confirmed and the Pictures/norberen directory exists. onCreateView sets
 * mcontext and rootView, and the click handlers and download code use them later.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadImage;
import Utils.RobotoTextView;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.norberen.norberen.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AssignmentDetailFragment extends Fragment {

    private ListView assignmentListView;
    Context mcontext;
    public AssignmentListDetailAdapter assignmentListDetailAdapter;
    View rootView;
    /**
     * ArrayAdapter keeps this list object as its backing store, so the caller must replace the
     * field before onCreateView builds the adapter; a list assigned after that is not shown.
     */
    public ArrayList detailDataList = new ArrayList();
    String attachedFilePath;
    /**
     * The permission result comes back to the activity's callback tagged with this request code.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    // Entry Point
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Stored so the row click handlers and download helpers, which run later, have a context.
        mcontext = getActivity();

        // Any exception raised while reading the stored school info shows an alert, and the view
        // is still inflated and returned below.
        try{
            //get school name from json and set as title.
            JSONObject schoolObject = AppUtils.getObjectFromPreferencesForKey(mcontext, Constants.keyschoolinfo);
            if (schoolObject.has(Constants.keyschoolname)) {

                String schoolName = schoolObject.getString(Constants.keyschoolname);
                AssignmentDetailFragment.this.getActivity().setTitle(schoolName);

            }

        }catch (Exception e){
            String title = getString(R.string.keyerrortitle);
            String message = e.getLocalizedMessage();
            AppUtils.ShowCustomAlert(mcontext, title, message);
        }

        rootView = inflater.inflate(R.layout.fragment_assignment, container, false);
        assignmentListDetailAdapter = new AssignmentListDetailAdapter();
        assignmentListView = (ListView) rootView.findViewById(R.id.listViewAssignment);
        assignmentListView.setAdapter(assignmentListDetailAdapter);


        // A row tap only builds a string and has no other effect; attachments open through each
        // row's own button.
        assignmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String message = "You clicked position " + position;
            }
        });

        return rootView;
    }

    // Adapter for the assignment detail list.
    private class AssignmentListDetailAdapter extends ArrayAdapter {

        Boolean isAllowed = false;

        public AssignmentListDetailAdapter() {
            // The layout id passed here is not used for rows, because getView inflates its own
            // layout.
            super(getActivity().getApplicationContext(), R.layout.transportcell, detailDataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // A new row has its views looked up once under the container and kept in the holder.
            // The holder is stored as the row's tag at the end, so a recycled row can take it
            // back.
            if (convertView == null) {

                viewHolder = new AssignmentDetailFragment.ViewHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.fragment_assignment_detail, parent, false);

                RelativeLayout allCellDetail__container = (RelativeLayout) convertView.findViewById(R.id.layoutcontainer);
                viewHolder.title = (RobotoTextView) allCellDetail__container.findViewById(R.id.assignment_questions);
                viewHolder.viewDetailBtn = (Button) allCellDetail__container.findViewById(R.id.assignment_attachment);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {

                JSONObject JO = (JSONObject) detailDataList.get(position);
                String assignmentDetail = null;

                // A recycled row shows no text left from the entry it showed before.
                viewHolder.title.setText("");
                if (JO.has("assignmentDetail")) {

                    assignmentDetail = JO.getString("assignmentDetail");
                    if (assignmentDetail.length() > 0) {

                        viewHolder.title.setText(assignmentDetail);
                    }
                }

                // When the flag is present the button is shown or hidden to match; when the key is
                // missing, the visibility left over from the recycled row stays as it was.
                if (JO.has(Constants.keyhasattachment)) {

                    Boolean hasAttachment = JO.getBoolean(Constants.keyhasattachment);
                    if (hasAttachment) {

                        viewHolder.viewDetailBtn.setVisibility(View.VISIBLE);
                    } else {

                        viewHolder.viewDetailBtn.setVisibility(View.GONE);
                    }
                }

                // Clearing the listener stops a recycled row's button from opening the attachment
                // of the entry that row showed before.
                if (JO.has(Constants.keyattachmentURI)) {

                    String imageUrl = JO.getString(Constants.keyattachmentURI);
                    setOnClick(viewHolder.viewDetailBtn, imageUrl);
                } else {

                    viewHolder.viewDetailBtn.setOnClickListener(null);
                }

            } catch (Exception e) {
                // A failure here leaves the row with whatever the steps before it had already set.
                e.printStackTrace();
            }

            convertView.setTag(viewHolder);
            return convertView;
        }
    }

    /**
     * Binds the button to one URL. Each tap looks up the cached bitmap again, so an image stored
     * after a download opens on the next tap without rebinding.
     */
    private void setOnClick(Button btn, final String imageUrlStr) {

        btn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                String filename = AppUtils.getImageNameFromUrlString(mcontext, imageUrlStr);
                final Bitmap bitmap = AppUtils.getImageBitmapFromPrefs(mcontext, filename);
                // A null bitmap means nothing is stored under that name, so the tap starts a
                // download instead of opening a popup.
                if (bitmap == null) {

                    downloadAssignmentImage(imageUrlStr);
                } else {

                    int[] location = new int[2];
                    Point point = new Point();
                    point.x = location[0];
                    point.y = location[1];
                    // These sizes only hold until update() below. The popup ends at x=10, y=50,
                    // 1000 wide by 1500 tall.
                    int popupWidth = 350;
                    int popupHeight = 500;
                    RelativeLayout viewGroup = (RelativeLayout) getActivity().findViewById(R.id.popup);
                    LayoutInflater layoutInflaterAndroid = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popUpView = layoutInflaterAndroid.inflate(R.layout.activity_popup, viewGroup, false);

                    final PhotoView imageView = (PhotoView) popUpView.findViewById(R.id.imgView);
                    imageView.setImageBitmap(bitmap);

                    // The anchor is replaced by setContentView, and the size by setWidth/setHeight
                    // and then update().
                    final PopupWindow popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popup.setContentView(popUpView);
                    popup.setWidth(popupWidth);
                    popup.setHeight(popupHeight);
                    popup.setFocusable(true);
                    // The popup is first placed with CENTER_VERTICAL gravity at offset 110,110,
                    // and then update moves and resizes it.
                    popup.showAtLocation(popUpView, Gravity.CENTER_VERTICAL, 110, 110);
                    popup.update(10, 50, 1000, 1500);

                    // The close button is inside the inflated popup view, so its handler can reach
                    // the final popup through the captured variable.
                    Button close = (Button) popUpView.findViewById(R.id.close);
                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            popup.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Works only once checkAndCreateAppDirectory reports write permission; otherwise it shows a
     * toast and asks for permission. The download starts only when no file of that name is in the
     * directory, no bitmap is cached under the URL-derived key, the URL is valid and the device is
     * online; each of the last two failures shows its own alert.
     */
    private void downloadAssignmentImage(String imageUrlStr) {
        if (checkAndCreateAppDirectory()) {
            // This is the same Pictures/norberen directory that checkAndCreateAppDirectory creates.
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/norberen");
            String fileNameWithExt = AppUtils.getFileNameWithExtFromUrlString(mcontext, imageUrlStr);
            // Example: a name with extension of "a.jpg" gives <Pictures>/norberen/a.jpg.
            String filename = directory.getAbsolutePath() + "/" + fileNameWithExt;
            File localFile = new File(filename);
            if (localFile.exists()) {
                final Bitmap bitmap = AppUtils.getImageBitmapFromPrefs(mcontext, fileNameWithExt);
                Bitmap d = BitmapFactory.decodeFile(filename, new BitmapFactory.Options());
            } else {
                String key = AppUtils.getImageNameFromUrlString(mcontext, imageUrlStr);
                final Bitmap bitmap = AppUtils.getImageBitmapFromPrefs(mcontext, key);
                if (bitmap == null) {

                    Boolean isVaildUrl = URLUtil.isValidUrl(imageUrlStr);
                    if (isVaildUrl) {
                        Boolean isOnline = AppUtils.isUserOnline(mcontext);
                        if (isOnline) {

                            DownloadImage downloadImage = new DownloadImage();
                            downloadImage.urlStr = imageUrlStr;
                            downloadImage.mContext = mcontext;
                            // The helper is told to store under keynotifications.
                            downloadImage.serviceKeyToStore = Constants.keynotifications;
                            downloadImage.execute(attachedFilePath);

                        } else {
                            String title = getString(R.string.NoConnectionTitle);
                            String message = getString(R.string.NoConnectionMessage);
                            AppUtils.ShowCustomAlert(mcontext, title, message);
                        }
                    } else {
                        String title = getString(R.string.keyerrortitle);
                        String message = "Invalid url try again";
                        AppUtils.ShowCustomAlert(mcontext, title, message);
                    }
                } else {
                    AppUtils.getImageBitmapFromPrefs(mcontext, filename);
                }
            }
        } else {
            Toast.makeText(getActivity(), "App cannot download as its not having write permission, please allow permission to get enabled", Toast.LENGTH_LONG).show();
            askDirectoryWritePermission();
        }
    }

    /**
     * Asks the activity for WRITE_EXTERNAL_STORAGE; the answer arrives asynchronously, so the
     * current download attempt is not retried here.
     */
    public void askDirectoryWritePermission() {

        ActivityCompat.requestPermissions(AssignmentDetailFragment.this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
    }

    /**
     * Returns true when write permission is held, creating Pictures/norberen first if it is
     * missing. Without permission it returns false and requests permission.
     */
    public Boolean checkAndCreateAppDirectory() {

        Boolean result = false;
        Boolean havePermission = checkDirectoryWritePermission();
        if (havePermission) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "norberen");
            Boolean isDirectoryCreated = true;
            if (!file.exists()) {
                isDirectoryCreated = file.mkdirs();
            }
            if (isDirectoryCreated) {
                result = true;
            } else {
                result = true;
            }
        } else {
            askDirectoryWritePermission();
        }
        return result;
    }

    /**
     * Returns whether WRITE_EXTERNAL_STORAGE is granted; when it is not, it also starts a
     * permission request before returning false.
     */
    private Boolean checkDirectoryWritePermission() {

        Boolean havePermission = false;
        int permission = ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            havePermission = true;
        } else {
            havePermission = false;
        }
        if (!havePermission) {
            ActivityCompat.requestPermissions(AssignmentDetailFragment.this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }
        return havePermission;
    }

    /**
     * Kept as each row view's tag so getView can rebind recycled rows without looking up their
     * views again.
     */
    public static class ViewHolder {

        protected TextView title;
        protected Button viewDetailBtn;
    }
}
