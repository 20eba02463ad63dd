/*
 * Holds page number, language and st values and formats them as a query string.
 */
package com.teltera.core.topic;

@Deprecated
public class TopicParams {

	private int st, pn, lang;

	public TopicParams(int st, int pn, int lang) {
		this.st = st;
		this.pn = pn;
		this.lang = lang;
	}

	public String convert() {
		// For st 1, pn 2 and lang 0 this gives "?pn=2&lang=0&st=1".
		return "?pn=" + getPn() + "&lang=" + getLang() + "&st=" + getSt();
	}

	public int getLang() {
		return lang;
	}

	public int getPn() {
		return pn;
	}

	public int getSt() {
		return st;
	}

	public void setLang(int lang) {
		this.lang = lang;
	}

	public void setPn(int pn) {
		this.pn = pn;
	}

	public void setSt(int st) {
		this.st = st;
	}

}
