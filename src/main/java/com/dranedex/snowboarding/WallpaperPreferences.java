/*
 * Turns stored preferences into asset paths for the wallpaper's figure and scene and pushes
 * changes to a PreferenceListener. Path templates are format strings loaded from resources into
 * maps keyed by the int constants at the bottom. Each getter fills a template with the chosen
 * figure, a per-part texture value, the time of day or the depth-of-field mode. A
 * SharedPreferences listener maps each changed key to a listener callback. A broadcast receiver on
 * clock events refreshes the scene and snow while automatic time change is on. The constructor
 * registers both, so dispose must be called to remove them.
 */
package com.dranedex.snowboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class WallpaperPreferences {

    /**
     * Format templates keyed by the *_TEXTURE constants. Figure-part templates take the figure
     * value and then the part's increment value, the scene template takes the time-of-day value
     * and then the depth-of-field mode, and the snow template takes only the time-of-day value.
     */
    private final HashMap<Integer, String> mTextureValues;

    /**
     * Object path templates keyed by the *_OBJECT constants, each formatted with the figure value
     * alone.
     */
    private final HashMap<Integer, String> mFigureObjectValues;

    /**
     * Allowed values per setting key, where index 0 is the default used by getSettingFromPref.
     * Positions carry meaning: time of day uses 0, 1 and 2 by hour band, depth of field uses 0 for
     * on and 1 for off, and the figure toggles between 0 and 1.
     */
    private final HashMap<String, String[]> mSettingsPrefValues;

    /**
     * Ordered values that incrementTexture cycles through. Element 0 is also the default for every
     * per-part key.
     */
    private final String[] mIncrementValues;

    private final SharedPreferences mPrefs;

    private final Context mContext;

    private final PreferenceListener mListener;

    /**
     * True only while mTimeOfDayReceiver is registered. It guards against double registration or
     * unregistration, and it decides whether scene and snow paths use the clock or the stored
     * time-of-day setting.
     */
    private boolean mIsTimeOfDayRegistered;

    /**
     * Fires every minute and on clock or time zone changes, resending the scene and snow textures.
     */
    private final BroadcastReceiver mTimeOfDayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTimeOfDay();
        }
    };

    public WallpaperPreferences(PreferenceListener listener, Context context, SharedPreferences prefs) {
        mTextureValues = new HashMap<Integer, String>();
        mFigureObjectValues = new HashMap<Integer, String>();
        mSettingsPrefValues = new HashMap<String, String[]>();
        mListener = listener;
        mContext = context;
        mPrefs = prefs;
        // Field initializers run before the constructor body, so mSharedPreferenceChangeListener
        // is already set here even though it is declared further down.
        mPrefs.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);

        mIncrementValues = context.getResources().getStringArray(
                R.array.entryvalues_inc_list_preference);
        
        mTextureValues.put(BOARD_TEXTURE, context.getResources().getString(R.string.board_txt_path));
        mTextureValues.put(HEAD_TEXTURE, context.getResources().getString(R.string.head_txt_path));
        mTextureValues.put(JACKET_TEXTURE, context.getResources().getString(R.string.jacket_txt_path));
        mTextureValues.put(PANTS_TEXTURE, context.getResources().getString(R.string.pants_txt_path));
        mTextureValues.put(SCENE_TEXTURE, context.getResources().getString(R.string.scene_txt_path));
        mTextureValues.put(SNOW_TEXTURE, context.getResources().getString(R.string.snow_txt_path));
        
        mFigureObjectValues.put(BOARD_OBJECT, context.getResources().getString(R.string.board_object_path));
        mFigureObjectValues.put(HEAD_OBJECT, context.getResources().getString(R.string.head_object_path));
        mFigureObjectValues.put(GLASS_OBJECT, context.getResources().getString(R.string.glass_object_path));
        mFigureObjectValues.put(JACKET_OBJECT, context.getResources().getString(R.string.jacket_object_path));
        mFigureObjectValues.put(PANTS_OBJECT, context.getResources().getString(R.string.pants_object_path));
        
        mSettingsPrefValues.put(Settings.TIME_OF_DAY_KEY, context.getResources().getStringArray(
                R.array.entryvalues_list_time_preference));
        mSettingsPrefValues.put(Settings.FIGURE_KEY, context.getResources().getStringArray(
                R.array.entryvalues_list_figure_preference));
        mSettingsPrefValues.put(Settings.DEPTH_OF_FIELD_KEY, context.getResources().getStringArray(
                R.array.entryvalues_list_depth_of_field_preference));

        // Starts false so the receiver is registered below only when auto change is on; with the
        // flag false, the unregister branch does nothing.
        mIsTimeOfDayRegistered = false;
        // Auto change defaults to true when it has never been stored, matching the default used in
        // the change listener.
        if (mPrefs.getBoolean(Settings.TIME_AUTO_CHANGE_KEY, true)) {
            registerTimeOfDayReceiver();
        } else {
            unregisterTimeOfDayReceiver();
        }
    }

    private void registerTimeOfDayReceiver() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so both methods check the flag first, and repeated calls are no-ops.
        if (!mIsTimeOfDayRegistered) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            mContext.registerReceiver(mTimeOfDayReceiver, intentFilter);
            mIsTimeOfDayRegistered = true;
        }
    }

    private void unregisterTimeOfDayReceiver() {
        if (mIsTimeOfDayRegistered) {
            mContext.unregisterReceiver(mTimeOfDayReceiver);
            mIsTimeOfDayRegistered = false;
        }
    }

    /**
     * Stops the time-of-day receiver and the preference listener once the renderer is disposed.
     */
    public void dispose() {
        mPrefs.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        unregisterTimeOfDayReceiver();
    }

    public boolean isAutoRotate() {
        return mPrefs.getBoolean(Settings.AUTO_ROTATE_KEY, true);
    }

    /**
     * Builds a new map on each call, so callers can change it without touching the templates.
     * Every path uses the figure stored at the time of the call.
     */
    public HashMap<Integer, String> getFigureObjectPathMap() {
        final HashMap<Integer, String> figureObjects = new HashMap<Integer, String>();
        figureObjects.put(BOARD_OBJECT, getFigureObjectPath(BOARD_OBJECT));
        figureObjects.put(HEAD_OBJECT, getFigureObjectPath(HEAD_OBJECT));
        figureObjects.put(GLASS_OBJECT, getFigureObjectPath(GLASS_OBJECT));
        figureObjects.put(JACKET_OBJECT, getFigureObjectPath(JACKET_OBJECT));
        figureObjects.put(PANTS_OBJECT, getFigureObjectPath(PANTS_OBJECT));
        return figureObjects;
    }

    /**
     * Scene and snow are left out; callers get those from getSceneTexturePath and
     * getSnowTexturePath.
     */
    public HashMap<Integer, String> getFigureTexturePathMap() {
        final HashMap<Integer, String> figureTextures = new HashMap<Integer, String>();
        figureTextures.put(BOARD_TEXTURE, getFigureTexturePath(BOARD_TEXTURE));
        figureTextures.put(HEAD_TEXTURE, getFigureTexturePath(HEAD_TEXTURE));
        figureTextures.put(JACKET_TEXTURE, getFigureTexturePath(JACKET_TEXTURE));
        figureTextures.put(PANTS_TEXTURE, getFigureTexturePath(PANTS_TEXTURE));
        return figureTextures;
    }

    /**
     * Called only with the four figure-part keys. The figure value fills the template's first
     * placeholder and the part's stored value the second; when the part has never been stored,
     * mIncrementValues[0] is used.
     */
    private String getFigureTexturePath(int textureKey) {

        final String posPrefValue = mPrefs.getString(getFigureSettingKey(textureKey),
                mIncrementValues[0]);

        return String.format(mTextureValues.get(textureKey), getSettingFromPref(Settings.FIGURE_KEY),
                posPrefValue);
    }

    private String getFigureObjectPath(int objectKey) {
        final String figurePrefValue = getSettingFromPref(Settings.FIGURE_KEY);
        return String.format(mFigureObjectValues.get(objectKey), figurePrefValue);
    }
    
    /**
     * Depth of field defaults to on and picks index 0, while off picks index 1. The time part
     * comes from the clock while the receiver is registered and from the stored time setting
     * otherwise.
     */
    public String getSceneTexturePath() {
        String fieldMode;
        if (mPrefs.getBoolean(Settings.DEPTH_OF_FIELD_KEY, true)) {
            fieldMode = mSettingsPrefValues.get(Settings.DEPTH_OF_FIELD_KEY)[0];
        } else {
            fieldMode = mSettingsPrefValues.get(Settings.DEPTH_OF_FIELD_KEY)[1];
        }
        
        final String scenePath = mTextureValues.get(SCENE_TEXTURE);
        return mIsTimeOfDayRegistered ? String.format(
                scenePath, getPathByTimeOfDay(), fieldMode) : String.format(scenePath,
                getSettingFromPref(Settings.TIME_OF_DAY_KEY), fieldMode);
    }
    
    public String getSnowTexturePath() {
        final String snowPath = mTextureValues.get(SNOW_TEXTURE);
        return mIsTimeOfDayRegistered ? String.format(
                snowPath, getPathByTimeOfDay()) : String.format(snowPath,
                getSettingFromPref(Settings.TIME_OF_DAY_KEY));
    }

    /**
     * Toggles between the first two figure values: a stored first value becomes the second, and
     * any other value becomes the first. The write also reaches mSharedPreferenceChangeListener,
     * which calls updateFigure for the FIGURE_KEY change as well.
     */
    public void incrementFigure() {
        final String[] figuresArray = mSettingsPrefValues.get(Settings.FIGURE_KEY);
        final String oldFigureValue = getSettingFromPref(Settings.FIGURE_KEY);
        final String newFigureValue;
        if (oldFigureValue.equals(figuresArray[0])) {
            newFigureValue = figuresArray[1];
        } else {
            newFigureValue = figuresArray[0];
        }
        writeStringToPref(Settings.FIGURE_KEY, newFigureValue);
        mListener.updateFigure();
    }

    /**
     * Advances the part's stored value to the next entry of mIncrementValues, wrapping from the
     * last to the first. For example, with three values at indexes 0 to 2, a stored value at index
     * 2 equals size - 1 and becomes the value at index 0. Scene and snow types have no setting key
     * and are ignored. A stored value that is not in the list leaves everything unchanged.
     */
    public void incrementTexture(int type) {

        final String figureSettingkey = getFigureSettingKey(type);

        if (figureSettingkey != null) {
            final ArrayList<String> valuesArrayList = new ArrayList<String>(
                    Arrays.asList(mIncrementValues));
            final String oldvalue = mPrefs.getString(figureSettingkey, valuesArrayList.get(0));
            if (valuesArrayList.contains(oldvalue)) {
                final int index = valuesArrayList.indexOf(oldvalue);
                String newValue;
                if (index < valuesArrayList.size() - 1) {
                    newValue = valuesArrayList.get(index + 1);
                } else {
                    newValue = valuesArrayList.get(0);
                }
                writeStringToPref(figureSettingkey, newValue);
                mListener.updateTexture(type, getFigureTexturePath(type));
            }
        }
    }

    private void writeStringToPref(String key, String value) {
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and notifies registered listeners, including
        // mSharedPreferenceChangeListener.
        editor.commit();
    }

    /**
     * Only valid for keys present in mSettingsPrefValues (time of day, figure, depth of field).
     * Any other key yields null from the map, and indexing it throws NullPointerException.
     */
    private String getSettingFromPref(String key) {
        final String defaultValue = mSettingsPrefValues.get(key)[0];
        return mPrefs.getString(key, defaultValue);
    }

    /**
     * Returns null for SCENE_TEXTURE, SNOW_TEXTURE or any unknown value, which incrementTexture
     * relies on to skip them.
     */
    private String getFigureSettingKey(int textureKey) {
        String settingKey = null;
        switch (textureKey) {
            case BOARD_TEXTURE:
                settingKey = Settings.BOARD_KEY;
                break;
            case HEAD_TEXTURE:
                settingKey = Settings.HEAD_KEY;
                break;
            case JACKET_TEXTURE:
                settingKey = Settings.JACKET_KEY;
                break;
            case PANTS_TEXTURE:
                settingKey = Settings.PANTS_KEY;
                break;
        }
        return settingKey;
    }

    /**
     * Runs for every changed key, and keys not listed here are ignored. Depth of field and time of
     * day both change the scene path, so both resend scene and snow through updateTimeOfDay.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals(Settings.AUTO_ROTATE_KEY)) {
                mListener.updateCameraMode(mPrefs.getBoolean(key, true));
            } else if (key.equals(Settings.DEPTH_OF_FIELD_KEY)) {
                updateTimeOfDay();
            } else if (key.equals(Settings.TIME_OF_DAY_KEY)) {
                updateTimeOfDay();
            } else if (key.equals(Settings.TIME_AUTO_CHANGE_KEY)) {
                // The receiver state must change before updateTimeOfDay, because the path getters
                // read mIsTimeOfDayRegistered to choose between the clock and the stored setting.
                final boolean enabled = mPrefs.getBoolean(key, true);
                if (enabled) {
                    registerTimeOfDayReceiver();
                } else {
                    unregisterTimeOfDayReceiver();
                }
                updateTimeOfDay();
            } else if (key.equals(Settings.BOARD_KEY)) {
                mListener.updateTexture(BOARD_TEXTURE, getFigureTexturePath(BOARD_TEXTURE));
            } else if (key.equals(Settings.HEAD_KEY)) {
                mListener.updateTexture(HEAD_TEXTURE, getFigureTexturePath(HEAD_TEXTURE));
            } else if (key.equals(Settings.JACKET_KEY)) {
                mListener.updateTexture(JACKET_TEXTURE, getFigureTexturePath(JACKET_TEXTURE));
            } else if (key.equals(Settings.PANTS_KEY)) {
                mListener.updateTexture(PANTS_TEXTURE, getFigureTexturePath(PANTS_TEXTURE));
            } else if (key.equals(Settings.FIGURE_KEY)) {
                mListener.updateFigure();
            }
        }
    };
    
    /**
     * Sends the scene path first and the snow path second, each built from the current time mode.
     */
    public void updateTimeOfDay() {
        mListener.updateTexture(SCENE_TEXTURE, getSceneTexturePath());
        mListener.updateTexture(SNOW_TEXTURE, getSnowTexturePath());
    }
    
    /**
     * Maps the hour in the default time zone to a time-of-day index. Hours 22 to 5 give index 2,
     * hours 10 to 17 give index 0, and hours 6 to 9 and 18 to 21 give index 1. For example, hour
     * 19 is neither at least 22 nor below 6 and is not in 10 to 17, so it gives index 1.
     */
    private String getPathByTimeOfDay() {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        final int hour = cal.getTime().getHours();
        final String path;
        if (hour >= 22 || hour < 6) {
            path = mSettingsPrefValues.get(Settings.TIME_OF_DAY_KEY)[2];
        } else if (hour >= 10 && hour < 18) {
            path = mSettingsPrefValues.get(Settings.TIME_OF_DAY_KEY)[0];
        } else {
            path = mSettingsPrefValues.get(Settings.TIME_OF_DAY_KEY)[1];
        }
        return path;
    }
    
    /**
     * updateTexture receives one of the *_TEXTURE constants with its formatted path.
     * updateCameraMode receives the stored auto-rotate flag.
     */
    public interface PreferenceListener {
       void updateTexture(int type, String path);
       void updateFigure();
       void updateCameraMode(final boolean isAutoRotate);
    }
    
    /**
     * Texture and object ids overlap numerically (BOARD_TEXTURE and BOARD_OBJECT are both 0, and
     * JACKET_TEXTURE equals GLASS_OBJECT), so an id is only meaningful with the map or method it
     * belongs to.
     */
    public static final int BOARD_TEXTURE = 0;
    public static final int HEAD_TEXTURE = 1;
    public static final int JACKET_TEXTURE = 2;
    public static final int PANTS_TEXTURE = 3;
    public static final int SCENE_TEXTURE = 4;
    public static final int SNOW_TEXTURE = 5;
    
    public static final int BOARD_OBJECT = 0;
    public static final int HEAD_OBJECT = 1;
    public static final int GLASS_OBJECT = 2;
    public static final int JACKET_OBJECT = 3;
    public static final int PANTS_OBJECT = 4;
}
