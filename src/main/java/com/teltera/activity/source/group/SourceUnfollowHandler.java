/*
 * Unfollows one source in the background and pushes the refreshed group list into the owning
 * SourceGroupFragment. show starts UpdateTask on the shared executor. doInBackground unfollows
 * through the DAO picked by type and, on success, fetches the user's groups again in the same
 * background pass. onPostExecute then shows a snackbar, hands that list to the fragment and flags
 * topics or sites for refresh.
 */
package com.teltera.activity.source.group;

import android.os.AsyncTask;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceDirList;
import com.teltera.dao.DAOFactory;
import com.teltera.dao.SourceDAO;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class SourceUnfollowHandler {
    private SourceGroupFragment fragment;
    private int type;

    public SourceUnfollowHandler(int type, SourceGroupFragment fragment) {
        super();

        this.fragment = fragment;
        this.type = type;
    }


    /**
     * Picks the DAO again on each call, so both background calls use the same kind of source.
     */
    private SourceDAO getSourceDAO(){
        // type 0 is topics, anything else is sites
        if (this.type == 0) {
            return DAOFactory.getTopicDAO();
        } else {
            return DAOFactory.getSiteDAO();
        }
    }

    public void show(final Source source ){
        new UpdateTask(source).executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    public class UpdateTask extends AsyncTask<String, Void, SourceDirList> {
        private Source source;

        public UpdateTask(Source source) {
            super();

            this.source = source;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



        @Override
        protected SourceDirList doInBackground(String... args) {
            // The unfollow and the reload run one after the other on the background thread, so the
            // UI only ever receives a list fetched after the unfollow.
            BaseObject _object = getSourceDAO().unfollow((AppContext) fragment.getActivity0().getApplicationContext(), source);
            if (_object.isSuccess()) {
                return getSourceDAO().getMySourceDirList(false, (AppContext) fragment.getActivity0().getApplicationContext());
            } else {
                // The failure is wrapped in a SourceDirList carrying the code and message, so
                // onPostExecute handles a single result type.
                return new SourceDirList(_object.getCode(), _object.getErrorMsg());
            }
        }

        @Override
        protected void onPostExecute(SourceDirList rst) {
            super.onPostExecute(rst);

            if (rst.isSuccess()) {

                KiteUtils.showSnackbar(fragment.layout_2, "已取消订阅", 2500);

                // Passes in the list fetched in doInBackground, so the fragment shows it without
                // another request.
                fragment.reloadData(false, rst);

                if(type == 0){
                    DataUpdateNotifyHandler.setUpdateMyTopics(true);
                }else{
                    DataUpdateNotifyHandler.setUpdateMySites(true);
                }

            } else {
                KiteUtils.showToast(fragment.getContext(), rst.getErrorTip());
            }
        }
    }

}
