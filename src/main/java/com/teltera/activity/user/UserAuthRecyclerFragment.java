/*
 * Shows the share-account list. getSourceList builds five fixed rows, and createAdapter passes
 * this fragment as the adapter's PlatformActionListener. ShareSDK callbacks are posted through
 * UIHandler to handleMessage with codes 1 (complete), 2 (error) and 3 (cancel). Only a completed
 * authorization rebinds the list. onResume also rebinds, so each row re-reads its platform's
 * account state.
 */
package com.teltera.activity.user;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mob.tools.utils.UIHandler;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

import java.util.HashMap;

public class UserAuthRecyclerFragment extends BaseListRecyclerFragment implements PlatformActionListener, Handler.Callback {


    /**
     * The order must match the adapter's platform list, since rows are matched to platforms by
     * position. Every row starts with the no-auth label; the adapter replaces it when an account
     * is valid.
     */
    private SourceList getSourceList() {
        SourceList list = new SourceList();
        String no_auth = Constants.SHARE_NO_AUTH;
        Source item1 = new Source(UserAuthRecyclerAdapter.USER_AUTH_ID_SINA_WEIBO, no_auth, "", false);
        Source item2 = new Source(UserAuthRecyclerAdapter.USER_AUTH_ID_QZONE, no_auth, "", false);
        Source item3 = new Source(UserAuthRecyclerAdapter.USER_AUTH_ID_EVERNOTE, no_auth, "", false);
        Source item4 = new Source(UserAuthRecyclerAdapter.USER_AUTH_ID_POCKET, no_auth, "", false);
        Source item7 = new Source(UserAuthRecyclerAdapter.USER_AUTH_ID_YOUDAO, no_auth, "", false);
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item7);
        return list;
    }

    public static UserAuthRecyclerFragment newInstance(BaseActionbarActivity activity) {
        UserAuthRecyclerFragment fragment = new UserAuthRecyclerFragment();
        fragment.setActivity(activity);
        return fragment;
    }

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList data) {
        // The data argument is ignored; the adapter always gets a freshly built fixed list.
        return new UserAuthRecyclerAdapter(getActivity0(), this, getSourceList().gets());
    }


    @Override
    protected int getLayout() {
        return R.layout.list_recycler_simple;
    }

    /**
     * Returns the same local list without any remote call.
     */
    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext context) {
        return getSourceList();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {// 成功
                // Rebinding makes each row re-read its platform, so a new account name and checked
                // state appear.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }

        // Returns false for every code; errors and cancels cause no visible change here.
        return false;
    }

    @Override
    public void loadData() {
        // Loads through the inherited RecyclerDataLoadTask on the shared executor from KiteUtils.
        new RecyclerDataLoadTask().executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    /**
     * Every callback only posts a message; the UI work happens in handleMessage on the UIHandler
     * thread.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable arg2) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter may still be null if the view was never set up, hence the check.
        if (adapter != null) {
            KiteUtils.info("onResume UserAuthRecyclerFragment");
            adapter.notifyDataSetChanged();
        }
    }
}
