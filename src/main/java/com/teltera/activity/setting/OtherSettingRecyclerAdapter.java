/*
 * Binds each OtherSettingItem row to its layout and links it to stored preferences. convert sets
 * the title and dispatches on view type. Switch and spinner rows show the value from
 * SharedPreferenceManager and write changes back, and text rows either open UserAuthActivity or
 * clear caches. Binding the clear-cache row also starts CheckCacheTask, which measures the image
 * disk cache in the background. The task writes the size into cleanCacheSubTitle, a field it
 * shares with the clear-cache click handler.
 */
package com.teltera.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseMultiItemRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.activity.user.UserAuthActivity;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.common.KiteImageLoader;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.UIHelper;

import java.util.List;

public class OtherSettingRecyclerAdapter extends BaseMultiItemRecyclerAdapter<OtherSettingItem, BaseViewHolder> {

    /**
     * Holds the subtitle view of the clear-cache row that was bound most recently. The click
     * handler and CheckCacheTask both write the cache size into it.
     */
    private TextView cleanCacheSubTitle = null;
    /**
     * Only the share-settings row uses this constructor context, to start an activity. The other
     * rows take the context of their own view.
     */
    private Context context;

    public OtherSettingRecyclerAdapter(Context context, List data) {
        super(data);
        // Links every item type that convert handles to its row layout.
        addItemType(OtherSettingItem.TYPE_SPINNER, R.layout.setting_spinner_item);
        addItemType(OtherSettingItem.TYPE_TEXT, R.layout.setting_text_item);
        addItemType(OtherSettingItem.TYPE_SWITCH, R.layout.setting_switch_item);
        addItemType(OtherSettingItem.TYPE_SECTION,R.layout.user_setting_section_item);
        this.context = context;
    }

