/*
 * List adapter for choosing a single Tuikan. Each item's followed flag records the selection. The
 * constructor clears every flag and selects the first item. radioMap maps tuikan ids to their
 * bound check images, so handleClick can uncheck the other rows and getSelectedkanId can find the
 * chosen one.
 */
package com.teltera.activity.article.details;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.kan.Tuikan;
import com.teltera.util.KiteUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleCangKanRecyclerAdapter extends BaseRecyclerAdapter<Tuikan,BaseViewHolder>{
	
	private Map<String,ImageView> radioMap = new HashMap<>();
	public ArticleCangKanRecyclerAdapter(BaseObjectList objectList) {
		super(R.layout.article_cang_kan_item, objectList);
		// An empty list leaves nothing selected.
		List<Tuikan> gets = objectList.gets();
		for(Tuikan r : gets ){
			r.setFollowed(false);
		}
		if( gets.size()>0 ){
			gets.get(0).setFollowed(true);
		}
	}
	
	/**
	 * Selects the tapped item and clears every other item.
	 */
	private void handleClick(ImageView view){
		Tuikan tuikan = (Tuikan)view.getTag();
		for(Tuikan t : getData()){
			t.setFollowed(false);
		}
		tuikan.setFollowed(true);
		KiteUtils.setCheckImageSource(view, true);
		// Besides the data flags, every other image in radioMap is unchecked and its tagged Tuikan
		// cleared, so the screen matches the data.
		for(ImageView img : this.radioMap.values() ){
			if( img == view ) continue;
			Tuikan t = (Tuikan)img.getTag();
			t.setFollowed(false);
			KiteUtils.setCheckImageSource(img, false);
		}
	}

	/**
	 * Only items bound through convert are searched. Returns null when none of them is followed.
	 */
	public String getSelectedkanId() {
		for(ImageView img : this.radioMap.values() ){
			Tuikan t = (Tuikan)img.getTag();
			if( t.isFollowed() ){
				return t.getId();
			}
		}
		return null;
	}

	@Override
	protected void convert(BaseViewHolder helper, Tuikan item) {
		helper.setText(R.id.text, item.getName());
		ImageView check = (ImageView)helper.getView(R.id.check);
		check.setTag(item);
		KiteUtils.setCheckImageSource(check, item.isFollowed());
		
		check.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				ImageView img = (ImageView)view;
    			handleClick(img);
			}
			
		});
		
		// Keyed by id, so a later bind of the same item replaces its earlier image.
		radioMap.put(item.getId(), check);
		
		
		// A tap anywhere on the row has the same effect as tapping its check image.
		helper.getConvertView().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				ImageView img = (ImageView)view.findViewById(R.id.check);
    			handleClick(img);
			}
			
		});
	}
	
	

}
