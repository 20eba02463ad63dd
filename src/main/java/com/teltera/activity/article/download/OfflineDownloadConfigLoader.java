/*
 * Saves and reads an OfflineDownloadConfig through AppContext object storage under a key built
 * from the current user id, so each user id gets its own entry. load returns whatever readObject
 * yields, cast to the config type. The key is logged when debugging is on, but load logs it only
 * for a non-null result.
 */
package com.teltera.activity.article.download;

import com.teltera.activity.AppContext;
import com.teltera.dao.DAOFactory;
import com.teltera.util.ConfigUtils;
import com.teltera.util.KiteUtils;

public class OfflineDownloadConfigLoader
{

    private static String getKey()
    {
        return "offline_config_" + DAOFactory.getUserId();
    }

    public static OfflineDownloadConfig load(AppContext context)
    {
        OfflineDownloadConfig object = (OfflineDownloadConfig) context.readObject(getKey());
        if (object != null)
        {
            if (ConfigUtils.isDebugged())
            {
                KiteUtils.info("load=" + getKey());
            }
        }
        return object;
    }

    public static void save(AppContext context, OfflineDownloadConfig config)
    {
        String key = getKey();
        if (ConfigUtils.isDebugged())
        {
            KiteUtils.info("updateCachedObjectList:key=" + key);
        }
        context.saveObject(config, key);
    }

}
