package com.teltera.dao.http;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.source.SourceCountList;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;
import com.teltera.dao.SourceGroupDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The user's source groups. The first argument of every call is the source type: 0 for topics,
 * any other value for sites.
 */
public class HttpSourceGroupDAOImpl extends HttpBaseDAO implements SourceGroupDAO {

    private String getGroupUrl(int type, String path) {
        return getRealUrl("/api/" + (type == 0 ? "topics" : "sites") + "/groups/" + path);
    }

    private List<NameValuePair> params(String... namesAndValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        return params;
    }

    private BaseObject post(String url, List<NameValuePair> params) {
        String result = null;
        try {
            result = Post(url, params);
            return new BaseObject(new JSONObject(result));
        } catch (Throwable e) {
            return new BaseObject(e, result);
        }
    }

    /**
     * Unread counts of the group's sources for articles after the given time.
     */
    @Override
    public SourceCountList getJuheCounts(int type, String groupId, long time) {
        String result = null;
        try {
            result = get(getGroupUrl(type, "counts.json?id=" + groupId + "&last_time=" + time));
            return new SourceCountList(new JSONObject(result));
        } catch (Throwable e) {
            return new SourceCountList(e, result);
        }
    }

    /**
     * Moves every source of one group into another.
     */
    @Override
    public BaseObject transfer(int type, String groupId, String targetGroupId) {
        return post(getGroupUrl(type, "transfer.json"), params("id", groupId, "to", targetGroupId));
    }

    @Override
    public BaseObject rename(int type, String groupId, String newGroupName) {
        return post(getGroupUrl(type, "rename.json"), params("id", groupId, "name", newGroupName));
    }

    /**
     * Removes the group and unfollows its sources.
     */
    @Override
    public BaseObject remove(int type, String groupId) {
        return post(getGroupUrl(type, "remove.json"), params("id", groupId));
    }

    /**
     * Answers all of the user's groups, the new one included.
     */
    @Override
    public SourceDirList add(int type, String groupName) {
        String result = null;
        try {
            result = Post(getGroupUrl(type, "add.json"), params("name", groupName));
            return new SourceDirList(new JSONObject(result));
        } catch (Throwable e) {
            return new SourceDirList(e, result);
        }
    }

    @Override
    public BaseObject updateGroupOrder(int type, SourceDirList dirList) {
        return post(getGroupUrl(type, "update_order.json"), params("items", dirList.getIdListString()));
    }

    /**
     * The group's sources become exactly the given ones, in the given order.
     */
    @Override
    public BaseObject updateOrder(int type, SourceDir targetGroup, AppContext appContext) {
        return post(getGroupUrl(type, "update_source_order.json"),
                params("id", targetGroup.getId(), "items", targetGroup.getIdListString()));
    }

    /**
     * Moves one source into the target group.
     */
    @Override
    public BaseObject move(int type, String sourceId, String toGroupId) {
        return post(getGroupUrl(type, "move.json"), params("id", sourceId, "to", toGroupId));
    }
}
