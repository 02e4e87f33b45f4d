package com.norberen.norberen.Adapters;

import Utils.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norberen.norberen.DownloadImageTask;
import com.norberen.norberen.Model.ListModel;
import com.norberen.norberen.Model.PbAndImage;
import com.norberen.norberen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Event list adapter. With an empty list it shows a single row holding an error message.
 */
public class CustomEventAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Activity activity;
	private List<ListModel> data;
	
	/**
	 * Static, so it is shared by all instances; each constructor replaces it with the inflater of
	 * the latest activity.
	 */
	private static LayoutInflater inflater = null;
	ListModel tempValues = null;
	
	int i = 0;
	
	public CustomEventAdapter() {
	}

	// @param a - activity
	// @data - The list of the data to be set
	public CustomEventAdapter(Activity a, ArrayList data) {
		/********** Take passed values **********/
		activity = a;
		// The list is kept by reference, so later changes to it show on the next refresh.
		this.data = data;
		
		/***********  Layout inflator to call external xml layout () ***********/
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		/*********** Return the size of the list's collection, at least one row for the empty message ************/
		return data.size()<=0 ? 1 : data.size();
	}

	@Override
	public Object getItem(int position) {
		/********* The position itself is returned as the item ************/
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	public static class ViewHolder{
		 protected TextView text;
		 protected TextView text1;
		 protected TextView textWide;
		 protected ImageView image;
		 protected ProgressBar pb;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View vi = convertView;
		ViewHolder holder;
		
		// The empty-list message row carries no holder, so it is not reused for an event.
		if(convertView == null || convertView.getTag() == null) 
		{
			/****** Inflate eventcell.xml file for each row *******/
			vi = inflater.inflate(R.layout.eventcell, null);
			
			/****** View Holder Object to contain eventcell.xml file elements ******/
			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.event_name);
			holder.text1 = (TextView) vi.findViewById(R.id.event_schedule);
			holder.textWide = (TextView) vi.findViewById(R.id.event_detail);
			holder.image = (ImageView) vi.findViewById(R.id.event_icon);
			// The icon starts hidden. It is shown only when a cached bitmap or the default icon is
			// set.
			holder.image.setVisibility(View.GONE);
			holder.pb = (ProgressBar) vi.findViewById(R.id.progressBar1);
			/************  Store holder on the row view ************/
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();
		}
		if(data.size()<=0)
		{
			        // Empty list: a separate message layout is inflated on every call, and the
			        // holder's text field is pointed at it.
			        vi = inflater.inflate(R.layout.userfriendlymessage,null);
			        holder.text = (TextView) vi.findViewById(R.id.user_friendly_message);
			        holder.text.setText(R.string.ErrorTitle);
			     
		}
		else
		{
			tempValues = null;
			tempValues = data.get(position);
			String url = data.get(position).getURL();
		
		/************  Set Model values in Holder elements ***********/
		holder.text.setText(tempValues.getName());
		holder.text1.setText(tempValues.getSchedule());
		
		String detailVal = tempValues.getDetail();
		
		// Details of 25 characters or more are cut to 25 characters plus "...". A 30-character
		// text becomes 28 characters, and a 25-character one also gains "...".
		if(detailVal.length()<25)
		{
		  holder.textWide.setText(detailVal);
		}
		else
		{
			String str = String.format("%.25s", detailVal) + "...";
			holder.textWide.setText(str);
		}
		// The url and the row position travel on the image view handed to the download task.
		holder.image.setTag(url);
		holder.image.setId(position);
		
			
		PbAndImage toLoad = new PbAndImage();
		toLoad.setImg(holder.image);
		toLoad.setPb(holder.pb);
		toLoad.setCxt(activity);
	
		
		String eventImageKey = AppUtils.getImageNameFromUrlString(activity, url);
		ImageView iv = toLoad.getImg();
		
		Bitmap bmp = null;
		// A cached bitmap is used first. A download starts only when nothing is cached and the url
		// is valid; an invalid url just hides the spinner, so the icon stays hidden.
		if((eventImageKey!=null) && !eventImageKey.isEmpty())
		{
			bmp = AppUtils.getImageBitmapFromPrefs(activity, eventImageKey);
			if(bmp==null)
			{
				if( URLUtil.isValidUrl(url)){
					new DownloadImageTask().execute(toLoad);
				}
				else{
					holder.pb = toLoad.getPb();
					holder.pb.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.image.setImageBitmap(bmp);
				iv.setImageBitmap(bmp);
				iv.setVisibility(View.VISIBLE);
				holder.pb = toLoad.getPb();
				holder.pb.setVisibility(View.GONE);
			}
		}
		else
		{
			//show default events icon on imageview
		
				iv.setImageResource(R.drawable.info);
				// No image name could be derived from the url, so the default info icon is shown
				// instead.
				holder.pb.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
		}	
	  }

		return vi;
	}

	@Override
	public void onClick(View v) {
		Log.v("CustomeventAdapter", "=====Row button clicked");
	}
	
}
