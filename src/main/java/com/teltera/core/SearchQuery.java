package com.teltera.core;

/**
 * One stored search; a larger id is a more recent search.
 */
public class SearchQuery {
	private int id;
	private String query;

	public SearchQuery(int id, String query) {
		this.id = id;
		this.query = query;
	}

	public int getId() {
		return id;
	}

	public String getQuery() {
		return query;
	}

	@Override
	public String toString() {
		return "SearchQuery [id=" + id + ", query=" + query + "]";
	}
}
