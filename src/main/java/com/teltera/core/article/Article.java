/*
 * Holds one article parsed from a server JSON reply, together with per-user state such as like,
 * zan and comment count, where -1 marks a value the reply did not supply. The JSON constructor
 * either records error info and stops, or reads like and site from the outer object, unwraps an
 * optional article sub-object and reads the rest from it. Image metadata is kept in an
 * insertion-ordered map keyed by image id, and both getSourceImg and toShareContent read it in
 * that order. All share texts and links are built from id and title, and getItemType picks the
 * list row kind from st.
 */
package com.teltera.core.article;

import android.util.Log;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.teltera.core.BaseObject;
import com.teltera.core.ImageInfo;
import com.teltera.core.ShareContent;
import com.teltera.core.source.Source;
import com.teltera.util.Constants;
import com.teltera.util.Tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详细类。<p>
 * 带状态的文章，支持部分api应答中动态或者预计算的的字段，比如like、zan、状态等等
 * 
 */
public class Article extends BaseObject implements MultiItemEntity
{
	
	/**
	 * 版本id
	 */
	private static final long serialVersionUID = -6534736163516032822L;
	
	
	/**
	 * This has no initializer, so it is 0. These colour values are public and non-final, so any
	 * code can change them at runtime.
	 */
	public static int BG_COLOR_WHITE;
	public static int BG_COLOR_PINK = 2;
	public static int BG_COLOR_PINK2 = 4;
	public static int BG_COLOR_PINK3 = 5;
	public static int BG_COLOR_PINK4 = 6;
	public static int BG_COLOR_PINK5 = 7;
	

	/**
	 * 不带状态的文章(比如文章列表)
	 */
	public static final int TYPE_NO_STATE = 0;
	
	/**
	 * 带状态的文章
	 */
	public static final int TYPE_WITH_STATE = 1;
	
	/**
	 * 喜欢状态，-1表示无效
	 */
	private int liked = -1;
	
	/**
	 * 赞状态，-1表示无效
	 */
	private int zaned = -1;
	
	/**
	 * 标题
	 */
	private String title;
	
	/**
	 * 内容
	 */
	private String content;
	
	/**
	 * 网页地址
	 */
	private String url;
	
	/**
	 * 源文章发表时间
	 */
	private String pubTime;
	
	/**
	 * 推荐时间
	 */
	private String recTime;
	
	/**
	 * 来源站点
	 */
	private Source site;
	
	/**
	 * 关联的图片
	 */
	private String img;
	
	/**
	 * 摘要
	 */
	private String summary;
	
	/**
	 * Read from the JSON key st. Any value above 0 makes getItemType report TYPE_WITH_STATE.
	 */
	private int st;
	
	/**
	 * 评论数
	 */
	private int commentNum = -1;
	
	/**
	 * 阅读时间
	 */
	private long readTime; 
	
	/**
	 * 图片信息
	 */
	private Map<String, ImageInfo> imageInfos = new LinkedHashMap<String, ImageInfo>();
	
	/**
	 * 话题列表
	 */
	private List<Source> topics = new ArrayList<Source>();
	
	/**
	 * Set by the JSON constructor only when go equals 2. go equals 1 sets isRedirect instead, so
	 * the constructor never sets both.
	 */
	private boolean isExt;
	
	/**
	 * 链接是否可以跳到另一个地址
	 */
	private boolean isRedirect;
	
	/**
	 * 语言
	 */
	private int lang;
	
	/**
	 * The JSON constructor never fills this; only setTuikanId does.
	 */
	private String tuikanId;
	
	/**
	 * 是否离线文章
	 */
	private boolean isOffline;
	
	/**
	 * 当前完整文章已读状态
	 */
	private boolean isReaded;
	
	/**
	 * 是否滞后文章
	 */
	private boolean isLate;
	
	/**
	 * 状态：带状态
	 */
	public int getItemType() 
	{
		// A positive st gives TYPE_WITH_STATE; zero or a negative value gives TYPE_NO_STATE. For
		// example, st=3 gives 1 and the default st=0 gives 0.
		return getSt() > 0 ? TYPE_WITH_STATE : TYPE_NO_STATE;
	}
	
	public String getWeixinImage() 
	{
		// The value is fixed and does not depend on this article.
		return "http://www.newsreader.example/images/logo.jpg";
	}
	
	public String getWeixinSummary() 
	{
		// The title is used here, not the summary field.
		return title;
	}
	
	
	public boolean isRedirect()
	{
		return isRedirect;
	}
	
	public void setRedirect(boolean isRedirect)
	{
		this.isRedirect = isRedirect;
	}
	
