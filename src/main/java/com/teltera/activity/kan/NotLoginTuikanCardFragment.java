package com.teltera.activity.kan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltera.activity.R;
import com.teltera.activity.base2.BaseFragment;

public class NotLoginTuikanCardFragment extends BaseFragment {

	private Activity activity;
 
	public static NotLoginTuikanCardFragment newInstance(Activity context) {
		NotLoginTuikanCardFragment f = new NotLoginTuikanCardFragment(context);
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	public NotLoginTuikanCardFragment() {
	}

	private NotLoginTuikanCardFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void loadData(boolean must) {
		
	}

	@Override
	protected View.OnClickListener createEmptyLayoutOnClickListener() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates through the stored activity (or the attached one when re-created) with a null
		// parent, so the passed inflater and container are not used and the root view gets no
		// layout params from a parent.
		View mView = LayoutInflater.from(activity != null ? activity : getActivity()).inflate(
				R.layout.my_tuikan_not_login, null);
		return mView;
	}

	
	
}
