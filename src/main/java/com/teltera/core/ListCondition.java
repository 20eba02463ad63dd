/*
 * Carries the request parameters for fetching a paged list: list type, category, language, paging
 * cursors, page size, and flags about how the request is made. The paging cursors come in pairs of
 * id and time. setFirst and setLast fill them from items, and setFiltered clears both pairs. The
 * type constants drive a family of is-type predicates, and isLoginType groups TYPE_REC, TYPE_LATE
 * and TYPE_LIKE. getCacheKey is left abstract for subclasses.
 */
package com.teltera.core;

import java.io.Serializable;

/*
 * 获取列表的通用参数
 * 没有实现cloneable
 */
public abstract class ListCondition implements Serializable {
	public static int CAT_ALL = 0; // 全部
	public static int CAT_CHUANG_YE = 101040000; // 创业
	public static int CAT_JISHU = 20; // 技术
	public static int CAT_KEJI = 101000000; // 科技
	public static int CAT_REC = 1; // 系统推荐
	public static int CAT_SHEJI = 108000000; // 设计
	public static int CAT_SHUMA = 101050000; // 数码

	public static int CAT_YINGXIAO = 114000000; // 营销广告
	public static int DEFAULT_CID = 0;
	/**
	 * DEFAULT_LANG of -1 marks lang as unset, which makes getParamLang fall back to olang.
	 */
	public static int DEFAULT_LANG = -1;
	public static int DEFAULT_LIMIT = 30;
	public static int DEFAULT_PN = 0;
	public static int DEFAULT_ST = 0;
	public static int TYPE_HISTORY = 12;
	public static int TYPE_HOT = 2;
	public static int TYPE_LATE = 7;
	public static int TYPE_LIKE = 3;
	public static int TYPE_NEWEST = 9;
	public static int TYPE_REC = 1;
	public static int TYPE_SEARCH = 5;
	public static int TYPE_SITE = 8;
	public static int TYPE_TOPIC = 4;
	public static int TYPE_TUIKAN = 10;
	public static int TYPE_UNKNOWN = 0;
	public static int TYPE_WEEKLY = 11;
	private static final long serialVersionUID = 4497081125526138870L;

	/**
	 * Static form, so a type can be checked without an instance.
	 */
	public static boolean isLoginType(int type) {
		return type == TYPE_REC || type == TYPE_LATE || type == TYPE_LIKE;
	}

	/**
	 * firstId/firstTime and lastId/lastTime form two cursors; null and 0 mean no cursor.
	 */
	protected long firstTime;
	protected String firstId;
	protected boolean isBackground;

	protected boolean isChangeState;

	protected boolean isFiltered;

	private boolean isOffline;
	protected long lastTime;
	protected int olang; // 未设置lang时使用
	protected int pn;
	protected boolean isRefreshed;
	protected int st;
	protected int type; // list type
	
	protected int lang;
	protected int cid;
	protected String id;
	protected String lastId;
	
	protected int limit;
	
	/**
	 * Unlike reset, this also sets olang, isRefreshed, isBackground and isOffline; type stays 0,
	 * which equals TYPE_UNKNOWN.
	 */
	public ListCondition() {
		super();
		lang = DEFAULT_LANG;
		olang = DEFAULT_LANG;
		cid = DEFAULT_CID;
		lastId = null;
		firstId = null;
		st = DEFAULT_ST;
		pn = DEFAULT_PN;
		limit = DEFAULT_LIMIT;
		isRefreshed = true;
		isBackground = false;
		isOffline = false;
	}

	public int getCid() {
		return cid;
	}

	public String getFirstId() {
		return firstId;
	}

	public long getFirstTime() {
		return firstTime;
	}

	public String getId() {
		return id;
	}

	public int getLang() {
		return this.lang;
	}

	public String getLastId() {
		return lastId;
	}

	public long getLastTime() {
		return lastTime;
	}

	public int getLimit() {
		return limit;
	}

	public int getOlang() {
		return olang;
	}

	/**
	 * Any lang of 0 or more is used as set, while a negative lang such as the default -1 defers to
	 * olang: lang -1 with olang 2 gives 2, and lang 0 gives 0.
	 */
	protected int getParamLang() {
		if (lang >= 0) {
			return lang;
		}
		return olang;
	}

	public String getParamString() {
		throw new RuntimeException();
	}

	public int getPn() {
		return pn;
	}

	public int getSt() {
		return st;
	}

	public int getType() {
		return type;
	}

	public boolean hasFirstCondition() {
		return false;
	}

