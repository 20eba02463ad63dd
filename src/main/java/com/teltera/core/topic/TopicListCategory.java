/*
 * Named category of topic sources. It is parsed from "name" plus a "topics" or "items" array, or
 * built from a given name and list. getTopicList wraps the topics in a new SourceList that holds a
 * copy of them.
 */
package com.teltera.core.topic;

import com.teltera.core.BaseObject;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListCategory extends BaseObject {

  private static final long serialVersionUID = 7981882445970120273L;
  public TopicListCategory(JSONObject jo) throws JSONException {
    super();
    name = jo.getString("name");
    JSONArray ja = null;
    // "topics" takes precedence when both keys are present.
    if (jo.has("topics")) {
      ja = jo.getJSONArray("topics");
    }else if(jo.has("items")){
      ja = jo.getJSONArray("items");
    }
    
    topics = new ArrayList<Source>();
    for (int i = 0; i < ja.length(); i++) {
      topics.add(new Source(ja.getJSONObject(i)));
    }

  }

  private String name;
  private List<Source> topics;

  public TopicListCategory(String name, List<Source> topics) {
    super();
    this.name = name;
    // Keeps the caller's list reference, so outside changes show through getTopics.
    this.topics = topics;
  }

  public String getName() {
    return name;
  }

  public SourceList getTopicList() {
    return new SourceList(topics);
  }

  public List<Source> getTopics() {
    return topics;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTopics(List<Source> topics) {
    this.topics = topics;
  }

  @Override
  public String toString() {
    return "TopicListCategory [name=" + name + ", topics=" + topics + "]";
  }

  
}
