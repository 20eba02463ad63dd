/*
 * Fetches the recommendation language ratios on the task executor and lists each ratio with the
 * name of the option whose value matches it. A tap opens a list dialog of the options. Choosing
 * one writes the value into that ratio object, redraws the rows and sends the whole ratios object
 * to the setting DAO. The ratios field is set only after a successful load, so rows to tap, option
 * lookups and saves all come after that load. The saved flag then decides the activity result.
 */
package com.teltera.activity.article;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObject;
import com.teltera.core.KVItem;
import com.teltera.core.RecLangRatio;
import com.teltera.core.RecLangRatios;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

import java.util.List;

/**
 * 推荐设置: one row per recommendation category with its language ratio, named by the server's
 * option of that weight. A tap picks another option and the whole set is saved at once. After a
 * save the screen returns RESULT_CODE_REC_LANG.
 */
public class ArticleRecLangActivity extends BaseActionbarActivity {

	/**
	 * Set once, after a successful load. The rows show ratio objects taken from it, so a value
	 * changed in chooseRatio is what save sends.
	 */
	private RecLangRatios ratios;
	private BaseQuickAdapter<RecLangRatio, BaseViewHolder> adapter;
	/**
	 * Becomes true after the first successful save and stays true, even if a later save fails.
	 */
	private boolean saved;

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
		setTopTitle("推荐设置");
		final RecyclerView recyclerView = new RecyclerView(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		((ViewGroup) findViewById(R.id.content_frame)).addView(recyclerView);
		recyclerView.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The adapter was built from ratios.gets() and has no header rows, so the tapped
				// position is an index into ratios.
				chooseRatio(ratios.get(position));
			}
		});

		new AsyncTask<Void, Void, RecLangRatios>() {
			@Override
			protected RecLangRatios doInBackground(Void... params) {
				return DAOFactory.getSettingDAO().getRecLangRatios();
			}

			@Override
			protected void onPostExecute(RecLangRatios result) {
				// On failure, ratios and the adapter stay unset and the list stays empty, so
				// nothing can be tapped.
				if (!result.isSuccess()) {
					KiteUtils.showShortToast(ArticleRecLangActivity.this, result.getErrorTip());
					return;
				}
				ratios = result;
				adapter = new BaseQuickAdapter<RecLangRatio, BaseViewHolder>(R.layout.setting_text_item, ratios.gets()) {
					@Override
					protected void convert(BaseViewHolder helper, RecLangRatio ratio) {
						helper.setText(R.id.title, ratio.getName());
						// The sub title is the key of the option whose value equals this ratio's
						// value. For example, a value of 0.5 shows the key of the option with
						// value 0.5.
						helper.setText(R.id.sub_title, getOptionName(ratio.getValue()));
					}
				};
				recyclerView.setAdapter(adapter);
			}
		}.executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	/**
	 * Linear search over the options where the first exact match wins; returns empty text when no
	 * option has the value.
	 */
	private String getOptionName(double value) {
		for (KVItem<String, Double> option : ratios.getOptions()) {
			if (option.getValue() == value) {
				return option.getKey();
			}
		}
		return "";
	}

	private void chooseRatio(final RecLangRatio ratio) {
		final List<KVItem<String, Double>> options = ratios.getOptions();
		// names[i] is the key of options[i], so the dialog's which index maps straight back to an
		// option.
		CharSequence[] names = new CharSequence[options.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = options.get(i).getKey();
		}
		KiteUtils.showListDialog(this, names, ratio.getName(), new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				// Changes the ratio in place and redraws before saving, so each pick sends one
				// request carrying the full set.
				ratio.setValue(options.get(which).getValue());
				adapter.notifyDataSetChanged();
				save();
			}
		});
	}

	private void save() {
		new AsyncTask<Void, Void, BaseObject>() {
			@Override
			protected BaseObject doInBackground(Void... params) {
				return DAOFactory.getSettingDAO().updateRecLangRatios(ratios);
			}

			@Override
			protected void onPostExecute(BaseObject result) {
				if (result.isSuccess()) {
					saved = true;
					KiteUtils.showShortToast(ArticleRecLangActivity.this, "已保存");
				} else {
					KiteUtils.showShortToast(ArticleRecLangActivity.this, result.getErrorTip());
				}
			}
		}.executeOnExecutor(KiteUtils.getTaskExecutor());
	}

	@Override
	protected int getResultCode() {
		// Reported to the caller together with getIntentResult, which returns null unless a save
		// succeeded on this screen.
		return Constants.RESULT_CODE_REC_LANG;
	}

	@Override
	protected Intent getIntentResult() {
		return saved ? new Intent() : null;
	}
}
