/*
 * Feedback screen backed by the feedback library's default thread. onCreate records the visit
 * time, builds a RecyclerView in code and starts sync(), and each fetch replaces the adapter data
 * with the comments it gets. A new entry comes back through onActivityResult, is appended to the
 * thread and synced again, so the list refreshes from the fetch callback rather than locally.
 */
package com.teltera.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.UserInfo;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;
import com.umeng.fb1.NewFeedbackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: the feedback thread, the user's entries and the replies in time order. The plus action
 * writes a new entry in NewFeedbackActivity, whose "content" result is added to the thread.
 * Opening the screen marks the replies so far as read.
 */
public class FeedbackActivity extends BaseActionbarActivity {

	/**
	 * The menu item id and the request code are both 1 but are matched in different places: one in
	 * onOptionsItemSelected, the other in onActivityResult.
	 */
	private static final int ID_NEW_FEEDBACK = 1;
	private static final int REQUEST_NEW_FEEDBACK = 1;

	private FeedbackThread thread;
	private BaseQuickAdapter<Comment, BaseViewHolder> adapter;

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_body;
	}

	@Override
	protected boolean needSlideBack() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("意见反馈");
		SharedPreferenceManager.setFeedbackLastTime(System.currentTimeMillis(), this);
		// Below zero tells the main screen to clear its badge.
		UserInfo.feedbackNum = -1;

		// The list view is added to the layout's content_frame at run time instead of being
		// declared in the layout.
		RecyclerView recyclerView = new RecyclerView(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		((ViewGroup) findViewById(R.id.content_frame)).addView(recyclerView);
		// The null list starts the adapter empty until the first fetch arrives.
		adapter = new BaseQuickAdapter<Comment, BaseViewHolder>(android.R.layout.simple_list_item_2, null) {
			@Override
			protected void convert(BaseViewHolder helper, Comment comment) {
				// Comments of type DEV are labelled as replies and every other comment as the
				// user's own; the second line joins that label with the creation date.
				String who = comment.getCommentType() == Comment.CommentType.DEV ? "回复" : "我";
				helper.setText(android.R.id.text1, comment.getContent());
				helper.setText(android.R.id.text2, who + "  " + KiteUtils.getDateString(comment.getCreatedAt().getTime()));
			}
		};
		recyclerView.setAdapter(adapter);

		thread = new FeedbackAgent(getApplicationContext()).getDefaultThread();
		sync();
	}

	private void sync() {
		thread.sync(new FeedbackThread.SyncCallback() {
			// Send results are not shown; the list changes only from the fetch callback.
			@Override
			public void onCommentsSend(List<Comment> comments, AVException e) {
			}

			@Override
			public void onCommentsFetch(List<Comment> comments, AVException e) {
				// A failed fetch leaves comments null and the current rows unchanged; a successful
				// fetch is copied into a new list, so the adapter holds its own list.
				if (comments != null) {
					adapter.setNewData(new ArrayList<Comment>(comments));
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(1, ID_NEW_FEEDBACK, 1, "新反馈");
		item.setIcon(ThemeUtils.getActionbarPlus());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ID_NEW_FEEDBACK) {
			KiteUtils.startActivityForResult(new Intent(this, NewFeedbackActivity.class), this, REQUEST_NEW_FEEDBACK);
			return true;
		}
		return isBackFinished(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen can return no Intent, so the extra is read only when data came back;
		// without content nothing is added.
		String content = data == null ? null : data.getStringExtra("content");
		if (requestCode == REQUEST_NEW_FEEDBACK && content != null) {
			thread.add(new Comment(content));
			sync();
		}
	}
}
