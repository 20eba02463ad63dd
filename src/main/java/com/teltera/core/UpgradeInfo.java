/*
 * Describes one release: version, name, change log, optional time and date, a set of market names,
 * phone and pad package strings, two Source objects and a version tip, all filled by parseData
 * from a JSON object. Parsing also writes the static UserInfo.notificationNum when the JSON
 * carries "notification_num". hasMarket and hasVersionTip give null-safe checks over the parsed
 * data.
 */
package com.teltera.core;

import com.teltera.core.source.Source;
import com.teltera.util.Constants;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInfo extends BaseObject {
    private static final long serialVersionUID = -6175785446788051915L;
	private int version;
	private String name;
	private String date;
	/**
	 * Stays null unless "markets" was present; hasMarket treats null as matching no market.
	 */
	private Set<String> markets;
	private String phoneApk;
	private String padApk;
	private long time;
	private String log;
	private Source period;
	private Source weekly;

	private String versionTip;

	public UpgradeInfo(JSONObject json) throws JSONException {
		super(json);
	}

	public static UpgradeInfo getBadNetWorkList() {
		return new UpgradeInfo(BaseObject.ERROR_BAD_NETWORK,
				Constants.ERROR_MESSAGE_BAD_NETWORK);
	}

	public static UpgradeInfo getDefaultErrorList() {
		return new UpgradeInfo(BaseObject.ERROR_SHIT,
				Constants.ERROR_MESSAGE_SHIT);
	}

	public String getDate() {
		return date;
	}

	public String getLog() {
		return log;
	}

	public Set<String> getMarkets() {
		return markets;
	}

	public String getName() {
		return name;
	}

	public String getPadApk() {
		return padApk;
	}

	public Source getPeriod() {
		return period;
	}

	public String getPhoneApk() {
		return phoneApk;
	}

	@Override
	public long getTime() {
		return time;
	}

	public int getVersion() {
		return version;
	}

	public String getVersionTip() {
		return versionTip;
	}

	public Source getWeekly() {
		return weekly;
	}

	public boolean hasMarket(String market) {
		if (this.markets == null)
			return false;
		return markets.contains(market);
	}

	/**
	 * True only for a non-null, non-empty tip, so an empty string counts as no tip.
	 */
	public boolean hasVersionTip() {
		return versionTip != null && versionTip.length() > 0;
	}

	@Override
	protected void parseData(JSONObject json) throws JSONException {
		// version, name and log are required: a missing key throws JSONException and stops
		// parsing. Absent optional keys leave their field at 0 or null.
		this.version = json.getInt("version");
		this.name = json.getString("name");
		this.log = json.getString("log");
		if (json.has("time"))
			this.time = json.getLong("time");
		if (json.has("date"))
			this.date = json.getString("date");
		if (json.has("markets")) {
			JSONArray array = json.getJSONArray("markets");
			// A new set replaces any earlier one, and duplicates collapse, e.g. ["a","a","b"]
			// gives {a, b}.
			this.markets = new HashSet<String>();
			for (int i = 0, l = array.length(); i < l; i++) {
				markets.add(array.getString(i));
			}
		}
		if (json.has("period"))
			period = new Source(json.getJSONObject("period"));
        // Side effect on a static field shared by every UserInfo; the last value parsed wins.
        if (json.has("notification_num"))
            UserInfo.notificationNum = json.getInt("notification_num");
        if (json.has("version_tip"))
            versionTip=json.getString("version_tip");
		if (json.has("week"))
			weekly = new Source(json.getJSONObject("week"));
		if (json.has("phone_apk")){
			phoneApk=json.getString("phone_apk");
		}
		if (json.has("pad_apk")){
			padApk=json.getString("pad_apk");
		}
		
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public void setMarkets(Set<String> markets) {
		this.markets = markets;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPeriod(Source period) {
		this.period = period;
	}

	@Override
	public void setTime(long time) {
		this.time = time;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setVersionTip(String versionTip) {
		this.versionTip = versionTip;
	}

	public void setWeekly(Source weekly) {
		this.weekly = weekly;
	}

	@Override
	public String toString() {
		// Leaves out log and both package fields.
		return "UpgradeInfo [version=" + version + ", name=" + name + ", date="
				+ date + ", markets=" + markets + ", time=" + time
				+ ", period=" + period + ", versionTip=" + versionTip
				+ ",week=" + weekly + "]";
	}

	public UpgradeInfo(int code, String errorMsg) {
		super(code, errorMsg);
	}

	public UpgradeInfo(Throwable e, String errorMessage) {
		super(e, errorMessage);
	}

}
