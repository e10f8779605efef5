/*
 * Wraps one private SharedPreferences file that holds the session (token, account, identity, name,
 * roles), navigation targets, push message data and per-user course progress. Every setter opens
 * its own editor and calls commit, so each value is written synchronously and later getters see it
 * at once. Most getters fall back to a default when the key is absent. Course progress, completion
 * and badge keys embed the current account and identity, so they match only while the same account
 * and identity are stored as when they were written.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {
    /**
     * The one preferences file that every method reads and writes, opened once in the constructor.
     */
    SharedPreferences prefs;

    public AppPreferences(Context context) {
        // Private mode keeps the file readable only by this app.
        this.prefs = context.getSharedPreferences("tw.com.bravimex.mLearning2", Context.MODE_PRIVATE);
    }

    public String getAccount(){ return prefs.getString("Account","");}
    public int getRoleByBonus() {
        return prefs.getInt("BravimexRoleByBonus", 0);
    }

    public int getRoleByBonusNow() {
        return prefs.getInt("BravimexRoleByBonusNow", 0);
    }

    public int getGcmNo() {
        return prefs.getInt("GCMNo", 0);
    }

    public int getGcmType() {
        return prefs.getInt("GCMType", 0);
    }

    public String getGoPage() {
        return prefs.getString("GoPage", "");
    }

    public Bundle getGoPageBundle() {
        Bundle bundle = new Bundle();
        try {
            // When GoPageBundle was never saved or holds text that is not a JSON object, parsing
            // fails and the empty bundle created above is returned.
            bundle = AppUtil.jsonToBundle(new JSONObject(prefs.getString("GoPageBundle", "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public JSONObject getHomeTextConfig() {
        try {
            // Returns null rather than an empty object when no config was saved or the stored text
            // fails to parse, so callers must check for null.
            return new JSONObject(prefs.getString("HomeTextConfig", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getIdentity() {
        return prefs.getString("identity", "");
    }

    /**
     * The key is the prefix, account, identity, an underscore and the course number. For example,
     * account A7, identity 2 and course 15 give CompletionCourseA72_15. The video position and
     * badge keys follow the same pattern.
     */
    public boolean isCourseCompleted(String courseNO){
        return prefs.getBoolean("CompletionCourse"+getAccount()+getIdentity()+"_"+courseNO,false);
    }

    public boolean isFirstRecommendation(){return prefs.getBoolean("IsFirstRecommendation", false);}

    public boolean isFirstYear(){return prefs.getBoolean("IsFirstYear", false);}

    public String getName() {
        return prefs.getString("name", "");
    }

    public String getQuestionnairePath(){return prefs.getString("QuestionnairePath","");}

    public int getSumVideoPosition(String courseNO) {
        return prefs.getInt("SumVideoPosition"+getAccount()+getIdentity()+"_"+ courseNO, 0);
    }

    public JSONArray getGcmMessageList() {
        try {
            // Defaults to an empty array when nothing was stored; null is returned only if the
            // stored text fails to parse.
            return new JSONArray(prefs.getString("GCMMessageList", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    /**
     * Returns 0 when no position was saved for this account, identity and course.
     */
    public int getVideoPosition(String courseNO) {
        return prefs.getInt("videoPosition"+getAccount()+getIdentity()+"_"+ courseNO, 0);
    }

    /**
     * True once setGcmTypeAndNo stored a nonzero type. clearGcm removes the key, so this falls
     * back to 0 and returns false.
     */
    public boolean hasGcmType() {
        return prefs.getInt("GCMType", 0) != 0;
    }

    public boolean isLoggedIn() {
        // Logged in means the stored token is not empty, so reset, which stores an empty token,
        // makes this false.
        return !"".equals(getToken());
    }

    public void setAccount(String account){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Account", account);
        editor.commit();    }

    public void setRoleByBonus(int roleByBonus) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BravimexRoleByBonus", roleByBonus);
        editor.commit(); }

    public void setRoleByBonusNow(int roleByBonusNow) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BravimexRoleByBonusNow", roleByBonusNow);
        editor.commit();
    }

    public void setRoleByMPin(int roleByMPin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BravimexRoleByMPin", roleByMPin);
        editor.commit();
    }

    public void setCourseLearnedQty(int courseLearnedQty) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("CourseLearnedQty", courseLearnedQty);
        editor.commit();
    }

    /**
     * Type and number go into the same editor, so a single commit writes both.
     */
    public void setGcmTypeAndNo(int type, int no) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("GCMType", type);
        editor.putInt("GCMNo", no);
        editor.commit();
    }

    public void setGoPage(String page) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("GoPage", page);
        editor.commit();
    }

    public void setGoPageBundle(Bundle bundle) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as JSON text because SharedPreferences cannot hold a Bundle; getGoPageBundle
        // converts it back.
        editor.putString("GoPageBundle", AppUtil.bundleToJson(bundle).toString());
        editor.commit();
    }

    public void setHomeTextConfig(JSONObject homeTextConfig) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("HomeTextConfig", homeTextConfig.toString());
        editor.commit();
    }

    public void setIdentity(String identity) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("identity", identity);
        editor.commit();
    }

    public void setLoginTime(Long loginTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LoginTime", loginTime);
        editor.commit();
    }

    public void markCourseCompleted(String courseNO){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("CompletionCourse"+getAccount()+getIdentity()+"_"+courseNO,true);
        editor.commit();
    }

    public void setIsFirst(boolean isFirst) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsFirst", isFirst);
        editor.commit();
    }

    public void setIsFirstRecommendation(boolean isFirstRecommendation) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsFirstRecommendation", isFirstRecommendation);
        editor.commit();
    }

    public void setIsFirstYear(boolean isFirstYear) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsFirstYear", isFirstYear);
        editor.commit();
    }

    public void setIsUpdatedFirst(int isUpdatedFirst) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("IsUpdatedFirst", isUpdatedFirst);
        editor.commit();
    }

    public void setMPin(String mPin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MPin", mPin);
        editor.commit();
    }

    public void setName(String name){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("name", name);
        editor.commit();
    }

    public void setQuestionnairePath(String questionnairePath){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("QuestionnairePath", questionnairePath);
        editor.commit();    }

    public void setSumVideoPosition(String courseNO, int playedTimeMs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SumVideoPosition"+getAccount()+getIdentity()+"_"+ courseNO, playedTimeMs);
        editor.commit();
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public void setVideoPosition(String courseNO, int videoPosition) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("videoPosition"+getAccount()+getIdentity()+"_"+ courseNO, videoPosition);
        editor.commit();
    }

    /**
     * Appends one entry to the end of the stored list, so the oldest entry comes first. It reads
     * the whole array, adds the message, type, url, number and the current local time as
     * year-month-day hour:minute, then rewrites the array. If the stored list fails to parse,
     * nothing is written and the message is dropped.
     */
    public void addGcmMessage(String message, int type, String url, int no) {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            JSONArray messages = new JSONArray(prefs.getString("GCMMessageList", "[]"));
            JSONObject object = new JSONObject();
            object.put("message", message);
            object.put("type", type);
            object.put("url", url);
            object.put("no", no);
            object.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.TAIWAN).format(Calendar.getInstance().getTime()));
            messages.put(object);
            editor.putString("GCMMessageList", messages.toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the session fields and sets IsFirst back to true. Each setter commits on its own, so
     * fourteen separate writes happen. GoPage, GoPageBundle, HomeTextConfig, push type, number and
     * messages, PauseTime, video positions, completions and badges are left as they are.
     */
    public void reset() {
        SharedPreferences.Editor editor = prefs.edit();
        setIdentity("");
        setName("");
        setAccount("");
        setCourseLearnedQty(0);
        setLoginTime(0L);
        setMPin("");
        setToken("");
        setRoleByBonus(0);
        setRoleByBonusNow(0);
        setRoleByMPin(0);
        setIsFirstYear(false);
        setIsFirstRecommendation(false);
        setQuestionnairePath("");
        setIsFirst(true);
        editor.commit();
    }

    /**
     * Forgets the remembered user (the name, identity and account that logout() keeps), so the
     * login screen takes a typed account again.
     */
    public void clearUser() {
        // Removes the keys instead of writing values, so the getters fall back to their defaults.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("name");
        editor.remove("identity");
        editor.remove("Account");
        editor.commit();
    }

    /**
     * Whether the badge of a third class was shown, per account like the course completion.
     */
    public boolean hasBadge(String thirdClassName) {
        return prefs.getBoolean("Badge"+getAccount()+getIdentity()+"_"+thirdClassName, false);
    }

    public void saveBadge(String thirdClassName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Badge"+getAccount()+getIdentity()+"_"+thirdClassName, true);
        editor.commit();
    }

    /**
     * Stores the value as given; no method in this class reads PauseTime back.
     */
    public void savePauseTime(long pauseTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("PauseTime", pauseTime);
        editor.commit();
    }

    public void clearGcm() {
        // Removes both push keys, so getGcmType, getGcmNo and hasGcmType fall back to 0 and false.
        // The message list is kept.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("GCMType");
        editor.remove("GCMNo");
        editor.commit();
    }
}