	public long getReadTime()
	{
		return readTime;
	}

	public void setReadTime(long readTime)
	{
		this.readTime = readTime;
	}
	
	public boolean isExt()
	{
		return isExt;
	}
	
	public void setExt(boolean isExt)
	{
		this.isExt = isExt;
	}
	
	public boolean isLate()
	{
		return isLate;
	}
	
	public void setLate(boolean isLate)
	{
		this.isLate = isLate;
	}
	
	/**
	 * 添加图片元数据
	 * @param imageInfo
	 */
	public void addImageInfo(ImageInfo imageInfo)
	{
		// Entries are keyed by image id. A second image with the same id replaces the first but
		// keeps the first one's position in the LinkedHashMap.
		imageInfos.put(imageInfo.getId(), imageInfo);
	}
	
	public int getCommentNum()
	{
		return commentNum;
	}

	public String getContent()
	{
		return content;
	}
	
	public int getContentLen()
	{
		// A null content counts as length 0 instead of failing.
		if( content == null ) return 0;
		else return content.length();
	}
	
	public String getFullShareText()
	{
		StringBuilder sb = new StringBuilder();
		// StringBuilder writes a null title as the text null. The text always ends with a space
		// after the link, so without a summary it has a trailing space.
		sb.append(title).append(" ").append(getTuicoolUrl()).append(" ");
		if( summary != null && summary.length() > 0 )
		{
			sb.append(summary);
		}
		return sb.toString();
	}
	
	public ImageInfo getImageInfo(String imgId)
	{
		return imageInfos.get(imgId);
	}
	
	public Map<String, ImageInfo> getImageInfoMap()
	{
		// This returns the live map, so a caller's changes alter this article's images.
		return imageInfos;
	}
	
	public Collection<ImageInfo> getImageInfos()
	{
		// This is a live values view in insertion order, not a copy.
		return imageInfos.values();
	}
	
	
	public String getImg()
	{
		return img;
	}
	
	public int getLang()
	{
		return lang;
	}
	
	public int getLiked()
	{
		return liked;
	}
	
	public String getPubTime()
	{
		return pubTime;
	}
	
	public String getQQWeiboShareText()
	{
		StringBuilder sb = new StringBuilder();
		// Same layout as getSinaWeiboShareText; only the fixed via suffix differs.
		sb.append(title).append(" ").append(getTuicoolUrl()).append(" (via @newsreader)");
		return sb.toString();
		
	}
	
	public String getRecTime()
	{
		// Falls back to pubTime when Tool.isEmpty reports recTime empty. A list therefore shows
		// the publish time for articles that have no recommend time.
		if( Tool.isEmpty(recTime) )
		{
			return pubTime;
		}
		else
		{
			return recTime;
		}
	}
	
