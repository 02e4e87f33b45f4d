/*
 * Shows the home screen: a grid of eleven Book entries whose taps open other screens, above an
 * image slider that turns on a timer. onCreateView starts a one-time download of slider image URLs
 * and sets the title from cached school info. It then wires the grid and calls sliderMethod, which
 * builds the pager, its dots and the timer from the urls list. When the download answers, the
 * callback fills urls, sets isUpdated, and detaches and reattaches this fragment. onCreateView
 * then runs again, skips the download and rebuilds the slider from the new list. onDestroyView
 * cancels the timer of the view being torn down.
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.DownloadListFromUrl;
import Utils.ResponseListener;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norberen.norberen.Adapters.IconAdapter;
import com.norberen.norberen.Adapters.ViewPagerAdapter;
import com.norberen.norberen.Model.Book;
import com.norberen.norberen.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {

    /**
     * Order matters: the grid position of each entry is the case number in displaySelectedScreen,
     * so entry 0 opens NotificationFragment and entry 10 opens CommunicationFragment. Each entry
     * holds two string resource ids and two drawable resource ids.
     */
    private Book[] books = new Book[]{
            new Book(R.string.title_section2, R.string.book_title_two, R.drawable.icon_cal,R.drawable.thumbnail_notification_mono),
            new Book(R.string.title_section8, R.string.book_title_eight, R.drawable.icon_cal,R.drawable.thumbnail_attendance_mono),
            new Book(R.string.title_section10, R.string.book_title_ten, R.drawable.icon_cal,R.drawable.thumbnail_feesdetail_mono),
            new Book(R.string.title_section4, R.string.book_title_four, R.drawable.icon_leave,R.drawable.thumbnail_leave_mono),
            new Book(R.string.title_section3, R.string.book_title_three, R.drawable.scolaicon,R.drawable.thumbnail_events_mono),
            new Book(R.string.title_section9, R.string.book_title_nine, R.drawable.icon_leave,R.drawable.thumbnail_results_mono),
            new Book(R.string.title_section11, R.string.book_title_elevan, R.drawable.icondrawerassignments,R.drawable.thumbnail_assignments_mono),
            new Book(R.string.title_section12, R.string.book_title_twelve, R.drawable.icondrawertransport,R.drawable.thumbnail_transports_mono),
            new Book(R.string.title_section13, R.string.book_title_thirteen, R.drawable.icondrawerclassschedule,R.drawable.thumbnail_classschedule_mono),
            new Book(R.string.title_section14, R.string.book_title_fourteen, R.drawable.icondrawerleaders,R.drawable.thumbnail_ourleaders_mono),
            new Book(R.string.title_section17, R.string.book_title_seventeen, R.drawable.ic_menu_communication,R.drawable.thumbnail_communication_mono)

    };
    Context mcontext;
    private GridView gridView;
    View rootView;
    ViewPager viewPager;
    LinearLayout sliderDotspanel;
    /**
     * Page count the dots were built for; onPageSelected loops over this many dots.
     */
    private int dotscount;
    private ImageView[] dots;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * Set once the slider download has answered, so recreating the view through detach and attach
     * does not start the download again. It stays false when the device is offline, so the next
     * onCreateView retries.
     */
    private boolean isUpdated = false;
    /**
     * Slider image URLs shared by the download callback, sliderMethod and MyTimerTask. As a field
     * it survives view recreation, which is how downloaded URLs reach the rebuilt slider.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * Timer of the current slider; each sliderMethod call replaces it with a new one.
     */
    private Timer timer;
    private static final String favoritedBookNamesKey = "favoritedBookNamesKey";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mcontext = getActivity();

        // Pins the hosting activity to portrait orientation while the dashboard is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (!isUpdated) {
            // Runs before the view is inflated; the download answers asynchronously, so its
            // callback may find this view already built.
            feedUrlData();
        }
        // The school name cached under keyschoolinfo becomes the activity title. Any exception
        // while reading it shows an alert with the exception message, and the screen still builds.
        try {
            JSONObject obj = AppUtils.getObjectFromPreferencesForKey(mcontext, Constants.keyschoolinfo);
            if (obj.has(Constants.keyschoolname)) {
                String schoolName = obj.getString(Constants.keyschoolname);
                getActivity().setTitle(schoolName);
            }
        }
        catch (Exception ex){
            String titleStr = getString(R.string.keyerrortitle);
            AppUtils.ShowCustomAlert(mcontext, titleStr,ex.getLocalizedMessage());
        }
        Bundle bundle = getActivity().getIntent().getExtras();
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        gridView = (GridView) rootView.findViewById(R.id.dashboardgridview);
        final IconAdapter iconAdapter = new IconAdapter(getActivity(), books);
        gridView.setAdapter(iconAdapter);
        // A tap toggles the tapped book's favorite flag and refreshes the grid so the change
        // shows, then opens the screen for that position.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                books[position].toggleFavorite();
                iconAdapter.notifyDataSetChanged();
                displaySelectedScreen(position);
            }
        });
        // Must follow the inflate above, because sliderMethod looks up its views in rootView.
        sliderMethod();
       return rootView;
    }
    /**
     * Maps a grid position to a new screen fragment and tag. A value equal to R.id.nav_dashboard
     * yields a new DashboardFragment. Otherwise each of the positions 0 to 10 picks one screen,
     * and any other value leaves fragment null, so nothing is committed.
     */
    private void displaySelectedScreen(int id) {
        //creating fragment object
        Fragment fragment = null;
        String tag = null;

        if(id == R.id.nav_dashboard){
            fragment = new DashboardFragment();
            tag = "DashboardFragment"; //Tag to be used if we want the fragments to be navigated by backtrack
        }

        else {
            switch (id) {
                case 0:
                    fragment = new NotificationFragment();
                    tag = "NotificationFragment";
                    break;
                case 1:
                    fragment = new AttendanceFragment();
                    ((AttendanceFragment) fragment).isNeedUpdate = true;
                    tag = "AttendanceFragment";
                    break;
                case 2:
                    fragment = new FeesFragment();
                    tag = "FeesFragment";
                    break;
                case 3:
                    fragment = new LeaveFragment();
                    tag = "LeaveFragment";
                    break;

                case 4:
                    fragment = new EventFragment();
                    tag = "EventFragment";

                    break;

                case 5:
                    fragment = new ResultFragment();
                    tag = "ResultFragment";
                    break;

                case 6:
                    fragment = new AssignmentFragment();
                    tag = "AssignmentFragment";
                    break;

                case 7:
                    fragment = new TransportFragment();
                    tag = "TransportFragment";
                    break;
                case 8:
                    fragment = new TimeTableFragment();
                    tag = "TimeTableFragment";
                    break;
                case 9:
                    fragment = new OurLeadersFragment();
                    tag = "OurLeadersFragment";
                    break;
                case 10:
                    fragment = new CommunicationFragment();
                    tag = "CommunicationFragment";
                    break;
            }
        }

        //replacing the fragment
        if (fragment != null) {
            // The transaction goes on the back stack under the screen's tag, so popping it brings
            // the dashboard back into content_frame. The same tag lets later code find the shown
            // screen, as the refresh callbacks do with findFragmentByTag.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, tag);
            ft.addToBackStack(tag);
            ft.replace(R.id.content_frame, fragment, tag);
            ft.commit();
        }
    }
    /**
     * Pops the most recent back stack entry and does nothing when the stack is empty.
     */
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        }
    }
    /**
     * Requests the slider image list when online. Offline, it shows a no-connection alert and
     * leaves isUpdated false.
     */
    private void feedUrlData()
    {
        if(AppUtils.isUserOnline(this.getActivity()) == true) {
            String requestUrl = Constants.baseurl + Constants.apiPathForImageSlider;
                DownloadListFromUrl downloadDataFromUrl = new DownloadListFromUrl(new ResponseListener() {
                    @Override
                    public void onTaskComplete(String response) {
                        // An empty body or an empty JSON array leaves urls as it is, so the
                        // fallback page stays.
                        if(response.length() != 0 && !response.equalsIgnoreCase("[]")) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                int size = jsonArray.length();
                                JSONObject jsonObject = null;
                                String imageName = null;
                                if(size > 0){
                                    // The listed images replace the fallback page added by the
                                    // first sliderMethod.
                                    urls.clear();
                                    // Example: three entries that each hold image.fileName give
                                    // urls three entries, each being baseurl plus "/" plus the
                                    // name. Entries without image or fileName are skipped, and a
                                    // parse error stops the loop with the URLs added so far.
                                    for (int i = 0; i < size; i ++){
                                        jsonObject = (JSONObject) jsonArray.get(i);
                                        if(jsonObject.has("image")){
                                            jsonObject = jsonObject.getJSONObject("image");
                                            if(jsonObject.has("fileName")){
                                                imageName = jsonObject.getString("fileName");
                                                urls.add(Constants.baseurl + "/" + imageName);
                                            }
                                        }
                                    }
                                }
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                        // Set even when nothing usable came back, so a failed reply is not retried
                        // on recreation.
                        isUpdated = true;
                        // The slider is refreshed only when this fragment is shown, added under the
                        // tag "DashboardFragment". Otherwise the downloaded URLs stay in the list and
                        // appear only when the view is next created.
                        if (!isAdded()) {
                            return;
                        }
                        Fragment fragment = getFragmentManager().findFragmentByTag("DashboardFragment");
                        if (fragment != null) {
                            // Re-reads the page count and notifies the adapter before the detach
                            // and attach below rerun onCreateView. That run builds a new pager,
                            // dots and timer from urls.
                            dotscount = viewPagerAdapter.getCount();
                            viewPagerAdapter.notifyDataSetChanged();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.detach(fragment);
                            fragmentTransaction.attach(fragment);
                            // Allows the commit even if the activity state was already saved,
                            // since the reply can arrive at any time.
                            fragmentTransaction.commitAllowingStateLoss();
                        }

                    }
                });
                    downloadDataFromUrl.urlStr = requestUrl;
                    downloadDataFromUrl.serviceKeyToStore = Constants.keygallery;
                    downloadDataFromUrl.mContext = getActivity();
                downloadDataFromUrl.mActivity = this.getActivity();
                    downloadDataFromUrl.execute(requestUrl);
            }
            else {
            String titleStr = getString(R.string.NoConnectionTitle);
            String messageStr = getString(R.string.NoConnectionMessage);
            AppUtils.ShowCustomAlert(mcontext, titleStr, messageStr);
        }
    }
    /**
     * Builds the slider from urls: a fixed fallback image when the list is empty, then one dot per
     * page, page-change handling and the auto-advance timer. Needs rootView inflated first.
     */
    public void sliderMethod(){
        if(urls.size() == 0){
            urls.add("https://thumbs.dreamstime.com/b/vector-school-house-28931692.jpg");
        }
        viewPager =(ViewPager)rootView.findViewById(R.id.viewPager);
        sliderDotspanel = (LinearLayout)rootView.findViewById(R.id.SliderDots);
        viewPagerAdapter = new ViewPagerAdapter(getActivity(), urls);// here urls are a String arraylist which contain string of url
        viewPager.setAdapter(viewPagerAdapter);

        dotscount = viewPagerAdapter.getCount();
        // One dot per page, each added to sliderDotspanel with 8 px side margins; the first is
        // then marked active to match the first page.
        dots = new ImageView[dotscount];

        for(int i = 0; i < dotscount; i++){
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.inactive_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            sliderDotspanel.addView(dots[i], params);
        }

        dots[0].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.active_dot));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {

                // Resets every dot to inactive before marking the selected one, so one dot at a
                // time shows as active.
                for (int i = 0; i< dotscount; i++){
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.inactive_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.active_dot));
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        timer = new Timer();
        // First advance after 5 seconds, then every 10 seconds; the task receives the page count
        // as it is at this moment.
        timer.scheduleAtFixedRate(new MyTimerTask(urls.size()), 5000, 10000);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider's timer goes with the view that it turns.
        timer.cancel();
    }
    /**
     * Timer task that advances the slider one page per run and wraps to the first page after the
     * last.
     */
    public class MyTimerTask extends TimerTask {
        int size = 1;
        public MyTimerTask(int size) {
            this.size = size;
        }
        @Override
        public void run() {

            // The timer runs on a background thread, and ViewPager must be changed on the UI
            // thread, so each step is posted there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With size 3 the pages go 0, 1, 2, 0; with size 1 the pager is set to page 0
                    // on each run.
                    if(viewPager.getCurrentItem() != (size-1))
                        viewPager.setCurrentItem(viewPager.getCurrentItem() +1);
                    else
                        viewPager.setCurrentItem(0);

                }
            });

        }
    }
}
