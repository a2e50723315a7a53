/*
 * Persists app settings and session values as key-value pairs, with one getter and setter per key,
 * in the private SharedPreferences file "EWA". The notification token is kept apart in "EWA1". A
 * single instance comes from getInstance, and each file accessor first calls ensureAppPref or
 * ensureFcmPref, which open the file and its one shared editor on first use. Setters commit right
 * away, while clearPrefs wipes only "EWA" and applies in the background. The minute step alone
 * lives in memory.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * Created once by getInstance. Later calls ignore their context and return this same object.
     */
    public static PreferenceStore INSTANCE;
    /**
     * Static, so the context given at construction is kept for the life of the process and used
     * for every later file open.
     */
    public static Context context;
    public SharedPreferences appPref;
    public SharedPreferences fcmPref;
    /**
     * One editor per file is reused by every setter, so all writes to a file go through the same
     * pending-change set.
     */
    public SharedPreferences.Editor _editor;
    public SharedPreferences.Editor fcmEditor;
    public Integer appInt;
    public String appData;
    public String cachedText;

    /**
     * The constructor only stores the context; no file is opened until the first accessor runs.
     */
    public PreferenceStore(Context context) {
        Integer.valueOf(30);
        // The context is static, so constructing another object directly also changes the context
        // this instance uses, as long as its files are not yet open.
        PreferenceStore.context = context;
    }

    /**
     * Synchronized, so two threads racing on the first call still end up with a single instance.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PreferenceStore(context);
        }
        return INSTANCE;
    }

    public String getBreakReturn() {
        ensureAppPref();
        // Unset string keys read as "" here and in most getters. location and locationtracking
        // default to "1", ashtskip to "0", and the two int keys to 0 and 1.
        return appPref.getString("breakreturn", "");
    }

    public void setBreakReturn(String bret) {
        ensureAppPref();
        _editor.putString("breakreturn", bret);
        // commit() writes synchronously and returns whether it succeeded. The result is ignored
        // here, as in every setter that writes to a file.
        _editor.commit();
    }

    public String getBreakReturn1() {
        ensureAppPref();
        // Keys are case-sensitive, so "BREAKRETURN1" and "breakreturn" are separate entries.
        return appPref.getString("BREAKRETURN1", "");
    }

    public void setBreakReturn1(String bret) {
        ensureAppPref();
        _editor.putString("BREAKRETURN1", bret);
        _editor.commit();
    }

    public String getBreakReturn2() {
        ensureAppPref();
        return appPref.getString("BREAKRETURN2", "");
    }

    public void setBreakReturn2(String bret) {
        ensureAppPref();
        _editor.putString("BREAKRETURN2", bret);
        _editor.commit();
    }

    public String getEtimeClockStatus() {
        ensureAppPref();
        return appPref.getString("etimeclockstatus", "");
    }

    public void setEtimeClockStatus(String etc) {
        ensureAppPref();
        _editor.putString("etimeclockstatus", etc);
        _editor.commit();
    }

    public String getEtcCheck() {
        ensureAppPref();
        return appPref.getString("etccheck", "");
    }

    public void setEtcCheck(String ecc) {
        ensureAppPref();
        _editor.putString("etccheck", ecc);
        _editor.commit();
    }

    public String getEtime() {
        ensureAppPref();
        return appPref.getString("etime", "");
    }

    public void setEtime(String etime) {
        ensureAppPref();
        _editor.putString("etime", etime);
        _editor.commit();
    }

    public String getEtcChecked() {
        ensureAppPref();
        return appPref.getString("etcchecked", "");
    }

    public void setEtcChecked(String echd) {
        ensureAppPref();
        _editor.putString("etcchecked", echd);
        _editor.commit();
    }

    public int getIsMultiLunch() {
        ensureAppPref();
        // getInt throws ClassCastException if the key holds a non-int value. setIsMultiLunch
        // stores this key with putInt, which keeps the type consistent.
        return appPref.getInt("Ismultilunch", 0);
    }

    public void setLatitude(String lat) {
        ensureAppPref();
        _editor.putString("latitude", lat);
        _editor.commit();
    }

    public String getLatitude() {
        ensureAppPref();
        return appPref.getString("latitude", "");
    }

    public void setLogin(String lg) {
        ensureAppPref();
        _editor.putString("login", lg);
        _editor.commit();
    }

    public String getLogin() {
        ensureAppPref();
        return appPref.getString("login", "");
    }

    public void setLogout(String lgout) {
        ensureAppPref();
        _editor.putString("logout", lgout);
        _editor.commit();
    }

    public String getLogout() {
        ensureAppPref();
        return appPref.getString("logout", "");
    }

    public void setLongitude(String longt) {
        ensureAppPref();
        _editor.putString("longitude", longt);
        _editor.commit();
    }

    public String getLongitude() {
        ensureAppPref();
        return appPref.getString("longitude", "");
    }

    public void setNewFrom(String permfrm) {
        ensureAppPref();
        _editor.putString("newfrom", permfrm);
        _editor.commit();
    }

    public String getNewFrom() {
        ensureAppPref();
        return appPref.getString("newfrom", "");
    }

    public void setOrdId(String ordid) {
        ensureAppPref();
        _editor.putString("ordid", ordid);
        _editor.commit();
    }

    public String getOrdId() {
        ensureAppPref();
        return appPref.getString("ordid", "");
    }

    public int getTimeInterval() {
        ensureAppPref();
        // An unset value reads as 1, not 0. setTimeInterval writes the same key with putInt.
        return appPref.getInt("Timeinterval", 1);
    }

    public void ensureAppPref () {
        if(appPref == null) {
            // Opened lazily on first access, not in the constructor. Every accessor calls this
            // first, and without that call appPref and _editor would still be null.
            appPref = context.getSharedPreferences("EWA", Context.MODE_PRIVATE);
            _editor = appPref.edit();
        }
    }

    public void ensureFcmPref () {
        if(fcmPref == null) {
            // A separate file, so clearPrefs does not remove the stored notification token.
            fcmPref = context.getSharedPreferences("EWA1", Context.MODE_PRIVATE);
            fcmEditor = fcmPref.edit();
        }
    }

    public void clearPrefs() {
        ensureAppPref();
        // clear() followed by apply() empties "EWA" in memory at once and writes to disk in the
        // background. The in-memory minute step and the "EWA1" file are untouched.
        _editor.clear();
        _editor.apply();
    }

    public void setIsMultiLunch(int rval) {
        ensureAppPref();
        _editor.putInt("Ismultilunch", rval);
        _editor.commit();
    }

    public void setAshtSkip(String skp) {
        ensureAppPref();
        _editor.putString("ashtskip", skp);
        _editor.commit();
    }

    public String getAshtSkip() {
        ensureAppPref();
        return appPref.getString("ashtskip", "0");
    }

    public void setTimeInterval(int rval) {
        ensureAppPref();
        _editor.putInt("Timeinterval", rval);
        _editor.commit();
    }

    public void setClassName(String cls) {
        ensureAppPref();
        _editor.putString("classname", cls);
        _editor.commit();
    }

    public String getThemeColor() {
        ensureAppPref();
        // The key is the literal string "#002761", and setThemeColor writes under the same name.
        return appPref.getString("#002761", "");
    }

    public void setThemeColor(String hexColor) {
        ensureAppPref();
        _editor.putString("#002761", hexColor);
        _editor.commit();
    }

    public String getDivisionId() {
        ensureAppPref();
        return appPref.getString("divisionId", "");
    }

    public void setDivisionId(String divisionId) {
        ensureAppPref();
        _editor.putString("divisionId", divisionId);
        _editor.commit();
    }

    public String getEmail() {
        ensureAppPref();
        return appPref.getString("email", "");
    }

    public void setEmail(String email) {
        ensureAppPref();
        _editor.putString("email", email);
        _editor.commit();
    }

    public String getEmpType() {
        ensureAppPref();
        return appPref.getString("emp_type", "");
    }

    public void setEmpType(String emp_type) {
        ensureAppPref();
        _editor.putString("emp_type", emp_type);
        _editor.commit();
    }

    public String getEnable() {
        ensureAppPref();
        return appPref.getString("enable", "");
    }

    public void setEnable(String enable) {
        ensureAppPref();
        _editor.putString("enable", enable);
        _editor.commit();
    }

    public String getFcm() {
        // Reads and writes go to the "EWA1" file through fcmEditor, not through appPref.
        ensureFcmPref();
        return fcmPref.getString("fcm", "");
    }

    public void setFcm(String fcm_token) {
        ensureFcmPref();
        fcmEditor.putString("fcm", fcm_token);
        fcmEditor.commit();
    }

    public String getLogoPath() {
        ensureAppPref();
        return appPref.getString("imageview", "");
    }

    public void setLogoPath(String logoPath) {
        ensureAppPref();
        _editor.putString("imageview", logoPath);
        _editor.commit();
    }

    public String getLocation() {
        ensureAppPref();
        return appPref.getString("location", "1");
    }

    public void setLocation(String location) {
        ensureAppPref();
        _editor.putString("location", location);
        _editor.commit();
    }

    public String getLocationTracking() {
        ensureAppPref();
        return appPref.getString("locationtracking", "1");
    }

    public void setLocationTracking(String loctrack) {
        ensureAppPref();
        _editor.putString("locationtracking", loctrack);
        _editor.commit();
    }

    public String getMealBreakCount() {
        ensureAppPref();
        return appPref.getString("MealBreakCount", "");
    }

    public void setMealBreakCount(String MealBreakCount) {
        ensureAppPref();
        _editor.putString("MealBreakCount", MealBreakCount);
        _editor.commit();
    }

    public String getName() {
        ensureAppPref();
        return appPref.getString("name", "");
    }

    public void setName(String name) {
        ensureAppPref();
        _editor.putString("name", name);
        _editor.commit();
    }

    public String getBlankValue() {
        ensureAppPref();
        return appPref.getString("", "");
    }

    public void setBlankValue(String blankval) {
        ensureAppPref();
        _editor.putString("", blankval);
        _editor.commit();
    }

    public String getPermanent() {
        ensureAppPref();
        return appPref.getString("permanent", "");
    }

    public void setPermanent(String permanent) {
        ensureAppPref();
        _editor.putString("permanent", permanent);
        _editor.commit();
    }

    public String getPushNotificationStatus() {
        ensureAppPref();
        // Key "1" with default "1", so an unset status reads the same as one set to "1".
        return appPref.getString("1", "1");
    }

    public void setPermanentMsg(String perm_msg) {
        ensureAppPref();
        _editor.putString("permanent_msg", perm_msg);
        _editor.commit();
    }

    public String getTitle() {
        ensureAppPref();
        return appPref.getString("title", "");
    }

    public void setPushNotificationStatus(String pushNotificationStatus) {
        ensureAppPref();
        // Writes under key "1", the same key getPushNotificationStatus reads.
        _editor.putString("1", pushNotificationStatus);
        _editor.commit();
    }

    public String getToken() {
        ensureAppPref();
        // Sent with the popup request in DialogHelper.sendPopupKey, and also returned by
        // getAuthToken.
        return appPref.getString("token", "");
    }

    public void setTitle(String title) {
        ensureAppPref();
        _editor.putString("title", title);
        _editor.commit();
    }

    public String getToken1() {
        ensureAppPref();
        // A separate key from "token", so setting one does not change the other.
        return appPref.getString("token1", "");
    }

    public void setToken(String token) {
        ensureAppPref();
        _editor.putString("token", token);
        _editor.commit();
    }

    public String getUserId() {
        ensureAppPref();
        // Also read by getCandidateId, and sent as CandidateId in popup requests.
        return appPref.getString("userId", "");
    }

    public void setToken1(String token1) {
        ensureAppPref();
        _editor.putString("token1", token1);
        _editor.commit();
    }

    public String getUserImage() {
        ensureAppPref();
        return appPref.getString("user_Image", "");
    }

    public void setUserId(String userId) {
        ensureAppPref();
        _editor.putString("userId", userId);
        _editor.commit();
    }

    public String getUserName() {
        ensureAppPref();
        return appPref.getString("userName", "");
    }

    public void setUserImage(String user_Image) {
        ensureAppPref();
        _editor.putString("user_Image", user_Image);
        _editor.commit();
    }

    public String getWeekend() {
        ensureAppPref();
        return appPref.getString("weekend", "");
    }

    public void setUserName(String userName) {
        ensureAppPref();
        _editor.putString("userName", userName);
        _editor.commit();
    }

    public String getBreakout() {
        ensureAppPref();
        return appPref.getString("breakout", "");
    }

    public void setBreakout(String breakout) {
        ensureAppPref();
        _editor.putString("breakout", breakout);
        _editor.commit();
    }

    public String getBreakout1() {
        ensureAppPref();
        return appPref.getString("BREAKOUT1", "");
    }

    public void setBreakout1(String breakout1) {
        ensureAppPref();
        _editor.putString("BREAKOUT1", breakout1);
        _editor.commit();
    }

    public String getBreakout2() {
        ensureAppPref();
        return appPref.getString("BREAKOUT2", "");
    }

    public void setBreakout2(String breakout2) {
        ensureAppPref();
        _editor.putString("BREAKOUT2", breakout2);
        _editor.commit();
    }

    /*The candidate id is the stored userId*/
    public String getCandidateId() {
        return getUserId();
    }

    /*Same as getToken*/
    public String getAuthToken() {
        return getToken();
    }

    /*Minute step of the time pickers, kept in memory*/
    public Integer getMinuteStep() {
        // Held only in this object. It is null until setMinuteStep runs and is lost when the
        // process ends, since nothing writes it to a file.
        return appInt;
    }

    public void setMinuteStep(Integer step) {
        appInt = step;
    }
}
