/*
 * Article list that also carries a tip, a result code, a language and a time from the same JSON
 * response. These extra fields are read only when the base parse reports success. On failure tip
 * and resultCode stay null and lang stays 0.
 */
package com.teltera.core.source;

import com.teltera.core.BaseObject;
import com.teltera.core.article.ArticleList;
import com.teltera.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceJuheArticleList extends ArticleList {

	private String resultCode, tip;

	public SourceJuheArticleList(JSONObject jo) throws JSONException {
		super(jo);

		if (isSuccess()) {
			// A missing tip or code becomes an empty string instead of null, so callers of a
			// successful list can use them without a null check.
			if (jo.has("tip")) {
				this.tip = jo.getString("tip");
			} else {
				tip = "";
			}
			if (jo.has("code")) {
				this.resultCode = jo.getString("code");
			} else {
				resultCode = "";
			}
			if (jo.has("lang") ) {
				this.lang = jo.getInt("lang");
			} else {
				// -1 marks a response that has no lang key.
				this.lang = -1;
			}

			if (jo.has("time")) {
				// With no time key, the time value set by the parent constructor is left as it is.
				this.time = jo.getLong("time");
			}
		}

	}

	private int lang;

	public SourceJuheArticleList(int code, String msg) {
		super(code, msg);
	}

	public SourceJuheArticleList(Throwable t, String msg) {
		super(t, msg);
	}
	
	public SourceJuheArticleList() {
	  }
	
	public static SourceJuheArticleList getBadNetWorkList(){
      return new SourceJuheArticleList(BaseObject.ERROR_BAD_NETWORK,Constants.ERROR_MESSAGE_BAD_NETWORK);
    }

    public static SourceJuheArticleList getDefaultErrorList(){
      return new SourceJuheArticleList(BaseObject.ERROR_SHIT,Constants.ERROR_MESSAGE_SHIT);
    }
    
    
	public int getLang() {
		return lang;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getTip() {
		return tip;
	}

}
