/*
 * Screen for choosing which sources to download for offline reading, and for starting or stopping
 * that download. It takes the shared OfflineDownLoadManager, hands itself to it, and starts
 * OfflineSourceListLoader to fetch the source list. loadListView then shows either the editable
 * selection or the running items through OfflineDownloadSectionAdapter. A header switch sets
 * whether images are downloaded. The single action-bar item goes through clickButton. It copies
 * the switch into the config, stops on an empty selection, and asks for confirmation when a new
 * download would start off Wi-Fi. It then calls updateButton, which flips the icon and toggles the
 * manager.
 */
package com.teltera.activity.article.download;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;

public class OfflineDownLoadActivity extends BaseActionbarActivity {

	private OfflineDownLoadManager offlineDownLoadManager;
	private OfflineDownloadSectionAdapter adapter;
	private ListView listView;
	private OfflineSourceListLoader sourceListLoader;

	private ProgressDialog progressDialog;

	private SwitchCompat switchDownloadImage;

	private MenuItem downloadMenu1Item;

	private void buildOfflineDownloadConfig(
			OfflineDownloadConfig offlineDownloadConfig) {
		offlineDownloadConfig.setDownloadImg(switchDownloadImage.isChecked());
		offlineDownloadConfig.resetDownloadStates();
	}

	private void clickButton() {

		// The config is refreshed from the switch before it is checked, so both the item check and
		// the download see the current image setting.
		this.buildOfflineDownloadConfig(offlineDownLoadManager
				.getOfflineDownloadConfig());

		if (!offlineDownLoadManager.getOfflineDownloadConfig()
				.hasDownloadItems()) {
			KiteUtils.showToast(this, "请选择下载项");
			return;
		}

		// The Wi-Fi prompt only guards starting a download. While the manager is running, a click
		// goes straight to updateButton with no prompt.
		if (!offlineDownLoadManager.isRunning()
				&& !KiteUtils.isWifiEnabled(OfflineDownLoadActivity.this)) { // 第一次点击，且不是wifi环境
			showDownloadTip();
			return;
		}

		updateButton();
	}

	private void initViews() {

		listView = (ListView) findViewById(android.R.id.list);

		// Inflated with a null parent and added as a list header, so it scrolls with the rows. The
		// image switch is looked up inside this header, not in the activity layout.
		LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.article_offline_download_head, null, false);
		listView.addHeaderView(headerLayout);

