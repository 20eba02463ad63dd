/*
 * Builds the query string for paged comment requests, with a default page size of 30.
 */
package com.teltera.core.comment;

import com.teltera.core.ListCondition;

public class CommentListCondition extends ListCondition {

	private static final long serialVersionUID = 4165351113229920760L;

	/**
	 * Not included in the query string built here.
	 */
	private int num;
    
    public CommentListCondition() {
    	super();
    	limit = 30;
    }
    
    public int getNum() {
		return num;
	}

	@Override
	public String getParamString() {
		StringBuilder builder = new StringBuilder();
		// With pn=2, limit=30 and lastTime=0 this yields "?show_link=0&pn=2&size=30"; a positive
		// lastTime appends "&last_time=" and its value.
		builder.append("?show_link=0&pn="+pn+"&size="+limit);
		if(lastTime>0)
			builder.append("&last_time="+lastTime);
		return builder.toString();
	}
	
	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public String toString() {
		return "CommentListCondition [lastTime=" + lastTime + ", id=" + id
				+ ", pn=" + pn + "]";
	}
 
	@Override
	public String getCacheKey(String urlBase) {
		return null;
	}
}
