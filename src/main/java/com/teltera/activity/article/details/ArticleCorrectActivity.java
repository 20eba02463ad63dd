/*
 * Shows a form where the user picks one of eight correction types and can add a note, then submits
 * a correction for one article in the background. onCreate sets the title and calls initview,
 * which reads the article id from the intent and binds the views. The always-shown action item
 * calls handleSubmit, which checks that a type is chosen, cuts the note to 50 characters and runs
 * SubmitTask on the shared task executor. SubmitTask stores its progress dialog in the activity's
 * dialog field so that onPostExecute can dismiss it, whatever the outcome.
 */
package com.teltera.activity.article.details;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class ArticleCorrectActivity extends BaseActionbarActivity {

	/**
	 * getSubmitType scans these from type1 to type8, and the label text of the first checked one
	 * is sent as the correction type.
	 */
	private RadioButton type1;
	private RadioButton type2;
	private RadioButton type3;
	private RadioButton type4;
	private RadioButton type5;
	private RadioButton type6;
	private RadioButton type7;
	private RadioButton type8;

	/**
	 * Set from the "article_id" intent extra in initview. It is null if the extra is absent.
	 */
	private String articleId;

	private EditText plus;

	/**
	 * Its constructor receives the type and note, so the varargs passed to execute are unused.
	 */
	public class SubmitTask extends AsyncTask<String, Void, BaseObject> {

		private String type;
		private String plusContent;

		public SubmitTask(String type, String plusContent) {
			super();
			this.type = type;
			this.plusContent = plusContent;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Assigned to the outer field, which is shared with onPostExecute, where it is
			// dismissed in the finally block.
			dialog = KiteUtils.buildProgressDialog(ArticleCorrectActivity.this,
					"正在提交...");
		}

		@Override
		protected BaseObject doInBackground(String... arg0) {
			// Runs off the UI thread and reads articleId from the enclosing activity.
			return DAOFactory.getHomeDAO().doArticleCorrect(articleId, type,
					plusContent);
		}

		protected void onPostExecute(BaseObject result) {
			super.onPostExecute(result);

			try {
				if (result.isSuccess()) {
					// Records the corrected id in DataUpdateNotifyHandler before the activity
					// closes, so other screens can read it later.
					DataUpdateNotifyHandler.setCorrectArticleId(articleId);
					finish0();
				} else {
					KiteUtils.showToast(getApplicationContext(),
							result.getErrorTip());
				}
			} catch (Exception ex) {
				// failures are ignored; the dialog is still dismissed below
			} finally {
				try {
					// Any Throwable from dismissing is swallowed, so the finally block never
					// throws.
					dialog.dismiss();
				} catch (Throwable e) {
				}
			}
		};

	}

	private DialogInterface dialog;

	/**
	 * Returns the label of the first checked button. If both type3 and type5 report checked, type3
	 * wins. Returns null when none is checked, which handleSubmit treats as a missing choice.
	 */
	private String getSubmitType() {
		if (type1.isChecked()) {
			return type1.getText().toString();
		}
		if (type2.isChecked()) {
			return type2.getText().toString();
		}
		if (type3.isChecked()) {
			return type3.getText().toString();
		}
		if (type4.isChecked()) {
			return type4.getText().toString();
		}
		if (type5.isChecked()) {
			return type5.getText().toString();
		}
		if (type6.isChecked()) {
			return type6.getText().toString();
		}
		if (type7.isChecked()) {
			return type7.getText().toString();
		}
		if (type8.isChecked()) {
			return type8.getText().toString();
		}

		return null;
	}

	private void handleSubmit() {
		String submitType = getSubmitType();
		// Shows a toast and stops without starting a task.
		if (submitType == null) {
			KiteUtils.showToast(this, "请选择一个纠错原因");
			return;
		}

		String p = plus.getText().toString();
		// Example: a 60-character note is cut to its first 50 chars. The length counts UTF-16
		// units, not visible characters.
		if (p.length() > 50) {
			p = p.substring(0, 50);
		}

		new SubmitTask(submitType, p).executeOnExecutor(KiteUtils
				.getTaskExecutor());
	}

	/**
	 * Called from onCreate after super.onCreate, which is the only caller shown.
	 */
	private void initview() {
		articleId = getIntent().getStringExtra("article_id");

		type1 = (RadioButton) findViewById(R.id.type1);
		type2 = (RadioButton) findViewById(R.id.type2);
		type3 = (RadioButton) findViewById(R.id.type3);
		type4 = (RadioButton) findViewById(R.id.type4);
		type5 = (RadioButton) findViewById(R.id.type5);
		type6 = (RadioButton) findViewById(R.id.type6);
		type7 = (RadioButton) findViewById(R.id.type7);
		type8 = (RadioButton) findViewById(R.id.type8);

		plus = (EditText) findViewById(R.id.plus_content);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.article_correct;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("文章纠错");
		initview();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Adds an untitled item with the theme's save icon. onOptionsItemSelected matches the same
		// id to trigger the submit.
		MenuItem item = menu.add(1, RightMenuBase.ID_ARTICLE_FILTER,
				1, "");
		item.setIcon(ThemeUtils.getActionbarSave());
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The back item is handled first, so it never reaches the submit check.
		if (isBackFinished(item)) {
			return true;
		}
		if (item.getItemId() == RightMenuBase.ID_ARTICLE_FILTER) {
			handleSubmit();
		}
		// Returns true for every item, which marks all menu selections as consumed.
		return true;
	}

	@Override
	protected View.OnClickListener createEmptyLayoutOnClickListener() {
		return null;
	}

	@Override
	protected boolean isHideActionBar() {
		return false;
	}

}
