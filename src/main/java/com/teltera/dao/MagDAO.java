/*
 * Declares magazine queries: a home list, one period of a magazine, and paged period lists.
 */
package com.teltera.dao;

import com.teltera.core.mag.HomeMagList;
import com.teltera.core.mag.MagPeriod;
import com.teltera.core.source.SourceList;

public interface MagDAO {
	
	HomeMagList getHomeMagList();
	
	MagPeriod getPeriod(String magId,int period);
	
	SourceList getPeriods(int page);
}
