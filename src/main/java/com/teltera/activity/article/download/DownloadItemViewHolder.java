/*
 * Builds and refreshes the row view for one DownloadItem in the offline download list. The
 * constructor inflates one of two rows: an item row with a title, state text and a check image, or
 * a section row with a single text view. Item rows are also tagged with this holder. updateData
 * binds a new item to the row. Item rows copy their DownloadState's message, source name and
 * selection into the views and register this holder on the state. Section rows only show their
 * text. Tapping the check image toggles its tag between "0" and "1" and writes the matching
 * spinner index back to the state.
 */
package com.teltera.activity.article.download;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;

public class DownloadItemViewHolder {
	private DownloadItem downloadItem;
	private View layout;
	private TextView name, state;
	private ImageView checked;
	
	public DownloadItemViewHolder(OfflineDownLoadActivity activity, DownloadItem downloadItem) {	
		this.downloadItem = downloadItem;
		
		if(downloadItem.type == DownloadItem.ITEM) {
		
			layout = LayoutInflater.from(activity).inflate(
					R.layout.article_offline_source_list_item,
					activity.getListView(), false);
			
			TextView nameText =  (TextView) layout.findViewById(R.id.title);
			TextView stateText =  (TextView) layout.findViewById(R.id.download_state);
			ImageView imageView =  (ImageView) layout.findViewById(R.id.checked);
			
			
			this.setName(nameText);
			this.setChecked(imageView);
			this.setState(stateText);
			
			this.setOnclick();
			
			layout.setTag(this);
		
		} else {
			layout = LayoutInflater.from(activity).inflate(
					R.layout.article_offline_source_list_item_section,
					activity.getListView(), false);
			
			TextView nameText =  (TextView) layout.findViewById(android.R.id.text1);
			this.setName(nameText);
		}

	}
	
	
	
	private void setOnclick() {
		checked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the current selection as "0" or "1". A tap while it reads "0"
				// selects the row, and any other tag deselects it.
				boolean newValue = ((ImageView)v).getTag().equals("0");
				
				updateCheckedImage(newValue);
			}
		});
	}



	/**
	 * Keeps the image tag, the drawable and the state's spinner index in step. true maps to tag
	 * "1" and index 1, and false maps to tag "0" and index 0.
	 */
	private void updateCheckedImage(boolean newValue) {
		KiteUtils.info("updateCheckedImage=" + newValue);
		
		if(newValue) {
			checked.setTag("1");
			checked.setImageResource(R.drawable.offline_added);
			
			if(this.getDownloadState() != null) {
				this.getDownloadState().setSpinnerIndex(1);
			}
			
		}else{
			checked.setTag("0");
			checked.setImageResource(R.drawable.offline_add);
			
			if(this.getDownloadState() != null) {
				this.getDownloadState().setSpinnerIndex(0);
			}
			
		}
	}

	public ImageView getChecked() {
		return checked;
	}
	
	public DownloadItem getDownloadItem() {
		return downloadItem;
	}
	
	public DownloadState getDownloadState() {
		return downloadItem.state;
	}
	
	public View getLayout() {
		return layout;
	}
	
	public TextView getName() {
		return name;
	}
	
	public TextView getState() {
		return state;
	}

	public void setChecked(ImageView isChecked) {
		this.checked = isChecked;
	}

	public void setLayout(View layout) {
		this.layout = layout;
	}

	public void setName(TextView name) {
		this.name = name;
	}

	public void setState(TextView state) {
		this.state = state;
	}
	
	
	
	public void updateData(DownloadItem downloadItem) {
		this.downloadItem = downloadItem;
		
		if(downloadItem.type == DownloadItem.ITEM) {
			if(downloadItem.state != null) {
				this.updateDownloadState();
				
				// Linking the state back to this holder lets the state reach this row later, and
				// it makes the state's isOld return true.
				downloadItem.state.setViewHolder(this);
			}
		} else {
			if(name != null) {
				name.setText(downloadItem.text);
			} else {
				KiteUtils.error("name null");
			}
		}
		
	}
	
	public void updateDownloadState() {

		this.getState().setText(getDownloadState().getMessage());
		this.getName().setText(getDownloadState().getSource().getName());
		
		// Any spinner index other than 1 shows as unselected, and updateCheckedImage then rewrites
		// it to 0.
		this.updateCheckedImage(getDownloadState().getSpinnerIndex() == 1);
		
	}



	public void setChecked(boolean checked) {
		updateCheckedImage(checked);
	}



	
}
