/*
 * Wraps a remote TuikanDAO with one in-memory TuikanList and the CacheObjectManager store. Reads
 * go from memory to the store to the remote side, and a refresh or the dirty flag in
 * DataUpdateNotifyHandler forces the remote call. Each successful create, migrate, remove or
 * update writes the server's returned list to the store and clears the memory copy, so the next
 * plain read loads that stored list. The Context passed in is cast to AppContext for caching, so
 * any other Context type fails with a ClassCastException.
 */
package com.teltera.dao.wrapper;

import android.content.Context;

import com.teltera.activity.AppContext;
import com.teltera.core.ListCondition;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanArticleList;
import com.teltera.core.kan.TuikanList;
import com.teltera.dao.TuikanDAO;
import com.teltera.util.CacheObjectManager;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

public class TuikanDAOWrapper implements TuikanDAO {
    private TuikanDAO httpDAO;
    /**
     * Null means not loaded, or cleared after a write.
     */
    private TuikanList list;

    public TuikanDAOWrapper(TuikanDAO httpDAO) {
        this.httpDAO = httpDAO;
    }

    @Override
    public TuikanList create(Context context, Tuikan tuikan) {
        TuikanList result = httpDAO.create(context, tuikan);
        if (result.isSuccess()) {
            CacheObjectManager.getInstance().updateCachedTuikanList((AppContext) context, result);
            list = null;
        }
        return result;
    }

    @Override
    public TuikanList getMyTuikanList(Context context, boolean refresh) {

        // The dirty flag is consumed here, so it forces only one remote read.
        if (DataUpdateNotifyHandler.isDirtyTuikanList()) {
            refresh = true;
            DataUpdateNotifyHandler.setDirtyTuikanList(false);

        }

        if (list == null && !refresh) {
            TuikanList listResult = (TuikanList) CacheObjectManager.getInstance().getCachedTuikanList((AppContext) context);
            if (listResult != null) {
                list = listResult;
                KiteUtils.info("getMyTuikanList hit refresh return cache");
                return list;
            }
        }

        if (list != null && !refresh) {
            KiteUtils.info("getMyTuikanList no refresh return cache");
            return list;
        }

        // A failed remote result leaves the memory copy and the store as they were, and is
        // returned to the caller.
        TuikanList result = httpDAO.getMyTuikanList(context, refresh);
        if (result.isSuccess()) {
            list = result;

            CacheObjectManager.getInstance().updateCachedTuikanList((AppContext) context, result);

            return result;
        }

        KiteUtils.info("getMyTuikanList remote " + result.getErrorTip() + " success:" + result.isSuccess());

        return result;
    }

    @Override
    public TuikanArticleList getTuikanArticleList(Context context, ListCondition condition) {
        return httpDAO.getTuikanArticleList(context, condition);
    }

    @Override
    public TuikanList migrate(Context context, String code1, String code2) {
        TuikanList result = httpDAO.migrate(context, code1, code2);
        if (result.isSuccess()) {
            CacheObjectManager.getInstance().updateCachedTuikanList((AppContext) context, result);
            list = null;
        }
        return result;
    }

    @Override
    public TuikanList remove(Context context, String id) {
        TuikanList result = httpDAO.remove(context, id);
        if (result.isSuccess()) {
            CacheObjectManager.getInstance().updateCachedTuikanList((AppContext) context, result);
            list = null;
        }
        return result;
    }

    @Override
    public TuikanList update(Context context, Tuikan tuikan) {
        TuikanList result = httpDAO.update(context, tuikan);
        if (result.isSuccess()) {
            CacheObjectManager.getInstance().updateCachedTuikanList((AppContext) context, result);
            list = null;
        }
        return result;
    }
}
