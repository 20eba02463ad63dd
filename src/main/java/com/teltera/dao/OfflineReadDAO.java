/*
 * Declares storage of sources for offline reading: save one, list all.
 */
package com.teltera.dao;

import com.teltera.core.source.Source;
import com.teltera.core.source.SourceList;

public interface OfflineReadDAO {
	void save(Source source);
	SourceList gets();
}
