/*
 * Wraps another ArticleReadInfoDAO and keeps its read-id collection in memory after the first
 * readIdList call. contains and count are then served from memory, and save writes through to the
 * wrapped DAO only for ids not already present.
 */
package com.teltera.dao.db;

import com.teltera.dao.ArticleReadInfoDAO;
import com.teltera.util.KiteUtils;

import java.util.Collection;

@Deprecated
public class CachedArticleReadInfoDAOImpl implements ArticleReadInfoDAO {
	private final ArticleReadInfoDAO dao;
	/**
	 * Null until the first readIdList call loads it from the wrapped DAO; after that it is never
	 * reloaded.
	 */
	private Collection<String> set;

	public CachedArticleReadInfoDAOImpl(ArticleReadInfoDAO dao) {
		this.dao = dao;
	}

	@Override
	public synchronized boolean contains(String articleId) {
		if(articleId == null){
			return false;
		}
		return readIdList().contains(articleId);
	}

	@Override
	public int count() {
		return readIdList().size();
	}

	@Override
	public synchronized Collection<String> readIdList() {
		if (set == null) {
			set = dao.readIdList();
		}
		return set;
	}

	@Override
	public synchronized void save(String articleId) {
		if (readIdList().contains(articleId)) {
			return;
		}
		// The id is added to the collection the wrapped DAO returned, so that collection must be
		// modifiable.
		readIdList().add(articleId);
		dao.save(articleId);
		KiteUtils.info("save read_info:" + articleId);
	}

}
