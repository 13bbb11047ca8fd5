/*
 * Carries the settings for a push message and moves them between components as a Parcelable: text,
 * schedule, sound, badge, and targeting by country, city, language, device, OS, app launches and
 * user groups. Boolean options are stored as 1 or 0 ints, and lists are kept by reference.
 * writeToParcel and the Parcel constructor must handle fields in the same order.
 * getListSelectedUserGroupsIds turns the selected group labels into group ids using
 * listUserGroups.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class PushParams implements Parcelable {

    /**
     * Starts as a single space and setMessage ignores null, so it stays non-null unless a parcel
     * restores null.
     */
    String message = " ";

    /**
     * Null until setTime is called; held as formatted text rather than a Calendar.
     */
    private String time;
    /**
     * localtime, badge, noupdate and nopush hold 1 when their setter got true and 0 otherwise.
     */
    private int localtime;
    private String sound;
    private int badge;
    private ArrayList<String> country;
    private ArrayList<String> city;
    private ArrayList<String> countryNames;
    private ArrayList<String> cityNames;
    private ArrayList<Integer> countryPositions;
    private ArrayList<Integer> cityPositions;
    private int radius;
    /**
     * Defaults to -1 in the no-argument constructor, unlike the other ints, which start at 0.
     */
    private int applaunchs;
    private int noupdate;
    private int nopush;
    /**
     * language and languageName are set independently; nothing here ties one to the other.
     */
    private String language;
    private String languageName;
    private ArrayList<String> deviceAndroid;
    private ArrayList<String> deviceIPhone;
    private ArrayList<Integer> devicePositions;
    private ArrayList<String> osAndroid;
    private ArrayList<String> osIPhone;
    private ArrayList<Integer> osPositions;

    private ArrayList<String> selectedUsersGroups;
    private ArrayList<UsersGroups.UserGroup> listUserGroups;

    /**
     * Only sound and applaunchs get non-default starting values; every list stays null until set.
     */
    public PushParams() {
        sound = "default";
        applaunchs = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(message);
        out.writeString(time);
        out.writeInt(localtime);
        out.writeString(sound);
        out.writeInt(badge);
        // The write order here is the parcel format: country, its names and positions, then city
        // likewise, and so on. Reordering either side without the other shifts every later field.
        out.writeStringList(country);
        out.writeStringList(countryNames);
        // Integer lists go through Java serialization, so a null list comes back as null.
        out.writeSerializable(countryPositions);
        out.writeStringList(city);
        out.writeStringList(cityNames);
        out.writeSerializable(cityPositions);
        out.writeInt(radius);
        out.writeInt(applaunchs);
        out.writeInt(noupdate);
        out.writeInt(nopush);
        out.writeString(language);
        out.writeString(languageName);
        out.writeStringList(deviceAndroid);
        out.writeStringList(deviceIPhone);
        out.writeSerializable(devicePositions);
        out.writeStringList(osAndroid);
        out.writeStringList(osIPhone);
        out.writeSerializable(osPositions);
        out.writeStringList(selectedUsersGroups);
        // The whole group list is serialized, so UsersGroups.UserGroup objects must be
        // serializable for this call to succeed.
        out.writeSerializable(listUserGroups);

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each read consumes the next
     * value from the parcel.
     */
    public PushParams(Parcel in) {
        message = in.readString();
        time = in.readString();
        localtime = in.readInt();
        sound = in.readString();
        badge = in.readInt();
        country = new ArrayList<String>();
        // String lists are read into freshly created ArrayLists, so these fields are never null
        // after unparcelling, unlike the serialized Integer lists.
        in.readStringList(country);
        countryNames = new ArrayList<String>();
        in.readStringList(countryNames);
        countryPositions = (ArrayList<Integer>) in.readSerializable();
        city = new ArrayList<String>();
        in.readStringList(city);
        cityNames = new ArrayList<String>();
        in.readStringList(cityNames);
        cityPositions = (ArrayList<Integer>) in.readSerializable();
        radius = in.readInt();
        applaunchs = in.readInt();
        noupdate = in.readInt();
        nopush = in.readInt();
        language = in.readString();
        languageName = in.readString();
        deviceAndroid = new ArrayList<String>();
        in.readStringList(deviceAndroid);
        deviceIPhone = new ArrayList<String>();
        in.readStringList(deviceIPhone);
        devicePositions = (ArrayList<Integer>) in.readSerializable();
        osAndroid = new ArrayList<String>();
        in.readStringList(osAndroid);
        osIPhone = new ArrayList<String>();
        in.readStringList(osIPhone);
        osPositions = (ArrayList<Integer>) in.readSerializable();
        selectedUsersGroups = new ArrayList<>();
        in.readStringList(selectedUsersGroups);
        // The unchecked casts rely on writeToParcel having written ArrayList instances in these
        // positions.
        listUserGroups = (ArrayList<UsersGroups.UserGroup>) in
                .readSerializable();
    }

    /**
     * Android uses this to rebuild instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<PushParams> CREATOR = new Creator<PushParams>() {
        @Override
        public PushParams createFromParcel(Parcel in) {
            return new PushParams(in);
        }

        @Override
        public PushParams[] newArray(int size) {
            return new PushParams[size];
        }
    };

    @Override
    public String toString() {
        // listUserGroups is left out of this text.
        return "PushParams [message=" + message + ", time=" + time + ", localtime=" + localtime
                + ", sound=" + sound + ", badge=" + badge + ", country=" + country + ", countryNames="
                + countryNames + ", countryPositions=" + countryPositions + ", city=" + city
                + ", cityNames=" + cityNames + ", cityPositions=" + cityPositions + ", radius=" + radius
                + ", applaunchs=" + applaunchs + ", noupdate=" + noupdate + ", nopush=" + nopush
                + ", language=" + language + ", languageName=" + languageName + ", deviceAndroid="
                + deviceAndroid + ", deviceIphone=" + deviceIPhone + ", devicePositions=" + devicePositions
                + ", osAndroid=" + osAndroid + ", osIPhone=" + osIPhone + ", osPositions=" + osPositions
                + ", selectedUsersGroups=" + selectedUsersGroups + "]";
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String mess) {
        if (mess != null) {
            this.message = mess;
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(Calendar date) {
        // Produces year-month-day, a literal T, then 24-hour hours and minutes in the device's
        // default time zone. Seconds are dropped, and Locale.US keeps the digits ASCII.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        dateFormat.setTimeZone(TimeZone.getDefault());
        this.time = dateFormat.format(date.getTime());
        GBLog.d(getClass().getName(), time);
    }

    public int getLocaltime() {
        return localtime;
    }

    public void setLocaltime(boolean active) {
        this.localtime = active ? 1 : 0;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(boolean active) {
        this.badge = active ? 1 : 0;
    }

    public ArrayList<String> getCountry() {
        return country;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show up here.
     */
    public void setCountry(ArrayList<String> country) {
        this.country = country;
    }

    public ArrayList<String> getCity() {
        return city;
    }

    public void setCity(ArrayList<String> city) {
        this.city = city;
    }

    public ArrayList<String> getCountryNames() {
        return countryNames;
    }

    public void setCountryNames(ArrayList<String> countryNames) {
        this.countryNames = countryNames;
    }

    public ArrayList<String> getCityNames() {
        return cityNames;
    }

    public void setCityNames(ArrayList<String> cityNames) {
        this.cityNames = cityNames;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getApplaunchs() {
        return applaunchs;
    }

    public void setApplaunchs(int applaunchs) {
        this.applaunchs = applaunchs;
    }

    public int getNoupdate() {
        return noupdate;
    }

    public void setNoupdate(boolean isEnabled) {
        this.noupdate = isEnabled ? 1 : 0;
    }

    public int getNopush() {
        return nopush;
    }

    public void setNopush(boolean active) {
        this.nopush = active ? 1 : 0;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public ArrayList<String> getDeviceAndroid() {
        return deviceAndroid;
    }

    public void setDeviceAndroid(ArrayList<String> deviceAndroid) {
        this.deviceAndroid = deviceAndroid;
    }

    public ArrayList<String> getDeviceIPhone() {
        return deviceIPhone;
    }

    public void setDeviceIPhone(ArrayList<String> deviceIPhone) {
        this.deviceIPhone = deviceIPhone;
    }

    public ArrayList<String> getOsAndroid() {
        return osAndroid;
    }

    public void setOsAndroid(ArrayList<String> osAndroid) {
        this.osAndroid = osAndroid;
    }

    public ArrayList<String> getOsIPhone() {
        return osIPhone;
    }

    public void setOsIPhone(ArrayList<String> osIPhone) {
        this.osIPhone = osIPhone;
    }

    public ArrayList<Integer> getCountryPositions() {
        return countryPositions;
    }

    public void setCountryPositions(ArrayList<Integer> countryPositions) {
        this.countryPositions = countryPositions;
    }

    public ArrayList<Integer> getCityPositions() {
        return cityPositions;
    }

    public void setCityPositions(ArrayList<Integer> cityPositions) {
        this.cityPositions = cityPositions;
    }

    public ArrayList<Integer> getDevicePositions() {
        return devicePositions;
    }

    public void setDevicePositions(ArrayList<Integer> devicePositions) {
        this.devicePositions = devicePositions;
    }

    public ArrayList<Integer> getOsPositions() {
        return osPositions;
    }

    public void setOsPositions(ArrayList<Integer> osPositions) {
        this.osPositions = osPositions;
    }

    public ArrayList<String> getSelectedUsersGroups() {
        return selectedUsersGroups;
    }

    /**
     * Must be set before getListSelectedUserGroupsIds is called whenever listUserGroups is
     * non-null, since that method iterates it.
     */
    public void setSelectedUsersGroups(ArrayList<String> selectedUsersGroups) {
        this.selectedUsersGroups = selectedUsersGroups;
    }

    public ArrayList<UsersGroups.UserGroup> getListUserGroups() {
        return listUserGroups;
    }

    /**
     * This list is the lookup table that getListSelectedUserGroupsIds searches by label.
     */
    public void setListUserGroups(ArrayList<UsersGroups.UserGroup> listUserGroups) {
        this.listUserGroups = listUserGroups;
    }

    /**
     * Maps each selected label to the id of the first group with that label, keeping the order of
     * the selected labels and skipping labels with no group. For groups 7 "VIP" and 9 "Staff" with
     * selection "Staff", "Other", the result is "9". When listUserGroups is null the result is an
     * empty list.
     */
    public ArrayList<String> getListSelectedUserGroupsIds() {
        ArrayList<String> selectedUserGroupsIds = new ArrayList<String>();
        if (getListUserGroups() != null) {
            for (String name : getSelectedUsersGroups()) {
                for (UsersGroups.UserGroup ug : getListUserGroups()) {
                    if (ug.getLabel().equals(name)) {
                        selectedUserGroupsIds.add(String.valueOf(ug.getId()));
                        // Stopping at the first match means duplicate labels in the group list
                        // contribute only the first group's id.
                        break;
                    }
                }
            }
        }
        return selectedUserGroupsIds;
    }
}
