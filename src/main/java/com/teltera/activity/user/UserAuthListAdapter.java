/*
 * Shows one row per account source with an icon, the bound user name and a checkbox that reflects
 * whether the matching ShareSDK platform is authorized. Rows are matched to platforms by index
 * into a list that checkPlatForms builds lazily in a fixed order. Toggling a checkbox either
 * removes the account or starts authorization through showUser with the supplied listener. After
 * each toggle the list is set to null, with the previous list kept in oldPlatforms, so the next
 * getView rebuilds it and reads the current authorization state.
 */
package com.teltera.activity.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.pocket.Pocket;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.youdao.YouDao;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAuthListAdapter extends ListBaseAdapter {

    
    /**
     * Source ids recognized by getImageId, each selecting the icon of one platform.
     */
    public static String USER_AUTH_ID_SINA_WEIBO = "1";
    public static String USER_AUTH_ID_QZONE = "3";
    public static String USER_AUTH_ID_EVERNOTE = "4";
    public static String USER_AUTH_ID_POCKET = "5";
    public static String USER_AUTH_ID_YOUDAO = "6";

    protected ViewHolder holder;
    /**
     * Platforms in the order Sina Weibo, QZone, Evernote, Pocket, YouDao, indexed by row position;
     * null means checkPlatForms must rebuild it.
     */
    List platforms = null;
    /**
     * List in use before a toggle cleared platforms; the checkbox listener falls back to it while
     * platforms is still null.
     */
    List oldPlatforms = null;
    final Context context;
    PlatformActionListener listenser;
    
	public UserAuthListAdapter(Context context,
			PlatformActionListener listenser, SourceList objects) {
		super(context, objects, R.layout.user_auth_item);
		this.context = context;
		this.listenser = listenser;
	}

	@Override
	public int getCount() {
		return this.objectList.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < this.objectList.size())
			return this.objectList.get(position);
		else
			return null;
	}
	
	
	/**
	 * Any unmatched id falls back to the YouDao icon, and a null id throws because equals is
	 * called on it.
	 */
	private int getImageId(String id) {
			if (id.equals(UserAuthListAdapter.USER_AUTH_ID_SINA_WEIBO))
				return R.drawable.share_sina_weibo;
			if (id.equals(UserAuthListAdapter.USER_AUTH_ID_QZONE))
				return R.drawable.share_qq_zone;
			if (id.equals(UserAuthListAdapter.USER_AUTH_ID_EVERNOTE))
				return R.drawable.share_evernote;
			if (id.equals(UserAuthListAdapter.USER_AUTH_ID_POCKET))
				return R.drawable.share_pocket;
			if (id.equals(UserAuthListAdapter.USER_AUTH_ID_YOUDAO))
				return R.drawable.share_youdao;
			return R.drawable.share_youdao;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			this.holder = new ViewHolder();
			convertView = this.layoutInfo.inflate(this.layoutID, null);
			this.holder.image = (ImageView) convertView
					.findViewById(R.id.image);
			this.holder.name = (TextView) convertView
					.findViewById(R.id.name);
			this.holder.checked = (CheckBox) convertView
					.findViewById(R.id.checked);
			convertView.setTag(holder);
		} else {
			this.holder = (ViewHolder) convertView
					.getTag();
		}
		
		// Rebuilds the platform list if a toggle cleared it, so the checkbox shows fresh
		// authorization state.
		checkPlatForms();

		Source source = this
				.get(position);
		this.holder.image.setImageResource(getImageId(source.getId()));
		// The listener is detached first so that setting the state of a recycled row does not run
		// the toggle logic.
		this.holder.checked.setOnCheckedChangeListener(null);
		// A row counts as authorized only when the platform exists, is valid and has a database to
		// read the user name from.
		if (platforms.get(position) != null && ((Platform)platforms.get(position)).isValid() && ((Platform)platforms.get(position)).getDb() != null) {
			this.holder.checked.setChecked(true);
			
			this.holder.name.setText(((Platform)platforms.get(position)).getDb().getUserName());
		} else {
			this.holder.checked.setChecked(false);
			this.holder.name.setText(Constants.SHARE_NO_AUTH);
		}
		// The listener reads the row index from this tag rather than from a captured variable,
		// because the checkbox is reused by other rows.
		this.holder.checked.setTag(position);
		this.holder.checked
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						try {
							int position = Integer.parseInt(buttonView
									.getTag().toString());
							// A previous toggle may have nulled platforms before getView rebuilt
							// it, so the kept list is used instead.
							List mPlatforms = platforms;
							if(mPlatforms == null) {
								mPlatforms = oldPlatforms;
							}
							if(mPlatforms != null){
								Platform platform = (Platform)mPlatforms.get(position);
								CheckBox checkbox = (CheckBox) buttonView;
								oldPlatforms = mPlatforms;
								// Clearing forces checkPlatForms to fetch platform objects again
								// on the next getView.
								platforms = null;
								// An authorized platform is logged out and the row reset at once;
								// otherwise authorization starts and its result reaches listenser,
								// while the checkbox stays as toggled until the list refreshes.
								if (platform.isValid()) {
									
									platform.removeAccount();
									checkbox.setChecked(false);
									holder.name.setText(Constants.SHARE_NO_AUTH);
									UserAuthListAdapter.this.notifyDataSetChanged();
								} else {
									platform
											.setPlatformActionListener(listenser);
									platform.showUser(null);
								}
							}
						} catch (Exception e) {
							// Any failure, such as an index with no platform, shows a retry toast
							// and is logged.
							KiteUtils.showShortToast(context, "系统异常，请尝试返回重新操作！");
							KiteUtils.error("",e);
						}

					}
				});
		return convertView;
	}



	/** 存放控件 */
	public final class ViewHolder {
		public ImageView image;
		public TextView name;
		public CheckBox checked;
	}

	/**
	 * Assumes objectList is a SourceList; any other list type fails the cast.
	 */
	public Source get(int position) {
		return (Source) ((SourceList) this.objectList).get(position);
	}


	/**
	 * Synchronized so the SDK is initialized and the list filled once, before any getPlatform
	 * call.
	 */
	private synchronized void checkPlatForms() {
		if(platforms == null){
			ShareSDK.initSDK(context,
					"YOUR_SHARESDK_APP_KEY");
			platforms = new ArrayList();
			platforms.add(ShareSDK.getPlatform(context,
					SinaWeibo.NAME));
			platforms.add(ShareSDK.getPlatform(context,
					QZone.NAME));
			platforms.add(ShareSDK.getPlatform(context,
					Evernote.NAME));
			platforms.add(ShareSDK.getPlatform(context,
					Pocket.NAME));
			platforms.add(ShareSDK.getPlatform(context,
					YouDao.NAME));
		}
	}
	
}
