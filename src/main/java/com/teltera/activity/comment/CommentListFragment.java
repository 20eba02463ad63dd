/*
 * Shows an article's comments as a list fragment. Pages load through ListLoadTask,
 * getRemoteObjectList fetches them from the comment DAO, and CommentListAdapter renders them. A
 * floating button opens NewCommentActivity for logged-in users. Tapping a comment opens a menu to
 * copy it, delete it if owned, or reply to it. Comments returned in onActivityResult are prepended
 * locally. Deletions run in DeleteTask, which removes the item on success.
 */
package com.teltera.activity.comment;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.teltera.activity.AppContext;
import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.base2.BaseListFragment2;
import com.teltera.activity.base2.ListLoadTask;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.comment.Comment;
import com.teltera.core.comment.CommentList;
import com.teltera.core.comment.CommentListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class CommentListFragment extends BaseListFragment2 {
	/**
	 * Holds the progress dialog created by DeleteTask; it is dismissed in that task's finally
	 * block.
	 */
	DialogInterface dialog;
		
	public CommentListFragment() {
		super();
		this.setObjectList(new CommentList());
	}

	public static CommentListFragment newInstance(BaseActionbarActivity activity,
                                                  ListCondition condition) {
		CommentListFragment fragment = new CommentListFragment();
		fragment.setCondition(condition);
		fragment.setActivity(activity);

		Bundle args = new Bundle();
		// The condition is also stored in the arguments so initParams can restore it when the
		// fragment is recreated through the no-argument constructor.
		args.putSerializable("condition", condition);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	protected void initParams() {
		// Only fills the condition from the arguments when newInstance did not already set it.
		if (condition == null) {
			condition = (ListCondition) this.getArguments().getSerializable(
					"condition");
		}
	}

	@Override
	protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
		return new CommentEmptyResultLayout(layout, null);
	}

	@Override
	protected boolean needLoadData() {
		return true;
	}

	@Override
	protected boolean needFistRefreshLoad() {
		return true;
	}



	@Override
	protected void initView1() {
		KiteUtils.info("called CommentListFragment");

		FloatingActionButton fab = (FloatingActionButton) layout
				.findViewById(R.id.fab);
		fab.attachToListView(listView, new ScrollDirectionListener() {
			@Override
			public void onScrollDown() {
				KiteUtils.info("onScrollDown()");
			}

			@Override
			public void onScrollUp() {
				KiteUtils.info("onScrollUp()");
			}
		}, activityHelper.getListViewOnScrollListener());
		fab.setOnClickListener(new View.OnClickListener(  ) {
			@Override
			public void onClick(View v) {
				// Posting needs a login; the new comment carries the article id from the
				// condition.
				if (DAOFactory.isLogin()) {
					Comment comment = new Comment();
					comment.setArticleId(condition.getId());
					showNewCommentActivity(comment);
				} else {
					KiteUtils.showShortToast(
							getActivity0().getApplicationContext(), "请登录后发表评论！");
				}
			}
		});
	}

	public void showNewCommentActivity(Comment comment) {
		Intent intent = new Intent();
		intent.putExtra("comment", comment);
		intent.setClass(getActivity0(), NewCommentActivity.class);
		KiteUtils.startActivityForResult(intent, getActivity0(),
				Constants.ACTIVITY_RESULT_CODE);

	}


	@Override
	public int getLayout() {
		return R.layout.article_comment_list;
	}

	@Override
	public void loadData() {
		// No preloaded list and not an offline reload, so the loading state is shown.
		new ListLoadTask(this, activityHelper).executeOnExecutor(KiteUtils.getTaskExecutor());
	}


	@Override
	public ListCondition createListCondition() {
		return condition;
	}

	@Override
	public void clickDetailItem(ListView l, View v, int position, long id) {
		KiteUtils.info("clickDetailItem pos=" + position);
		if (DAOFactory.isLogin()) {
			// Clicks are ignored when logged out. With 20 adapter rows, position 21 is past the
			// data and loads more if a next page exists. Position 1 maps to comment index 0, and
			// position 0 gives -1 and is skipped.
			if (position > getAdapter().getCount()) {
				if (hasNext()) {
					activityHelper.clickLoadMore();
				}
			} else {
				// list positions are offset by one from the data index
				int truePos = position - 1;
				if (truePos >= 0) {
					Comment comment = (Comment) getObject(truePos);
					if (comment != null) {
						handleClick(comment);
					}
				}
			}
		}
	}

	private void handleClick(final Comment comment) {
		// Owners get the menu that allows deletion; others get the alternative menu.
		int resId = R.array.comment_other;
		if (comment.canDelete()) {
			resId = R.array.comment_me;
		}

		KiteUtils.showListDialog(this.getActivity0(), resId, "操作",
				new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View itemView,
                                            int which, CharSequence text) {
						handleClick(comment, which);
					}
				});

	}

	/**
	 * which 0 copies the content to the clipboard. which 1 asks to confirm deletion of an owned
	 * comment, or otherwise opens a reply with the article id. Other indexes do nothing.
	 */
	final void handleClick(final Comment comment, int which) {
		if (which == 1) {
			if (comment.canDelete()) {
				KiteUtils.buildAlertDialog(this.getActivity0(), "提示", "确定要删除吗?",
						new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								new DeleteTask(comment).executeOnExecutor(KiteUtils.getTaskExecutor());
							}
						});
			} else {
				comment.setArticleId(((CommentListCondition) condition).getId());
				showNewCommentActivity(comment);
			}
		} else if (which == 0) {
			ClipboardManager clipboard = (ClipboardManager) this.getActivity0()
					.getSystemService(this.getActivity0().CLIPBOARD_SERVICE);
			clipboard.setText(comment.getContent());
			KiteUtils.showToast(this.getActivity0(), "已复制到剪贴板");
		}

	}

	@Override
	public BaseObjectList getRemoteObjectList(ListCondition condition,
			AppContext context) {
		// The condition must be a CommentListCondition or this cast fails.
		return DAOFactory.getCommentDAO().getCommentList(
				(CommentListCondition) condition);
	}



	@Override
	public ListBaseAdapter createAdapter() {
		return new CommentListAdapter(this.getActivity0(), this.activityHelper.getObjectList(),
				R.layout.article_comment_list_item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// A null result intent, such as after cancelling, changes nothing.
		if (intent == null) {
			return;
		}
		if (intent.hasExtra(Constants.INTENT_SOURCE)
				&& this.getAdapter() != null) {
			Comment comment = (Comment) intent
					.getSerializableExtra(Constants.INTENT_SOURCE);
			if (comment != null) {
				// The empty layout is hidden before the first comment is added to an empty list.
				if (this.getObjectList().size() < 1) {
					this.getProgressEmptyResultLayout().hideEmptyLayout();
				}
				this.getObjectList().addHead(comment);
				// Publishes the new total, e.g. 5 comments plus the new one gives 6.
				DataUpdateNotifyHandler.setCommentNum(this.getObjectListSize());
				this.getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * Deletes one comment in the background, with a progress dialog shown from onPreExecute until
	 * onPostExecute.
	 */
	public class DeleteTask extends AsyncTask<String, Integer, BaseObject> {
		private Comment comment;

		public DeleteTask(Comment comment) {
			super();
			this.comment = comment;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = KiteUtils.buildProgressDialog(getActivity0(),
					"正在提交...");
		}

		@Override
		protected BaseObject doInBackground(String... arg0) {
			return DAOFactory.getCommentDAO().delete(comment.getId());
		}

		@Override
		protected void onPostExecute(BaseObject result) {
			super.onPostExecute(result);
			// Errors while updating the list are swallowed; the dialog dismissal is still
			// attempted, and its own errors are ignored too.
			try {
				if (result.isSuccess()) {
					KiteUtils.showToast(getActivity0(), "已删除");
					getObjectList().remove(this.comment);
					adapter.notifyDataSetChanged();
				} else {
					KiteUtils.showToast(getActivity0(), result.getErrorTip());
				}

			} catch (Exception e) {

			} finally {
				try {
					dialog.dismiss();
				} catch (Throwable thr) {

				}
			}

		}
	}
}
