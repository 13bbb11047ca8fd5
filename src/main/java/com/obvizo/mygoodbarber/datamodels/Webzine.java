/*
 * Models one app of the logged-in owner, as filled from the login response, including the API key
 * and secret that go with it. Every field except hasUserGroups is a string. Parcelling writes
 * those 19 strings as one array in a fixed order, followed by the flag as an int, and the private
 * constructor reads them back by index. Adding, removing or reordering a field means changing both
 * the array in writeToParcel and the indexes in the constructor. getIconHash derives the disk
 * cache key for the app's icon.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.mygoodbarber.utils.HashUtils;

/**
 * One app of the logged-in owner, as read from the login response.
 */
public class Webzine implements Parcelable {

	private String webzineId;
	/**
	 * Part of the app's API credentials; it travels inside the parcel along with the other
	 * strings.
	 */
	private String apiKey;
	private String apiSecret;
	private String version;
	private String domaine;
	private String identifiant;
	private String role;
	private String offer;
	/**
	 * The only non-string field, so it is parcelled separately as an int.
	 */
	private boolean hasUserGroups;
	private String name;
	private String icon;
	private String state;
	private String pubDate;
	private String build;
	private String splashscreen;
	private String pushMax;
	private String daysLeft;
	private String androidVersion;
	private String iphoneVersion;
	private String type;

	public Webzine() {
	}

	public String getWebzineId() { return webzineId; }
	public void setWebzineId(String webzineId) { this.webzineId = webzineId; }
	public String getApiKey() { return apiKey; }
	public void setApiKey(String apiKey) { this.apiKey = apiKey; }
	public String getApiSecret() { return apiSecret; }
	public void setApiSecret(String apiSecret) { this.apiSecret = apiSecret; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getDomaine() { return domaine; }
	public void setDomaine(String domaine) { this.domaine = domaine; }
	public String getIdentifiant() { return identifiant; }
	public void setIdentifiant(String identifiant) { this.identifiant = identifiant; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public String getOffer() { return offer; }
	public void setOffer(String offer) { this.offer = offer; }
	public boolean isHasUserGroups() { return hasUserGroups; }
	public void setHasUserGroups(boolean hasUserGroups) { this.hasUserGroups = hasUserGroups; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getPubDate() { return pubDate; }
	public void setPubDate(String pubDate) { this.pubDate = pubDate; }
	public String getBuild() { return build; }
	public void setBuild(String build) { this.build = build; }
	public String getSplashscreen() { return splashscreen; }
	public void setSplashscreen(String splashscreen) { this.splashscreen = splashscreen; }
	public String getPushMax() { return pushMax; }
	public void setPushMax(String pushMax) { this.pushMax = pushMax; }
	public String getDaysLeft() { return daysLeft; }
	public void setDaysLeft(String daysLeft) { this.daysLeft = daysLeft; }
	public String getAndroidVersion() { return androidVersion; }
	public void setAndroidVersion(String androidVersion) { this.androidVersion = androidVersion; }
	public String getIphoneVersion() { return iphoneVersion; }
	public void setIphoneVersion(String iphoneVersion) { this.iphoneVersion = iphoneVersion; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	/**
	 * Key of the icon in the disk cache: the SHA-1 of the icon URL, or the default icon's key.
	 */
	public String getIconHash() {
		// An icon that is null or empty falls back to the fixed key below; otherwise the key is
		// the 40-character lower-case hex SHA-1 of the URL bytes in the platform's default
		// charset.
		if (icon != null && !icon.equals(""))
			return HashUtils.toSHA1(icon.getBytes());
		// Every app without an icon shares this one cache key.
		return "defaultmygbhash";
	}

	@Override
	public String toString() {
		return "Webzine[id:" + webzineId + ",name:" + name + ",version:" + version + ",state:" + state + ",offer:" + offer + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Delegates to the private Parcel constructor, which holds the read order.
	 */
	public static final Parcelable.Creator<Webzine> CREATOR = new Creator<Webzine>() {
		public Webzine createFromParcel(Parcel in) {
			return new Webzine(in);
		}
		public Webzine[] newArray(int size) {
			return new Webzine[size];
		}
	};

	/**
	 * Expects the layout written by writeToParcel: an array of at least 19 strings, then one int.
	 */
	private Webzine(Parcel in) {
		String[] values = in.createStringArray();
		// Indexes 0 to 18 match the order of the array built in writeToParcel; for example, icon
		// is at index 9 in both.
		webzineId = values[0]; apiKey = values[1]; apiSecret = values[2]; version = values[3];
		domaine = values[4]; identifiant = values[5]; role = values[6]; offer = values[7];
		name = values[8]; icon = values[9]; state = values[10]; pubDate = values[11];
		build = values[12]; splashscreen = values[13]; pushMax = values[14]; daysLeft = values[15];
		androidVersion = values[16]; iphoneVersion = values[17]; type = values[18];
		// Only 1 reads as true, matching the 1 or 0 that writeToParcel writes.
		hasUserGroups = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order of this array is the contract with the private constructor; null fields are
		// written as null entries and read back as null.
		out.writeStringArray(new String[] {webzineId, apiKey, apiSecret, version, domaine, identifiant, role, offer,
				name, icon, state, pubDate, build, splashscreen, pushMax, daysLeft, androidVersion, iphoneVersion, type});
		out.writeInt(hasUserGroups ? 1 : 0);
	}
}
