/*
 * Reads book lists through the OkHttp requestGet path and wraps each JSON reply in an
 * IndexBookList or BookList. When the body is null or malformed, whatever the JSON constructor
 * throws is caught and returned as an error list with the raw text.
 */
package com.teltera.dao.http;

import com.teltera.core.book.BookList;
import com.teltera.core.book.IndexBookList;
import com.teltera.dao.BookDAO;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpBookDAOImpl extends HttpBaseDAO implements BookDAO {

	@Override
	public IndexBookList getIndexBookList() {
		String result = null;
		result = this.requestGet("/api/books.json");
		try {
			JSONObject resultObj = new JSONObject(result);
			return new IndexBookList(resultObj);
		} catch (Throwable t) {
			return new IndexBookList(t, result);
		}
	}

	/**
	 * tag and pn are appended to the query as plain numbers.
	 */
	@Override
	public BookList getTagBookList(int tag, int pn) {
		String result = null;
		result = this
				.requestGet("/api/books/tag.json?tag=" + tag + "&pn=" + pn);
		try {
			JSONObject resultObj = new JSONObject(result);
			return new BookList(resultObj);
		} catch (Throwable t) {
			return new BookList(t, result);
		}
	}

	/**
	 * Only the keyword is URL-encoded; pn is appended as a number.
	 */
	@Override
	public BookList search(String keyWord, int pn) {
		String result = null;
		result = this
				.requestGet("/api/search/book.json?kw=" + encode(keyWord) + "&pn=" + pn);
		try {
			JSONObject resultObj = new JSONObject(result);
			return new BookList(resultObj);
		} catch (Throwable t) {
			return new BookList(t, result);
		}
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is only
	 * rethrown unchecked.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
