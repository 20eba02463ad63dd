/*
 * Supplies the tiles of the share grid. Each tile in a fixed list of share targets has an id, a
 * label and an icon, and the QQ tile is added only when QQ's package is among the share apps
 * KiteUtils reports. The class extends SimpleAdapter but serves its own list through getCount,
 * getItem and getView. getObjectId lets the click handler turn a position into a target id.
 */
package com.teltera.activity.article.post;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.teltera.activity.trunk.R;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class ShareArticleListAdapter extends SimpleAdapter {

	class ViewHolder {
		ImageView image;
		TextView title;
	}

	/**
	 * These ids identify targets, not positions. Each must stay distinct because
	 * ShareArticleHandler dispatches on them.
	 */
	public static int ID_QQ = 6;
	public static int ID_WEIBO_SINA = 1;
	public static int ID_WEIXIN = 3;
	public static int ID_WEIXIN_GROUP = 4;
	public static int ID_QZONE = 5;
	public static int ID_POCKET = 7;
	public static int ID_EVERNOTE = 8;
	public static int ID_YOUDAO = 9;
	public static int ID_MORE = 10;
	public static int ID_LINK = 11;

	class ShareItem {
		int id;
		String title;
		int src;

		public ShareItem(int id, String title, int src) {
			super();
			this.id = id;
			this.title = title;
			this.src = src;
		}
	}

	/**
	 * The constructor fixes the tile order, so positions shift when QQ is absent.
	 */
	private final List<ShareItem> list = new ArrayList<ShareItem>();

	private final ShareArticleHandler handler;
	private Map<String, ResolveInfo> resolveInfoMap;

	public ShareArticleListAdapter(ShareArticleHandler handler) {
		// The empty data list and the empty from/to arrays leave all binding to the overridden
		// getView.
		super(handler.getActivity(), new ArrayList(), R.layout.article_share_item, new String[] {}, new int[] {});
		this.handler = handler;
		this.resolveInfoMap = KiteUtils.getMoreShareResolveInfos(handler.getActivity());

		list.add(new ShareItem(ID_WEIBO_SINA, "新浪微博", R.drawable.share_sina_weibo));
		list.add(new ShareItem(ID_QZONE, "Qzone", R.drawable.share_qq_zone));
		list.add(new ShareItem(ID_WEIXIN, "微信", R.drawable.share_weixin));
		list.add(new ShareItem(ID_WEIXIN_GROUP, "朋友圈", R.drawable.share_weixin_quan));

		// With QQ installed, position 4 is ID_QQ (6). Without QQ, position 4 is ID_EVERNOTE (8).
		if (this.resolveInfoMap.containsKey(MoreShareHandler.SHARE_QQ_PACKAGE_NAME)) {
			list.add(new ShareItem(ID_QQ, "QQ", R.drawable.share_qq));
		}

		list.add(new ShareItem(ID_EVERNOTE, "印象笔记", R.drawable.share_evernote));
		list.add(new ShareItem(ID_YOUDAO, "有道云笔记", R.drawable.share_youdao));
		list.add(new ShareItem(ID_POCKET, "Pocket", R.drawable.share_pocket));
		list.add(new ShareItem(ID_LINK, "复制链接", R.drawable.share_link));
		list.add(new ShareItem(ID_MORE, "更多", R.drawable.share_more));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public int getObjectId(int position) {
		return list.get(position).id;
	}

	/**
	 * Looks QQ up by package name and returns null when the map is null or QQ is absent.
	 */
	public ResolveInfo getQQResolveInfo() {
		if (resolveInfoMap == null) {
			return null;
		}
		return resolveInfoMap.get(MoreShareHandler.SHARE_QQ_PACKAGE_NAME);
	}

	public Map<String, ResolveInfo> getResolveInfoMap() {
		return this.resolveInfoMap;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder in its tag, so inflation and view lookups
		// happen only for new rows.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) handler.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.article_share_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareItem item = (ShareItem) list.get(position);
		holder.image.setImageResource(item.src);
		holder.title.setText(item.title);

		return convertView;
	}

	/**
	 * Replaces the map used for QQ lookups. The tile list built in the constructor is not rebuilt.
	 */
	public void setResolveInfoMap(Map<String, ResolveInfo> resolveInfoMap) {
		this.resolveInfoMap = resolveInfoMap;
	}
}