		switchDownloadImage = (SwitchCompat) headerLayout.findViewById(R.id.image_load);
		switchDownloadImage
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// The image-setting tip appears only on the first change, because the
						// preference flag is set before the tip is shown.
						if (!SharedPreferenceManager
								.isOfflineImageTip(OfflineDownLoadActivity.this)) {
							SharedPreferenceManager.setOfflineImageTip(true,
									OfflineDownLoadActivity.this);

							UserTipHelper
									.showOfflineDownlaodImageChange(OfflineDownLoadActivity.this);
						}

					}
				});

		sourceListLoader = new OfflineSourceListLoader(this);
		sourceListLoader.loadData();
	}

	private void showDownloadTip() {
		KiteUtils.buildAlertDialog(this, "提示",
				"当前似乎不是WIFI环境，下载将耗网络流量，确定要下载吗?",
				new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						updateButton();

						dialog.dismiss();
					}
				});
	}

	private void updateButton() {
		// isRunning is read before changeState, so the icon and toast match the state about to
		// begin. When idle, the icon becomes the upload image and the toast appears, and then the
		// manager toggles.
		changeDownloadButton(!offlineDownLoadManager.isRunning());

		if (!offlineDownLoadManager.isRunning()) {
			KiteUtils
					.showToast(OfflineDownLoadActivity.this, "离线下载将在后台运行，你可以切换到其他页面继续阅读");
		}

		offlineDownLoadManager.changeState();
	}

	public void changeDownloadButton(boolean isDownload) {
		// Calls made before onCreateOptionsMenu creates the item are ignored. After that, true
		// shows the upload icon and false the download icon.
		if (downloadMenu1Item == null) {
			return;
		}

		if (isDownload) {
			downloadMenu1Item.setIcon(ThemeUtils.getActionbarUpload());
		} else {
			downloadMenu1Item.setIcon(ThemeUtils.getActionbarDownload());
		}

	}

	@Override
	protected View.OnClickListener createEmptyLayoutOnClickListener() {
		// Retrying from the empty layout hides it and reloads the source list with the same
		// loader.
		return new View.OnClickListener() {
			public void onClick(View v) {
				OfflineDownLoadActivity.this.getProgressEmptyResultLayout()
						.hideEmptyLayout();
				sourceListLoader.loadData();
			}
		};
	}

	/**
	 * Runs from onResume, so the switch and the icon are resynced from the manager each time the
	 * screen comes back.
	 */
	public void drawViews() {
		OfflineDownloadConfig offlineDownloadConfig = offlineDownLoadManager
				.getOfflineDownloadConfig();

		switchDownloadImage.setChecked(offlineDownloadConfig.isDownloadImg());

		changeDownloadButton(this.offlineDownLoadManager.isRunning());
	}

	public void finishProgress() {
		// The dialog is nulled after dismissal, so later calls from the back key and onDestroy do
		// nothing. If dismiss throws, the error is printed and the reference is kept.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.article_offline_download;
	}

	public ListView getListView() {
		return listView;
	}

	public OfflineDownLoadManager getOfflineDownLoadManager() {
		return offlineDownLoadManager;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void loadListView() {
		// The editable section list is shown only when the manager is neither running nor has
		// downloaded anything. Otherwise the running section list is shown.
		loadListView(OfflineDownloadSectionAdapter
				.buildDownloadItemList(this.offlineDownLoadManager
						.isRunning() == false
						&& this.offlineDownLoadManager.isHasDownloaded() == false ? this.offlineDownLoadManager
						.getOfflineDownloadConfig()
						.getSectionDownloadItems() : this.offlineDownLoadManager
						.getOfflineDownloadConfig()
						.getRunningSectionDownloadItems()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTopTitle("离线下载");
		
		KiteUtils.info("onCreate OfflineDownLoadActivity");

		// The manager comes from a static accessor, and setActivity lets it call back into this
		// screen.
		offlineDownLoadManager = OfflineDownLoadManager
				.getOfflineDownLoadManager();
		offlineDownLoadManager.setActivity(this);

		this.initViews();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// isFinishLoad comes from the base class. Until it is set, no action item is added, and
		// changeDownloadButton does nothing because downloadMenu1Item is still null.
		if (!isFinishLoad) {
			return super.onCreateOptionsMenu(menu);
		}

		downloadMenu1Item = menu.add(1,
				RightMenuBase.ID_ARTICLE_FILTER, 1, "");

		// The icon is set here because earlier calls to changeDownloadButton were ignored before
		// the item existed.
		changeDownloadButton(this.offlineDownLoadManager.isRunning());
		downloadMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		KiteUtils.info("onDestroy");

		this.finishProgress();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		KiteUtils.info("onKeyDown:" + keyCode);

		// Back dismisses any progress dialog and calls finish0 in place of the default handling,
		// and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishProgress();
			finish0();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Item ids above 100 close the screen through finish0. Only
		// RightMenuBase.ID_ARTICLE_FILTER triggers the download toggle, and every selection is
		// reported as handled.
		if (item.getItemId() > 100) {
			finish0();
			return true;
		}

		if (item.getItemId() == RightMenuBase.ID_ARTICLE_FILTER) {
			clickButton();
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		KiteUtils.info("drawViews");
		this.drawViews();
	}

	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void showProgress() {
		progressDialog = KiteUtils.buildProgressDialog(OfflineDownLoadActivity.this,
				"加载配置中，请耐心等待...");
	}

	public void loadListView(DownloadItemList downloadItemList) {
		// The adapter is created once, with the first list. Later calls swap its data and notify
		// it, so the list view keeps the same adapter.
		if (adapter == null) {
			adapter = new OfflineDownloadSectionAdapter(this,
					R.layout.article_offline_source_list_item,
					downloadItemList);
			listView.setAdapter(adapter);
		} else {
			adapter.setObjectList(downloadItemList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean needSlideBack() {
		return true;
	}
}
