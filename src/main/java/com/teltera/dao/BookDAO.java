/*
 * Declares book queries: an index list, paged lists by tag id, and paged search.
 */
package com.teltera.dao;

import com.teltera.core.book.BookList;
import com.teltera.core.book.IndexBookList;

public interface BookDAO {
	
	IndexBookList getIndexBookList();
	
	BookList getTagBookList(int tagId,int page);
	
	BookList search(String query,int page);
	
	
}
