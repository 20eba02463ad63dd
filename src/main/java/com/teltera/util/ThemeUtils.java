/*
 * Maps the current day or night theme to Android resource ids for colors, drawables and styles. A
 * static themeMode shared by every getter holds 0 when not yet loaded, 1 for day and 2 for night.
 * isNightMode fills it lazily from SharedPreferenceManager through KiteUtils.mainActivity, and
 * each theme-dependent getter branches on isNightMode. setThemeMode re-reads the preference, so it
 * must be called after night mode is toggled for the getters to switch; some getters return one
 * fixed id regardless of mode.
 */
package com.teltera.util;

import android.app.Activity;
import android.content.Context;

import com.teltera.activity.trunk.R;

public class ThemeUtils {

	/**
	 * Holds 0 until loaded, 1 for day and 2 for night; it is static, so one value serves the whole
	 * process.
	 */
	private static int themeMode;

	private static void checkThemeMode() {
		// While mainActivity is null the mode stays 0, isNightMode reports day, and the load is
		// retried on every call.
		if (themeMode <= 0 && KiteUtils.mainActivity != null) {
			setThemeMode(KiteUtils.mainActivity.getApplicationContext());
		}
	}
	
	public static int getAccentColor(){
		if(!isNightMode()){
			return R.color.accent;
		}
		return R.color.text_color_night;
	}
	
	public static int getActionbarArticleComment(int comment){
		// Any positive comment count selects the alternate icon, e.g. 3 gives
		// actionbar_article_comment3; zero or a negative count gives the plain one.
		if(comment >0){
			return R.drawable.actionbar_article_comment3;
		}else{
			return R.drawable.actionbar_article_comment;
		}
	}

	public static int getActionbarArticleShare() {
		return R.drawable.actionbar_article_share;
	}
	
	public static int getActionbarBg(){
		if(!isNightMode()){
			return R.color.actionbar_bg;
		}else{
			return R.color.actionbar_bg_night;
		}
	}

	public static int getActionbarDownload() {
		return R.drawable.actionbar_download_white;
	}

	public static int getActionbarLogout() {
		return R.drawable.actionbar_logout_white;
	}

	public static int getActionbarMore() {
		return R.drawable.actionbar_more_white;
	}

	public static int getActionbarNext() {
		return R.drawable.actionbar_next_white;
	}

	public static int getActionbarPlus(){
		return R.drawable.actionbar_add_white;
	}
	
	public static int getActionbarSave() {
		return R.drawable.actionbar_save_white;
	}

	public static int getActionbarSearch() {
		return R.drawable.actionbar_search_white;
	}

	public static int getActionbarSetting() {
		return R.drawable.tool_setting;
	}

	public static int getActionbarUpload() {
		return R.drawable.actionbar_upload_white;
	}
	
	public static int getBadgeBgColor(){
		if(isNightMode()){
			return R.color.black;
		}
		return R.color.gray;
	}
	
	/**
	 * In night mode the badge text follows the regular night text color from getTextColor instead
	 * of white.
	 */
	public static int getBadgeTextColor(){
		if(isNightMode()){
			return getTextColor();
		}
		return R.color.white;
	}
	
	public static int getCoreColor(){
		return R.color.core_color;
	}
	
	public static int getCoreColorWithNight(){
		if(isNightMode()){
			return R.color.white;
		}
		return R.color.core_color;
	}

	public static int getCurrentBackground() {
		if(!isNightMode()){
			return R.color.list_backgroud;
		}
		return R.color.list_backgroud_night;
	}

	public static int getCurrentNobarTheme() {
		if (!isNightMode()) {
			return R.style.KiteTheme_NoBar_Light;
		}
		return R.style.KiteTheme_NoBar_Night;
	}

	private static int getCurrentTheme() {
		if (!isNightMode()) {
			return R.style.KiteTheme_Light;
		} else {
			return R.style.KiteTheme_Night;
		}
	}
	
	public static int getCurrentThemeWithMeizu(){
		return getCurrentTheme();
	}
	
