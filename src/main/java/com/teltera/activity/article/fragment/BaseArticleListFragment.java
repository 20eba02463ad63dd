/*
 * Shared base for article list fragments. getRemoteObjectList picks the DAO call by condition
 * type. loadData runs an ArticleLoadTask on the KiteUtils executor, whose result goes through
 * handlePostExecute0 for language, smart-download, late-tip and auto-refresh handling. Late lists
 * get a swipe-to-delete menu each time a new adapter is created. onResume prunes objectList using
 * the ids recorded in DataUpdateNotifyHandler and then restores the list state through
 * currentPosition.
 */
package com.teltera.activity.article.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.teltera.activity.AppContext;
import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.article.ArticleListAdapter;
import com.teltera.activity.article.post.ArticleLateHandler;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;
import com.teltera.util.SmartDownloadManager2;

public abstract class BaseArticleListFragment extends BaseListFragment2 {

	/**
	 * Counts getRemoteObjectList calls, but only when needFistRefreshLoad returns false.
	 */
	protected int loadTimes;

	/**
	 * objectList index of the last clicked item after subtracting the header row, or -1 before any
	 * click; it is handed to KiteUtils.onResumeArticleList.
	 */
	protected int currentPosition = -1;

	abstract public int getLayout();

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition,
			AppContext taskContext) {
		// When the first load is not a refresh, the call with loadTimes 0 sets refreshed to false,
		// and calls 1, 2 and so on set it to true. Otherwise every call is marked refreshed.
		if (!needFistRefreshLoad()) {
			if (loadTimes++ == 0) {
				condition.setRefreshed(false);
			} else {
				condition.setRefreshed(true);
			}
		} else {
			condition.setRefreshed(true);
		}
		// Types are tested in the order late, like, rec-or-hot. Any other type returns an empty
		// ArticleList without calling the DAO.
		return condition.isLateType() ? DAOFactory
				.getArticleDAO()
				.getLateArticles(condition,
						(AppContext) getActivity0().getApplicationContext())
				: condition.isLikeType() ? DAOFactory
						.getArticleDAO()
						.getMyLikeArticles(
								condition,
								(AppContext) getActivity0()
										.getApplicationContext()) : condition
						.isRecOrHotType() ? DAOFactory
						.getArticleDAO()
						.getRecArticles(
								condition,
								(AppContext) getActivity0()
										.getApplicationContext())
						: new ArticleList();
	}

	@Override
	public ListCondition createListCondition() {
		return new ArticleListCondition();
	}

	@Override
	public boolean useListViewHeader() {
		return true;
	}

	@Override
	public void createNewAdapter() {
		adapter = createAdapter();
		listView.setAdapter(adapter);
		// Runs after the adapter is set, so every new adapter gets the swipe menu wiring again.
		handleLate();
	}
	
	protected boolean isCard() {
		return true;
	}

	private void handleLate() {
		// Only late lists are affected. listView is cast to SwipeMenuListView, so a late layout
		// has to provide that view class. Each row gets one red delete action, 90dp wide.
		if (condition.isLateType()) {
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getActivity0().getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					deleteItem.setWidth(dp2px(90));
					deleteItem.setIcon(R.drawable.ic_delete);
					menu.addMenuItem(deleteItem);
				}
			};

			((SwipeMenuListView) listView).setMenuCreator(creator);

			((SwipeMenuListView) listView)
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(int position,
								SwipeMenu menu, int index) {
							KiteUtils.info("late position=" + position);
							// The bounds check skips positions that no longer exist. The article
							// is passed to ArticleLateHandler with TYPE_LATE, then removed
							// locally, and the adapter is given the list again and redrawn.
							if (position >= 0 && position < objectList.size()) {
								Article a = (Article) objectList.get(position);
								ArticleLateHandler handler = new ArticleLateHandler();
								handler.handle(a, ListCondition.TYPE_LATE,
										(AppContext) getActivity0()
												.getApplicationContext());
								objectList.remove(position);
								((ListBaseAdapter) adapter)
										.setObjectList(objectList);
								adapter.notifyDataSetChanged();
							}
							return false;
						}
					});
		}
	}
	protected boolean forbidShowUpdateNum() {
		return false;
	}

	/**
	 * Converts dp to pixels with the current display metrics and truncates, e.g. 90dp at density
	 * 1.5 gives 135 px.
	 */
	final int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void initView0() {
		// Clears any recorded read-article id when the view is set up, so the next onResume only
		// reacts to ids recorded after this point.
		DataUpdateNotifyHandler.setReadedArticleId(null);
	}

	/**
	 * Rec and hot lists adopt the result's language while their own language is negative.
	 * Successful results are queued for smart download when that setting is on, and late lists
	 * with items may show the late tip.
	 */
	protected void handlePostExecute0(BaseObjectList objectList) {
		ArticleList al = (ArticleList) objectList;
		if (condition.isRecType() || condition.isHotType()) {
			if (condition.getLang() < 0) {
				condition.setLang(al.getCondition().getLang());
			}
			if (objectList.isSuccess()
					&& KiteUtils
							.isSmartDownloadArticles(getActivity0()
									.getApplicationContext())) {
				SmartDownloadManager2.getInstance().add(al, -1);
			}
		}
		if (condition.isLateType()) {
			if (getObjectListSize() > 0) {
				UserTipHelper.checkLateTip(getActivity0());
			}
		}
		// Auto refresh needs all of these: online, not yet refreshed, unfiltered, a site or topic
		// list, a cached non-empty result, wifi, and needRefreshStart returning true, which by
		// default it does not. Refreshed is set before refresh(), so this check fails for the
		// results that follow.
		if (!condition.isOffline() && !condition.isRefreshed()
				&& !condition.isFiltered() && al.isCached()
				&&(condition.isTypeSite()||condition.isTypeTopic())
				&& KiteUtils.isSimpleWifiEnabled(getActivity0())
				&& al.size() > 0 && needRefreshStart()) {
			condition.setRefreshed(true);
			KiteUtils.info("handlePostExecute0 needRefreshStart");
			refresh();
		}
	}

	
	/**
	 * Adds handlePostExecute0 after the base post-processing, and lets forbidShowUpdateNum
	 * suppress the updated-count toast.
	 */
	class ArticleLoadTask extends ListLoadTask {
		public ArticleLoadTask(BaseArticleListFragment f) {
			super(f, f.getActivityHelper(), null);
		}

		@Override
		protected void handlePostExecute(BaseObjectList objectList) {
			super.handlePostExecute(objectList);
			handlePostExecute0(objectList);
		}
		@Override
		protected boolean needShowUpdatedNum() {
		return forbidShowUpdateNum()?false:super.needShowUpdatedNum();
		}
		@Override
		protected void showUpdatedNumInfo(BaseObjectList objectList,
				int refreshType, Activity activity, int groupId) {
			// Only rec lists pass an extra no-update message; other lists use the default
			// KiteUtils text.
			if (BaseArticleListFragment.this.condition != null
					&& BaseArticleListFragment.this.condition.isRecType()) {
				KiteUtils.showUpdatedNumInfo(objectList, refreshType,
						activityHelper.getActivity(), 
							activityInterface.getToastViewGroupId(), "没有更新，去其他频道看看吧");
			} else {
			KiteUtils.showUpdatedNumInfo(objectList, refreshType,
						activityHelper.getActivity(), activityInterface.getToastViewGroupId());			
			}
		}			
	}


	@Override
	public void loadData() {
		KiteUtils.isWifiEnabled(getActivity0());
		ArticleLoadTask task = new ArticleLoadTask(this);
		// Runs on the executor from KiteUtils.getTaskExecutor with an empty parameter array.
		task.executeOnExecutor(KiteUtils.getTaskExecutor(), new String[] {});
	}
	
	protected boolean needRefreshStart() {
		return false;
	}

	@Override
	public void updateTitle() {
	}

	@Override
	public void doScrollUp() {
	}

	@Override
	public void doScrollDown() {
	}

	@Override
	public void clickDetailItem(ListView l, View v, final int pos0, long id) {
		try {
			// The list has a header row (useListViewHeader returns true), so pos0 1 maps to
			// objectList index 0 and pos0 0 maps to -1.
			final int pos = pos0 - 1;
			if (isDoubleClick(pos)) {
				return;
			}
			currentPosition = pos;
			KiteUtils.info("onItemClick pos111=" + pos + " id=" + id
					+ " size=" + getObjectList().size() + " currentPosition="
					+ currentPosition);
			// Only a valid id with an in-range index opens the article detail. Index -1, a
			// position past the end, or id -1 triggers load-more instead. Any throwable is logged,
			// so a click never propagates an error.
			if (id != -1 && pos < getObjectList().size() && pos >= 0) {
				boolean isSite = condition != null && condition.isTypeSite();
				KiteUtils.startArticleDetail2(this, v,
						(ArticleList) objectList, pos, getActivity0(), isSite);
			} else {
				activityHelper.clickLoadMore();
			}
		} catch (Throwable e) {
			KiteUtils.warn("onlistitemClick " + e);
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			KiteUtils.info("article list fragment onresume : type="
					+ getCondition().getType());
			// The branches are exclusive. A late list removes its read article and clears both
			// markers. Any other list redraws while the late flag is set, and that branch leaves
			// the flag set. Only without that flag do like and TUIKAN lists remove the recorded
			// unfavoured id.
			if (getCondition().isLateType()) {
				if (adapter != null) {
					String readArticleId = DataUpdateNotifyHandler
							.getReadedArticleId();
					if (readArticleId != null) {
						KiteUtils.info("onresume handle late id="
								+ readArticleId);
						// remove takes the id string, and the list is redrawn only when something
						// was actually removed.
						if (objectList.remove(readArticleId)) {
							adapter.notifyDataSetChanged();
						}
						DataUpdateNotifyHandler.setReadedArticleId(null);
						DataUpdateNotifyHandler.setUpdateLate(false);
					}
				}
			} else if (DataUpdateNotifyHandler.isUpdateLate()) {
				if (adapter != null) {
					KiteUtils.info("isUpdateLate");
					adapter.notifyDataSetChanged();
				}
			} else if (getCondition().isLikeType()
					|| getCondition().getType() == ListCondition.TYPE_TUIKAN) {
				String unfString = DataUpdateNotifyHandler.getUnfavArticleId();
				if (unfString != null) {
					KiteUtils.info("onresume handle like id=" + unfString);
					if (objectList.remove(unfString)) {
						adapter.notifyDataSetChanged();
					}
					DataUpdateNotifyHandler.setUnfavArticleId(null);
				}
			}
			// Runs on every resume, after the branches above. Any exception in this method is
			// logged rather than thrown.
			KiteUtils.onResumeArticleList(this, listView, currentPosition,
					(ListBaseAdapter) adapter);
		} catch (Exception e) {
			KiteUtils.error("", e);
		}

	}

	@Override
	public ListBaseAdapter createAdapter() {
		return new ArticleListAdapter(getActivity0(), objectList,
				R.layout.list, condition);
	}

	@Override
	protected boolean needFistRefreshLoad() {
		// Defaults to true when condition is null. Offline lists never refresh first. Like and
		// late lists do, and so do hot lists in card fragments while logged in. All other lists
		// start without a refresh.
		boolean r = true;
		if (condition != null) {
			if (condition.isOffline()) {
				r = false;
			} else if (condition.isLikeType() || condition.isLateType() || (isCard() && condition.isHotType() && DAOFactory.isLogin())) {
				r = true;
			} else {
				r = false;
			}
		}
		return r;
	}
	
}
