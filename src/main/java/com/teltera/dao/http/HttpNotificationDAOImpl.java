/*
 * Implements NotificationDAO: loading one notification, loading messages of a type, loading the
 * notification type list, marking a message read and removing one. Each call resolves a path with
 * getRealUrl, sends it by get or Post, and parses the JSON reply into a result object. Failures
 * return the same type built from the exception and raw reply. getMessage and markReadMessage
 * share state through the static DataUpdateNotifyHandler.lastNotificationResult, which each
 * overwrites after a successful reply.
 */
package com.teltera.dao.http;

import android.content.Context;

import com.teltera.core.BaseObject;
import com.teltera.core.notification.NotificationList;
import com.teltera.core.notification.NotificationResult;
import com.teltera.core.notification.NotificationTypeList;
import com.teltera.dao.NotificationDAO;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpNotificationDAOImpl extends HttpBaseDAO implements NotificationDAO {
    @Override
    public NotificationResult getMessage(String id) {
        // The notification id becomes part of the path, e.g. "5" gives /api/notifications/5.json.
        String url = getRealUrl("/api/notifications/" + id + ".json");

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);

            NotificationResult notificationResult = new NotificationResult(jsonObject);

            // Only a successful result replaces lastNotificationResult, so a failed reply leaves
            // the previous value for other readers.
            if (notificationResult.isSuccess()) {
                DataUpdateNotifyHandler.lastNotificationResult = notificationResult;
            }
            return notificationResult;

        } catch (Throwable e) {
            return new NotificationResult(e, result);
        }
    }

    @Override
    public NotificationList getMessages(String type) {
        // type is appended unescaped as the only query parameter.
        String url = getRealUrl("/api/notifications/messages.json?type=" + type);

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);
            return new NotificationList(jsonObject);
        } catch (Throwable e) {
            return new NotificationList(e, result);
        }
    }

    @Override
    public NotificationTypeList getNotificationTypeList(Context context) {
        String url = getRealUrl("/api/notifications/list.json");

        String result = null;
        try {
            result = get(url);
            JSONObject jsonObject = new JSONObject(result);
            return new NotificationTypeList(jsonObject);
        } catch (Throwable e) {
            return new NotificationTypeList(e, result);
        }
    }

    @Override
    public NotificationResult markReadMessage(String id) {
        String url = getRealUrl("/api/notifications/mark_read.json");

        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id", id));
            // Marking read is a POST with the single form field "id".
            result = Post(url, params);

            KiteUtils.info("markReadMessage result:" + result);
            JSONObject jsonObject = new JSONObject(result);

            NotificationResult notificationResult = new NotificationResult(jsonObject);

            // Same rule as getMessage: the reply after marking read becomes the shared latest
            // result only on success.
            if (notificationResult.isSuccess()) {
                DataUpdateNotifyHandler.lastNotificationResult = notificationResult;
            }

            return notificationResult;
        } catch (Throwable e) {
            return new NotificationResult(e, result);
        }
    }

    @Override
    public BaseObject removeMessage(String id) {
        String url = getRealUrl("/api/notifications/remove.json");

        String result = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id", id));
            // Removal posts only the id and returns a plain BaseObject, so lastNotificationResult
            // is not touched here.
            result = Post(url, params);

            KiteUtils.info("removeMessage result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            return new BaseObject(jsonObject);
        } catch (Throwable e) {
            return new BaseObject(e, result);
        }
    }

}