	public static int getDividerColor() {
		if(isNightMode()){
			return R.color.list_item_sep_night;
		}
		return R.color.list_item_sep;
	}
	
	public static int getFeedTitleColor1(){
		if(!isNightMode()){
			return R.color.white;
		}
		return R.color.whitesmoke;
	}
	
	public static int getGrayTextColor(){
		if(!isNightMode()){
			return R.color.text_color_gray;
		}else{
			return R.color.text_color_gray_night;
		}
	}
	
	public static int getHotSiteLeftColor(){
		if(!isNightMode()){
			return R.color.hot_source_cat_color;
		}
		// Night mode reuses the night list background color here, not a separate left-column
		// color.
		return R.color.list_backgroud_night;
	}
	
	public static int getHotSiteLeftSelectedColor(){
		if(!isNightMode()){
			return R.color.hot_site_left_selected;
		}
		return R.color.hot_site_left_selected_night;
	}
	
	public static int getListItemBackground(){
		if(!isNightMode()){
			return R.color.list_item;
		}else{
			return R.color.list_item_night;
		}
	}
	
	public static int getRecyclerDividerColor(){
		if(isNightMode()){
			return R.color.list_item_sep_night;
		}
		return R.color.list_item_sep_recycler;
	}
	
	public static int getRippleColor(){
		if(!isNightMode()){
			return R.color.ripple_light;
		}else{
			return R.color.ripple_night;
		}
	}

	/**
	 * Returns ids from R.drawable even though the name says text color.
	 */
	public static int getSelectedTextColor() {
		if(!isNightMode()){
			return R.drawable.article_list_item_title;
		}else{
			return R.drawable.article_list_item_title_night;
		}
	}
	
	public static int getSitePlus(){
		if(!isNightMode()){
			return R.drawable.site_plus;
		}else{
			return R.drawable.site_plus_night;
		}
	}
	
	public static int getSourcePlus(){
		if(!isNightMode()){
			return R.drawable.source_plus;
		}else{
			return R.drawable.source_plus_night;
		}
	}
	
	public static int getStatusBarColor(){
		if(KiteUtils.isAndroid5()){
			isNightMode();
		}
		if(isNightMode()){
			return R.color.actionbar_bg_night;
		}
		return R.color.actionbar_bg;
	}
	
	public static int getSubTitleColor(){
		if(!isNightMode()){
			return R.color.text_color_subtitle;
		}
		return R.color.text_color_night;
	}
	
	public static int getTabTextColor() {
		if(!isNightMode()){
			return R.color.tab_item_color;
		}else{
			return R.color.text_color_night;
		}
	}

	public static int getTableMidBg(){
		if(!isNightMode()){
			return R.drawable.table_mid_bg;
		}
		return R.drawable.table_mid_bg_night;
	}
	
	public static int getTextColor() {
		if (!isNightMode()) {
			return R.color.text_color;
		}
		return R.color.text_color_night;
	}
	
	public static int getTextColorDay(){
		return R.color.text_color;
	}
	
	public static int getTextColorNight(){
		return R.color.text_color_night;
	}
	
	public static int getTipTitleColor(){
		if(isNightMode()){
			return R.color.white;
		}
		return R.color.text_color;
	}

	/**
	 * 是否夜间模式
	 */
	public static boolean isNightMode() {
		// Loads the mode first if it is still unset; e.g. a night preference with mainActivity
		// present sets themeMode to 2, and this returns true.
		checkThemeMode();
		return themeMode == 2;
	}

	/**
	 * The int goes straight to Activity.setTheme, so it must be a style id such as one from
	 * getCurrentNobarTheme; Android requires this before setContentView for the theme to apply to
	 * the inflated views.
	 */
	public static void setTheme(Activity activity, int isMeiziTheme) {
		activity.setTheme(isMeiziTheme);
	}

	/**
	 * Overwrites any cached mode, and any preference other than night yields 1; after this call
	 * the lazy load in checkThemeMode no longer runs.
	 */
	public static void setThemeMode(Context context) {
		if (SharedPreferenceManager.isNightMode(context)) {
			themeMode = 2;
		} else {
			themeMode = 1;
		}
	}

}
