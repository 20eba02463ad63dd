/*
 * Shows a list of tuikans as a single-choice list, with one item's followed flag set at a time and
 * the first item chosen to start. getView binds each row and records its check image in radioMap
 * under the tuikan id. Tapping the image or the row clears every item's flag, sets the tapped item
 * and redraws the recorded images. getSelectedkanId reads the choice back through those recorded
 * images.
 */
package com.teltera.activity.article.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.kan.Tuikan;
import com.teltera.util.KiteUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleCangKanAdapter extends ListBaseAdapter implements OnClickListener{
	/**
	 * Keyed by tuikan id, each value being the check image last bound to that id; a recycled row's
	 * image can sit under several ids, and its tag names only the tuikan bound last.
	 */
	Map radioMap  = new HashMap();
	private final int itemLayout;
	public ArticleCangKanAdapter(Context context, BaseObjectList objectList, int layout,int itemLayout) {
		super(context, objectList, layout);
		this.itemLayout = itemLayout;
		List<Tuikan> list = objectList.gets();
		for(Tuikan tk:list){
			tk.setFollowed(false);
		}
		// An empty list leaves nothing chosen, so getSelectedkanId then returns null.
		if(list.size()>0){
			list.get(0).setFollowed(true);
		}
	}
	
	
	
	public final class ViewHolder{
	     public TextView text;
	     public ImageView checkBox;
	}



	private View getConvertView(View convertView, ViewGroup parent) {
	     ViewHolder holder = null;
	     
	     // The holder is made and tagged only for a freshly inflated row; a recycled row keeps the
	     // holder it already carries.
	     if(convertView==null){
             holder=new ViewHolder();
             convertView = ((LayoutInflater)context.getSystemService(
                     Context.LAYOUT_INFLATER_SERVICE)).inflate(itemLayout, parent,false);//item布局文件
             
             holder.text = (TextView)convertView.findViewById(R.id.text);
             holder.checkBox = (ImageView)convertView.findViewById(R.id.check);
             convertView.setTag(holder);
         } 
	     return convertView;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	     convertView = getConvertView(convertView,parent);
	    
	     //重用convertView
	     final ViewHolder holder =(ViewHolder)convertView.getTag();

	     Tuikan tuikan = (Tuikan)getItem(position);
	     holder.text.setText(tuikan.getName());
	     KiteUtils.setCheckImageSource(holder.checkBox, tuikan.isFollowed());
	     // The listener reads the tuikan from the image's tag at click time, so it follows
	     // whatever row the image was last bound to.
	     holder.checkBox.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				 ImageView view = (ImageView)v;
				 clearFollowed();
				 ((Tuikan)v.getTag()).setFollowed(true);
				KiteUtils.setCheckImageSource(view, true);	
				 Collection<ImageView> col = radioMap.values();
					for(ImageView other:col){
					   if( other!=view ){
						   ((Tuikan)other.getTag()).setFollowed(false);
						   KiteUtils.setCheckImageSource(other, false);	
					   }
				}
			}
	    	 
	     });
	     // Recording the image here is what lets both click handlers and getSelectedkanId reach
	     // the bound rows.
	     radioMap.put(tuikan.getId(), holder.checkBox);
	     holder.checkBox.setTag(tuikan);
	     convertView.setOnClickListener(this);
	     return convertView;
	}



	/**
	 * Clears the selection on every item, bound or not.
	 */
	private void clearFollowed(){
		for(int i=0;i<getCount();i++){
		   ((Tuikan)getItem(i)).setFollowed(false);
		}
	}

	@Override
	public void onClick(View v) {
		// A row without a ViewHolder tag makes the cast fail; any exception here is only logged.
		try{
			ViewHolder holder = (ViewHolder)v.getTag();
			Tuikan tuikan =(Tuikan) holder.checkBox.getTag();
			// Recorded images are unchecked first, and clearFollowed then resets items with no
			// bound row, so only the tapped item stays followed.
			Collection<ImageView> col = radioMap.values();
			for(ImageView view:col){
			   ((Tuikan)view.getTag()).setFollowed(false);
			   KiteUtils.setCheckImageSource(view, false);
			}
			clearFollowed();
			tuikan.setFollowed(true);
			KiteUtils.setCheckImageSource(holder.checkBox, true);
		}catch(Exception e){
			KiteUtils.warn("", e);
		}
		
	}



	/**
	 * Returns the id of the first followed tuikan reached through a recorded image, or null if
	 * none; after the constructor with three items this is the first item's id once its row has
	 * been bound.
	 */
	public String getSelectedkanId() {
		Collection<ImageView> col = radioMap.values();
		for(ImageView view:col){
		   Tuikan tuikan =(Tuikan) view.getTag();
		   if(tuikan.isFollowed()){
			   return tuikan.getId();
		   }
		}
		return null;
	}

	

}
