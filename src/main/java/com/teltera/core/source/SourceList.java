/*
 * Holds a list of sources parsed from one of three JSON array keys. An optional "navi" array is
 * kept apart as navigation entries, and an optional id is stored too. Other constructors wrap
 * existing sources, a single placeholder source, or nothing. updateSelected marks exactly one
 * source as followed and clears the rest.
 */
package com.teltera.core.source;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceList extends BaseObjectList<Source> {

  private static final long serialVersionUID = -4818620505061705515L;
  
  /**
   * Starts as an empty list in every constructor, so getNavList and toString see an empty list
   * rather than null when no "navi" key was parsed.
   */
  private List<Source> navList = new ArrayList<>(0);

	public SourceList(int code, String msg) {
		super(code, msg);
	}

	public SourceList(JSONObject jo) throws JSONException {
		super(jo);

		// navi and id are read only after a successful base parse.
		if (isSuccess()) {
			if (jo.has("navi")) {
				JSONArray ja = jo.getJSONArray("navi");
				this.navList = new ArrayList<Source>(ja.length());
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jt = ja.getJSONObject(i);
					navList.add(new Source(jt));
				}
			}

			if (jo.has("id")) {
				this.id = jo.getString("id");
			}
		}
	}

	public SourceList(List<Source> sources) {
    // Copies the given list into a new ArrayList, so later changes to the caller's list do not
    // reach this one.
    objects = new ArrayList<Source>(sources);
  }

  public SourceList(Throwable t, String msg) {
		super(t, msg);
	}

	public SourceList(Source noSubscription) {
		objects = new ArrayList<Source>(1);
		objects.add(noSubscription);
	}

	public SourceList() {
    objects = new ArrayList<Source>(1);
  }
	
	public static SourceList getBadNetWorkList() {
		return new SourceList(BaseObject.ERROR_BAD_NETWORK,
				Constants.ERROR_MESSAGE_BAD_NETWORK);
	}

	public static SourceList getDefaultErrorList() {
		return new SourceList(BaseObject.ERROR_SHIT,
				Constants.ERROR_MESSAGE_SHIT);
	}

	public void addTopic(Source so) {
		objects.add(so);
	}

	@Override
	protected List<Source> getInitedList(JSONObject jo) throws JSONException {
		JSONArray ja = null;
		// The keys are tried in the order topics, items, sites, and the first present key wins. If
		// none is present, a RuntimeException ends the parse.
		if (jo.has("topics")) {
			ja = jo.getJSONArray("topics");
		} else if (jo.has("items")) {
			ja = jo.getJSONArray("items");
		} else if (jo.has("sites")) {
			ja = jo.getJSONArray("sites");
		} else {
			throw new RuntimeException("无效的数据格式！");
		}
		List<Source> list = new ArrayList<Source>(ja.length());
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jt = ja.getJSONObject(i);
			list.add(new Source(jt));
		}
		return list;
	}

	public List<Source> getNavList() {
		return navList;
	}
	
	public SourceList getNavSourceList(){
		// Wraps a copy of the navigation entries as a separate list, and parsing leaves its paging
		// and error fields unset.
		return new SourceList(navList);
	}

	@Override
	public String toString() {
		return "TopicList [navList=" + navList.size() + ", objects="+ objects.size() + ", hasNext=" + hasNext + ", code="+ code + ", errorMsg=" + errorMsg + "]";
	}

	public void updateSelected(int selectedIdx) {
		if(objects==null){
			return;
		}
		// Clears followed on every source and then sets only the chosen one: with index 2 only the
		// third source is followed.
		for(Source s:this.objects){
			s.setFollowed(false);
		}
		this.objects.get(selectedIdx).setFollowed(true);
	}

  @Override
  protected List<Source> getInitedList() {
    return new ArrayList<Source>(0);
  }

}
