/*
 * Wraps a page of Article objects parsed from a server reply. getInitedList(JSONObject) builds one
 * Article per entry of the articles array, and the no-argument overload supplies an empty list.
 * After the superclass constructor finishes and reports success, the JSON constructor attaches an
 * ArticleListCondition filled from the reply's lang, pn and st. The copy constructor reuses the
 * source list's condition object.
 */
package com.teltera.core.article;

import android.util.Log;

import com.teltera.core.BaseObject;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以用来包装文章列表(排序后的文章)
 * 
 */
public class ArticleList extends BaseObjectList<Article>
{	
	
	/**
	 * 滞后文章的阈值
	 */
	public static int LATE_ARTICLE_THRESHOLD = 200;
	
	public static int UPDATED_NUM_FILL = -2;
	
	/**
	 * 版本id
	 */
	private static final long serialVersionUID = -6098484552098183752L;
	
	/**
	 * 列表条件
	 */
	protected ListCondition condition;
	
	public ListCondition getCondition()
	{
		return condition;
	}
	
	@Override
	protected List<Article> getInitedList(JSONObject json) throws JSONException
	{
		// getJSONArray throws when articles is missing. Any single Article that throws also aborts
		// the whole list, unlike the per-entry skipping inside Article.
		JSONArray articles = json.getJSONArray("articles");
		List<Article> list = new ArrayList<Article>(articles.length());
		for(int i = 0; i < articles.length(); i++)
		{
			list.add(new Article(articles.getJSONObject(i)));
		}
		
		Log.d("getInitedList", "topic articles size="+list.size());
		return list;
	}
	
	public void setCondition(ListCondition condition)
	{
		this.condition = condition;
	}
	
	@Override
	public String toString()
	{
		return "ArticleList [hasNext=" + hasNext + ", condition=" + condition + ", objects=" + size() + ", code=" + code
				+ ", errorMsg=" + errorMsg + "]";
	}

	/**
	 * 从json中解析数据
	 * @param json
	 * @throws JSONException 
	 */
	public ArticleList(JSONObject json) throws JSONException
	{
		super(json);
		// The condition is built only on success, so error lists keep a null condition.
		if( isSuccess() )
		{
			condition = new ArticleListCondition();
			if( json.has("lang") ) condition.setLang(json.getInt("lang"));
			if( json.has("pn") ) condition.setPn(json.getInt("pn"));
			if( json.has("st") ) condition.setSt(json.getInt("st"));
		}
	}
	
	public ArticleList(Throwable e, String errorMsg)
	{
		super(e, errorMsg);
	}
	
	/**
	 * 获得空的网络错误文章列表
	 * @return
	 */
	public static ArticleList getBadNetWorkList1()
	{
		return new ArticleList(BaseObject.ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
	}
	
	/**
	 * 默认服务器错误
	 * @return
	 */
	public static ArticleList getDefaultErrorList()
	{
		return new ArticleList(BaseObject.ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
	}
	
	public ArticleList()
	{
		super();
	}
	
	public ArticleList(int code, String errorMsg)
	{
		super(code, errorMsg);
	}

	/**
	 * 初始化默认的列表
	 */
	@Override
	protected List<Article> getInitedList()
	{
		// A zero-capacity list is used when there is no JSON to read.
		return new ArrayList<Article>(0);
	}
	
	/**
	 * 拷贝构造函数
	 * @param list
	 */
	public ArticleList(ArticleList list)
	{
		// The same condition instance is shared, not copied, so changing it affects both lists.
		// The remaining state goes through colone0.
		condition = list.condition;
		colone0(list);
	}

}
