/*
 * An article list that also carries the Tuikan it belongs to, taken from the response's "kan"
 * object.
 */
package com.teltera.core.kan;

import com.teltera.core.BaseObject;
import com.teltera.core.article.ArticleList;
import com.teltera.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class TuikanArticleList extends ArticleList {

	private static final long serialVersionUID = 6660402821165463103L;

	/**
	 * Starts as an empty Tuikan, so getKan returns an object even for error lists or responses
	 * without "kan", unless setKan is given null.
	 */
	private Tuikan kan = new Tuikan();
	
	public TuikanArticleList() {
		super();
	}

	public static TuikanArticleList getBadNetWorkList(){
		return new TuikanArticleList(BaseObject.ERROR_BAD_NETWORK, Constants.ERROR_MESSAGE_BAD_NETWORK);
	}
	
	public static TuikanArticleList getDefaultErrorList(){
		return new TuikanArticleList(BaseObject.ERROR_SHIT, Constants.ERROR_MESSAGE_SHIT);
	}
	
	public Tuikan getKan() {
		return kan;
	}
	
	public void setKan(Tuikan kan) {
		this.kan = kan;
	}

	public TuikanArticleList(Throwable e, String errorMsgDefault) {
		super(e, errorMsgDefault);
	}

	public TuikanArticleList(int code, String errorMsgDefault) {
		super(code, errorMsgDefault);
	}

	public TuikanArticleList(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
		// The kan is parsed only when the inherited success check passes and the key exists;
		// otherwise the empty default stays.
		if(isSuccess()&&jsonObject.has("kan")){
			this.kan = new Tuikan(jsonObject.getJSONObject("kan"));
		}
	}

}
