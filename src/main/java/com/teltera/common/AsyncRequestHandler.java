/*
 * Runs a caller's request on a background executor and passes its result to the caller's callback
 * on the main thread, optionally driving a loading view. handle starts a first-page load that
 * shows the loading state; handleMore starts a follow-up load that does not. In both cases the
 * loaded state is shown when the task ends. A null result or a thrown exception skips the
 * callback.
 */
package com.teltera.common;

import android.content.Context;
import android.os.AsyncTask;

import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.util.KiteUtils;

public class AsyncRequestHandler {

    private final Context           context;
    private final AsyncCallBack     callBack;

    /**
     * Optional; it stays null with the two-argument constructor, and then no loading states are
     * shown.
     */
    private ProgressEmptyResultLayout progressEmptyResultLayout;

    public AsyncRequestHandler(Context ctx, AsyncCallBack callBack) {
        this.context = ctx;
        this.callBack = callBack;
    }

    public AsyncRequestHandler(Context ctx, AsyncCallBack callBack, ProgressEmptyResultLayout progressEmptyResultLayout) {
        this.context = ctx;
        this.callBack = callBack;
        this.progressEmptyResultLayout = progressEmptyResultLayout;
    }

    public void handle() {
        new MyTask(true).executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    public void handleMore() {
        new MyTask(false).executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    private class MyTask extends AsyncTask<Object, Void, Object> {

        private boolean isFirstPage = true;

        public MyTask(boolean isFirstPage) {
            this.isFirstPage = isFirstPage;
        }

        @Override
        protected Object doInBackground(Object... array) {
            try {
                Object result = callBack.request();
                return result;
            } catch (Exception e) {
                // The exception is logged and becomes a null result, which onPostExecute treats as
                // a failure.
                KiteUtils.error("", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                doneState();
                // doneState has already run, so the view leaves its loading state even when the
                // request failed.
                if (result == null) {// callBack.request() failed
                    return;
                }
                callBack.callback(result);
            } catch (Exception e) {
                KiteUtils.error("", e);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressEmptyResultLayout != null && isFirstPage) {
                    progressEmptyResultLayout.showLoadingState();
                }
            } catch (Exception e) {
                KiteUtils.error("", e);
            }
        }

        private void doneState() {
            if (progressEmptyResultLayout != null) {
                progressEmptyResultLayout.showLoadedState();
            }
        }
    }
}
