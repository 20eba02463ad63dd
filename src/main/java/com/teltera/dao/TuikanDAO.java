/*
 * Declares Tuikan list management: loading my list with optional refresh, the paged articles of
 * one, and remove, create, update and migrate by key, each returning a TuikanList.
 */
package com.teltera.dao;

import android.content.Context;

import com.teltera.core.ListCondition;
import com.teltera.core.kan.Tuikan;
import com.teltera.core.kan.TuikanArticleList;
import com.teltera.core.kan.TuikanList;

public interface TuikanDAO {

	TuikanList getMyTuikanList(Context context, boolean refresh);

	TuikanArticleList getTuikanArticleList(Context context, ListCondition condition);
	
	TuikanList remove(Context context, String keyOfTuiKan);
	

	TuikanList create(Context context, Tuikan tuikan);

	TuikanList update(Context context, Tuikan tuikan);

	TuikanList migrate(Context context, String fromKey, String toKey);
}
