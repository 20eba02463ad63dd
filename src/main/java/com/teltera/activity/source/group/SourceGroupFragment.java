/*
 * Shows the user's followed sources, grouped into folders, as an expandable tree; subclasses pick
 * the source type (0 for topics, any other value for sites) and build the adapter. Loading goes
 * through loadData, which inflates the layout once via init and then runs LoadTask. The task's
 * result is stored as the object list and passed to onCreateView0, which sets up the tree once and
 * then either builds a new adapter or pushes the new list into the existing one. When logged in,
 * long presses open option dialogs whose handlers move, unfollow, rename, delete or mark groups
 * read. The transfer and new-group handlers call reloadData back with a fresh list.
 */
package com.teltera.activity.source.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.markmao.treeview.widget.TreeView;
import com.teltera.activity.AppContext;
import com.teltera.activity.TabFramgmentChangedListener;
import com.teltera.activity.base.BaseFragment;
import com.teltera.activity.site.MySiteManageActivity;
import com.teltera.activity.topic.MyTopicManageActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObjectList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public abstract class SourceGroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TabFramgmentChangedListener {
	protected ProgressEmptyResultLayout progressEmptyResultLayout;
	private SourceGroupAdapter adapter;
	public View layout_2;
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected TreeView treeView;

	/**
	 * Set only by pull-to-refresh and cleared after the next load that returns items, so the
	 * updated-count tip appears only for refreshes the user started.
	 */
	private boolean needUpdateTip;

	private void handleTransfer(Source source) {
		SourceGroupTranferHandler handler = new SourceGroupTranferHandler(getSourceType(), this);
		handler.show(source);
	}

	/**
	 * For topics (type 0), unfollowing is refused with a tip when the followed count is at or
	 * below Source.TOPIC_FOLLOW_LIMIT, so this path never takes the count under that limit.
	 */
	private void handleUnfollow(Source source) {
		if (getSourceType() == 0) {
			if (DAOFactory.getTopicDAO().getFollowedNum() <= Source.TOPIC_FOLLOW_LIMIT) {
				KiteUtils.showToast(getActivity0(), Source.getLowTopicLimitTip());
				return;
			}
		}
		SourceUnfollowHandler handler = new SourceUnfollowHandler(getSourceType(), this);
		handler.show(source);
	}

	/**
	 * Default groups get three options and user groups get five, so the `which` indices differ
	 * between the branches: index 2 is mark-all-read for a default group but transfer for a user
	 * group. Position is a group index decoded from the long-pressed packed position.
	 */
	private void showLongClickHeaderDialog(int position) {
		final SourceDir sourceDir = (SourceDir) adapter.getGroup(position);
		final int sourceType = getSourceType();

		if (sourceDir.isDefualt()) {
			final CharSequence[] items = { "管理订阅项", "迁移订阅项", "全部已读" };

			KiteUtils.showListDialog(getActivity0(), items, "请选择操作:", new MaterialDialog.ListCallback() {

				@Override
				public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
					if (which == 0) {
						showManageItems(sourceDir, sourceType);

					} else if (which == 1) {
						SourceTransferGroupItemsHandler handler = new SourceTransferGroupItemsHandler(sourceType, getActivity0());
						handler.show(sourceDir);

					} else if (which == 2) {
						GroupMarkReadHandler handler = new GroupMarkReadHandler(sourceType, getActivity0());
						handler.show(sourceDir);
					}
				}
			});

		} else {
			final CharSequence[] items = { "编辑名称", "管理订阅项", "迁移订阅项", "删除分组", "全部已读" };
			KiteUtils.showListDialog(getActivity0(), items, "请选择操作:", new MaterialDialog.ListCallback() {

				@Override
				public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
					if (which == 0) {
						SourceEditGroupHandler handler = new SourceEditGroupHandler(getActivity0(), sourceDir, sourceType);
						handler.show();

					} else if (which == 1) {
						showManageItems(sourceDir, sourceType);

					} else if (which == 2) {
						SourceTransferGroupItemsHandler handler = new SourceTransferGroupItemsHandler(sourceType, getActivity0());
						handler.show(sourceDir);

					} else if (which == 3) {
						SourceDeleteGroupHandler handler = new SourceDeleteGroupHandler(sourceType, getActivity0());
						handler.show(sourceDir);

					} else if (which == 4) {
						GroupMarkReadHandler handler = new GroupMarkReadHandler(sourceType, getActivity0());
						handler.show(sourceDir);
					}
				}
			});
		}

	}

	private void showLongClickItemDialog(int groupPosition, int childPosition) {
		// Choice 0 opens the transfer dialog, and any other choice goes to unfollow.
		final Source source = (Source) adapter.getChild(groupPosition, childPosition);
		if (source == null) {
			return;
		}
		final CharSequence[] items = { "迁移分组", "取消订阅" };

		KiteUtils.showListDialog(getActivity0(), items, "请选择操作:", new MaterialDialog.ListCallback() {
			public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
				if (which == 0) {
					handleTransfer(source);
				} else {
					handleUnfollow(source);
				}
			}
		});

	}

	/**
	 * An empty group stops with a toast. Otherwise a SourceDir built from the group is put in the
	 * intent, and the target activity is chosen by getSourceType() rather than by the sourceType
	 * argument.
	 */
	private void showManageItems(SourceDir sourceDir, int sourceType) {
		if (sourceDir.size() == 0) {
			KiteUtils.showShortToast(getActivity0(), "订阅项为空");
			return;
		}

		Intent intent = new Intent();
		intent.putExtra(Constants.INTENT_SOURCE, new SourceDir(sourceDir));
		if (getSourceType() == 0) {
			intent.setClass(getActivity0(), MyTopicManageActivity.class);
		} else {
			intent.setClass(getActivity0(), MySiteManageActivity.class);
		}
		KiteUtils.startActivity(intent, getActivity0());

	}

	protected View.OnClickListener createEmptyLayoutOnClickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				loadData(true);
			}
		};
	}

	/**
	 * Inflates the view only on the first call; the re-check inside the lock keeps two callers
	 * that both saw a null layout_2 from inflating twice.
	 */
	protected void init() {
		if (layout_2 == null) {
			synchronized (SourceGroupFragment.this) {
				if (layout_2 == null) {
					KiteUtils.info("init fragment " + getClass());
					initView();
				}
			}

		}
	}

	/**
	 * Needs layout_2 already inflated. When both layouts exist, the refresh layout is handed to
	 * progressEmptyResultLayout.
	 */
	protected final void initRefreshLayout() {
		swipeRefreshLayout = (SwipeRefreshLayout) layout_2.findViewById(R.id.refresh_layout);

		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getCoreColor());
			if (progressEmptyResultLayout != null) {
				progressEmptyResultLayout.setSwipeRefreshLayout(swipeRefreshLayout);
			}
		}
	}

	protected synchronized View initView() {

		// The layout is inflated with no parent, and the same view is reused for the fragment's
		// lifetime.
		layout_2 = LayoutInflater.from(getActivity0()).inflate(R.layout.source_group_list_fragment, null);
		progressEmptyResultLayout = new ProgressEmptyResultLayout(layout_2, createEmptyLayoutOnClickListener());
		toolbar = (Toolbar) layout_2.findViewById(R.id.toolbar);

		changed();

		return layout_2;

	}

	public void loadData(boolean refresh) {
		// init must come first, because LoadTask.onPreExecute uses progressEmptyResultLayout,
		// which initView creates.
		init();
		new LoadTask(refresh).execute();
	}

	public boolean onClickToolbar(View view) {
		KiteUtils.info("onClickToolbar treeview");
		return true;
	}

	/**
	 * Starts a non-refresh load and returns the reused layout. The layout is detached from any
	 * earlier parent first, since a view can have only one parent when the fragment's view is
	 * recreated.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		KiteUtils.info("onCreateView for " + getClass());
		loadData(false);
		ViewGroup p = (ViewGroup) layout_2.getParent();
		if (p != null) {
			p.removeView(layout_2);
		}
		return layout_2;
	}

	public View onCreateView0(boolean refresh) {
		SourceDirList sourceDirList = (SourceDirList) getObjectList();

		KiteUtils.info("sourceDirList size=" + sourceDirList.size());
		// Header, refresh layout and footer are attached only the first time the tree view is
		// looked up, so repeated loads don't stack extra footers.
		if (treeView == null) {
			treeView = (TreeView) layout_2.findViewById(R.id.tree_view);
			treeView.setHeaderView(getActivity0().getLayoutInflater().inflate(R.layout.source_group_header, treeView, false));
			initRefreshLayout();

			View footerView = LayoutInflater.from(getActivity0()).inflate(R.layout.recycler_empty_footer, null);
			footerView.setClickable(false);
			treeView.addFooterView(footerView);
		}

		// A new adapter and listeners are installed when refresh is true or no adapter exists;
		// otherwise only the data is swapped and the adapter is notified.
		if (refresh || adapter == null) {
			SourceGroupAdapter adapter_new = buildSourceGroupAdapter(getActivity0(), treeView, sourceDirList);
			treeView.setAdapter(adapter_new);
			adapter = adapter_new;

			treeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					adapter.clickChildItem(groupPosition, childPosition);
					return true;
				}
			});

			// The long-press listener is attached only if the user is logged in when the adapter
			// is built.
			if (DAOFactory.isLogin()) {
				treeView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						// The id is read as a packed position: child presses open the item dialog
						// and group presses open the group dialog. Any other type returns false,
						// so the press is not consumed.
						int type = ExpandableListView.getPackedPositionType(id);
						if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
							int group_pos = ExpandableListView.getPackedPositionGroup(id);
							int child_pos = ExpandableListView.getPackedPositionChild(id);
							showLongClickItemDialog(group_pos, child_pos);
							return true;

						} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
							int group_pos = ExpandableListView.getPackedPositionGroup(id);
							showLongClickHeaderDialog(group_pos);
							return true;
						}

						return false;
					}
				});
			}

			// Expands the last group when it has items; e.g. with three groups where index 2 holds
			// four sources, group 2 opens.
			if (sourceDirList.size() > 0 && sourceDirList.get(sourceDirList.size() - 1).size() > 0) {
				treeView.expandGroup(sourceDirList.size() - 1);
			}

		} else {
			adapter.setSourceDirList(sourceDirList);
			adapter.notifyDataSetChanged();
		}

		return layout_2;

	}

	@Override
	public void onRefresh() {
		// Sets the flag before loading so this refresh's result can show the updated-count tip.
		needUpdateTip = true;
		loadData(true);
	}

	/**
	 * Entry point for handlers. It stores the given list and redraws; with refresh false, the
	 * existing adapter is kept and only its data changes.
	 */
	public void reloadData(boolean refresh, SourceDirList sourceDirList) {
		setObjectList(sourceDirList);
		onCreateView0(refresh);
	}

	/**
	 * Requires login and at least two user groups. Default groups are left out of the list sent to
	 * GroupSortActivity, which also receives the source type under "type".
	 */
	public void showGroupSortActivity() {
		if (!DAOFactory.isLogin()) {
			KiteUtils.showShortToast(getActivity0(), Constants.TIP_LOGIN1);
			return;
		}

		SourceDirList sourceDirList = (SourceDirList) objectList;
		if (sourceDirList == null || sourceDirList.getUserGroupNum() < 2) {
			KiteUtils.showShortToast(getActivity0(), "请创建多个分组后再排序");
			return;
		}

		BaseObjectList<SourceDir> sourceDirList2 = new SourceDirList();
		for (SourceDir sourceDir : ((SourceDirList) getObjectList()).gets()) {
			if (sourceDir.isDefualt()) {
				continue;
			}
			sourceDirList2.add(sourceDir);
		}

		Intent intent = new Intent(getActivity0(), GroupSortActivity.class);
		intent.putExtra("type", getSourceType());
		intent.putExtra(Constants.INTENT_SOURCE, sourceDirList2);
		KiteUtils.startActivity(intent, getActivity0());
	}

	public void showNewGroupDialog() {
		SourceNewGroupHandler handler = new SourceNewGroupHandler(getSourceType(), this);
		handler.show();
	}

	protected abstract SourceGroupAdapter buildSourceGroupAdapter(Context context, TreeView treeView2, SourceDirList sourceDirList);

	protected abstract int getSourceType();

	/**
	 * Loads the group list for this fragment's source type, passing the refresh flag to the DAO's
	 * getMySourceDirList.
	 */
	class LoadTask extends AsyncTask<String, Void, SourceDirList> {
		private boolean isRefreshed;

		public LoadTask(boolean refresh) {
			isRefreshed = refresh;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading state only when nothing is displayed yet, so a refresh over an
			// existing list doesn't blank it.
			if (getObjectListSize() == 0) {
				progressEmptyResultLayout.showLoadingState();
			}
		}

		@Override
		protected SourceDirList doInBackground(String... params) {
			if (getSourceType() == 0) {
				return DAOFactory.getTopicDAO().getMySourceDirList(isRefreshed, (AppContext) getActivity0().getApplicationContext());
			} else {
				return DAOFactory.getSiteDAO().getMySourceDirList(isRefreshed, (AppContext) getActivity0().getApplicationContext());
			}
		}

		@Override
		protected void onPostExecute(SourceDirList result) {
			super.onPostExecute(result);

			progressEmptyResultLayout.showLoadedState();

			// A success with items stores and redraws the list, and a success with no items shows
			// the empty view (needUpdateTip stays set). On failure, the full error view appears
			// only if no list was ever set; otherwise a toast shows over the current list.
			if (result.isSuccess()) {
				if (result.size() > 0) {

					// Checked before setObjectList replaces the list, so the tip appears only when
					// an earlier list was already on screen.
					if (getObjectListSize() > 0 && needUpdateTip) {
						KiteUtils.showUpdatedNumInfo(result, -1, getActivity0(), R.id.content_frame1);
					}
					needUpdateTip = false;

					setObjectList(result);
					onCreateView0(isRefreshed);

				} else {
					progressEmptyResultLayout.showEmptyResult(getActivity0(), "无订阅");
				}

			} else {
				if (objectList == null) {
					progressEmptyResultLayout.showErrorResult(getActivity0(), result.getErrorTip());
				} else {
					KiteUtils.showToast(getActivity0(), result.getErrorTip());
				}
			}
		}

	}
}
