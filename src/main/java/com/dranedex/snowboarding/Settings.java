/*
 * Builds the wallpaper's settings screen from an XML preference resource and wires listeners so
 * that related options stay consistent. The time-of-day list is disabled while automatic time
 * change is checked, both when the screen opens and whenever the checkbox flips. The board, head,
 * jacket and pants lists get their display labels swapped between two resource sets according to
 * the chosen figure: first from the stored value, then from each new selection. A separate entry
 * opens a market search when clicked.
 */
package com.dranedex.snowboarding;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class Settings extends PreferenceActivity {

    /**
     * These keys must match the keys in the main_settings XML for findPreference to work, and
     * WallpaperPreferences reads the same keys, so renaming one changes both sides.
     */
    public static final String TIME_OF_DAY_KEY = "time_of_day";
    public static final String FIGURE_KEY = "figure_settings";
    public static final String BOARD_KEY = "board_settings";
    public static final String HEAD_KEY = "head_settings";
    public static final String JACKET_KEY = "jacket_settings";
    public static final String PANTS_KEY = "pants_settings";
    
    public static final String AUTO_ROTATE_KEY = "auto_rotate";
    public static final String DEPTH_OF_FIELD_KEY = "depth_of_field";
    public static final String TIME_AUTO_CHANGE_KEY = "time_auto_change";
    public static final String MORE_GAMES_KEY = "more_games";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.main_settings);
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        
        final CheckBoxPreference timeAutoChangePref = (CheckBoxPreference) preferenceScreen
                .findPreference(TIME_AUTO_CHANGE_KEY);
        final ListPreference timeOfDayPref = (ListPreference) preferenceScreen
            .findPreference(TIME_OF_DAY_KEY);
        // Sets the initial enabled state from the stored checkbox value, because the listener
        // below only covers later changes.
        timeOfDayPref.setEnabled(!timeAutoChangePref.isChecked());
        
        timeAutoChangePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the checkbox's pending Boolean value. Returning true lets the change
                // be saved, which also updates what isChecked reports.
                timeOfDayPref.setEnabled(!((Boolean)newValue));
                return true;
            }
        });
        
        // Runs before the listener is attached so the part lists show the right labels as soon as
        // the screen opens.
        updateFigureArrayValues();
        preferenceScreen.findPreference(FIGURE_KEY)
        .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {            
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Uses newValue because the stored figure value is not yet updated when this
                // listener runs, so reading figurePref.getValue() here would give the old figure.
                updateFigureArrayValues((String) newValue);
                return true;
            }
        });
        
        preferenceScreen.findPreference(MORE_GAMES_KEY).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            
            public boolean onPreferenceClick(Preference preference) {
                Intent browse;
                // If no app can handle the market URI, the ActivityNotFoundException is ignored
                // and the click is still reported as handled.
                try {
                    browse = new Intent(Intent.ACTION_VIEW);
                    browse.setData(Uri.parse("market://search?q=pub:Example Studio"));
                    startActivity(browse);
                } catch (ActivityNotFoundException e) {
                    //do nothing
                }
                
                return true;
            }
        });
        
    }
    
    /**
     * Reads the figure value currently stored in the list preference and applies it through the
     * overload below.
     */
    private void updateFigureArrayValues() {
        final ListPreference figurePref = (ListPreference) getPreferenceScreen()
                .findPreference(FIGURE_KEY);
        updateFigureArrayValues(figurePref.getValue());
    }

    /**
     * Only the entries (the labels shown) are replaced, and entry values are left as they are, so
     * the stored board, head, jacket and pants values carry over when the figure changes. The
     * first figure entry value selects the male arrays, and every other value, including null-free
     * unknown ones, selects the female arrays.
     */
    private void updateFigureArrayValues(String figurePrefValue) {
        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        final ListPreference boardPref = (ListPreference) preferenceScreen
        .findPreference(BOARD_KEY);
        final ListPreference headPref = (ListPreference) preferenceScreen
        .findPreference(HEAD_KEY);
        final ListPreference jacketPref = (ListPreference) preferenceScreen
        .findPreference(JACKET_KEY);
        final ListPreference pantsPref = (ListPreference) preferenceScreen
        .findPreference(PANTS_KEY);
        if (figurePrefValue.equals(getResources().getStringArray(R.array.entryvalues_list_figure_preference)[0])) {
            boardPref.setEntries(R.array.entries_list_male_board_preference);
            headPref.setEntries(R.array.entries_list_male_head_preference);
            jacketPref.setEntries(R.array.entries_list_male_jacket_preference);
            pantsPref.setEntries(R.array.entries_list_male_pants_preference);
        } else {
            boardPref.setEntries(R.array.entries_list_female_board_preference);
            headPref.setEntries(R.array.entries_list_female_head_preference);
            jacketPref.setEntries(R.array.entries_list_female_jacket_preference);
            pantsPref.setEntries(R.array.entries_list_female_pants_preference);
        }
    }
}
