/*
 * Shows a list of exam results that arrive as a JSON array string in the launching intent's
 * extras. onCreate parses that array into dataList, one JSONObject per exam, and hands the same
 * list to an ArrayAdapter subclass, so the list is already full when the ListView first asks for
 * rows. For each position the adapter inflates a singleitem row and fills the exam heading, grade,
 * division and remarks. It then walks the exam's subjects object to fill up to ten fixed subject
 * rows with a name, a total and the obtained marks. Finally it anchors the remark value below the
 * last subject row it filled.
 */
package com.norberen.norberen.Activity;

import LandingScreen.Constants;

import Utils.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norberen.norberen.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcedemicDetailActivity extends AppCompatActivity {
    /**
     * Raw List of the JSONObjects that feedValues parses. The adapter is built on this same list,
     * so getView reads entries back from it by position and casts each one to JSONObject.
     */
    private List dataList;
    private AcedemicDetailAdapter adapter;
    /**
     * Creates dataList when the activity object is constructed, so it exists before onCreate calls
     * feedValues and before the adapter wraps it. Android creates activities through this
     * no-argument constructor.
     */
    public AcedemicDetailActivity(){
        dataList=new ArrayList();
    }
    /**
     * Bound in onCreate and null before that.
     */
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acedemic_detail);

        // The layout must hold acedemic_result_list as a ListView, or this cast throws.
        list=(ListView)findViewById(R.id.acedemic_result_list);
        // Fills dataList before the adapter is built and attached. The first layout of the list
        // then already sees every parsed exam, and no change notification is needed afterwards.
        feedValues();
        // The adapter takes its count from dataList, and the ListView calls getView for each
        // position it needs to draw.
        adapter=new AcedemicDetailAdapter(this);
        list.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_acedemic_detail, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed here and does nothing else; any other item goes to the
        // superclass handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Reads the exam array from the intent extras and appends each element to dataList in array
     * order. It requires the launching intent to carry extras with a JSON array string under
     * Constants.keyacedemics, and each element to be a JSON object.
     */
    private void feedValues(){
        Bundle bnd= getIntent().getExtras();
        String jsonString=bnd.getString(Constants.keyacedemics);
        JSONArray jray;
        // Parsing runs inside the try, so a malformed string or a non-object element is printed
        // and stops the loop. Objects appended before a failing element stay in dataList, while a
        // string that will not parse leaves the list empty. Example: for an array of two objects
        // followed by a number, the first two are added, getJSONObject(2) throws, and the list
        // ends with two exams.
        try{
            jray=new JSONArray(jsonString);
            // The length is read once; an empty array leaves dataList empty and the ListView shows
            // no rows.
            int n=jray.length();
            for(int i=0;i<n;i++){
                JSONObject objAcedemic=jray.getJSONObject(i);
                dataList.add(objAcedemic);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

   /**
    * Binds each exam JSONObject to one singleitem row. Because dataList is passed to the
    * ArrayAdapter constructor, the item count comes from that list, and getView reads the same
    * list by position.
    */
   private class AcedemicDetailAdapter extends ArrayAdapter<JSONObject>{
        public AcedemicDetailAdapter(Context context){
            // The layout resource is handed to the base class, but getView below inflates its rows
            // itself and does not call the base implementation.
            super(context, R.layout.singleitem, dataList);
        }
        /**
         * Builds one complete row for an exam. It fills the heading and detail fields first, then
         * the subject rows, then positions the remark value. All of it runs inside one try block,
         * so any failure leaves the row as far as it got.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder and a newly inflated row are made on every call and convertView is left
            // unused. Each row therefore starts from the layout's own state: subject rows this
            // exam does not fill keep the visibility the layout gives them, and nothing set for an
            // earlier position carries over.
            ViewHolder viewHolder=new ViewHolder();
            View row=getLayoutInflater().inflate(R.layout.singleitem, parent, false);
            RelativeLayout rl= (RelativeLayout)row.findViewById(R.id.mainContainer);

            try{
                // dataList holds only what feedValues added, and those are all JSONObjects, so
                // this cast holds. Any failure from here on is caught below, and the row comes
                // back with whatever was set before it.
                JSONObject objAcedemic=(JSONObject)dataList.get(position);
                // All four values start as empty strings, so an exam without one of the keys shows
                // a blank field.
                String labelValue="";String grade="";String division="";String remarks="";
                // The exam name passes through the same two AppUtils helpers as every subject
                // name, getSubjectNameWithoutSpecialChar and then UppercaseFirstLetters, and
                // becomes the section heading.
                if(objAcedemic.has(Constants.keyexamname)) {
                    String value = objAcedemic.getString(Constants.keyexamname);
                    value = AppUtils.getSubjectNameWithoutSpecialChar(value);
                    value = AppUtils.UppercaseFirstLetters(value);
                    labelValue = value;
                }
                // Grade, division and remarks are copied as strings, unchanged, when their keys
                // are present.
                if(objAcedemic.has(Constants.keygrade)){
                    String value="";
                    value=objAcedemic.getString(Constants.keygrade);
                    grade=value;
                }
                if(objAcedemic.has(Constants.keydivision)) {
                    String value="";
                    value=objAcedemic.getString(Constants.keydivision);
                    division=value;
                }
                if(objAcedemic.has(Constants.keyremarks)) {
                    String value="";
                    value = objAcedemic.getString(Constants.keyremarks);
                    remarks=value;
                }


                // Views are looked up inside their container layouts, so the heading label must
                // sit inside fc_acedemic_section_header and the detail fields inside
                // fc_acedemic_layout_container. A missing id returns null, the following setText
                // throws, and the catch ends this row.
                RelativeLayout rlSectionHeader= (RelativeLayout)row.findViewById(R.id.fc_acedemic_section_header);
                viewHolder.sectionHeader = (TextView)rlSectionHeader.findViewById(R.id.fc_header_label_acedemic);
                viewHolder.sectionHeader.setText(labelValue);

                RelativeLayout rlDetails=(RelativeLayout)   row.findViewById(R.id.fc_acedemic_layout_container);

                viewHolder.textField12=(TextView)rlDetails.findViewById(R.id.fc_grade_value);
                viewHolder.textField12.setText(grade);
                viewHolder.textField13=(TextView)rlDetails.findViewById(R.id.fc_division_value);
                viewHolder.textField13.setText(division);

                // The remark label is only looked up, so its text comes from the layout.
                viewHolder.textField14=(TextView)rlDetails.findViewById(R.id.fc_remark_label);


                viewHolder.textField15=(TextView)rlDetails.findViewById(R.id.fc_remark_value);
                viewHolder.textField15.setText(remarks);
                // The remark value's own LayoutParams are fetched and edited in place. The cast
                // requires its parent to be a RelativeLayout. The rules added in the subject loop
                // and after it are applied by the setLayoutParams call at the end.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.textField15.getLayoutParams();
                // These hold the values for the subject row being filled. Each row resets marks
                // and total before it reads its subject, so a missing key shows as blank.
                String subject="";
                String marks="";
                String totalMarks="";
                // Without a subjects key no subject row is filled and no BELOW rule is added, so
                // the remark keeps its layout position plus the right alignment added after this
                // block. A subjects value that is not an object makes getJSONObject throw, and
                // then neither rule is applied.
                if(objAcedemic.has(Constants.keysubjects)) {
                    JSONObject objSubjects = objAcedemic.getJSONObject(Constants.keysubjects);
                    // The subject rows follow the order of the keys that names() returns, one row
                    // per key.
                    JSONArray jNames = objSubjects.names();
                        // names() returns null for an object with no keys, so an empty subjects
                        // object has no subject rows.
                        int n=jNames == null ? 0 : jNames.length();
                        // k counts the subject rows filled so far and is also the index of the
                        // next key in jNames.
                        int k=0;
                        // Fill up to ten subject rows; the remark value is placed below the last filled row.
                        for (k=0;k<n;) {
                            // The for loop has no update clause. k is advanced by hand after each
                            // row, and each nested if reads the next key only while k is still
                            // below n. Every else branch, like the tenth row, places the remark
                            // value and breaks, so the body runs once. Example: with three
                            // subjects, rows 1 to 3 are filled, k reaches 3, and the else one level
                            // deeper places the remark below row 3 and ends the loop.
                            String name=jNames.getString(k);
                            // Row N uses its own three ids, fc_label_subjectN,
                            // fc_totalmarks_subjectN and fc_marks_subjectN, and three matching
                            // holder fields, and each is made visible as it is filled. Rows past
                            // the last subject are not touched at all.
                            viewHolder.textFieldLabel1 = (TextView) rlDetails.findViewById(R.id.fc_label_subject1);
                            viewHolder.textFieldLabel1.setVisibility(View.VISIBLE);
                            // Every subject value must itself be a JSON object. Otherwise
                            // getJSONObject throws, the remaining rows are skipped, and the remark
                            // value is not moved.
                            JSONObject objSubject=objSubjects.getJSONObject(name);
                            // A subject without marks shows none, not the previous subject's.
                            totalMarks="";marks="";
                            // Totals and obtained marks are each optional for a subject; a missing
                            // key leaves that cell empty because both were just reset.
                            if(objSubject.has(Constants.keytotal)){
                                String mks=objSubject.getString(Constants.keytotal);
                                totalMarks=mks;
                            }
                            if(objSubject.has(Constants.keyobtained)){
                                String obt=objSubject.getString(Constants.keyobtained);
                                marks=obt;
                            }

                            // The subject key itself is the displayed name, after the same two
                            // cleaning steps as the exam name.
                            String subjectValue=name;
                            subjectValue = AppUtils.getSubjectNameWithoutSpecialChar(subjectValue);
                            subjectValue = AppUtils.UppercaseFirstLetters(subjectValue);
                            subject=subjectValue;
                            viewHolder.textFieldLabel1.setText(subject);
                            viewHolder.textFieldTotalMarks1=(TextView)rlDetails.findViewById(R.id.fc_totalmarks_subject1);
                            viewHolder.textFieldTotalMarks1.setVisibility(View.VISIBLE);
                            viewHolder.textFieldTotalMarks1.setText(totalMarks);
                            viewHolder.textField1 = (TextView) rlDetails.findViewById(R.id.fc_marks_subject1);
                            viewHolder.textField1.setVisibility(View.VISIBLE);
                            viewHolder.textField1.setText(marks);

                            // Moves to the next key. When k now equals n, the matching else
                            // anchors the remark below row 1 and ends the loop. Example: with one
                            // subject k becomes 1, the test 1 < 1 fails, and the remark goes below
                            // fc_marks_subject1.
                            k+=1;
                            if(k < n){
                               // Row 2 repeats the row-1 steps with the second key, and rows 3 to
                               // 10 below follow the same pattern one level deeper each time, each
                               // with its own ids and holder fields.
                               name=jNames.getString(k);
                                viewHolder.textFieldLabel2 = (TextView) rlDetails.findViewById(R.id.fc_label_subject2);
                                viewHolder.textFieldLabel2.setVisibility(View.VISIBLE);
                                JSONObject objSubjectNext=objSubjects.getJSONObject(name);
                                totalMarks="";marks="";
                                if(objSubjectNext.has(Constants.keytotal)){
                                    String mks=objSubjectNext.getString(Constants.keytotal);
                                    totalMarks=mks;
                                }
                                if(objSubjectNext.has(Constants.keyobtained)){
                                    String obt=objSubjectNext.getString(Constants.keyobtained);
                                    marks=obt;
                                }
                                String subjectNextValue=name;
                                subjectNextValue = AppUtils.getSubjectNameWithoutSpecialChar(subjectNextValue);
                                subjectNextValue = AppUtils.UppercaseFirstLetters(subjectNextValue);
                                subject=subjectNextValue;
                                viewHolder.textFieldLabel2.setText(subject);
                                viewHolder.textFieldTotalMarks2=(TextView)rlDetails.findViewById(R.id.fc_totalmarks_subject2);
                                viewHolder.textFieldTotalMarks2.setVisibility(View.VISIBLE);
                                viewHolder.textFieldTotalMarks2.setText(totalMarks);
                                viewHolder.textField2 = (TextView) rlDetails.findViewById(R.id.fc_marks_subject2);
                                viewHolder.textField2.setVisibility(View.VISIBLE);
                                viewHolder.textField2.setText(marks);

                                k+=1;
                                // With two subjects this test fails at k = 2, and control goes to
                                // the else that anchors the remark below fc_marks_subject2.
                                if(k < n){
                                    name=jNames.getString(k);
                                    viewHolder.textFieldLabel3 = (TextView) rlDetails.findViewById(R.id.fc_label_subject3);
                                    viewHolder.textFieldLabel3.setVisibility(View.VISIBLE);
                                    JSONObject objSubjectNext3=objSubjects.getJSONObject(name);
                                    totalMarks="";marks="";
                                    if(objSubjectNext3.has(Constants.keytotal)){
                                        String mks=objSubjectNext3.getString(Constants.keytotal);
                                        totalMarks=mks;
                                    }
                                    if(objSubjectNext3.has(Constants.keyobtained)){
                                        String obt=objSubjectNext3.getString(Constants.keyobtained);
                                        marks=obt;
                                    }
                                    String subjectNextValue3=name;
                                    subjectNextValue3 = AppUtils.getSubjectNameWithoutSpecialChar(subjectNextValue3);
                                    subjectNextValue3 = AppUtils.UppercaseFirstLetters(subjectNextValue3);
                                    subject=subjectNextValue3;
                                    viewHolder.textFieldLabel3.setText(subject);
                                    viewHolder.textFieldTotalMarks3=(TextView)rlDetails.findViewById(R.id.fc_totalmarks_subject3);
                                    viewHolder.textFieldTotalMarks3.setVisibility(View.VISIBLE);
                                    viewHolder.textFieldTotalMarks3.setText(totalMarks);
                                    viewHolder.textField3 = (TextView) rlDetails.findViewById(R.id.fc_marks_subject3);
                                    viewHolder.textField3.setVisibility(View.VISIBLE);
                                    viewHolder.textField3.setText(marks);

                                    k+=1;
                                    // True only with at least four subjects; k is 3 when this
                                    // branch is entered.
                                    if(k < n){
                                        name=jNames.getString(k);
                                        viewHolder.textFieldLabel4 = (TextView) rlDetails.findViewById(R.id.fc_label_subject4);
                                        viewHolder.textFieldLabel4.setVisibility(View.VISIBLE);
                                        JSONObject objSubjectNext4=objSubjects.getJSONObject(name);
                                        totalMarks="";marks="";
                                        if(objSubjectNext4.has(Constants.keytotal)){
                                            String mks=objSubjectNext4.getString(Constants.keytotal);
                                            totalMarks=mks;
                                        }
                                        if(objSubjectNext4.has(Constants.keyobtained)){
                                            String obt=objSubjectNext4.getString(Constants.keyobtained);
                                            marks=obt;
                                        }
                                        String subjectNextValue4=name;
                                        subjectNextValue4 = AppUtils.getSubjectNameWithoutSpecialChar(subjectNextValue4);
                                        subjectNextValue4 = AppUtils.UppercaseFirstLetters(subjectNextValue4);
                                        subject=subjectNextValue4;
                                        viewHolder.textFieldLabel4.setText(subject);
                                        viewHolder.textFieldTotalMarks4=(TextView)rlDetails.findViewById(R.id.fc_totalmarks_subject4);
                                        viewHolder.textFieldTotalMarks4.setVisibility(View.VISIBLE);
                                        viewHolder.textFieldTotalMarks4.setText(totalMarks);
                                        viewHolder.textField4 = (TextView) rlDetails.findViewById(R.id.fc_marks_subject4);
                                        viewHolder.textField4.setVisibility(View.VISIBLE);
                                        viewHolder.textField4.setText(marks);

                                        k+=1;
                                        // True only with at least five subjects; k is 4 when this
                                        // branch is entered.
                                        if(k < n){
                                            name=jNames.getString(k);
                                            viewHolder.textFieldLabel5 = (TextView) rlDetails.findViewById(R.id.fc_label_subject5);
                                            viewHolder.textFieldLabel5.setVisibility(View.VISIBLE);
                                            JSONObject objSubjectNext5=objSubjects.getJSONObject(name);
                                            totalMarks="";marks="";
                                            if(objSubjectNext5.has(Constants.keytotal)){
                                                String mks=objSubjectNext5.getString(Constants.keytotal);
                                                totalMarks=mks;
                                            }
                                            if(objSubjectNext5.has(Constants.keyobtained)){
                                                String obt=objSubjectNext5.getString(Constants.keyobtained);
                                                marks=obt;
                                            }
                                            String subjectNextValue5=name;
                                            subjectNextValue5 = AppUtils.getSubjectNameWithoutSpecialChar(subjectNextValue5);
                                            subjectNextValue5 = AppUtils.UppercaseFirstLetters(subjectNextValue5);
                                            subject=subjectNextValue5;
                                            viewHolder.textFieldLabel5.setText(subject);
                                            viewHolder.textFieldTotalMarks5=(TextView)rlDetails.findViewById(R.id.fc_totalmarks_subject5);
                                            viewHolder.textFieldTotalMarks5.setVisibility(View.VISIBLE);
                                            viewHolder.textFieldTotalMarks5.setText(totalMarks);
                                            viewHolder.textField5 = (TextView) rlDetails.findViewById(R.id.fc_marks_subject5);
                                            viewHolder.textField5.setVisibility(View.VISIBLE);
                                            viewHolder.textField5.setText(marks);

                                            k+=1;
                                            // True only with at least six subjects; k is 5 when
                                            // this branch is entered.
                                            if(k < n){
                                                name=jNames.getString(k);
                                                viewHolder.textFieldLabel6 = (TextView) rlDetails.findViewById(R.id.fc_label_subject6);
                                                viewHolder.textFieldLabel6.setVisibility(View.VISIBLE);
                                                JSONObject objSubjectNext6=objSubjects.getJSONObject(name);
                                                totalMarks="";marks="";
                                                if(objSubjectNext6.has(Constants.keytotal)){
                                                    String mks=objSubjectNext6.getString(Constants.keytotal);
                                                    totalMarks=mks;
                                                }
                                                if(objSubjectNext6.has(Constants.keyobtained)){
                                                    String obt=objSubjectNext6.getString(Constants.keyobtained);
                                                    marks=obt;
                                                }
                                                String subjectNextValue6=name;
                                                subjectNextValue6 = AppUtils.getSubjectNameWithoutSpecialChar(subjectNextValue6);
                                                subjectNextValue6 = AppUtils.UppercaseFirstLetters(subjectNextValue6);

                                                subject=subjectNextValue6;
                                                viewHolder.textFieldLabel6.setText(subject);
                                                viewHolder.textFieldTotalMarks6=(TextView)rlDetails.findViewById(R.id.fc_totalmarks_subject6);
                                                viewHolder.textFieldTotalMarks6.setVisibility(View.VISIBLE);
                                                viewHolder.textFieldTotalMarks6.setText(totalMarks);
                                                viewHolder.textField6 = (TextView) rlDetails.findViewById(R.id.fc_marks_subject6);
                                                viewHolder.textField6.setVisibility(View.VISIBLE);
                                                viewHolder.textField6.setText(marks);

                                                k+=1;
                                                // True only with at least seven subjects; k is 6
                                                // when this branch is entered.
                                                if(k < n){
                                                    name=jNames.getString(k);
                                                    viewHolder.textFieldLabel7 = (TextView) rlDetails.findViewById(R.id.fc_label_subject7);
                                                    viewHolder.textFieldLabel7.setVisibility(View.VISIBLE);
                                                    // Row 7 first gets the raw key as its label; the
                                                    // cleaned name set a few steps below replaces it in
                                                    // the same call, before the row is drawn.
                                                    viewHolder.textFieldLabel7.setText(name);
                                                    JSONObject objSubjectNext7=objSubjects.getJSONObject(name);
                                                    totalMarks="";marks="";
                                                    if(objSubjectNext7.has(Constants.keytotal)){
                                                        String mks=objSubjectNext7.getString(Constants.keytotal);
                                                        totalMarks=mks;
                                                    }
                                                    if(objSubjectNext7.has(Constants.keyobtained)){
                                                        String obt=objSubjectNext7.getString(Constants.keyobtained);
                                                        marks=obt;
                                                    }
                                                    String subjectNextValue7View=name;
                                                    subjectNextValue7View = AppUtils.getSubjectNameWithoutSpecialChar(subjectNextValue7View);
                                                    subjectNextValue7View = AppUtils.UppercaseFirstLetters(subjectNextValue7View);

                                                    subject=subjectNextValue7View;
                                                    viewHolder.textFieldLabel7.setText(subject);
                                                    viewHolder.textFieldTotalMarks7=(TextView)rlDetails.findViewById(R.id.fc_totalmarks_subject7);
                                                    viewHolder.textFieldTotalMarks7.setVisibility(View.VISIBLE);
                                                    viewHolder.textFieldTotalMarks7.setText(totalMarks);
                                                    viewHolder.textField7 = (TextView) rlDetails.findViewById(R.id.fc_marks_subject7);
                                                    viewHolder.textField7.setVisibility(View.VISIBLE);
                                                    viewHolder.textField7.setText(marks);

                                                    k+=1;
                                                    // True only with at least eight subjects; k is 7
                                                    // when this branch is entered.
                                                    if(k < n){
                                                        name=jNames.getString(k);
                                                        viewHolder.textFieldLabel8 = (TextView) rlDetails.findViewById(R.id.fc_label_subject8);
                                                        viewHolder.textFieldLabel8.setVisibility(View.VISIBLE);
                                                        JSONObject objSubjectNext8=objSubjects.getJSONObject(name);
                                                        totalMarks="";marks="";
                                                        if(objSubjectNext8.has(Constants.keytotal)){
                                                            String mks=objSubjectNext8.getString(Constants.keytotal);
                                                            totalMarks=mks;
                                                        }
                                                        if(objSubjectNext8.has(Constants.keyobtained)){
                                                            String obt=objSubjectNext8.getString(Constants.keyobtained);
                                                            marks=obt;
                                                        }
                                                        String subjectNextValue8=name;
                                                        subjectNextValue8 = AppUtils.getSubjectNameWithoutSpecialChar(subjectNextValue8);
                                                        subjectNextValue8 = AppUtils.UppercaseFirstLetters(subjectNextValue8);

                                                        subject=subjectNextValue8;
                                                        viewHolder.textFieldLabel8.setText(subject);
                                                        viewHolder.textFieldTotalMarks8=(TextView)rlDetails.findViewById(R.id.fc_totalmarks_subject8);
                                                        viewHolder.textFieldTotalMarks8.setVisibility(View.VISIBLE);
                                                        viewHolder.textFieldTotalMarks8.setText(totalMarks);
                                                        viewHolder.textField8 = (TextView) rlDetails.findViewById(R.id.fc_marks_subject8);
                                                        viewHolder.textField8.setVisibility(View.VISIBLE);
                                                        viewHolder.textField8.setText(marks);

                                                        k+=1;
                                                        // True only with at least nine subjects; k is 8 when
                                                        // this branch is entered.
                                                        if(k < n){
                                                            name=jNames.getString(k);
                                                            viewHolder.textFieldLabel9 = (TextView) rlDetails.findViewById(R.id.fc_label_subject9);
                                                            viewHolder.textFieldLabel9.setVisibility(View.VISIBLE);
                                                            JSONObject objSubjectNext9=objSubjects.getJSONObject(name);
                                                            totalMarks="";marks="";
                                                            if(objSubjectNext9.has(Constants.keytotal)){
                                                                String mks=objSubjectNext9.getString(Constants.keytotal);
                                                                totalMarks=mks;
                                                            }
                                                            if(objSubjectNext9.has(Constants.keyobtained)){
                                                                String obt=objSubjectNext9.getString(Constants.keyobtained);
                                                                marks=obt;
                                                            }
                                                            String subjectNextValue9=name;
                                                            subjectNextValue9 = AppUtils.getSubjectNameWithoutSpecialChar(subjectNextValue9);
                                                            subjectNextValue9 = AppUtils.UppercaseFirstLetters(subjectNextValue9);

                                                            subject=subjectNextValue9;
                                                            viewHolder.textFieldLabel9.setText(subject);
                                                            viewHolder.textFieldTotalMarks9=(TextView)rlDetails.findViewById(R.id.fc_totalmarks_subject9);
                                                            viewHolder.textFieldTotalMarks9.setVisibility(View.VISIBLE);
                                                            viewHolder.textFieldTotalMarks9.setText(totalMarks);
                                                            viewHolder.textField9 = (TextView) rlDetails.findViewById(R.id.fc_marks_subject9);
                                                            viewHolder.textField9.setVisibility(View.VISIBLE);
                                                            viewHolder.textField9.setText(marks);

                                                            k+=1;
                                                            // True only with ten or more subjects; k is 9 when
                                                            // this branch is entered.
                                                            if(k < n){
                                                                name=jNames.getString(k);
                                                                viewHolder.textFieldLabel10 = (TextView) rlDetails.findViewById(R.id.fc_label_subject10);
                                                                viewHolder.textFieldLabel10.setVisibility(View.VISIBLE);
                                                                JSONObject objSubjectNext10=objSubjects.getJSONObject(name);
                                                                totalMarks="";marks="";
                                                                if(objSubjectNext10.has(Constants.keytotal)){
                                                                    String mks=objSubjectNext10.getString(Constants.keytotal);
                                                                    totalMarks=mks;
                                                                }
                                                                if(objSubjectNext10.has(Constants.keyobtained)){
                                                                    String obt=objSubjectNext10.getString(Constants.keyobtained);
                                                                    marks=obt;
                                                                }
                                                                String subjectNextValue10=name;
                                                                subjectNextValue10 = AppUtils.getSubjectNameWithoutSpecialChar(subjectNextValue10);
                                                                subjectNextValue10 = AppUtils.UppercaseFirstLetters(subjectNextValue10);
                                                                subject=subjectNextValue10;
                                                                viewHolder.textFieldLabel10.setText(subject);
                                                                viewHolder.textFieldTotalMarks10=(TextView)rlDetails.findViewById(R.id.fc_totalmarks_subject10);
                                                                viewHolder.textFieldTotalMarks10.setVisibility(View.VISIBLE);
                                                                viewHolder.textFieldTotalMarks10.setText(totalMarks);
                                                                viewHolder.textField10 = (TextView) rlDetails.findViewById(R.id.fc_marks_subject10);
                                                                viewHolder.textField10.setVisibility(View.VISIBLE);
                                                                viewHolder.textField10.setText(marks);
                                                                // The tenth row is the deepest level. The nesting
                                                                // and the ViewHolder fields stop at ten subject
                                                                // rows, so later subjects are not shown.
                                                                k+=1;
                                                                // With ten or more subjects the remark sits below
                                                                // the tenth marks cell. Example: with twelve
                                                                // subjects, rows 1 to 10 are filled, k ends at 10,
                                                                // and the last two keys are not read.
                                                                layoutParams.addRule(RelativeLayout.BELOW, R.id.fc_marks_subject10);
                                                                break;
                                                            }else{
                                                                // Each else is reached when k equals n, and places
                                                                // the remark value below the last filled row.
                                                                layoutParams.addRule(RelativeLayout.BELOW, R.id.fc_marks_subject9);
                                                                break;
                                                            }

                                                        }else{
                                                            // Reached with exactly eight subjects, when k is 8,
                                                            // so the remark goes below row 8.
                                                            layoutParams.addRule(RelativeLayout.BELOW, R.id.fc_marks_subject8);
                                                            break;
                                                        }

                                                    }else{
                                                        // Reached with exactly seven subjects, when k is 7,
                                                        // so the remark goes below row 7.
                                                        layoutParams.addRule(RelativeLayout.BELOW, R.id.fc_marks_subject7);
                                                        break;
                                                    }

                                                }else{
                                                    // Reached with exactly six subjects, when k is 6, so
                                                    // the remark goes below row 6.
                                                    layoutParams.addRule(RelativeLayout.BELOW, R.id.fc_marks_subject6);
                                                    break;
                                                }

                                            }else{
                                                // Reached with exactly five subjects, when k is 5,
                                                // so the remark goes below row 5.
                                                layoutParams.addRule(RelativeLayout.BELOW, R.id.fc_marks_subject5);
                                                break;
                                            }

                                        }else{
                                            // Reached with exactly four subjects, when k is 4, so
                                            // the remark goes below row 4.
                                            layoutParams.addRule(RelativeLayout.BELOW, R.id.fc_marks_subject4);
                                            break;
                                        }

                                    }else{
                                        // Reached with exactly three subjects, when k is 3, so the
                                        // remark goes below row 3.
                                        layoutParams.addRule(RelativeLayout.BELOW, R.id.fc_marks_subject3);
                                        break;
                                    }

                                }else{
                                    // Reached with exactly two subjects, when k is 2, so the
                                    // remark goes below row 2.
                                    layoutParams.addRule(RelativeLayout.BELOW, R.id.fc_marks_subject2);
                                    break;
                                }

                            }else{
                                // Reached with exactly one subject, when k is 1, so the remark
                                // goes below row 1.
                                layoutParams.addRule(RelativeLayout.BELOW, R.id.fc_marks_subject1);
                                break;
                            }
                        }


                }
                // This rule is added whether or not a BELOW rule was. For example, an exam with no
                // subjects key still gets its remark value aligned to the right edge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Setting the edited params again makes the remark value lay out with every rule
                // added above.
                viewHolder.textField15.setLayoutParams(layoutParams);
            }catch(Exception ex){
                // Any JSON or view lookup failure for this exam is logged at info level and
                // swallowed. The row is still returned, partly filled, so one bad exam does not
                // stop the rest of the list.
                Log.i("Exception", "keypersonaldetails="+ex);
            }

            // The holder is stored as the row's tag; getView itself builds a new holder on each
            // call and does not read this tag back.
            row.setTag(viewHolder);
            return row;
        }
    }


    /**
     * Keeps references to the views of one row: the section heading, three views for each of the
     * ten subject rows, and the detail fields. Because the class is static, it needs no enclosing
     * activity instance to be created.
     */
    public static  class ViewHolder{
        public TextView sectionHeader;

        /**
         * Subject row N uses textFieldLabelN for the cleaned name, textFieldN for the obtained
         * marks and textFieldTotalMarksN for the total. getView sets them only for rows 1 up to
         * the number of subjects, capped at ten.
         */
        public TextView textFieldLabel1;
        public TextView textField1;
        public TextView textFieldTotalMarks1;

        public TextView textFieldLabel2;
        public TextView textField2;
        public TextView textFieldTotalMarks2;

        public TextView textFieldLabel3;
        public TextView textField3;
        public TextView textFieldTotalMarks3;

        public TextView textFieldLabel4;
        public TextView textField4;
        public TextView textFieldTotalMarks4;

        public TextView textFieldLabel5;
        public TextView textField5;
        public TextView textFieldTotalMarks5;

        public TextView textFieldLabel6;
        public TextView textField6;
        public TextView textFieldTotalMarks6;

        public TextView textFieldLabel7;
        public TextView textField7;
        public TextView textFieldTotalMarks7;

        public TextView textFieldLabel8;
        public TextView textField8;
        public TextView textFieldTotalMarks8;

        public TextView textFieldLabel9;
        public TextView textField9;
        public TextView textFieldTotalMarks9;

        public TextView textFieldLabel10;
        public TextView textField10;
        public TextView textFieldTotalMarks10;

        /**
         * textField12 holds the grade, textField13 the division, textField14 the remark label, and
         * textField15 the remark value whose position getView adjusts.
         */
        public TextView textField12;
        public TextView textField13;
        public TextView textField14;
        public TextView textField15;
        public TextView textField16;
        public TextView textField11;

        public Button viewRankBtn;
    }
}