	public String getSinaWeiboShareText()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(title).append(" ").append(getTuicoolUrl()).append(" (via @资讯网)");
		return sb.toString();
		
	}
	
	public Source getSite()
	{
		return site;
	}
	
	public String getSiteTitle()
	{
		// A null site yields an empty name, which makes hasSiteTitle return false.
		return site == null ? "" : site.getName();
	}
	
	/**
	 * 返回第一张宽大于300、高大于200的图片地址
	 */
	public String getSourceImg()
	{
		// Images are scanned in map order and the first match wins. Both limits are strict:
		// 400x250 passes, but 300x300 fails because the width must exceed 300. Returns null when
		// no image qualifies.
		if (imageInfos != null && !imageInfos.isEmpty()) 
		{
			for (ImageInfo imageInfo : imageInfos.values()) {
				if (imageInfo.getWidth() > 300 && imageInfo.getHeight() > 200) {
					return imageInfo.getUrl();
				}

			}
		}
		return null;
	}

	
	public int getSt()
	{
		return st;
	}
	
	public String getSummary()
	{
		return summary;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getTitleShareText()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(title).append(" ").append(getTuicoolUrl()).append(" ");
		return sb.toString();
	}
	
	public List<Source> getTopics()
	{
		return topics;
	}
	
	/**
	 * 根据文章id获取文章链接
	 * @return
	 */
	public String getTuicoolUrl()
	{
		// id comes from BaseObject. A null id is appended as the text null.
		return "http://www.newsreader.example/articles/" + id;
	}
	
	public String getTuikanId()
	{
		return tuikanId;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public String getWeixinUrl()
	{
		return "http://www.newsreader.example/wx/" + id;
	}
	
	public int getZaned()
	{
		return zaned;
	}
	
	public boolean hasPic()
	{
		return Tool.isEmpty(img) == false;
	}
	
	public boolean hasSiteTitle()
	{
		return getSiteTitle().length() > 0;
	}
	
	public boolean hasSummary()
	{
		return summary != null && summary.length() > 0;
	}
	
	public boolean isChinese()
	{
		// lang 1 makes isChinese true and 2 makes isEnglish true. Any other value, including the
		// default 0, makes both false.
		return lang == 1;
	}
	
	public boolean isEnglish()
	{
		return lang == 2;
	}
	
	public boolean isLike()
	{
		// Only exactly 1 counts as liked, so 0 and the unknown value -1 both return false. Use
		// isValidLiked to tell them apart.
		return liked == 1;
	}
	
	public boolean isOffline()
	{
		return isOffline;
	}

	public boolean isReaded()
	{
		return isReaded;
	}
	
	public boolean isValidCommentNum()
	{
		// -1 means unknown. The JSON constructor stores 0 when cmt is missing, so only error
		// articles and articles built with new Article() keep -1.
		return commentNum >= 0;
	}

	public boolean isValidLiked()
	{
		return liked >= 0;
	}
	
	public boolean isValidZan()
	{
		return zaned >= 0;
	}
	
	public boolean isZaned()
	{
		// Any value of 1 or more counts, while isLike needs exactly 1. setZaned stores raw
		// integers, so values above 1 are possible.
		return zaned >= 1;
	}

	public void setCommentNum(int commentNum)
	{
		this.commentNum = commentNum;
	}
	
	public void setContent(String content)
	{
		this.content = content;
	}
	
	public void setFeedTitle(String feedTitle)
	{
		// Creates an empty Source when none exists. It does the same as setSiteTitle.
		if( site == null ) site = new Source();
		site.setName(feedTitle);
	}
	
	public void setImageInfos(Map<String, ImageInfo> imageInfos)
	{
		// This replaces the map reference instead of copying entries, so later addImageInfo calls
		// write into the caller's map.
		this.imageInfos = imageInfos;
	}

	public void setImg(String img)
	{
		if( Tool.isEmpty(img) == false && img.startsWith("http://") == false && img.startsWith("https://") == false ) 
		{
			//相对地址补全为完整地址
			img = "http://aimg2.newsreader.example/" + img;
		}
		this.img = img;
	}
	
	public void setInvalidLike()
	{
		// Returns like to the unknown state, so isValidLiked becomes false.
		liked = -1;
	}
	
	public void setIsZaned(boolean is)
	{
		if( is ) zaned = 1;
		else zaned = 0;
	}
	
	public void setLang(int lang)
	{
		this.lang = lang;
	}
	
	public void setLike(boolean is)
	{
		if( is ) liked = 1;
		else liked = 0;
	}
	
	public void setOffline(boolean isOffline)
	{
		this.isOffline = isOffline;
	}

	public void setPubTime(String pubTime)
	{
		this.pubTime = pubTime;
	}
	
	public void setReaded(boolean isReaded)
	{
		this.isReaded = isReaded;
	}
	
	public void setRecTime(String recTime)
	{
		this.recTime = recTime;
	}
	
	public void setSite(Source site)
	{
		this.site = site;
	}
	
	public void setSiteTitle(String title)
	{
		if( site == null ) site = new Source();
		site.setName(title);
	}
	
	public void setSt(int st)
	{
		this.st = st;
	}
	
	public void setSummary(String summary)
	{
		this.summary = summary;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setTopics(List<Source> topics)
	{
		this.topics = topics;
	}
	
	public void setTuikanId(String tuikanId)
	{
		this.tuikanId = tuikanId;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setZaned(int zaned)
	{
		this.zaned = zaned;
	}
	
	public ShareContent toShareContent()
	{
		ShareContent sc = new ShareContent();
		sc.setId(getId());
		sc.setWeixinUrl(getWeixinUrl());
		sc.setTitle(getTitle());
		sc.setWeixinImage(getWeixinImage());
		sc.setWeixinSummary(getWeixinSummary());
		sc.setText(getTitleShareText());
		sc.setFullText(getContent());
		sc.setSourceImg(getSourceImg());
		sc.setSinaWeiboShareText(getSinaWeiboShareText());
		sc.setQQWeiboShareText(getQQWeiboShareText());
		sc.setUrl(getTuicoolUrl());
		
		// Image URLs are copied in map order. Without images, setImages is not called.
		if( imageInfos != null && imageInfos.size() > 0 )
		{
			String[] images = new String[imageInfos.size()];
			// The values are copied into a list so they can be indexed in step with the array.
			List<ImageInfo> list = new ArrayList<ImageInfo>(imageInfos.values());
			for(int i = 0; i < list.size(); i++)
			{
				images[i] = list.get(i).getUrl();
			}
			sc.setImages(images);
		}
		
		return sc;
	}
	
	@Override
	public String toString()
	{
		// The full content is included, so the string can be very long.
		return "Article [id=" + id + ", title=" + title + ", content=" + content + ", url=" + url + ", pubTime="
				+ pubTime + ", recTime=" + recTime + ", like=" + liked + ", site=" + site + ", img=" + img
				+ ", summary=" + summary + ", st=" + st + "]";
	}

	/**
	 * 从json中解析
	 * @param json
	 * @throws JSONException
	 */
	public Article(JSONObject json) throws JSONException
	{
		// For an error reply, parseErrorInfo records the error and parsing stops. All other fields
		// keep their defaults, including commentNum at -1.
		if( json.has("error") )
		{
			parseErrorInfo(json);
			return;
		}
		
		// like and site are read from the outer object before the unwrap below. After the unwrap
		// they can no longer be seen.
		if( json.has("like") )
		{
			setLike(parseBoolean(json.getString("like")));
		}
		
		if( json.has("site") )
		{
			site = new Source(json.getJSONObject("site"));
			site.setType(Source.TYPE_SITE);
		}
		
		// From here on, json refers to the inner object, and every later key is read from it.
		if( json.has("article") )
		{
			//文章数据多一层包装
			json = json.getJSONObject("article");
		}
		
		// id and title are required. getString throws JSONException when either is missing, which
		// aborts the whole constructor.
		id = json.getString("id");
		title = json.getString("title");
		
		if( json.has("rectime") ) recTime = json.getString("rectime");
		if( json.has("time") ) pubTime = json.getString("time");
		
		// feed_title is used only when the outer object gave no site.
		if( json.has("feed_title") && site == null )
		{
			site = new Source();
			site.setName(json.getString("feed_title"));
		}
		
		if( json.has("url") ) 
		{
			url = json.getString("url");
		}
		// go 1 marks a redirect and go 2 marks isExt; other values set neither.
		if( json.has("go") )
		{
			//链接类型
			int go = json.getInt("go");
			if( go == 1 ) isRedirect = true;
			else if( go == 2 ) isExt = true;
		}
		
		if( json.has("content") ) content = json.getString("content");
		if( json.has("img") ) img = json.getString("img");
		// The summary is trimmed, so whitespace-only text becomes empty and hasSummary returns
		// false.
		if( json.has("abs") ) summary = json.getString("abs").trim();
		if( json.has("st") ) st = json.getInt("st");
		
		// A missing cmt becomes 0, not the -1 unknown value.
		if( json.has("cmt") ) 
		{
			commentNum = json.getInt("cmt");
		}
		else
		{
			commentNum = 0;
		}
		
		//advance infos
		if( json.has("uts") )
		{
			// Stored in the time field inherited from BaseObject.
			time = json.getLong("uts");
		}
		
		if( json.has("lang") ) lang = json.getInt("lang");
		
		//images
		if( json.has("images") )
		{
			JSONArray images = json.getJSONArray("images");
			for(int i = 0; i < images.length(); i++)
			{
				// Each image is parsed on its own. A bad entry is logged and skipped, and the rest
				// are still read.
				try
				{
					ImageInfo imgInfo = new ImageInfo(images.getJSONObject(i));
					imageInfos.put(imgInfo.getId(), imgInfo);
				}
				catch(Exception e)
				{
					Log.e("iamge_meta", "iamge_meta", e);
				}
			}
		}
		
		if( json.has("topics") )
		{
			JSONArray topicArray = json.getJSONArray("topics");
			for(int i = 0; i < topicArray.length(); i++)
			{
				// Each parsed topic is tagged TYPE_TOPIC. Failures are logged and skipped one
				// entry at a time, as with images.
				try
				{
					Source topic = new Source(topicArray.getJSONObject(i));
					topic.setType(Source.TYPE_TOPIC);
					topics.add(topic);
				}
				catch(Exception e)
				{
					Log.e("topics", "topics", e);
				}
			}
		}
		
	}
	
	public Article(Throwable e, String errorMsg)
	{
		super(e, errorMsg);
	}
	
	/**
	 * 获得空的网络错误文章
	 * @return
	 */
	public static Article getBadNetWorkList()
	{
		// A new error article is built on each call; no instance is shared.
		return new Article(ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
	}
	
	/**
	 * 默认服务器错误
	 * @return
	 */
	public static Article getDefaultErrorList()
	{
		return new Article(ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
	}
	
	public Article()
	{
		super();
	}
	
	public Article(int code, String errorMsg)
	{
		super(code, errorMsg);
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	
}
