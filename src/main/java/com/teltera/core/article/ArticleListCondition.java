/*
 * Turns the inherited list fields into the request query string and the cache key for article
 * lists. getParamString appends key=value& pairs, adds paging keys only past the first page, and
 * drops the trailing separator. setLastArticle fills the last_id and last_time paging values from
 * an article.
 */
package com.teltera.core.article;

import com.teltera.core.ListCondition;

/**
 * 文章列表的查询条件
 * 
 */
public class ArticleListCondition extends ListCondition
{
	
	/**
	 * 版本id
	 */
	private static final long serialVersionUID = -4183745552743187938L;

	
	@Override
	public String getCacheKey(String usePrefix)
	{
		// The key uses only type and the prefix, so lang and cid do not change it.
		return "articlelist_" + type + "_" + usePrefix;
	}
	
	@Override
	public String getParamString()
	{
		int size = limit;
		
		StringBuilder sb = new StringBuilder();
		sb.append("?size=" + size + "&");
		// Paging keys are added only when pn is above 0, and TYPE_LATE omits last_id and
		// last_time. For example, with limit 20, pn 2, lastId a1 and lastTime 100, the result is
		// ?size=20&pn=2&last_id=a1&last_time=100.
		if( pn > 0 )
		{
			sb.append("pn=" + pn + "&");
			if( type != TYPE_LATE )
			{
				if( lastId != null )
				{
					sb.append("last_id=" + lastId + "&");
				}
				if( lastTime > 0 )
				{
					sb.append("last_time=" + lastTime + "&");
				}
			}
		}
		
		// lang and cid are sent only for the rec, hot and newest types.
		if( isRecType() || isHotType() || isNewestType() )
		{
			sb.append("lang=" + getParamLang() + "&");
			sb.append("cid=" + cid + "&");
		}
		
		// first_time is sent only together with a non-null firstId.
		if( needCache() && type != TYPE_LATE )
		{
			if( firstId != null )
			{
				sb.append("first_id=" + firstId + "&");
				sb.append("first_time=" + firstTime + "&");
			}
		}
		
		// Removes the final & from the last pair.
		if( sb.length() == 1 ) return "";
		else return sb.substring(0, sb.length() - 1);
	}
	
	@Override
	public boolean hasFirstCondition()
	{
		return type == TYPE_HOT || type == TYPE_REC;
	}	
	
	@Override
	public boolean isCachedList()
	{
		// Only unfiltered first pages (pn below 1) with cid below 1 count as cached lists.
		return !isFiltered && pn < 1 && cid < 1;
	}
	
	/**
	 * 设置上一个文章
	 * 
	 * @param article
	 */
	public void setLastArticle(Article article)
	{
		// A null article clears the paging anchor, so the last_id and last_time keys are omitted
		// later.
		if( article == null )
		{
			setLastId(null);
			setLastTime(0);
		}
		else
		{
			setLastId(article.getId());
			setLastTime(article.getTime());
		}
	}
	
	@Override
	public String toString()
	{
		return super.toString();
	}

}
