/*
 * Declares group operations for sources, each keyed by an integer group id alongside string ids:
 * counts, transfer, rename, remove, add, reorder and move.
 */
package com.teltera.dao;

import com.teltera.activity.AppContext;
import com.teltera.core.BaseObject;
import com.teltera.core.source.SourceCountList;
import com.teltera.core.source.SourceDir;
import com.teltera.core.source.SourceDirList;

public interface SourceGroupDAO {
	SourceCountList getJuheCounts(int juheId, String categoryId, long time);
	BaseObject transfer(int fromId, String sourceId, String targetDirId);
	BaseObject rename(int groupId, String trim, String newGroupName);
	BaseObject remove(int groupId, String fromGroupId);
	/**
	 * Adding returns the resulting SourceDirList rather than a plain result.
	 */
	SourceDirList add(int groupId, String groupName);
	BaseObject updateGroupOrder(int groupId,SourceDirList dirList);
	BaseObject updateOrder(int groupId, SourceDir targetGroup, AppContext appContext);
	BaseObject move(int fromGroupId, String fromGroupId2, String toGroupId);
}
