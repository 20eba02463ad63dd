/*
 * List of topic categories parsed from the response's "items" array. It can flatten every
 * category's topics into one SourceList, in category order. It can also build a navigation list
 * with one placeholder source per category, whose id is that category's position.
 */
package com.teltera.core.topic;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;
import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListCategoryList extends BaseObjectList<TopicListCategory> {

  private static final long serialVersionUID = -8306173899913847517L;

  public TopicListCategoryList(JSONObject jo) throws JSONException {
    super(jo);
  }

  public TopicListCategoryList(Throwable t, String msg) {
    super(t, msg);
  }

  public TopicListCategoryList(int code, String msg) {
    super(code, msg);
  }

  public static TopicListCategoryList getBadNetWorkList() {
    return new TopicListCategoryList(BaseObject.ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
  }

  public static TopicListCategoryList getDefaultErrorList() {
    return new TopicListCategoryList(BaseObject.ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
  }

  public SourceList getAllSourceList() {
    SourceList sl = new SourceList();
    // gets may return null, which yields an empty result rather than a failure.
    List<TopicListCategory> tlcs = this.gets();
    if (tlcs != null) {
      for (TopicListCategory tlc : tlcs) {
        // Topics are appended in category order, and a topic present in two categories appears
        // twice.
        sl.addAll(tlc.getTopics());
      }
    }
    return sl;
  }

  public String getCategoryName(int position) {
    // The position must be a valid index into the category list.
    return this.get(position).getName();
  }

  @Override
  protected List<TopicListCategory> getInitedList(JSONObject jo) throws JSONException {
    JSONArray ja = jo.getJSONArray("items");
    List<TopicListCategory> list = new ArrayList<TopicListCategory>(ja.length());

    for (int i = 0; i < ja.length(); i++) {
      list.add(new TopicListCategory(ja.getJSONObject(i)));
    }

    return list;
  }

  public SourceList getNaviList() {
    SourceList naviList = new SourceList();
    List<TopicListCategory> tlcs = this.gets();
    int idx = 0;
    if (tlcs != null) {
      for (TopicListCategory tlc : tlcs) {
        // Each navigation entry is a bare Source carrying only an id and the category name.
        Source dso = new Source();
        // The id is the category's index as a string: the first category gets "0" and the second
        // "1".
        dso.setId(idx + "");
        dso.setName(tlc.getName());
        naviList.add(dso);
        idx++;
      }
    }

    return naviList;
  }

  @Override
  protected List<TopicListCategory> getInitedList() {
    return new ArrayList<TopicListCategory>(0);
  }

}
