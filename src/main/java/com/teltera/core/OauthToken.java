package com.teltera.core;

/**
 * A social account token; type tells which platform issued it.
 */
public class OauthToken extends BaseObject {
	private static final long serialVersionUID = -2916512463416874513L;

	public static final int TYPE_SINA = 1;
	public static final int TYPE_QQ = 2;
	public static final int TYPE_WEIXIN = 3;
	public static final int TYPE_QQ_WEIBO = 4;
	public static final int TYPE_FLYME = 5;

	private int type;
	private String uid;
	private String name;
	private String token;
	private String image;
	private String unionId;
	private long expireTime;

	public OauthToken() {
		super();
	}

	public OauthToken(Throwable e, String content) {
		super(e, content);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	@Override
	public String toString() {
		return "OauthToken [type=" + type + ", uid=" + uid + ", name=" + name + ", expireTime=" + expireTime + "]";
	}
}
