/*
 * Turns a ListCondition's type, cid and pn into a weibo request query and cache key. Only the
 * TYPE_REC list at DEFAULT_CID and DEFAULT_PN is cached.
 */
package com.teltera.core.weibo;

import com.teltera.core.ListCondition;

public class WeiboListCondition extends ListCondition {

	@Override
	public String getCacheKey(String paramString) {
		// paramString is ignored; the key depends only on type, cid and pn.
		return "weibolist_"+type+"_"+cid+"_"+pn;
	}

	@Override
	public String getParamString() {
		// Page 0 sends no last_id; every later page appends it.
		if(pn == 0){
			return "?cid="+cid+"&pn="+pn;
		}else{
			return "?cid="+cid+"&pn="+pn+"&last_id="+lastId;
		}
	}

	@Override
	public boolean needCache() {
		return type == TYPE_REC && cid == DEFAULT_CID && pn == DEFAULT_PN;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
