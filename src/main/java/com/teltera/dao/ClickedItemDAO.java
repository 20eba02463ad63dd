/*
 * Declares a store of clicked article ids: check, add and list.
 */
package com.teltera.dao;

import java.util.Collection;

public interface ClickedItemDAO {

	boolean contains(String articleId);
	void add(String articleId);
	Collection<String> gets();

}
