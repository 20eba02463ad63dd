/*
 * Supplies ArticlePagerAdapter with titles and category ids from the user's channel items, loaded
 * from DAOFactory the first time either one is requested.
 */
package com.teltera.activity.article;

import android.support.v4.app.FragmentManager;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.channel.ChannelItem;
import com.teltera.core.ListCondition;
import com.teltera.dao.DAOFactory;

import java.util.ArrayList;
import java.util.List;

public class HotArticlePagerAdapter extends ArticlePagerAdapter {

	private String[] titles;
	private int[] catIds;

	private List<ChannelItem> items;

	@Override
  protected String[] getTitles() {
    checkItems();
	  return titles;
  }

	@Override
  protected int[] getCatIds() {
    checkItems();
	  return catIds;
  }




  public HotArticlePagerAdapter(FragmentManager fm,
			BaseActionbarActivity activity) {
		super(fm);

		// init calls getCatIds, so the first checkItems load happens here in the constructor.
		init(activity, ListCondition.TYPE_HOT);

	}

	/**
	 * Both arrays are filled in one pass over the same list, so titles[i] and catIds[i] describe
	 * the same channel; once items is set, the list is never reloaded for this adapter.
	 */
	private synchronized void checkItems() {
		if(items == null){


		items = new ArrayList<>(DAOFactory.getChannelItemDAO().getMyItems());

		titles = new String[items.size()];
		catIds = new int[items.size()];

		for (int i=0;i<items.size();i++) {

			ChannelItem bean = items.get(i);

			titles[i] = bean.getName();
			catIds[i] = bean.getId();

		}
		}
  }


}
