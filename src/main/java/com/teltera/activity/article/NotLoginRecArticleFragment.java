/*
 * A placeholder page that takes the place of recommended articles when the user is not logged in;
 * it inflates a fixed layout, and tapping it opens SocialLoginActivity. It loads no data and has
 * no empty-layout click handler.
 */
package com.teltera.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseFragment;
import com.teltera.activity.trunk.R;
import com.teltera.activity.user.SocialLoginActivity;
import com.teltera.util.KiteUtils;

public class NotLoginRecArticleFragment extends BaseFragment {
	

	private View mView;

	@Override
  protected View.OnClickListener createEmptyLayoutOnClickListener() {

    return null;
  }

  public static NotLoginRecArticleFragment newInstance(
			BaseActionbarActivity mainActivity) {
		NotLoginRecArticleFragment f = new NotLoginRecArticleFragment();
		f.setActivity(mainActivity);
		// The arguments bundle is empty, and only the activity is stored on the fragment.
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public void loadData(boolean force) {
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Fresco is initialized on every onCreateView call, before the layout is inflated.
		Fresco.initialize(getActivity0());

		mView = inflater.inflate(R.layout.article_rec_not_login,
				container, false);

		// The whole layout acts as one button that leads to the login screen.
		mView.findViewById(R.id.layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity0(),
								SocialLoginActivity.class);
						KiteUtils.startActivity(intent, getActivity0());
					}
				});

		return mView;
	}

}
