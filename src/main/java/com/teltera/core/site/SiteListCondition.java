/*
 * Request conditions for the site list, filtered by cid with no effective size limit.
 */
package com.teltera.core.site;

import com.teltera.core.ListCondition;

public class SiteListCondition extends ListCondition {

	private static final long serialVersionUID = 5565552535148320582L;


	public SiteListCondition(){
		// Set to Integer.MAX_VALUE, but getParamString never sends limit.
		this.limit=Integer.MAX_VALUE;
	}

	@Override
	public String getParamString() {
		StringBuilder builder = new StringBuilder();
		builder.append("?cid=");
		builder.append(this.cid);
		// last_id is sent only together with a positive pn. cid 3 at pn 0 gives "?cid=3".
		if(this.pn>0){
			builder.append("&pn=");
			builder.append(this.pn);
			if(this.lastId!=null){
				builder.append("&last_id=");
				builder.append(this.lastId);
			}
		}


		return builder.toString();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public String getCacheKey(String userid){
		return null;
	}

}
