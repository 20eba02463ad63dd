/*
 * Holds one user's account data, parsed from JSON that may be nested under "user": numeric id,
 * email, name, profile, uid, token, login type, social names, creation time and an oauth token.
 * Login state comes from the id and token alone, and isLogin and isUnlogin always return opposite
 * values. The static counters and the placeholder email and password are shared by all instances.
 * parseData updates notificationNum as a side effect, as UpgradeInfo also does.
 */
package com.teltera.core;

import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseObject {
    private static final long serialVersionUID = 7569303171745792424L;
    private long id;
    private String name;
    private String email;
    private String password;
    private String profile;
    private String socialId;
    private OauthToken oauthToken;
    private String uid;
    private String token;
    /**
     * Stays -1 unless a parsed "login_type" or setLoginType replaces it.
     */
    private int loginType = -1;
    /**
     * Defaults to OauthToken.TYPE_SINA; parseData never sets it, so only setSocialType or the copy
     * constructor change it.
     */
    private int socialType = OauthToken.TYPE_SINA;
    private String weiboName;
    private String qqName;
    private boolean isNew;
    private String weixinName;
    private long createTime;
    private String flymeName;

    /**
     * Set once at class initialization from KiteUtils.getLocalIpAddress(); isFakeEmail compares
     * the email against it.
     */
    public static String UNLOGIN_EMAIL = KiteUtils.getLocalIpAddress();
    public static String UNLOGIN_PASSWORD = "tuicool";
    /**
     * Shared by all instances and written by parseData here and in UpgradeInfo, so the last
     * response parsed sets the value.
     */
    public static int notificationNum = 0;
    public static int feedbackNum=0;//未读的意见反馈数量
    public static int lateNum=0;//未读的动态更新数量

    public UserInfo() {

    }

    /**
     * Copies only this class's fields, with the superclass built by its no-argument constructor.
     * The OauthToken reference is shared with the source, not duplicated.
     */
    public UserInfo(UserInfo user) {
        this.id = user.id;
        this.name = user.name;
        this.email = user.email;
        this.password = user.password;
        this.profile = user.profile;
        this.socialId = user.socialId;
        this.socialType = user.socialType;
        this.oauthToken = user.oauthToken;
        this.uid = user.uid;
        this.token = user.token;
        this.loginType = user.loginType;
        this.weiboName = user.weiboName;
        this.qqName = user.qqName;
        this.isNew = user.isNew;
        this.weixinName = user.weixinName;
        this.flymeName = user.flymeName;
        this.createTime = user.createTime;
    }

    public UserInfo(JSONObject json) throws JSONException {
        super(json);
    }

    public static UserInfo getBadNetWorkList() {
        return new UserInfo(BaseObject.ERROR_BAD_NETWORK,
                Constants.ERROR_MESSAGE_BAD_NETWORK);
    }

    /**
     * 默认的错误包
     */
    public static UserInfo getDefaultErrorList() {
        return new UserInfo(BaseObject.ERROR_SHIT,
                Constants.ERROR_MESSAGE_SHIT);
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public String getFlymeName() {
        return flymeName;
    }

    @Override
    public String getId() {
        // Converts the numeric id to a decimal string, "0" when unset.
        return id + "";
    }

    public int getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }

    public OauthToken getOauthToken() {
        return oauthToken;
    }

    public String getPassword() {
        return password;
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Returns the same value as getProfile.
     */
    public String getProfilePic() {
        if (profile != null)
            return profile;
        else
            return null;
    }

    public String getQqName() {
        return qqName;
    }

    /**
     * An explicit socialId wins; otherwise the oauth token's uid is turned into a string, e.g. uid
     * 123 gives "123". Returns null when neither exists.
     */
    public String getSocialId() {
        if (socialId != null)
            return socialId;
        if (oauthToken != null)
            return oauthToken.getUid() + "";
        return null;
    }

    public int getSocialType() {
        return socialType;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getWeiboName() {
        return weiboName;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public boolean hasFlymeName() {
        return flymeName != null && flymeName.length() > 0;
    }

    public boolean hasPassword() {
        return password != null && password.length() > 0;
    }

    public boolean hasQqName() {
        return qqName != null && qqName.length() > 0;
    }

    public boolean hasWeiboName() {
        return weiboName != null && weiboName.length() > 0;
    }

    public boolean hasWeixinName() {
        return weixinName != null && weixinName.length() > 0;
    }

    /**
     * If UNLOGIN_EMAIL is null, the NullPointerException is caught and the method returns false.
     */
    public boolean isFakeEmail() {
        try {
            return UNLOGIN_EMAIL.equals(email);
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isLogin() {
        // A positive id or a non-empty token is enough, e.g. id 0 with token "abc" counts as
        // logged in.
        if (id <= 0 && (token == null || token.length() <= 0)) {
            return false;
        }
        return true;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Compares only name and profile, and this object's name must be non-null. A null own profile
     * matches an empty one on the other user, but an empty own profile does not match a null one.
     */
    public boolean isSameWith(UserInfo user) {
        if (!name.equals(user.getName())) {
            return false;
        }
        if (profile == null) {
            if (user.getProfile() != null && user.getProfile().length() > 0) {
                return false;
            }
        } else {
            if (user.getProfile() == null || !user.getProfile().equals(profile)) {
                return false;
            }
        }
        return true;
    }

    public boolean isUnlogin() {
        if (id <= 0 && (token == null || token.isEmpty())) {
            return true;
        }
        return false;
    }

    public boolean isValidEmail() {
        return email != null && email.contains("@");
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // After this switch every key, including "notification_num", is read from the nested
        // object, so top-level keys beside "user" are ignored.
        if (json.has("user"))
            json = json.getJSONObject("user");
        if (json.has("id"))
            this.id = json.getLong("id");
        if (json.has("email"))
            this.email = json.getString("email");
        if (json.has("name"))
            this.name = json.getString("name");
        if (json.has("profile"))
            this.profile = json.getString("profile");
        if (json.has("uid"))
            this.uid = json.getString("uid");
        if (json.has("token"))
            this.token = json.getString("token");
        if (json.has("login_type"))
            this.loginType = json.getInt("login_type");
        // The four social names fall back to an empty string, so a missing key clears an earlier
        // value, while the other fields keep theirs.
        if (json.has("weibo_name"))
            this.weiboName = json.getString("weibo_name");
        else
            weiboName = "";
        if (json.has("qq_name"))
            this.qqName = json.getString("qq_name");
        else
            qqName = "";
        if (json.has("weixin_name"))
            this.weixinName = json.getString("weixin_name");
        else
            weixinName = "";
        if (json.has("flyme_name"))
            this.flymeName = json.getString("flyme_name");
        else
            flymeName = "";
        if (json.has("is_new"))
            this.isNew = json.getBoolean("is_new");
        if (json.has("ctime"))
            this.createTime = json.getLong("ctime");
        if (json.has("notification_num"))
            notificationNum = json.getInt("notification_num");
    }

    public void setCreateTime(long time) {
        createTime = time;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFlymeName(String flymeName) {
        this.flymeName = flymeName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setOauthToken(OauthToken oauthToken) {
        this.oauthToken = oauthToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setSocialType(int socialType) {
        this.socialType = socialType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeiboName(String weiboName) {
        this.weiboName = weiboName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    @Override
    public String toString() {
        // Leaves out weixinName, flymeName and createTime.
        return "UserInfo [id=" + id + ", email=" + email + ", password="
                + password + ", name=" + name + ", profile=" + profile
                + ", socialId=" + socialId + ", oauthToken=" + oauthToken
                + ", uid=" + uid + ", token=" + token + ", loginType="
                + loginType + ", weiboName=" + weiboName + ", qqName=" + qqName
                + ", isNew=" + isNew + ", socialType=" + socialType + "]";
    }

    /*
     * 对结果初始化
     */
    public UserInfo(int code, String errorMsg) {
        super(code, errorMsg);
    }

    public UserInfo(Throwable e, String errorMessage) {
        super(e, errorMessage);
    }

}
