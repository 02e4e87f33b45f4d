/*
 * Builds a leave request form for one child, with a start date, an end date and a message sent to
 * the server as JSON. Both date fields open a date picker that shares one Calendar and one
 * listener, and fieldFlag records which field opened it. updateLabel either drops the pick or
 * writes the field text, the Date used for range checks and the string sent to the server. submit
 * validates the fields and calls sendLeaveRequest only when the child button is checked; that
 * method posts the JSON and clears the form, and once the server answers, it rebuilds the fragment
 * tagged "LeaveFragment".
 */
package com.norberen.norberen.Fragments;

import LandingScreen.Constants;

import Utils.AppUtils;
import Utils.ResponseListener;
import Utils.SendPostRequestToServer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norberen.norberen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class LeaveFragment extends Fragment {
    EditText startDateField;
    EditText endDateField;
    EditText bodyField;
    TextView helpMessgeField;

    RadioButton child1;
    RadioGroup rGroup;

    Context mcontext;
    Button submitButton;
    /**
     * True while the start date picker is open, false for the end date; each field's listeners set
     * it just before showing the picker, and updateLabel reads it.
     */
    Boolean fieldFlag = true;
    /**
     * Shared by both pickers, so each opens on the last date picked in either field; only its day
     * is ever changed, so every derived date and string carries the time of day when the fragment
     * was created.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * stDate and enDate hold the yyyy-MM-dd'T'HH:mm:ss.SSS strings sent to the server;
     * selectedDate holds the dd-MMM-yyyy text shown in a field.
     */
    String enDate, stDate, selectedDate;
    /**
     * Accepted start and end dates, null until picked; each bounds the other in updateLabel.
     */
    Date endDate, startDate;
    /**
     * Set from the checked child's name just before a request is sent.
     */
    public String userId;

    /**
     * Copies the picked day into myCalendar without touching its time, then lets updateLabel
     * decide which field, if any, takes it.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mcontext = getActivity();
        final View view = inflater.inflate(R.layout.fragment_leave, container, false);
        startDateField = (EditText) view.findViewById(R.id.startdatefield);
        endDateField = (EditText) view.findViewById(R.id.enddatefield);
        bodyField = (EditText) view.findViewById(R.id.bodyfield);
        helpMessgeField = (TextView) view.findViewById(R.id.helpMessage);
        rGroup = (RadioGroup) view.findViewById(R.id.select_leave_for_child);
        child1 = (RadioButton) view.findViewById(R.id.child_one);

        String helpMssageStr = null;
        // Starts as the first user entry. The cached details replace it with first and last name
        // when both are present, or with an empty string when no first name is stored. It stays as
        // is when only a first name exists or reading fails.
        String child = AppUtils.getUserList(mcontext)[0];
        try {
            JSONObject studentDetailJObj = AppUtils
                    .getObjectFromPreferencesForKey(getActivity(),
                            Constants.keypersonaldetails);
            if (studentDetailJObj.has(Constants.keystudentname)) {
                String name = studentDetailJObj
                        .getString(Constants.keystudentname);
                if (studentDetailJObj.has(Constants.keystudentlastname)) {
                    String lastname = studentDetailJObj
                            .getString(Constants.keystudentlastname);
                    name = name + " " + lastname;
                    child = name;
                }
            }
            else
                child = "";

        } catch (Exception e) {
            Log.i("info", "Exception in name " + e);
        }

        // When a name is known, the group is shown with that name as its only option.
        if(child != null){
            rGroup.setVisibility(View.VISIBLE);
            child1.setVisibility(View.VISIBLE);
            helpMssageStr= getResources().getString(R.string.placeholder_help_text);
            helpMessgeField.setText(helpMssageStr);
            child1.setText(child);
        }
        else{
            rGroup.setVisibility(View.INVISIBLE);
            child1.setVisibility(View.INVISIBLE);
            helpMssageStr= getString(R.string.placeholder_help_text);
            helpMssageStr += " " + child;
            child1.setText(child);
            helpMessgeField.setText(helpMssageStr);
        }

        // The focus listener covers the tap that moves focus into the field; the click listener
        // covers later taps while the field keeps focus.
        startDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fieldFlag = true;
                    new DatePickerDialog(mcontext, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            }
        });
        startDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldFlag = true;
                new DatePickerDialog(mcontext, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        endDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fieldFlag = false;
                    new DatePickerDialog(mcontext, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            }
        });
        endDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldFlag = false;
                new DatePickerDialog(mcontext, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        submitButton = (Button) view.findViewById(R.id.leavebtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


        // Sets the activity title to the cached school name, or shows the error message in an
        // alert.
        try {
            JSONObject schoolInfoObj = AppUtils.getObjectFromPreferencesForKey(mcontext,
                    Constants.keyschoolinfo);
            if (schoolInfoObj.has(Constants.keyschoolname)) {
                String schoolName = schoolInfoObj
                        .getString(Constants.keyschoolname);
                getActivity().setTitle(schoolName);
            }

        }
        catch (Exception ex) {
            String title = getString(R.string.keyerrortitle);
            AppUtils.ShowCustomAlert(mcontext, title,
                    ex.getLocalizedMessage());
        }

        return view;
    }


    /**
     * Formats the picked date both ways and keeps it only if it passes the range checks; a
     * rejected pick changes nothing and shows no message.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        String myFormat2 = "dd-MMM-yyyy";
        SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2, Locale.US);
        selectedDate = sdf2.format(myCalendar.getTime());
        Calendar cal = Calendar.getInstance();
        // Yesterday is now minus one day, at the current time of day.
        cal.add(Calendar.DATE, -1);
        System.out.println("Yesterday's date = " + cal.getTime());
        Date current = new Date();
        Date yesterday = cal.getTime();

        // Dates before yesterday, end dates before the start date and start dates after the end
        // date are ignored
        if (fieldFlag) {
            // startDate is updated only on an accepted pick, so the end date check below compares
            // against the start date shown in the field.
            if (!(myCalendar.getTime().before(yesterday))
                    && (endDate == null || !(endDate.before(myCalendar.getTime())))) {
                // Equal dates are not before each other, so with an end date already set, a start
                // on that same day is accepted, while a later start is dropped.
                startDate = myCalendar.getTime();
                startDateField.setText(selectedDate);
                stDate = sdf.format(myCalendar.getTime());
            }

        } else {
            // The end date passes the same lower bound, then must not be before the accepted
            // start; a start on day 10 and an end on day 9 of one month drops the end.
            if (!(myCalendar.getTime().before(yesterday))) {
                if (startDate == null || !(myCalendar.getTime().before(startDate))) {
                    endDate = myCalendar.getTime();
                    endDateField.setText(selectedDate);
                    enDate = sdf.format(myCalendar.getTime());
                }
            }
        }
    }

    public void onBackPressed() {

    }

    public void submit() {
        Boolean bodyFlag = false;
        Boolean startDateFlag = false;
        Boolean endDateFlag = false;

        // Checked first; when offline, nothing is validated and a no-connection alert is shown.
        Boolean canCallServer = AppUtils.isUserOnline(mcontext);
        String errorMessage = null;
        if (canCallServer) {
            JSONObject json = new JSONObject();
            String postString = null;

            // The checks run body, end date, start date, each overwriting errorMessage, so the
            // alert names the last failing one: with an empty body and an empty start date, the
            // start date message is shown.
            if (AppUtils.isEmpty(bodyField)) {
                errorMessage = getString(R.string.BodyFieldValidationErrorMessage);
            }
            else {
                bodyFlag = true;
            }
            if (AppUtils.isEmpty(endDateField)) {
                errorMessage = getString(R.string.EndDateFieldValidationErrorMessage);
            } else {
                endDateFlag = true;
            }
            if (AppUtils.isEmpty(startDateField)) {
                errorMessage = getString(R.string.StartDateFieldValidationErrorMessage);
            } else {
                startDateFlag = true;
            }

            // A non-empty date field implies its server string was set, because updateLabel writes
            // the field and stDate or enDate together.
            if (startDateFlag && endDateFlag && bodyFlag) {
                try {
                    json.put(Constants.keyleavestartdate, stDate);
                    json.put(Constants.keyleaveenddate, enDate);
                    json.put(Constants.keymessage, bodyField.getText());
                    postString = json.toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // If the child button is not checked, nothing is sent and no message is shown.
                if (child1.isChecked()) {
                    String childName = (String) child1.getText();
                    userId = AppUtils.getUserId(mcontext, childName);
                    sendLeaveRequest(postString);
                }
            }
            else {
                String title = getResources().getString(R.string.oops);
                AppUtils.ShowCustomAlert(mcontext, title,
                        errorMessage);
            }
        }
        else {
            String title = getString(R.string.NoConnectionTitle);
            String message = getString(R.string.NoConnectionMessage);
            AppUtils.ShowCustomAlert(mcontext, title,
                    message);
        }
    }

    /**
     * Checks the connection again, then posts the JSON; the form is cleared as soon as the request
     * starts, without waiting for the answer.
     */
    private void sendLeaveRequest(String postString){

        Boolean canCallServer = AppUtils.isUserOnline(mcontext);
        if (canCallServer) {
            try {
                String leaveUrl = Constants.baseurl
                        + Constants.apiPathForLeave;
                ResponseListener responseListener = new ResponseListener() {
                    @Override
                    public void onTaskComplete(String result) {
                        // A screen that was left, or waits on the back stack, builds its view
                        // afresh when it is shown again.
                        if (!isAdded()) {
                            return;
                        }
                        // Looks this screen up by its transaction tag and detaches and reattaches
                        // it, so its view and form are built again.
                        Fragment fmt = getActivity()
                                .getSupportFragmentManager()
                                .findFragmentByTag("LeaveFragment");
                        FragmentTransaction fragTransaction = getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction();
                        fragTransaction.detach(fmt);
                        fragTransaction.attach(fmt);
                        fragTransaction.commitAllowingStateLoss();
                    }
                };
                SendPostRequestToServer uploadObject = new SendPostRequestToServer(
                        responseListener);
                uploadObject.urlStr = leaveUrl;
                // The leave notification key and a loading message go to the request along with
                // the JSON body.
                uploadObject.serviceKeyToStore= Constants.keynotificationtypeleave;
                uploadObject.mContext= mcontext;
                uploadObject.postString= postString;
                uploadObject.msgString= getString(R.string.LeaveRequestLoadingMessage);
                uploadObject.execute(leaveUrl);
                // Emptied fields make the next submit fail validation until both dates are picked
                // again, even though stDate and enDate keep their old values.
                startDateField.getText().clear();
                endDateField.getText().clear();
                bodyField.getText().clear();
                // Resetting the Dates removes the old range as a bound, so the next picks are
                // checked only against yesterday and each other.
                startDate = endDate = null;
            }
            catch (Exception ex){
                // Any failure while setting up the request shows its message in an error alert.
                String title = getString(R.string.keyerrortitle);
                AppUtils.ShowCustomAlert(getActivity(), title,
                        ex.getLocalizedMessage());
            }
        }
        else{
            String title= getString(R.string.NoConnectionTitle);
            String message= getString(R.string.NoConnectionMessage);
            AppUtils.ShowCustomAlert(mcontext, title,
                    message);
        }
    }
}
