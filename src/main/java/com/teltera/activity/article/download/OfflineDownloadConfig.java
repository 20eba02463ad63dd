/*
 * Holds the user's offline-download choices: whether to download images, a download limit, and one
 * DownloadState per channel. The channels are three built-in ones (recommended, hot and
 * read-later) plus site and topic lists supplied through setters. getOfflineDownloadConfig hands
 * out one shared instance and resetOfflineDownloadConfig drops it, while a separate lastConfig
 * holds an earlier configuration whose selections can be carried over. getSectionDownloadItems and
 * getRunningSectionDownloadItems split the channels into titled sections, each sorted with
 * compareDownloadState, for the section list adapter. The class is Serializable so the whole
 * configuration, states and lists included, can be saved as one object.
 */
package com.teltera.activity.article.download;

import android.util.Pair;

import com.teltera.core.BaseObject;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceCount;
import com.teltera.core.source.SourceCountList;
import com.teltera.core.source.SourceList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfflineDownloadConfig implements Serializable
{

    /**
     * Fixed so that stored instances still deserialize after compatible changes to the class.
     */
    private static final long      serialVersionUID            = 918116991527165373L;

    /**
     * The three limits that setLimitIndex and getLimitIndex map to indexes 0, 1 and 2.
     */
    public static int              LIMIT_DEFAULT               = 30;

    public static int              LIMIT_MIDDLE                = 40;

    public static int              LIMIT_HIGH                  = 50;

    /**
     * Static, so neither the shared instance nor lastConfig is part of any serialized
     * configuration.
     */
    private static OfflineDownloadConfig config;
    /**
     * Earlier configuration set from outside; getSectionDownloadItems reads its site and topic
     * states to preselect channels that were chosen before.
     */
    private static OfflineDownloadConfig lastConfig;

    private boolean                downloadImg                 = false;                        // default is not download

    /**
     * Starts as null but the constructor always fills it, so hasDownloadItems, needDownloadRec and
     * resetDownloadStates dereference it without a check.
     */
    private DownloadState          recDownloadState            = null;

    /**
     * Replaced in the constructor by a state that carries the hot-articles source.
     */
    private DownloadState          hotDownloadState            = new DownloadState(0);

    private DownloadState          lateDownloadState           = new DownloadState(0);

    /**
     * Null until setTopicDownloadStates is called; most readers treat null as having no channels.
     */
    private List<DownloadState>    topicDownloadStates;

    private List<DownloadState>    siteDownloadStates;

    /**
     * setLimitIndex keeps this at one of the three LIMIT values, while setDownloadLimit stores any
     * int; getLimitIndex maps any value other than the first two limits to index 2.
     */
    private int                    downloadLimit               = LIMIT_DEFAULT;

    private SourceList             topicList;

    private SourceList             siteList;

    /**
     * Update information per channel, looked up by source id in the three-argument
     * buildDownloadStates; it is only consulted for logged-in users.
     */
    private SourceCountList        topicCountList;

    private SourceCountList        siteCountList;

    /**
     * Private, so instances come only from getOfflineDownloadConfig or from deserialization.
     * Builds the three built-in channels with fixed ids "1", "2" and "3", each with its own type
     * marker and a DownloadState(0).
     */
    private OfflineDownloadConfig()
    {
        recDownloadState = new DownloadState(0);
        Source source = new Source("1", "推荐文章", "", false);
        source.setType(Source.TYPE_REC);
        
        recDownloadState.setSource(source);
        
        hotDownloadState = new DownloadState(0);
        source = new Source("2", "热门文章", "", false);
        source.setType(Source.TYPE_HOT);
        hotDownloadState.setSource(source);
        
        lateDownloadState = new DownloadState(0);
        source = new Source("3", "待读文章", "", false);
        source.setType(Source.TYPE_LATE);
        lateDownloadState.setSource(source);
    }

    /**
     * Splits channels by isNeedDownload into a chosen list and a remaining list. Because
     * compareDownloadState falls back to source time within one group, each list ends up sorted by
     * source time, newest first. A null input yields two empty lists rather than null, so callers
     * can call isEmpty directly.
     */
    private Pair<List<DownloadState>, List<DownloadState>> buildDownloadStates(List<DownloadState> downloadStates)
    {
        List<DownloadState> runningList = new ArrayList<DownloadState>();
        List<DownloadState> leftList = new ArrayList<DownloadState>();
        Pair<List<DownloadState>, List<DownloadState>> rtn = new Pair<List<DownloadState>, List<DownloadState>>(runningList, leftList);
        if (downloadStates == null)
        {
            return rtn;
        }

        for (DownloadState downloadState : downloadStates)
        {
            if (downloadState.isNeedDownload())
            {
                runningList.add(downloadState);
            }
            else
            {
                leftList.add(downloadState);
            }
        }

        Collections.sort(runningList, new Comparator<DownloadState>() {

            @Override
            public int compare(DownloadState sourceCount1, DownloadState sourceCount2)
            {
                return compareDownloadState(sourceCount1, sourceCount2);
            }
        });

        Collections.sort(leftList, new Comparator<DownloadState>() {

            @Override
            public int compare(DownloadState sourceCount1, DownloadState sourceCount2)
            {
                return compareDownloadState(sourceCount1, sourceCount2);
            }
        });

        return rtn;
    }

    /**
     * Returns a new list on every call, but it holds the shared state objects, so a change made
     * through the list changes this configuration. The recommended channel is included only for a
     * logged-in user; hot and read-later are always added because they are never null after
     * construction.
     */
    private List<DownloadState> buildRecDownloadStates()
    {
        List<DownloadState> rtn = new ArrayList<DownloadState>();
        if (DAOFactory.isLogin() && recDownloadState != null)
        {
            rtn.add(recDownloadState);
        }
        if (hotDownloadState != null)
        {
            rtn.add(hotDownloadState);
        }
        if ( lateDownloadState != null )
        {
            rtn.add(lateDownloadState);
        }
        return rtn;

    }

   /**
    * Puts channels marked for download before the others, then orders each group by source time,
    * larger first. Example: A is marked with time 5, B is marked with time 9, C is unmarked with
    * time 20; the order is B, A, C. It compares with > and == instead of subtracting, so large
    * long times cannot overflow. Equal times return 0, and Collections.sort, being stable, then
    * keeps their input order.
    */
   public static int compareDownloadState(DownloadState sourceCount1, DownloadState sourceCount2)
    {

        if (sourceCount1.isNeedDownload() && sourceCount2.isNeedDownload())
        {
            if (sourceCount1.getSource().getTime() > sourceCount2.getSource().getTime())
            {
                return -1;
            }
            else if (sourceCount1.getSource().getTime() == sourceCount2.getSource().getTime())
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
        if (sourceCount1.isNeedDownload())
        {
            return -1;
        }
        else if (sourceCount2.isNeedDownload())
        {
            return 1;
        }
        else
        {
            if (sourceCount1.getSource().getTime() > sourceCount2.getSource().getTime())
            {
                return -1;
            }
            else if (sourceCount1.getSource().getTime() == sourceCount2.getSource().getTime())
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
    }

    /**
     * Keeps the states whose isNeedDownload equals the flag. It returns null, not an empty list,
     * when given null, so the getSelected and getUnSelected callers can return null.
     */
    private List<DownloadState> getDownloadStates(List<DownloadState> downloadStates, boolean needDownload)
    {
        if (downloadStates == null)
        {
            return null;
        }

        List<DownloadState> rtn = new ArrayList<DownloadState>();
        for (DownloadState downloadState : downloadStates)
        {
            if (needDownload)
            {
                if (downloadState.isNeedDownload())
                {
                    rtn.add(downloadState);
                }
            }
            else
            {
                if (!downloadState.isNeedDownload())
                {
                    rtn.add(downloadState);
                }
            }
        }
        return rtn;
    }

    public static OfflineDownloadConfig getLastConfig()
    {
        return lastConfig;
    }

    /**
     * Creates the shared instance on first use. After resetOfflineDownloadConfig, the next call
     * builds a fresh one with default built-in states and no site or topic lists.
     */
    public static OfflineDownloadConfig getOfflineDownloadConfig()
    {
        if (config == null)
        {
            config = new OfflineDownloadConfig();
        }
        return config;
    }

    /**
     * Only clears the shared reference; lastConfig and any instance already handed out are left as
     * they are.
     */
    public static void resetOfflineDownloadConfig()
    {
        config = null;
    }

    public static void setLastConfig(OfflineDownloadConfig lastConfig)
    {
        OfflineDownloadConfig.lastConfig = lastConfig;
    }

    public int getDownloadLimit()
    {
        return downloadLimit;
    }

    public DownloadState getHotDownloadState()
    {
        return hotDownloadState;
    }

    public DownloadState getLateDownloadState()
    {
        return lateDownloadState;
    }

    /**
     * Reverse of setLimitIndex: 30 gives 0, 40 gives 1, and 50 or any other value gives 2.
     */
    public int getLimitIndex()
    {
        if (downloadLimit == LIMIT_DEFAULT)
        {
            return 0;
        }
        else if (downloadLimit == LIMIT_MIDDLE)
        {
            return 1;
        }
        return 2;
    }

    public DownloadState getRecDownloadState()
    {
        return recDownloadState;
    }

    /**
     * Sections are built from the current selection only, without update counts. The recommended
     * section always comes first, even when empty. Then come chosen sites, chosen topics, unchosen
     * sites and unchosen topics, and any of these four that would be empty is left out. Example: 2
     * sites chosen and 3 unchosen, with no topic list, gives three sections holding 3, 2 and 3
     * states.
     */
    public List<Pair<String, List<DownloadState>>> getRunningSectionDownloadItems()
    {
        List<Pair<String, List<DownloadState>>> rtn = new ArrayList<Pair<String, List<DownloadState>>>();
        rtn.add(new Pair<String, List<DownloadState>>("推荐频道", buildRecDownloadStates()));

        Pair<List<DownloadState>, List<DownloadState>> pair = buildDownloadStates(siteDownloadStates);
        Pair<List<DownloadState>, List<DownloadState>> pair2 = buildDownloadStates(topicDownloadStates);

        List<DownloadState> runningSiteDownloadStates = pair.first;
        List<DownloadState> leftSiteDownloadStates = pair.second;

        List<DownloadState> runningTopicDownloadStates = pair2.first;
        List<DownloadState> leftTopicDownloadStates = pair2.second;

        if (!runningSiteDownloadStates.isEmpty())
        {
            rtn.add(new Pair<String, List<DownloadState>>("已选择的站点频道", runningSiteDownloadStates));
        }

        if (!runningTopicDownloadStates.isEmpty())
        {
            rtn.add(new Pair<String, List<DownloadState>>("已选择的主题频道", runningTopicDownloadStates));
        }
        if (!leftSiteDownloadStates.isEmpty())
        {
            rtn.add(new Pair<String, List<DownloadState>>("未选择的站点频道", leftSiteDownloadStates));
        }
        if (!leftTopicDownloadStates.isEmpty())
        {
            rtn.add(new Pair<String, List<DownloadState>>("未选择的主题频道", leftTopicDownloadStates));
        }
        return rtn;
    }

    /**
     * Used to build the selection screen. The recommended section always comes first. A logged-out
     * user then gets the whole site and topic lists as two sections, neither split nor sorted,
     * even when they are empty or null. A logged-in user gets each list split by recent updates,
     * with earlier choices carried over, in the order recently updated sites, recently updated
     * topics, sites without updates, topics without updates; empty sections are left out.
     */
    public List<Pair<String, List<DownloadState>>> getSectionDownloadItems()
    {
        List<Pair<String, List<DownloadState>>> rtn = new ArrayList<Pair<String, List<DownloadState>>>();
        rtn.add(new Pair<String, List<DownloadState>>("推荐频道", buildRecDownloadStates()));

        List<DownloadState> lastSiteList = null;
        List<DownloadState> lastTopicList = null;
        // With no earlier configuration both carry-over lists stay null, so nothing is
        // preselected.
        if (lastConfig != null)
        {
            lastSiteList = lastConfig.getSiteDownloadStates();
            lastTopicList = lastConfig.getTopicDownloadStates();
        }

        if (!DAOFactory.isLogin())
        {
            rtn.add(new Pair<String, List<DownloadState>>("站点频道", siteDownloadStates));
            rtn.add(new Pair<String, List<DownloadState>>("主题频道", topicDownloadStates));
            return rtn;
        }

        Pair<List<DownloadState>, List<DownloadState>> pair = buildDownloadStates(siteCountList, siteDownloadStates,
                                                                                  lastSiteList);
        Pair<List<DownloadState>, List<DownloadState>> pair2 = buildDownloadStates(topicCountList, topicDownloadStates,
                                                                                   lastTopicList);

        List<DownloadState> runningSiteDownloadStates = pair.first;
        List<DownloadState> leftSiteDownloadStates = pair.second;

        List<DownloadState> runningTopicDownloadStates = pair2.first;
        List<DownloadState> leftTopicDownloadStates = pair2.second;

        if (!runningSiteDownloadStates.isEmpty())
        {
            rtn.add(new Pair<String, List<DownloadState>>("近期更新的站点频道", runningSiteDownloadStates));
        }

        if (!runningTopicDownloadStates.isEmpty())
        {
            rtn.add(new Pair<String, List<DownloadState>>("近期更新的主题频道", runningTopicDownloadStates));
        }
        if (!leftSiteDownloadStates.isEmpty())
        {
            rtn.add(new Pair<String, List<DownloadState>>("没有更新的站点频道", leftSiteDownloadStates));
        }
        if (!leftTopicDownloadStates.isEmpty())
        {
            rtn.add(new Pair<String, List<DownloadState>>("没有更新的主题频道", leftTopicDownloadStates));
        }
        return rtn;
    }

    /**
     * Can return null when no site list has been set.
     */
    public List<DownloadState> getSelectedSiteDownloadStates()
    {
        return getDownloadStates(siteDownloadStates, true);
    }

    public List<DownloadState> getSelectedTopicDownloadStates()
    {
        return getDownloadStates(topicDownloadStates, true);
    }

    public SourceCountList getSiteCountList()
    {
        return siteCountList;
    }

    /**
     * Returns null only when no list is set; an index outside the list throws as List.get does.
     */
    public DownloadState getSiteDownloadState(int i)
    {
        if (siteDownloadStates == null)
        {
            return null;
        }
        return siteDownloadStates.get(i);
    }

    public int getSiteDownloadStateCount()
    {
        if (siteDownloadStates == null)
        {
            return 0;
        }
        return siteDownloadStates.size();
    }

    public List<DownloadState> getSiteDownloadStates()
    {
        return siteDownloadStates;
    }

    public SourceList getSiteList()
    {
        return siteList;
    }

    public SourceCountList getTopicCountList()
    {
        return topicCountList;
    }

    public DownloadState getTopicDownloadState(int i)
    {
        if (topicDownloadStates == null)
        {
            return null;
        }
        return topicDownloadStates.get(i);
    }

    public int getTopicDownloadStateCount()
    {
        if (topicDownloadStates == null)
        {
            return 0;
        }
        return topicDownloadStates.size();
    }

    public List<DownloadState> getTopicDownloadStates()
    {
        return topicDownloadStates;
    }

    public SourceList getTopicList()
    {
        return topicList;
    }

    public List<DownloadState> getUnSelectedSiteDownloadStates()
    {
        return getDownloadStates(siteDownloadStates, false);
    }

    public List<DownloadState> getUnSelectedTopicDownloadStates()
    {
        return getDownloadStates(topicDownloadStates, false);
    }

    /**
     * Returns true at the first channel marked for download, checking the three built-ins before
     * the topic and site lists.
     */
    public boolean hasDownloadItems()
    {
        if (recDownloadState.isNeedDownload())
        {
            return true;
        }

        if (hotDownloadState.isNeedDownload())
        {
            return true;
        }

        if (lateDownloadState.isNeedDownload())
        {
            return true;
        }

        if (topicDownloadStates != null)
        {
            for (DownloadState state : topicDownloadStates)
            {
                if (state.isNeedDownload())
                {
                    return true;
                }
            }
        }

        if (siteDownloadStates != null)
        {
            for (DownloadState state : siteDownloadStates)
            {
                if (state.isNeedDownload())
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isDownloadImg()
    {
        return downloadImg;
    }

    public boolean needDownloadHot()
    {
        // Judged by the spinner index rather than isNeedDownload; any index above 0 counts.
        return hotDownloadState.getSpinnerIndex() > 0;
    }

    public boolean needDownloadLate()
    {
        return lateDownloadState.getSpinnerIndex() > 0;
    }

    public boolean needDownloadRec()
    {
        return recDownloadState.getSpinnerIndex() > 0;
    }

    /**
     * Clears every channel state but keeps the lists, the limit and the image flag.
     */
    public void resetDownloadStates()
    {
        recDownloadState.clear();
        hotDownloadState.clear();
        lateDownloadState.clear();
        if (topicDownloadStates != null)
        {
            for (DownloadState state : topicDownloadStates)
            {
                state.clear();
            }
        }
        if (siteDownloadStates != null)
        {
            for (DownloadState state : siteDownloadStates)
            {
                state.clear();
            }
        }
    }

    public void setDownloadImg(boolean downloadImg)
    {
        this.downloadImg = downloadImg;
    }

    public void setDownloadLimit(int downloadLimit)
    {
        this.downloadLimit = downloadLimit;
    }

    /**
     * Any index other than 0 or 1, negatives included, selects LIMIT_HIGH.
     */
    public void setLimitIndex(int index)
    {
        if (index == 0)
        {
            downloadLimit = LIMIT_DEFAULT;
        }
        else if (index == 1)
        {
            downloadLimit = LIMIT_MIDDLE;
        }
        else
        {
            downloadLimit = LIMIT_HIGH;
        }
    }

    public void setSiteCountList(SourceCountList siteCountList)
    {
        this.siteCountList = siteCountList;
    }

    public void setSiteDownloadStates(List<DownloadState> siteDownloadStates)
    {
        this.siteDownloadStates = siteDownloadStates;
    }

    public void setSiteList(SourceList siteList)
    {
        this.siteList = siteList;
    }

    public void setTopicCountList(SourceCountList topicCountList)
    {
        this.topicCountList = topicCountList;
    }

    public void setTopicDownloadStates(List<DownloadState> topicDownloadStates)
    {
        this.topicDownloadStates = topicDownloadStates;
    }

    public void setTopicList(SourceList topicList)
    {
        this.topicList = topicList;
    }

    @Override
    public String toString()
    {
        // The read-later state, the limit and the source and count lists are left out of this
        // text.
        return "OfflineDownloadConfig [downloadImg=" + downloadImg + ", recDownloadState=" + recDownloadState
               + ", hotDownloadState=" + hotDownloadState + ", topicDownloadStates=" + topicDownloadStates
               + ", siteDownloadStates=" + siteDownloadStates + "]";
    }

    /**
     * Splits channels into running (updated lately and not yet read offline since) and left, using
     * update information from sourceCountList. It then preselects running channels chosen in
     * lastDownloadStates and sorts both lists with compareDownloadState. It changes the given
     * states: source times may move forward and spinner indexes may be set.
     */
    private Pair<List<DownloadState>, List<DownloadState>> buildDownloadStates(SourceCountList sourceCountList,
            List<DownloadState> downloadStates, List<DownloadState> lastDownloadStates)
    {
        List<DownloadState> runningList = new ArrayList<DownloadState>();
        List<DownloadState> leftList = new ArrayList<DownloadState>();
        Pair<List<DownloadState>, List<DownloadState>> rtn = new Pair<List<DownloadState>, List<DownloadState>>(runningList, leftList);

        // Indexes the update information by source id so each channel needs one lookup; with a
        // duplicate id the last entry wins.
        Map<String, SourceCount> map = new HashMap<String, SourceCount>();
        if (sourceCountList != null)
        {
            for (SourceCount cnt : sourceCountList.gets())
            {
                map.put(cnt.getId(), cnt);
            }
        }

        // This check comes after the map is built; an empty or null channel list gives two empty
        // lists.
        if (downloadStates == null || downloadStates.isEmpty())
        {
            return rtn;
        }

        for (DownloadState downloadState : downloadStates)
        {
            BaseObject source = downloadState.getSource();
            // A state with no source is logged and left out of both lists.
            if (source == null)
            {
                KiteUtils.error("null source for site state");
                continue;
            }

            SourceCount sourceCount = map.get(source.getId());
            // A channel with no update information counts as not updated.
            if (sourceCount == null)
            {
                leftList.add(downloadState);
            }
            else
            {
                long time = sourceCount.getTime();
                // Keeps the later of the stored and reported times on the source itself, so the
                // sorting below uses the latest update time.
                if (time > source.getTime())
                {
                    source.setTime(time);
                }

                // diff is in milliseconds: 1209600000 is 14 × 86400000 and 345600000 is 4 ×
                // 86400000. Example: an update 5 days ago with a count of 0 goes to left, while
                // with a count of 3 it goes on to the read-stat check.
                long diff = System.currentTimeMillis() - time;
                // not updated for more than 14 days
                if (diff > 1209600000L)
                {
                    leftList.add(downloadState);
                }
                // older than 4 days and no new articles
                else if (diff > 345600000L && sourceCount.getCnt() < 1)
                {
                    leftList.add(downloadState);
                }
                else
                {
                    // An offline-read stat whose time is at or after the update time sends the
                    // channel to left; with no stat, or an older one, it is running.
                    BaseObject stat = DAOFactory.getOfflineReadStatDAO().get(source.getId());
                    if (stat != null && stat.getTime() - sourceCount.getTime() >= 0L)
                    {
                        leftList.add(downloadState);
                    }
                    else
                    {
                        runningList.add(downloadState);
                    }
                }
            }
        }

        // Carries earlier choices over: a running channel whose id was marked for download in the
        // earlier states gets INDEX_DEFAULT. Channels in left are not touched.
        if (lastDownloadStates != null && !lastDownloadStates.isEmpty())
        {
            Set<String> lastDownloadMap = new HashSet<String>();
            for (DownloadState needDownload : lastDownloadStates)
            {
                if (needDownload.isNeedDownload())
                {
                    lastDownloadMap.add(needDownload.getSource().getId());
                }
            }

            if (!lastDownloadMap.isEmpty())
            {
                for (DownloadState state : runningList)
                {
                    if (lastDownloadMap.contains(state.getSource().getId()))
                    {
                        state.setSpinnerIndex(DownloadState.INDEX_DEFAULT);
                    }
                }
            }
        }

        // Sorting comes after the carry-over so the comparator sees the states as just changed.
        Collections.sort(runningList, new Comparator<DownloadState>() {

            @Override
            public int compare(DownloadState sourceCount1, DownloadState sourceCount2)
            {
                return compareDownloadState(sourceCount1, sourceCount2);
            }
        });

        Collections.sort(leftList, new Comparator<DownloadState>() {

            @Override
            public int compare(DownloadState sourceCount1, DownloadState sourceCount2)
            {
                return compareDownloadState(sourceCount1, sourceCount2);
            }
        });

        return rtn;
    }

}
