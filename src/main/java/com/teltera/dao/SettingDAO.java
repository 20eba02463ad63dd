/*
 * Declares reading and updating the recommendation language ratios.
 */
package com.teltera.dao;

import com.teltera.core.BaseObject;
import com.teltera.core.RecLangRatios;

public interface SettingDAO {

	RecLangRatios getRecLangRatios();
	
	BaseObject updateRecLangRatios(RecLangRatios ratios);
	
}