    private void articleArticleUrlOn(final SwitchCompat articleFlipOn, final Context context) {
        // The stored value is applied while handleSwitch has left the switch with no listener, so
        // this initial setChecked saves nothing.
        articleFlipOn.setChecked(SharedPreferenceManager.isArticleUrlExtBrowser(context));
        articleFlipOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                SharedPreferenceManager.setArticleUrlExtBrowser(isOn,context);
            }
        });
    }


    private void articleDetailVoice(final SwitchCompat articleFlipOn, final Context context) {
        articleFlipOn.setChecked(SharedPreferenceManager.isArticleVoiceOn(context));
        articleFlipOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                // Turning volume-key paging on also switches left/right page flipping on and
                // explains that in a tip. The voice setting itself is stored in either direction.
                if (isOn && !SharedPreferenceManager.isArticleFlipOn(context)) {
                    SharedPreferenceManager.setArticleFlipOn(true, context);
                    UserTipHelper.showTip2(context, "使用提示", "使用音量键翻页同时会打开左右翻页功能");
                    articleFlipOn.setChecked(true);
                }
                SharedPreferenceManager.setArticleVoiceOn(isOn, context);
            }
        });
    }

    private void articleFav(final SwitchCompat articleFlipOn, final Context context) {
        articleFlipOn.setChecked(SharedPreferenceManager.isArticleFavOn(context));
        articleFlipOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                // The tip appears only when the option is switched on, but the preference is saved
                // both ways.
                if (isOn)
                    UserTipHelper.showArticleFavChangeTip(context);
                SharedPreferenceManager.setArticleFavOn(isOn, context);
            }
        });
    }

    private void articleFlipOn(final SwitchCompat articleFlipOn, final Context context) {
        articleFlipOn.setChecked(SharedPreferenceManager.isArticleFlipOn(context));
        articleFlipOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                SharedPreferenceManager.setArticleFlipOn(isOn, context);
            }
        });
    }

    private void cleanCache(final BaseViewHolder helper) {
        // The click handler needs the main activity's application context as an AppContext.
        // Without a main activity the row gets no click handler and no size check.
        Activity mainActivity = KiteUtils.mainActivity;
        if (mainActivity == null)
            return;
        final AppContext context = (AppContext) mainActivity.getApplicationContext();

        // Kept in the field so that the asynchronous CheckCacheTask can update this view later.
        cleanCacheSubTitle = helper.getView(R.id.sub_title);
        helper.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click clears both the app cache and the article detail cache, then shows 0KB
                // at once instead of measuring again.
                UIHelper.clearAppCache(helper.convertView, context);
                DAOFactory.getArticleDetailDAO().clear(false, context);
                cleanCacheSubTitle.setText(" (0KB)");
            }
        });
        // The size check runs on the executor from KiteUtils, using the subtitle's context.
        new CheckCacheTask(cleanCacheSubTitle.getContext()).executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    private void fontSize(Spinner view, final Context context) {
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.font_sizes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.setAdapter(adapter);
        final int fontSize = SharedPreferenceManager.getFontSize(context);
        // The stored font size counts from 1, while spinner positions count from 0. A stored size
        // of 3 selects position 2, and picking position 2 stores 3.
        view.setSelection(fontSize - 1);
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferenceManager.setFontSize(i + 1, context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void handleSpinner(final BaseViewHolder helper, OtherSettingItem item) {
        Spinner spinner = helper.getView(R.id.spinner);
        switch (item.getIdType()) {
            case OtherSettingItem.ID_FONT_SIZE:
                fontSize(spinner, spinner.getContext());
                break;
            case OtherSettingItem.ID_WEEKLY_TIP:
                weeklySize(spinner, spinner.getContext());
                break;
            default:
                break;
        }
    }

    private void handleSwitch(final BaseViewHolder helper, OtherSettingItem item) {
        SwitchCompat switchCompat = helper.getView(R.id.switch_type);
        // Clears any listener left from an earlier binding of this recycled view. Otherwise the
        // setChecked below would save this row's state into the other row's preference.
        switchCompat.setOnCheckedChangeListener(null);
        // Ids without a case here leave the switch showing its old state and without any listener.
        switch (item.getIdType()) {
            case OtherSettingItem.ID_LOAD_IMAGE:
                this.loadSummaryImage(switchCompat, switchCompat.getContext());
                break;
            case OtherSettingItem.ID_DETAIL_SLIDE:
                this.articleFlipOn(switchCompat, switchCompat.getContext());
                break;
            case OtherSettingItem.ID_PAGE_VOICE:
                this.articleDetailVoice(switchCompat, switchCompat.getContext());
                break;
            case OtherSettingItem.ID_FAV_DIRECT:
                this.articleFav(switchCompat, switchCompat.getContext());
                break;
            case OtherSettingItem.ID_LINK_OUT:
                this.articleArticleUrlOn(switchCompat, switchCompat.getContext());
                break;
        }
    }

    private void loadSummaryImage(final SwitchCompat loadImageOnlyWifi, final Context context) {
        loadImageOnlyWifi.setChecked(SharedPreferenceManager.isOnlyWifiLoadImage(context));
        loadImageOnlyWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                SharedPreferenceManager.setOnlyWifiLoadImage(isOn, context);
                if (!KiteUtils.isWifiEnabled(context))
                    return;
            }
        });
    }

    /**
     * Tapping anywhere on the row opens UserAuthActivity, started with the adapter's context.
     */
    private void startShareSetting(BaseViewHolder holder) {
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, UserAuthActivity.class);
                KiteUtils.startActivity(intent,context);
            }
        });
    }

    private void weeklySize(Spinner view, final Context context) {
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.weekly_items, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.setAdapter(adapter);
        final int weeklyPush = SharedPreferenceManager.getWeeklyPush(context);
        // Unlike the font size, the stored weekly value is used directly as the 0-based spinner
        // position, and the selected position is stored unchanged.
        view.setSelection(weeklyPush);
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferenceManager.setWeeklyPush(i, context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    @Override
    protected void convert(final BaseViewHolder helper, final OtherSettingItem item) {
        // Section rows only show their header layout, so they get no title and no handler.
        if(helper.getItemViewType()==OtherSettingItem.TYPE_SECTION)
            return;
        helper.setText(R.id.title, item.getTitle());
        switch (helper.getItemViewType()) {
            case OtherSettingItem.TYPE_SPINNER:

                handleSpinner(helper, item);
                break;
            case OtherSettingItem.TYPE_TEXT:
                // Any text row other than share settings is treated as the clear-cache row.
                if(item.getIdType()==OtherSettingItem.ID_SHARE_SETTING){
                    startShareSetting(helper);
                }else{
                    cleanCache(helper);
                }
                break;
            case OtherSettingItem.TYPE_SWITCH:
                handleSwitch(helper, item);
                break;

        }
    }

    /**
     * Measures the image disk cache with KiteImageLoader in doInBackground and shows the result on
     * the main thread in onPostExecute. The text goes to whichever view cleanCacheSubTitle holds
     * when the task finishes.
     */
    public class CheckCacheTask extends AsyncTask<String, Void, String> {

        private Context context;

        public CheckCacheTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            return KiteImageLoader.getInstance().getDiskCacheSize(context);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An exception while setting the text is logged, not thrown.
            try {
                cleanCacheSubTitle.setText(" (" + s + ")");
            } catch (Exception e) {
                KiteUtils.error("", e);
            }

        }
    }
}
