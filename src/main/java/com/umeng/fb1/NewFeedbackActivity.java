/*
 * Lets the user type feedback and return it to the calling screen. The action-bar item added in
 * onCreateOptionsMenu triggers handleSubmit, which stores accepted text in content and finishes.
 * getIntentResult then puts that text in the result intent under "content". beforeFinish asks for
 * confirmation before leaving with unsent text, and the edit field shows or hides the soft
 * keyboard as it gains or loses focus.
 */
package com.umeng.fb1;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

public class NewFeedbackActivity extends BaseActionbarActivity {

	/**
	 * Null until a submission is accepted; getIntentResult sends it as is, so leaving without
	 * submitting gives a null content extra.
	 */
	private String content;
	InputMethodManager imm;

	@Override
	protected int getLayoutResource() {
		return R.layout.user_feedback_new;
	}

	@Override
	protected boolean needSlideBack() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopTitle("提交反馈");

		EditText text = (EditText) this.findViewById(R.id.editContent);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  


		// The keyboard follows focus: it is shown when the field gains focus and hidden through
		// the field's window token when it loses focus.
		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						imm.showSoftInput(v, 0);
					} else {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
		});
		
	}

	/**
	 * Set by the confirmation dialog's positive button, so any later beforeFinish call returns
	 * true instead of asking again.
	 */
	boolean canReturn;

	@Override
	protected boolean beforeFinish() {
		// Leaving is allowed outright after a confirmation or an accepted submission.
		if (this.canReturn || this.content != null) {
			return true;
		}

		EditText text = (EditText) this.findViewById(R.id.editContent);
		String content = text.getText().toString().trim();
		// Confirmation is asked only for more than two trimmed characters, while handleSubmit
		// accepts two. With "ab" typed, it can be submitted, and leaving also asks nothing.
		if (content.length() > 2) {
			UserTipHelper.showTip2(this, "使用提示", "确定要放弃此次反馈吗?", "确定", "留在此页",
					new MaterialDialog.ButtonCallback() {

						@Override
						public void onPositive(MaterialDialog dialog) {
							canReturn = true;
							dialog.dismiss();
							finish0();
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							dialog.dismiss();
						}

					});

			// Returning false blocks this finish and leaves the decision to the dialog, whose
			// positive button finishes the screen through finish0.
			return false;
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!this.isBackFinished(item)) {
			// The filter menu id is reused here for the submit button created in
			// onCreateOptionsMenu.
			if (item.getItemId() == RightMenuBase.ID_ARTICLE_FILTER) {
				handleSubmit();
			}
		}

		return true;
	}

	@Override
	protected Intent getIntentResult() {
		Intent intent = new Intent();

		intent.putExtra("content", this.content);

		return intent;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem filterMi = menu.add(1, RightMenuBase.ID_ARTICLE_FILTER,
				1, "");
		filterMi.setIcon(ThemeUtils.getActionbarSave());
		filterMi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	private void handleSubmit() {
		EditText text = (EditText) this.findViewById(R.id.editContent);
		String content = text.getText().toString().trim();

		// Needs at least two characters after trimming; shorter text only shows a toast. content
		// is set only when the text passes, so a refused text is not returned.
		if (content.length() < 2) {
			KiteUtils.showShortToast(this.getApplicationContext(), "反馈点正经内容吧");
		} else {
			this.content = content;
			this.finish0();
		}
	}

}
