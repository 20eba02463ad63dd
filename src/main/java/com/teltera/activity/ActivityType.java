/*
 * Eight plain activity-kind constants, with no fields or behavior.
 */
package com.teltera.activity;

public enum ActivityType {
	HotArticle, LateArticle, CangArticle, SEARCH, Other, OfflineDownload, Night, Mag
}
