/*
 * Prefetches article details in the background. Callers push articles into a shared queue, and a
 * worker thread created by start() repeatedly takes the most recently added article and passes its
 * id to the article-detail DAO's checkContains. Additions and removals are synchronized on this
 * object, while the queue's own monitor carries the wait/notify between producers and the worker.
 * Queued articles are processed only after start has run.
 */
package com.teltera.util;

import android.content.Context;

import com.teltera.activity.MyMainActivity2;
import com.teltera.core.article.Article;
import com.teltera.core.article.ArticleList;
import com.teltera.dao.DAOFactory;

import java.util.ArrayList;
import java.util.List;

public class SmartDownloadManager2 {
	/**
	 * Eager singleton shared by all callers through getInstance.
	 */
	private static SmartDownloadManager2 instance = new SmartDownloadManager2();
	private Thread thread = null;
	/**
	 * Used as a stack: removeLast takes the newest article first.
	 */
	private List queue = new ArrayList();

	public static SmartDownloadManager2 getInstance() {
		return instance;
	}

	public void start() {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				handle();
			}
		});

		thread.start();
	}

	public void add(ArticleList list) {
		for (int i = 0; i < list.size(); i++) {
			try {
				Article article = (Article) list.get(i);
				if (ConfigUtils.isDebugged()) {
					KiteUtils.info("start handle smart downlaod:"
							+ article.getId() + " index=" + i + " title="
							+ article.getTitle());
				}
				this.add(article);
			} catch (Exception e) {
				KiteUtils.error("", e);
			}
		}
	}

	public void add(ArticleList list, int startIndex) {
		int max = list.size();
		// Queues a window of four articles from startIndex, clipped to the list end, and queues
		// nothing when startIndex is at or past the last index. With size 20, startIndex 5 queues
		// items 5 to 8. startIndex -1 first gives endIndex 3, which the widening raises to 8, so
		// it queues items 0 to 7.
		if (startIndex < max - 1) {
			int endIndex = startIndex + 4;
			if (startIndex < 0) {
				startIndex = 0;
				endIndex += 5;
			}

			if (endIndex > max) {
				endIndex = max;
			}

			for (int i = startIndex; i < endIndex; i++) {
				try {
					Article article = (Article) list.get(i);
					if (ConfigUtils.isDebugged()) {
						KiteUtils.info("start handle smart downlaod:"
								+ article.getId() + " index=" + i + " title="
								+ article.getTitle());
					}
					this.add(article);
				} catch (Exception e) {
					KiteUtils.error("", e);
				}
			}
		}
	}

	public synchronized void add(Article article) {
		try {
			// Articles are dropped rather than queued once the queue holds more than 30, so it
			// grows to at most 31 entries.
			if (this.queue.size() > 30) {
				KiteUtils.info("too large queue size=" + this.queue.size());
			} else {
				this.queue.add(article);
				// notifyAll must be called while holding the queue's monitor; it wakes the worker
				// waiting in handle().
				synchronized (this.queue) {
					this.queue.notifyAll();
				}
			}
		} catch (Exception e) {
			KiteUtils.error("", e);
		}
	}

	private synchronized Article removeLast() {
		if (this.queue.isEmpty()) {
			return null;
		}

		Article ar = (Article) this.queue.remove(this.queue.size() - 1);
		return ar;
	}

	/**
	 * Runs on the worker thread in an endless loop and never returns.
	 */
	public void handle() {
		while (true) {
			Article article = this.removeLast();
			if (article == null) {
				synchronized (this.queue) {
					try {
						// Waits only if the queue is still empty when checked under its monitor.
						// Exceptions from wait are ignored, and the loop simply tries removeLast
						// again.
						if (this.queue.isEmpty()) {
							this.queue.wait();
						}
					} catch (Exception e) {
					}
				}
			} else {
				this.handle(article);
			}
		}
	}

	private boolean handle(Article article) {
		boolean done = false;

		// Skipped when no main activity exists, because its application context is needed for the
		// DAO call. true is returned only if checkContains completes without throwing.
		if (MyMainActivity2.getMainActivity2() != null) {
			Context ac = MyMainActivity2.getMainActivity2().getApplicationContext();
			try {
				DAOFactory.getArticleDetailDAO().checkContains(article.getId(),ac);
				done = true;
			} catch (Exception e) {
				KiteUtils.fatal(ac, e);
			}
		}
		
		return done;
	}
}
