package com.norberen.norberen.Activity;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norberen.norberen.R;

/**
 * Shows a fixed-size popup window offset from a screen point, with a close button that dismisses
 * it.
 */
public class PopupActivity extends Activity{
    Point p;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        p = new Point();

        int[] location = new int[2];

        //Initialize the Point with x, and y positions
        p.x = location[0];
        // location is never filled here, so p is (0, 0) and the popup appears at (30, 30).
        p.y = location[1];

        //Open popup window, once the activity's window is there to hold it
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                showPopup(PopupActivity.this, p);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs after the popup has already been shown, so the close button's screen position
        // recorded here does not move it.
        int[] location = new int[2];
        Button button = (Button) findViewById(R.id.close);
        button.getLocationOnScreen(location);

        //Initialize the Point with x, and y positions
        p = new Point();
        p.x = location[0];
        p.y = location[1];
    }
    private void showPopup(final Activity context, Point p) {
        int popupWidth = 200;
        int popupHeight = 150;

        // Inflate the activity_popup.xml
        RelativeLayout viewGroup = (RelativeLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.activity_popup, viewGroup, false);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(context);
        // Sizes are in pixels, not dp, so the popup's physical size varies with screen density.
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        popup.setFocusable(true);

        // Some offset to align the popup a bit to the right, and a bit down, relative to button's position.
        int OFFSET_X = 30;
        int OFFSET_Y = 30;

        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);

        // Getting a reference to Close button, and close the popup when clicked.
        Button close = (Button) layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }
}
