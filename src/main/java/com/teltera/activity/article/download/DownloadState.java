/*
 * Tracks the offline download of one source: whether the user selected it (spinnerIndex above
 * zero), its progress counts against a total, and a status code. Counters go up through
 * synchronized increments, and getMessage turns status and counts into the short text a row
 * displays. A transient link back to the row's view holder lets the state push a check change to
 * the screen once a row is bound.
 */
package com.teltera.activity.article.download;

import com.teltera.core.source.Source;

import java.io.Serializable;

public class DownloadState implements Serializable {
	private static final long serialVersionUID = 2731192334983284964L;
	/**
	 * A new state starts as waiting and not selected, unless it is built with an explicit spinner
	 * index.
	 */
	private int downloadedNum, failedNum, total, status = STATUS_WAITING,
			spinnerIndex = INDEX_NO;
	private Source source;
	
	/**
	 * Transient, so a deserialized state comes back without a view holder and isOld returns false.
	 */
	private transient DownloadItemViewHolder viewHolder;
	
	
	public static int TYPE_TOPIC = 1, TYPE_SITE = 2; // 专题1, 网站 2

	public static int STATUS_GONE = 0, STATUS_WAITING = 1, STATUS_RUNNING = 2,
			STATUS_DONE = 3, STATUS_FAILED = 4, STATUS_CANCEL = 5; // 0 : 表示不会下载了; 1
																	// : 等待中,准备下载,已开始下载(显示给用户) ; 2
																	// : 下载中 ;
																	// 3:下载完成；4：下载失败；5：用户取消；
	
	public static int INDEX_NO = 0, INDEX_DEFAULT = 1;

	public DownloadState() {

	}

	public DownloadState(int spinnerIndex) {
		this.spinnerIndex = spinnerIndex;
	}

	public DownloadState(Source source) {
		this.source = source;
	}

	public void clear() {
		failedNum = 0;
		downloadedNum = 0;
	}

	/**
	 * Besides marking the state done, this clears both counters, so isDone afterwards compares
	 * zero with total.
	 */
	public void done() {
		status = STATUS_DONE;
		clear();
	}

	public int getDownloadedNum() {
		return downloadedNum;
	}

	public int getFailedNum() {
		return failedNum;
	}

	/**
	 * An unselected source gets an empty message whatever its status. While running, finished and
	 * failed pieces both count as progress: 3 downloaded and 1 failed out of 10 gives "(4/10)".
	 * Statuses 4 and 5, and any unknown code, fall through to the last branch.
	 */
	public String getMessage() {
		if (!this.isNeedDownload()) {
			return "";
		}

		if (status == STATUS_GONE) {
			return "取消下载";
		} else if (status == STATUS_WAITING) {
			return "";
		} else if (status == STATUS_RUNNING) {
			return "(" + (this.getDownloadedNum() + this.getFailedNum()) + "/"
					+ this.getTotal() + ")";
		} else if (status == STATUS_DONE) {
			return "完成下载";
		} else {
			return "下载失败";
		}
	}

	public Source getSource() {
		return source;
	}

	public int getSpinnerIndex() {
		return spinnerIndex;
	}

	public int getStatus() {
		return status;
	}

	public int getTotal() {
		return total;
	}
	
	public DownloadItemViewHolder getViewHolder() {
		return viewHolder;
	}

	/**
	 * Synchronized so that concurrent increments are not lost. The plain setters and getters are
	 * not synchronized.
	 */
	public synchronized void incDownloadedNum() {
		this.downloadedNum++;
	}

	public synchronized void incFailedNum() {
		this.failedNum++;
	}

	public boolean isDone() {
		// Counts only successful downloads, so a total of zero makes this true at once.
		return downloadedNum >= total;
	}

	public boolean isNeedDownload() {
		return this.spinnerIndex > 0;
	}
	
	public boolean isOld() {
		return viewHolder != null ;
	}
	

	public void setDownloadedNum(int downloadedNum) {
		this.downloadedNum = downloadedNum;
	}

	public void setFailedNum(int failedNum) {
		this.failedNum = failedNum;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public void setSpinnerIndex(int spinnerIndex) {
		this.spinnerIndex = spinnerIndex;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	public void setViewHolder(DownloadItemViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	@Override
	public String toString() {
		return "DownloadState [downloadedNum=" + downloadedNum
				+ ", failedNum=" + failedNum + ", total=" + total + ", status="
				+ status + ", spinnerIndex=" + spinnerIndex + ", source="
				+ (source == null ? null : source.getName()) + "]";
	}

	public void updateCheckedState1(boolean checked) {
		if(viewHolder == null) {
			return;
		}
		
		viewHolder.setChecked(checked);
	}
}
