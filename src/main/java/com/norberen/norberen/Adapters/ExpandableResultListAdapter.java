/*
 * Feeds an expandable list with one group per exam name and, as children, JSON strings stored in a
 * map under that name. getGroupView writes the exam name in bold. getChildView parses the child's
 * JSON for a subject name and four grades, tidies the name through AppUtils and fills a
 * detailresult row. getChild and getChildrenCount both look up the map by
 * exams.get(groupPosition), so every name in exams needs an entry in the map.
 */
package com.norberen.norberen.Adapters;

import LandingScreen.Constants;

import Utils.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norberen.norberen.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExpandableResultListAdapter extends BaseExpandableListAdapter  {
    private Activity context;
    /**
     * Exam name to list of child JSON strings; a list's order is the order of its children.
     */
    private Map<String,List<String>> resultCollections;
    /**
     * Group positions index this list, so its order is the order in which groups appear.
     */
    private List<String> exams;

    public ExpandableResultListAdapter(Activity context, List<String> exams,
                                       Map<String, List<String>> resultCollections) {
        this.context = context;
        this.resultCollections = resultCollections;
        this.exams = exams;
    }

    /**
     * Returns the raw JSON string, which getChildView casts back to String before parsing.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return resultCollections.get(exams.get(groupPosition)).get(
                childPosition);
    }

    /**
     * Ids are positions within their own group, so the same id appears in every group.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
     
    /**
     * Missing JSON keys leave the value empty, and that field shows no text.
     */
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

    	String SubjectName = "";
    	String FA1Grade = "";
    	String FA2Grade = "";
    	String SA1Grade = "";
    	String Term1Grade = "";
    	
    	try
    	{
    	  String childValue = (String) getChild(groupPosition,childPosition);
    	  // Parsing runs before any view is touched; a child that is not a JSON object throws here
    	  // and goes straight to the catch.
    	  JSONObject childVal = new JSONObject(childValue);
    	  
    	  //get subjectname
    	  if(childVal.has(Constants.keysubjectname))
    		  SubjectName = childVal.getString(Constants.keysubjectname);
    	  
    	  //get fa1grade
    	  if(childVal.has(Constants.keyfa1grade))
    		  FA1Grade = childVal.getString(Constants.keyfa1grade);
    	  
    	  //get fa2grade
    	  if(childVal.has(Constants.keyfa2grade))
    		  FA2Grade = childVal.getString(Constants.keyfa2grade);
    	  
    	  //get sa1grade
    	  if(childVal.has(Constants.keysa1grade))
    		  SA1Grade = childVal.getString(Constants.keysa1grade);
    	  
    	  //get term1grade
    	  if(childVal.has(Constants.keyterm1grade))
    		  Term1Grade = childVal.getString(Constants.keyterm1grade);
    	  
    	  //strip special characters from the subject name
          SubjectName = AppUtils.getSubjectNameWithoutSpecialChar(SubjectName);
          
          //convert first letters to upper case
          SubjectName = AppUtils.UppercaseFirstLetters(SubjectName);
          
    	  //child layout code here
    	  final LayoutInflater inflater = context.getLayoutInflater();
    	  
    	  // A new holder is made on every call and never stored as a tag, so all five views are
    	  // looked up on each bind.
    	  final ViewHolder holder = new ViewHolder();
        
    	    if (convertView == null) 
    	    {	    	
    		  // Inflation happens after parsing, so if parsing fails first, the catch below
    		  // inflates the row.
    		  convertView = inflater.inflate(R.layout.detailresult, null);
    	    } 
    	   
    	    // Column order: subject, FA1, FA2, SA1, then the term total.
    	    holder.textField1 = (TextView) convertView.findViewById(R.id.fc_label_subject);
    	    holder.textField2 = (TextView) convertView.findViewById(R.id.fc_fa1);
    	    holder.textField3 = (TextView) convertView.findViewById(R.id.fc_fa2);
    	    holder.textField4 = (TextView) convertView.findViewById(R.id.fc_sa1);
    	    holder.textField5 = (TextView) convertView.findViewById(R.id.fc_termItotal);
    	    // A recycled row keeps none of the values of the child it showed before.
    	    holder.textField1.setText(""); holder.textField2.setText(""); holder.textField3.setText("");
    	    holder.textField4.setText(""); holder.textField5.setText("");
    	    
    	    if(SubjectName!=null)
    	    {
    	      if(!SubjectName.isEmpty())
    	        holder.textField1.setText(SubjectName);
    	    }
    	    
    	    if(FA1Grade!=null)
    	    {
    	    	if(!FA1Grade.isEmpty())
    	    	  holder.textField2.setText(FA1Grade);
    	    }
    	    
    	    if(FA2Grade!=null)
    	    {
    	    	if(!FA2Grade.isEmpty())
    	    	  holder.textField3.setText(FA2Grade);
    	    }
    	    
    	    if(SA1Grade!=null)
    	    {
    	    	if(!SA1Grade.isEmpty())
    	    	  holder.textField4.setText(SA1Grade);
    	    }
    	    
    	    if(Term1Grade!=null)
    	    {
    	    	if(!Term1Grade.isEmpty())
    	    	  holder.textField5.setText(Term1Grade);
    	    }
    	    
    	    //hide the SA1 column on the third row
    	    if(childPosition == 2)
    	    {
    	    	holder.textField4.setVisibility(View.INVISIBLE);
    	    }
    	    else
    	    {
    	    	// Needed because a recycled view may last have shown the third row with SA1
    	    	// hidden; INVISIBLE there keeps the column's width, so the other columns stay
    	    	// aligned.
    	    	holder.textField4.setVisibility(View.VISIBLE);
    	    }
    	}
    	catch (Exception e) 
    	{
		 e.printStackTrace();
		 // A child that can't be read still gets a row, left empty.
		 if (convertView == null)
		   convertView = context.getLayoutInflater().inflate(R.layout.detailresult, null);
		}
    	return convertView;

        
    }
 
    /**
     * Same map lookup as getChild, so the count always matches what getChild can return.
     */
    public int getChildrenCount(int groupPosition) {
        return resultCollections.get(exams.get(groupPosition)).size();
    }
 
    public Object getGroup(int groupPosition) {
        return exams.get(groupPosition);
    }
 
    public int getGroupCount() {
        return exams.size();
    }
 
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String resultName = (String) getGroup(groupPosition);
        // A recycled group view is reused; its text and bold typeface are set again on every bind.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.resultlist, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.cbse_result_listitem);
        item.setTypeface(null, Typeface.BOLD);
        item.setText(resultName);
        return convertView;
    }
 
    public boolean hasStableIds() {
        return true;
    }
 
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
    
    /**
     * Only groups the five fields during one getChildView call; nothing keeps it between calls.
     */
    static public class ViewHolder
    {	    	
    	public TextView textField1;
    	public TextView textField2;
    	public TextView textField3;
    	public TextView textField4;
    	public TextView textField5;
    }
}
