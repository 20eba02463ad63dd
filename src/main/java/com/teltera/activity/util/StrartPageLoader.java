package com.teltera.activity.util;

import android.content.Context;

import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.SharedPreferenceManager;

/**
 * Keeps the start pages fresh: at most once a day the list is fetched (HomeDAO caches it) and
 * every page image is downloaded to disc, so the start screen can show one without waiting.
 * Runs off the UI thread; the context must be the AppContext.
 */
public class StrartPageLoader {

	private static final long LOAD_INTERVAL = 24 * 60 * 60 * 1000L;

	public static void check(Context context) {
		if (System.currentTimeMillis() - SharedPreferenceManager.getStartPageLoadTime(context) < LOAD_INTERVAL) {
			return;
		}
		SourceList pages = DAOFactory.getHomeDAO().getStartPageList(context, true);
		if (pages == null || !pages.isSuccess()) {
			return;
		}
		for (Source page : pages.gets()) {
			KiteImageLoader.getInstance().loadSync(context, page.getValidImage(), ImageType.START_PAGE, false);
		}
		SharedPreferenceManager.setStartPageLoadTime(context);
	}
}
