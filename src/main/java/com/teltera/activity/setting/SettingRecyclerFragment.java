/*
 * Shows the "my" tab as a fixed list of setting rows built locally; loadData fetches nothing.
 * Which rows appear depends on the night-mode preference, the build channel, the device type and
 * the login state. Clicks are dispatched by item type and then by idType, mostly to activities
 * started through KiteUtils. The donation row opens a list dialog whose choice runs WeixinPayTask.
 * That task fetches an order in the background and then hands it to the WeChat SDK on the main
 * thread. On resume the fragment re-installs its toolbar and rebinds the adapter so that badges
 * and the profile row reflect current static state.
 */
package com.teltera.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teltera.activity.TabFramgmentChangedListener;
import com.teltera.activity.article.ArticleFavListActivity;
import com.teltera.activity.article.ArticleRecyclerActivity;
import com.teltera.activity.article.download.OfflineDownReadActivity;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseMultiItemRecyclerFragment;
import com.teltera.activity.home.UserInfoActivity;
import com.teltera.activity.kan.MyKanRecyclerActivity;
import com.teltera.activity.notification.NotificationTypeListActivity;
import com.teltera.activity.share.ShareAppHandler;
import com.teltera.activity.trunk.R;
import com.teltera.activity.user.AboutActivity;
import com.teltera.activity.user.FeedbackActivity;
import com.teltera.activity.user.SocialLoginActivity;
import com.teltera.activity.user.UserAuthActivity;
import com.teltera.activity.util.UpgradeHandler;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.SimpleObjectList;
import com.teltera.core.WeixinOrder;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ConfigUtils;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingRecyclerFragment extends BaseMultiItemRecyclerFragment
		implements TabFramgmentChangedListener {

	@Override
	protected int getLayout() {
		return R.layout.my;
	}

    /**
     * Empty because createAdapter builds the rows itself when no result is given.
     */
    @Override
    public void loadData() {
    }

	/**
	 * A section spacer comes before the profile row, a second one before the personal lists and a
	 * third before the app-level entries. This order defines the row positions that onItemClick0
	 * looks up.
	 */
	private List<SettingItem> buildSettingItems() {

		List<SettingItem> list = new ArrayList<SettingItem>();
		list.add(new SettingItem(SettingItem.TYPE_SECTION));
		list.add(new SettingItem(SettingItem.TYPE_PROFILE));

		list.add(new SettingItem(SettingItem.TYPE_SECTION));

		list.add(new SettingItem(SettingItem.ID_MY_LATE, "我的待读", MaterialDesignIconic.Icon.gmi_bookmark_outline,
				R.color.setting_color_late));
		list.add(new SettingItem(SettingItem.ID_MY_FAV,"我的收藏",MaterialDesignIconic.Icon.gmi_favorite_outline,
				R.color.setting_color_fav));
		list.add(new SettingItem(SettingItem.ID_MY_KAN, "我的推刊", MaterialDesignIconic.Icon.gmi_card,
				R.color.setting_color_kan));
		list.add(new SettingItem(SettingItem.ID_MY_MESSAGE,"消息通知", MaterialDesignIconic.Icon.gmi_notifications_none,
				 R.color.setting_color_notify));
		list.add(new SettingItem(SettingItem.ID_READ_HISTORY, "阅读历史", MaterialDesignIconic.Icon.gmi_label_alt_outline,
				 R.color.setting_color_fk));
		list.add(new SettingItem(SettingItem.TYPE_SECTION));
		// The label names the mode the row switches to: "日间模式" while night mode is on, "夜间模式"
		// otherwise.
		if(SharedPreferenceManager.isNightMode(getContext())) {
			list.add(new SettingItem(SettingItem.ID_NIGHT_MODE, "日间模式", MaterialDesignIconic.Icon.gmi_brightness_6,
					R.color.setting_color_daynight));
		} else {
			list.add(new SettingItem(SettingItem.ID_NIGHT_MODE, "夜间模式", MaterialDesignIconic.Icon.gmi_brightness_4,
					R.color.setting_color_daynight));
		}
		// not shown in the Google channel, on pads or when logged out
		if(!ConfigUtils.isGoogleChannel() && !ConfigUtils.isPad() && DAOFactory.isLogin()) {
			list.add(new SettingItem(SettingItem.ID_RED_PACHKET,"鼓励一顿", MaterialDesignIconic.Icon.gmi_code,
					R.color.setting_color_update));
		}
		list.add(new SettingItem(SettingItem.ID_DOWNLOAD_READ,"离线阅读", MaterialDesignIconic.Icon.gmi_square_down,
				 R.color.setting_color_download));

		//google not show
		if(!ConfigUtils.isGoogleChannel()) {
			list.add(new SettingItem(SettingItem.ID_CHECK_UPDATE, "检查更新", MaterialDesignIconic.Icon.gmi_code,
					R.color.setting_color_update));
		}
		list.add(new SettingItem(SettingItem.ID_FEEDBACK, "意见反馈", MaterialDesignIconic.Icon.gmi_comment_text_alt,
				 R.color.setting_color_fk));

		list.add(new SettingItem(SettingItem.ID_ABOUT_US, "关于我们", MaterialDesignIconic.Icon.gmi_account_box_o,
				 R.color.setting_color_about));

		return list;
	}

	@Override
	protected void afterInitView() {
		// toolbar stays null until this runs, which is why changed checks it.
		toolbar = (Toolbar) layout.findViewById(R.id.toolbar);
	}

	@Override
	public void changed() {
		// changed is the tab-switch callback, and onResume also calls it. It hands this fragment's
		// toolbar to the main activity.
		if (toolbar != null) {
			KiteUtils.mainActivity.setToolbar(toolbar, 4);
		}
	}

	@Override
	protected void onItemClick0(BaseQuickAdapter adapter, View view, int position) {
		KiteUtils.info("simpleOnItemClick pos=" + position);

		// Section rows match neither branch below, so clicking one does nothing.
		SettingItem item = (SettingItem) adapter.getItem(position);
		if (item.getItemType() == SettingItem.TYPE_DEFAULT) {
			int idType = item.getIdType();
			// One Intent is shared by the cases, and each case sets its own target class and
			// extras.
			Intent intent=new Intent();
			switch (idType) {
                case SettingItem.ID_MY_MESSAGE:
                    // Messages and the subscription list (ID_MY_KAN) require login and show a
                    // toast otherwise; the other entries open without a check.
                    if(!DAOFactory.isLogin()) {
                        KiteUtils.showToast(getContext(), Constants.TIP_LOGIN1);
                        return;
                    }
                    intent.setClass(getContext(),NotificationTypeListActivity.class);
                    KiteUtils.startActivity(intent, getActivity0());
					break;
				case SettingItem.ID_MY_LATE:
					// Read-later and reading history open the same activity and differ only in the
					// INTENT_TYPE extra.
					intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_LATE);
					intent.setClass(getContext(),ArticleRecyclerActivity.class);
					KiteUtils.startActivity(intent, getActivity0());
					break;
                case SettingItem.ID_READ_HISTORY:
					intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_HISTORY);
					intent.setClass(getContext(),ArticleRecyclerActivity.class);
					KiteUtils.startActivity(intent, getActivity0());
					break;
				case SettingItem.ID_MY_FAV:
					//paging his/her likes
					intent.putExtra(Constants.INTENT_TYPE, ListCondition.TYPE_LIKE);
					intent.setClass(getContext(),ArticleFavListActivity.class);
					KiteUtils.startActivity(intent, getActivity0());
					break;
				case SettingItem.ID_MY_KAN:
					if(!DAOFactory.isLogin()) {
						KiteUtils.showToast(getContext(), Constants.TIP_LOGIN1);
						return;
					}
					intent.setClass(getContext(),MyKanRecyclerActivity.class);
					KiteUtils.startActivity(intent, getActivity0());
					break;
				case SettingItem.ID_NIGHT_MODE:
					// Flips the stored preference and applies the theme. It then starts the main
					// activity again and finishes the current one, so the screens are recreated in
					// the new mode.
					SharedPreferenceManager.setNightMode(!SharedPreferenceManager.isNightMode(getActivity0()),getActivity0());
					ThemeUtils.setThemeMode(getActivity0());
					Intent intent1 = new Intent(getActivity0(), KiteUtils.getMainActivityClass());
					getActivity0().startActivity(intent1);
					getActivity0().finish();
					break;
                case SettingItem.ID_RED_PACHKET:
                    handleRedPacket();
                    break;
                case SettingItem.ID_DOWNLOAD_READ:
                    intent.setClass(getContext(), OfflineDownReadActivity.class);
                    KiteUtils.startActivity(intent, getActivity0());
                    break;
				case SettingItem.ID_CHECK_UPDATE:
					UpgradeHandler.checkUpdateForce(getActivity0());
					break;
				case SettingItem.ID_HELP_RATE:
					try{
						// Opens this package's page in an app store through a chooser; if no
						// activity can handle it, the exception is caught and a toast is shown.
						Uri uri = Uri.parse("market://details?id=" + getActivity0().getPackageName());
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity0().startActivity(Intent.createChooser(marketIntent, ""));
					}catch (ActivityNotFoundException anf) {
						KiteUtils.showShortToast(getActivity0(), "启动应用市场失败!");
					}
					break;
                case SettingItem.ID_FEEDBACK:
                    intent.setClass(getContext(),FeedbackActivity.class);
					KiteUtils.startActivity(intent, getActivity0());
					break;
                case SettingItem.ID_ABOUT_US:
                    intent.setClass(getContext(),AboutActivity.class);
					KiteUtils.startActivity(intent, getActivity0());
					break;
				//邀请好友
				case SettingItem.ID_SHARE_FRD:
					ShareAppHandler msHandler = new ShareAppHandler(getActivity0());
					msHandler.showAppShareDialog();
					break;
				case SettingItem.ID_SHARE_SETTING:
					intent.setClass(getContext(), UserAuthActivity.class);
					KiteUtils.startActivity(intent,getActivity0());
					break;

				default:
					break;

			}
		} else if (item.getItemType() == SettingItem.TYPE_PROFILE) {

			if(DAOFactory.isLogin()) {
				KiteUtils.startActivity(new Intent(getActivity0(),UserInfoActivity.class),
						getActivity0());
			} else {
				KiteUtils.startActivity(new Intent(getActivity0(),SocialLoginActivity.class),
						getActivity0());
			}
		}
	}


	private void handleRedPacket() {
        // Shows the red_packet string array as a list and passes the chosen position to
        // showWeixinRedPacket.
        KiteUtils.showListDialog(getActivity0(), R.array.red_packet, "鼓励一顿~~~", new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                showWeixinRedPacket(i);
            }
        });
    }
    private void showWeixinRedPacket(int which) {
		// Position 3 only shows a thank-you alert; every other position is sent as the order type
		// to the server.
		if(which==3) {
			KiteUtils.showAlertTip(getActivity0(), "", "感谢支持，大餐可承受不起，赏个煎饼就可以啦。");
		} else {
			new WeixinPayTask(getContext(), which).executeOnExecutor(KiteUtils.getTaskExecutor());
		}
    }

    /**
     * Creates a new API handle on each call and registers the app before returning it, so the
     * sendReq in createOrder goes through a registered handle.
     */
    private IWXAPI getIWXAPI(Context c) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(c, null);
        msgApi.registerApp("YOUR_WEIXIN_APP_ID");
        return msgApi;
    }

    private void createOrder(Context c, final WeixinOrder order) {
        // Copies each field of the server-built order into a PayReq unchanged; the sign must match
        // those values for WeChat to accept the request.
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimestamp();
        req.packageValue = order.getPackageValue();
        req.sign = order.getSign();
        req.extData = "app data"; // optional
        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        getIWXAPI(c).sendReq(req);

        KiteUtils.info("createOrder sendReq " +order);
    }

    @Override
	public void onResume() {
		super.onResume();
		// Rebinding on resume picks up counters, the upgrade info and profile changes made while
		// other screens were open.
		changed();
		if (adapter != null) {
			KiteUtils.info("onResume SettingRecyclerFragment");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * create fragment
	 */
	public static SettingRecyclerFragment newInstance(BaseActionbarActivity base) {
        // Attaches the hosting activity and an empty argument bundle; no values are passed in the
        // arguments.
        SettingRecyclerFragment f = new SettingRecyclerFragment();
        f.setActivity(base);
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

	@Override
	public BaseQuickAdapter createAdapter(BaseObjectList result) {
		// A null result means no loaded data, so the fixed settings list is built here and wrapped
		// for the adapter.
		if (result == null) {
			result = new SimpleObjectList<SettingItem>(this.buildSettingItems());
		}
		SettingRecyclerAdapter adapter = new SettingRecyclerAdapter(getContext(),
				result.gets());
		this.buildEmptyFooter(adapter);

		return adapter;
	}

    /**
     * An inner class, so onPostExecute can call the fragment's createOrder.
     */
    public class WeixinPayTask extends
            AsyncTask<String, Void, WeixinOrder> {

        private Context context;

        private int type;


        public WeixinPayTask(Context contenxt,int type) {

			this.context = contenxt;
			this.type = type;

		}

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected WeixinOrder doInBackground(String... params) {
            // Runs off the main thread; type is the dialog position chosen in showWeixinRedPacket.
            WeixinOrder order = DAOFactory.getHomeDAO().createWeixinOrder(context, type);

            return order;
        }

        @Override
        protected void onPostExecute(WeixinOrder result) {
            super.onPostExecute(result);

            // On success, the order is sent to WeChat; otherwise the server's error message is
            // shown as a toast.
            if (result.isSuccess()) {
              createOrder(context, result);
            } else
                KiteUtils.showShortToast(context, result.getErrorMsg());
        }
    }
}
