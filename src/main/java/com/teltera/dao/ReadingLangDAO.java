/*
 * Declares a mapping from a string key to an integer reading language.
 */
package com.teltera.dao;

public interface ReadingLangDAO {
	int getLang(String key);
	void setLang(String key, int lang);
}
