/*
 * Holds the source folders parsed from a JSON "items" array and answers lookups across them. These
 * include finding the folder that holds a source, finding a folder by id, flattening every source
 * into one list, counting user folders and removing a source from every folder. The code treats
 * the last folder in the list as the default folder, so adding to the default folder and looking
 * it up both depend on that position. The static factories build error instances that carry only a
 * code and a message.
 */
package com.teltera.core.source;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceDirList extends BaseObjectList<SourceDir> {

	public SourceDirList(int code, String msg) {
		super(code, msg);
	}

	public SourceDirList(JSONObject jo) throws JSONException {
		super(jo);
	}
	
	public SourceDirList(Throwable t,String msg){
	  super(t,msg);
	}
	
	public SourceDirList() {
      super();
    }
	
	/**
	 * Returns an empty list in the bad-network error state, built from the shared network error
	 * code and message.
	 */
	public static SourceDirList getBadNetWorkList(){
	  return new SourceDirList(BaseObject.ERROR_BAD_NETWORK,Constants.ERROR_MESSAGE_BAD_NETWORK);
	}
	
	/**
	 * Returns an empty list in the general error state.
	 */
	public static SourceDirList getDefaultErrorList(){
      return new SourceDirList(BaseObject.ERROR_SHIT,Constants.ERROR_MESSAGE_SHIT);
    }

	/**
	 * 将source添加到默认文件夹
	 * @param source
	 */
	public boolean addSourceToDefaultDir(Source source){
	  // Returns false when there are no folders, so the source is then never stored anywhere.
	  BaseObjectList<Source> defaultSourceDir = this.getDefaultSourceDir();
	  if(defaultSourceDir==null){
	    return false;
	  }
	  // The source is added to the default folder in place with addHead, so the change shows in
	  // this list at once.
	  defaultSourceDir.addHead(source);
	  return true;
	}
	
	/**
	 * 是否包含该id的源
	 * @param id
	 */
	public boolean containSourceId(String id) {
		if(objects==null){
			return false;
		}
		// Stops at the first folder whose containsId matches, so a duplicate id in several folders
		// still yields true once.
		for (SourceDir dir : objects) {
			if (dir.containsId(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得默认文件夹
	 */
	public SourceDir getDefaultSourceDir() {
		if(objects==null||objects.isEmpty()){
			return null;
		}
		// The default folder is the last entry; with three folders it is the one at index 2.
		return objects.get(objects.size()-1);
	}

	@Override
	protected List<SourceDir> getInitedList(JSONObject jo)throws JSONException {
		JSONArray array = jo.getJSONArray("items");
		List<SourceDir> list = new ArrayList<SourceDir>(array.length());
		for (int i = 0; i < array.length(); i++) {
			JSONObject joo = array.getJSONObject(i);
			// Sets success to true on each item object before it reaches the SourceDir
			// constructor, and this writes into the parsed JSON object itself.
			joo.put("success", true);
			list.add(new SourceDir(joo));
		}
		return list;
	}

	public SourceDir getItemSourceDir(Source bo) {
		// Returns null with no folders, as does a source found in no folder.
		if (this.size() == 0)
			return null;
		for (SourceDir sd : objects) {
			// Empty folders are skipped before the folder-id check, so a source whose did points
			// at an empty folder is never matched to it.
			if (sd.size() == 0)
				continue;
			// A non-negative did is compared with the folder id as a string: did 5 matches folder
			// id "5". A negative did, or no match, falls through to scanning the folder's sources
			// by id.
			if (bo.getDid() >= 0 && sd.getId().equals(bo.getDid()+"")) {
				return sd;
			}
			for (Source bo2 : sd.gets()) {
				if (bo2.getId().equals(bo.getId()))
					return sd;
			}
		}
		return null;
	}

	/**
	 * 通过文件夹id获得sourcedir 如果不存在返回null
	 * 
	 * @param did
	 */
	public SourceDir getSourceDir(String did) {
		if(objects==null||objects.isEmpty()){
			return null;
		}
		for (SourceDir sd : objects) {
			// The folder id must be non-null here, while a null did just finds no match.
			if (sd.getId().equals(did)) {
				return sd;
			}
		}
		return null;
	}

	public List<Source> getSources() {
		List<Source> list = new ArrayList<Source>();
		if (this.size() == 0)
			return list;
		for (SourceDir sd : objects) {
			if (sd.size() <= 0)
				continue;
			list.addAll(sd.gets());
		}
		return list;
	}

	/**
	 * 返回用户生成文件夹的数量
	 */
	public int getUserGroupNum() {
		if (this.size() == 0)
			return 0;
		// If any folder reports isDefualt, that one folder is left out of the count: four folders
		// with one default give 3.
		for (SourceDir sd : objects) {
			if (sd.isDefualt())
				return this.size() - 1;
		}
		return this.size();
	}

	public void removeSource(Source source) {
		if(objects==null||objects.isEmpty()){
			return;
		}
		// Keeps scanning after a hit, so the source is removed from every folder that holds its
		// id.
		for (SourceDir sd : objects) {
			Source sro = sd.getSourceById(source.getId());
			if (sro != null) {
				sd.remove(sro);
				KiteUtils.info("remove source in dir "+source);
			}
		}
	}

  @Override
  protected List<SourceDir> getInitedList() {
    // Gives an empty list when there is no JSON to parse.
    return new ArrayList<SourceDir>(0);
  }
}
