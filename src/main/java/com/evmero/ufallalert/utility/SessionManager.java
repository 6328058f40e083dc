/*
 * Wraps the private SharedPreferences file named by PREF_NAME with typed get and set calls.
 * getInstance must run first, because the static pref and prefEditor that every other method uses
 * stay null until it does. Each setter writes one key and commits at once, and each getter returns
 * a fixed default when the key is absent.
 */
package com.evmero.ufallalert.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SessionManager {
    public static Context context;
    private static final String TAG = SessionManager.class.getSimpleName();
    public static final String PREF_NAME = "uFallAlert";
    public static SessionManager instance=null;
    public static SharedPreferences pref;
    public static SharedPreferences.Editor prefEditor;
    /**
     * The context is replaced on every call, but only the first call constructs the instance. pref
     * and prefEditor are re-fetched each time from whichever context was passed last.
     */
    public static SessionManager getInstance(Context mContext) {
        context=mContext;
        if (instance==null)
            instance=new SessionManager();
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = pref.edit();
        return instance;
    }

    // Save String data
    public void setStringData(String key_name, String key_value){
        prefEditor.putString(key_name, key_value);
        // commit writes on the calling thread and returns a success flag that is ignored here.
        prefEditor.commit();
    }

    public String getStringData(String key_name){
        // A missing key yields an empty string, so a stored empty string and an absent key look
        // the same.
        return pref.getString(key_name, "");
    }

    // Save Boolean data
    public void setBooleanData(String key_name, boolean key_value){
        prefEditor.putBoolean(key_name,key_value);
        prefEditor.commit();
    }

    public boolean getBooleanData(String key_name){
        // An absent key reads as false, the same as a stored false.
        return pref.getBoolean(key_name,false);
    }

    // Save integer data
    public void setIntegerData(String key_name,int key_value){
        prefEditor.putInt(key_name,key_value);
        prefEditor.commit();
    }

    // Save set String items
    public void setStringSetData(String key_name,Set<String> set){
        prefEditor.putStringSet(key_name,set);
        prefEditor.commit();
    }

    /**
     * Returns null rather than an empty set when the key is absent, so callers need a null check.
     */
    public Set<String> getStrinSetData(String key_name){
        Set<String> defaultValues = null;
        return pref.getStringSet(key_name,defaultValues);
    }

    /**
     * An absent key reads as 0, so a stored 0 is indistinguishable from no value. The float and
     * long getters below behave the same way.
     */
    public int getIntegerData(String key_name){
        return pref.getInt(key_name,0);
    }

    public void setFloatData(String key_name,float key_value){
        prefEditor.putFloat(key_name,key_value);
        prefEditor.commit();
    }

    public float getFloatData(String key_name){
        return pref.getFloat(key_name,0.0f);
    }

    public void setLongData(String key_name,long key_value){
        prefEditor.putLong(key_name,key_value);
        prefEditor.commit();
    }

    public long getLongData(String key_name){
        return pref.getLong(key_name,0);
    }

    // remove the single data
    public void removeData(String key_name){
        // Removes only the named key. Removing an absent key still commits and leaves the stored
        // data as it was.
        prefEditor.remove(key_name);
        prefEditor.commit();
    }
}
