/*
 * Declares a store of read article ids with lookup, save, listing and count.
 */
package com.teltera.dao;

import java.util.Collection;

public interface ArticleReadInfoDAO {
	boolean contains(String articleId);
	void save(String articleId);
	Collection<String> readIdList();
	int count();
}
