/*
 * Lets the user prune the list of followed sources and then save it. The rows come from the
 * inherited list load, and clickDetailItem removes entries in memory only. Nothing reaches the
 * server until submit() runs update() through AsyncRequestHandler. Subclasses supply the floor,
 * its message and the save call, and onPostExecute0 is their hook after a successful save, just
 * before the screen closes.
 */
package com.teltera.activity.source;

import android.view.View;
import android.widget.ListView;

import com.teltera.activity.ListBaseAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.common.AsyncCallBack;
import com.teltera.common.AsyncRequestHandler;
import com.teltera.core.BaseObject;
import com.teltera.core.ListCondition;
import com.teltera.core.article.ArticleListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.util.KiteUtils;

/**
 * The followed sources to edit: a tap removes a row while more than getSourceLimit() remain, and
 * submit() saves the list through update().
 */
public abstract class BaseSourceManageFragment extends BaseSourceListFragment {

	protected abstract int getSourceLimit();

	protected abstract String getLimitErrorMsg();

	protected abstract BaseObject update(SourceList mySourceList);

	protected void onPostExecute0() {
	}

	@Override
	public ListCondition createListCondition() {
		return new ArticleListCondition();
	}

	@Override
	public int getLayout() {
		return R.layout.list;
	}

	@Override
	public ListBaseAdapter createAdapter() {
		return new MySourceListAdapter(getActivity0(), (SourceList) getObjectList(), R.layout.my_source_list_item) {
			@Override
			protected int getUnreadNum(Source source) {
				return 0;
			}
		};
	}

	@Override
	public void clickDetailItem(ListView l, View v, int position, long id) {
		// The list position is offset by one against the rows, so position 1 is row 0; anything
		// outside the rows, such as position 0, is ignored.
		int pos = position - 1;
		if (pos < 0 || pos >= getObjectListSize()) {
			return;
		}
		// With a limit of 3, a list of 3 rows refuses the tap and shows the message, while a list
		// of 4 rows drops to 3, so taps never shrink the list below the limit.
		if (getObjectListSize() <= getSourceLimit()) {
			KiteUtils.showShortToast(getActivity0(), getLimitErrorMsg());
			return;
		}
		removeObject(pos);
		adapter.notifyDataSetChanged();
	}

	public void submit() {
		new AsyncRequestHandler(getActivity0(), new AsyncCallBack() {
			@Override
			public Object request() {
				return update((SourceList) getObjectList());
			}

			@Override
			public void callback(Object result) {
				BaseObject object = (BaseObject) result;
				if (object.isSuccess()) {
					onPostExecute0();
					getActivity0().finish0();
				} else {
					KiteUtils.showShortToast(getActivity0(), object.getErrorMsg());
				}
			}
		}).handle();
	}
}
