/*
 * Keeps four shared in-memory sets of article IDs (read later, download, favourite and zan), each
 * reached through its own static getter, so every caller gets the same instance for a given kind.
 * Each method locks on its instance, so adds, lookups, removals and counts from different threads
 * don't interleave, and adding an ID twice leaves the set unchanged.
 */
package com.teltera.dao.wrapper;

import java.util.HashSet;
import java.util.Set;

/**
 * 文章ID缓存管理类：稍后读、下载、收藏、赞
 */
public class ArticleCacheManager {
	/**
	 * 稍后读文章ID管理类
	 */
	private static ArticleCacheManager lateArticleCacheManager = new ArticleCacheManager();
	/**
	 * 下载文章ID管理类
	 */
	private static ArticleCacheManager downlaodArticleCacheManager = new ArticleCacheManager();
	/**
	 * 收藏文章id
	 */
	private static ArticleCacheManager faArticleCacheManager = new ArticleCacheManager();
	/**
	 * 赞文章id
	 */
	private static ArticleCacheManager zanArticleCacheManager = new ArticleCacheManager();
	/**
	 * 文章容器
	 */
	private final Set<String> articles = new HashSet<String>();

	/**
	 * 下载文章id管理类
	 */
	public static ArticleCacheManager getDownloadArticleCacheManager(){
		return downlaodArticleCacheManager;
		
	}
	//收藏
	public static ArticleCacheManager getFavArticleCacheManager() {
		return faArticleCacheManager;
	}
	//稍后读
	public static ArticleCacheManager getLateArticleCacheManager() {
		return lateArticleCacheManager;
	}
	public static ArticleCacheManager getZanArticleCacheManager() {
		return zanArticleCacheManager;
	}

	public synchronized void add(String articleId) {
		articles.add(articleId);
	}

	public synchronized boolean contains(String articleId) {
		return articles.contains(articleId);
	}

	/**
	 * Counts only the IDs added to this instance and not yet removed; nothing in this class loads
	 * IDs from storage.
	 */
	public synchronized int count() {
		return articles.size();
	}

	public synchronized void remove(String articleId) {
		articles.remove(articleId);
	}
}
