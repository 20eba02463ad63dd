package com.teltera.activity.source;

import android.view.View;
import android.widget.ImageView;

import com.teltera.activity.trunk.R;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.source.Source;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

public class SourceClickListener implements View.OnClickListener {
	private final Source source;
	private final SourceFollowCallBack followCallBack;

	private int sourceType;

	public SourceClickListener(final SourceFollowCallBack followCallBack, final Source source, final int sourceType) {
		this.followCallBack = followCallBack;
		this.source = source;
		this.sourceType = sourceType;
	}

	@Override
	public void onClick(View v) {
		try {
			if(!DAOFactory.isLogin()){
				KiteUtils.showShortToast(followCallBack.getContext(), Constants.TIP_LOGIN1);
				return;
			}
			// The follow limit applies only when adding a follow; unfollowing is never blocked by
			// it.
			if (!source.isFollowed() && Source.isBeyondFollowLimit(followCallBack.getSourceDAO().getFollowedNum())) {
				KiteUtils.showToast(v.getContext(), Source.getBeyondFollowLimitTip());
				return;
			}
			// A topic can be unfollowed only while more than TOPIC_FOLLOW_LIMIT topics are
			// followed. With a limit of 5, unfollowing needs at least 6.
			if(source.isFollowed() && sourceType == 0){
				if(DAOFactory.getTopicDAO().getFollowedNum() <= Source.TOPIC_FOLLOW_LIMIT){
					KiteUtils.showToast(followCallBack.getContext(), "主题订阅数不能少于" + Source.TOPIC_FOLLOW_LIMIT + "个");
					return;
				}
			}

			// 0 follow, 1 unfollow
			final int followStatus = source.isFollowed() ? 1 : 0;
			SourceFollowCallBack sourceFollowCallBack = new SourceFollowCallBack(followCallBack, source, followStatus);
			AsyncRequestHandler handler = new AsyncRequestHandler(followCallBack.getContext(), sourceFollowCallBack);
			handler.handle();
			
			// This mapping is the reverse of SourceListAdapter's, where followed shows
			// topic_unfollow. While isFollowed still holds the old value, the icon shows the
			// toggled state before the request result arrives.
			int followStatusImgResourse = source.isFollowed() ? R.drawable.topic_follow : R.drawable.topic_unfollow;
			if(v instanceof ImageView){
				((ImageView)v).setImageResource(followStatusImgResourse);
			} else{
				v.setBackgroundResource(followStatusImgResourse);
			}

		} catch (Exception e) {
			// Any error is logged and the click does nothing further.
			KiteUtils.error("", e);
		}
	}
}