	public boolean isBackground() {
		return isBackground;
	}

	public boolean isChangeState() {
		return isChangeState;
	}

	public boolean isCachedList() {
		return false;
	}

	public boolean isFiltered() {
		return isFiltered;
	}

	public boolean isHotType() {
		return type == TYPE_HOT;
	}

	public boolean isLateType() {
		return type == TYPE_LATE;
	}

	public boolean isLikeType() {
		return type == TYPE_LIKE;
	}

	public boolean isLoginType() {
		return isLoginType(type);
	}

	public boolean isNewestType() {
		return type == TYPE_NEWEST;
	}

	public boolean isOffline() {
		return isOffline;
	}

	public boolean isRecOrHotType() {
		return isRecType() || isHotType();
	}

	public boolean isRecType() {
		return type == TYPE_REC;
	}

	public boolean isRefreshed() {
		return isRefreshed;
	}

	public boolean isSearchType() {
		return type == TYPE_SEARCH;
	}

	public boolean isTypeReadHistory() {
		return type == TYPE_HISTORY;
	}

	/**
	 * Also counts TYPE_NEWEST, unlike isRecOrHotType, which covers only REC and HOT.
	 */
	public boolean isTypeRecOrHot() {
		return type == TYPE_HOT || type == TYPE_REC || type == TYPE_NEWEST;
	}

	public boolean isTypeSite() {
		return type == TYPE_SITE;
	}

	public boolean isTypeTopic() {
		return type == TYPE_TOPIC;
	}

	/**
	 * Only forwards to isCachedList, which answers false in this class.
	 */
	public boolean needCache() {
		return isCachedList();
	}

	/**
	 * Clears the cursor ids but not firstTime or lastTime, and leaves type, id, olang and all the
	 * flags untouched.
	 */
	public void reset() {
		lang = DEFAULT_LANG;
		cid = DEFAULT_CID;
		lastId = null;
		firstId = null;
		st = DEFAULT_ST;
		pn = DEFAULT_PN;
		limit = DEFAULT_LIMIT;
	}

	public void resetLimit() {
		limit = DEFAULT_LIMIT;
	}

	/**
	 * Copies only st and lang from the other condition; every other field keeps its value.
	 */
	public void set(ListCondition condition) {
		st = condition.st;
		lang = condition.lang;
	}

	public void setBackground(boolean isBackground) {
		this.isBackground = isBackground;
	}

	public void setChangeState(boolean isChangeState) {
		this.isChangeState = isChangeState;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	/**
	 * Turning filtering on clears both cursor pairs through setFirst(null) and setLast(null);
	 * turning it off leaves them as they were.
	 */
	public void setFiltered(boolean isFiltered) {
		this.isFiltered = isFiltered;
		if (isFiltered) {
			setFirst(null);
			setLast(null);
		}
	}

	/**
	 * Copies the item's id and time into the first-item cursor; null clears it to null and 0.
	 */
	public void setFirst(BaseObject t) {
		if (t == null) {
			firstId = null;
			firstTime = 0;
		} else {
			firstId = ((BaseObject) t).getId();
			firstTime = t.getTime();
		}
	}

	public void setFirstId(String firstId) {
		this.firstId = firstId;
	}

	public void setFirstTime(long firstTime) {
		this.firstTime = firstTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLang(int lang) {
		this.lang = lang;
	}

	/**
	 * Works the same way as setFirst, but for the last-item cursor.
	 */
	public void setLast(BaseObject t) {
		if (t == null) {
			lastId = null;
			lastTime = 0;
		} else {
			lastId = ((BaseObject) t).getId();
			lastTime = t.getTime();
		}
	}

	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}

	public void setOlang(int olang) {
		this.olang = olang;
	}

	public void setPn(int pn) {
		this.pn = pn;
	}

	public void setRefreshed(boolean isRefreshed) {
		this.isRefreshed = isRefreshed;
	}

	public void setSt(int st) {
		this.st = st;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ListCondition [lang=" + lang + ", cid=" + cid + ", lastId=" + lastId + ", lastTime=" + lastTime
				+ ", firstId=" + firstId + ", id=" + id + ", type=" + type + ", st=" + st + ", pn=" + pn + ", limit="
				+ limit + ", isFiltered=" + isFiltered + ", isChangeState=" + isChangeState + "]";
	}
	/**
	 * Each subclass builds the cache key, with the postfix supplied by the caller.
	 */
	public abstract String getCacheKey(String postfix);
}
