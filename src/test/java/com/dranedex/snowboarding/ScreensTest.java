/*
 * Drives the Settings, SelectDialog and UpgradeDialog activities under Robolectric and checks what
 * their preferences and buttons do. Each test builds a fresh activity with setup() and acts
 * through the preference or view a user would touch. It then reads the result from the activity's
 * shadow: whether the activity is finishing, the next intent it started, and the latest toast.
 * Tests where no app should answer an intent call noAppsFor first, so that a start fails as it
 * would on a device.
 */
package com.dranedex.snowboarding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** With no app for an intent, startActivity throws as on a device. */
    private static void noAppsFor(Activity activity) {
        // checkActivities(true) makes the shadow application throw ActivityNotFoundException for
        // an intent that no registered activity resolves, instead of recording it as started.
        shadowOf(activity.getApplication()).checkActivities(true);
    }

    @Test
    public void settingsTimeOfDayFollowsTheAutoTimeBox() {
        // setup() runs create, start and resume, so the preference screen is inflated and its
        // listeners are attached before the checks.
        final Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        final PreferenceScreen screen = settings.getPreferenceScreen();
        // Each of these keys must be on the screen; the key is the assertion message, so a failure
        // names the missing one.
        for (String key : new String[] {Settings.AUTO_ROTATE_KEY, Settings.DEPTH_OF_FIELD_KEY,
                Settings.BOARD_KEY, Settings.HEAD_KEY, Settings.JACKET_KEY, Settings.PANTS_KEY}) {
            assertTrue(key, screen.findPreference(key) != null);
        }
        final CheckBoxPreference auto = (CheckBoxPreference) screen.findPreference(Settings.TIME_AUTO_CHANGE_KEY);
        final ListPreference time = (ListPreference) screen.findPreference(Settings.TIME_OF_DAY_KEY);
        // By default the time changes automatically, so the manual time list starts disabled; two
        // clicks show that the list follows the box both ways.
        assertTrue(auto.isChecked());
        assertFalse(time.isEnabled());
        auto.performClick(screen);
        assertTrue(time.isEnabled());
        auto.performClick(screen);
        assertFalse(time.isEnabled());
    }

    @Test
    public void settingsFigureRelabelsThePartLists() {
        final Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        final PreferenceScreen screen = settings.getPreferenceScreen();
        final ListPreference figure = (ListPreference) screen.findPreference(Settings.FIGURE_KEY);
        final String[] keys = {Settings.BOARD_KEY, Settings.HEAD_KEY, Settings.JACKET_KEY, Settings.PANTS_KEY};
        final int[][] labels = {
                {R.array.entries_list_male_board_preference, R.array.entries_list_female_board_preference},
                {R.array.entries_list_male_head_preference, R.array.entries_list_female_head_preference},
                {R.array.entries_list_male_jacket_preference, R.array.entries_list_female_jacket_preference},
                {R.array.entries_list_male_pants_preference, R.array.entries_list_female_pants_preference}};
        // Female comes first so that the first choice moves the lists away from the male labels;
        // male then checks the switch back.
        for (String value : new String[] {"female", "male"}) {
            // What the list's dialog does with a choice.
            if (figure.getOnPreferenceChangeListener().onPreferenceChange(figure, value)) {
                // The value is stored only when the listener accepts it, as the list's dialog
                // would do.
                figure.setValue(value);
            }
            for (int i = 0; i < keys.length; i++) {
                // Index 0 of each row holds the male array and index 1 the female one, so for
                // value "female" the jacket row compares entries_list_female_jacket_preference.
                assertArrayEquals(keys[i], settings.getResources().getTextArray(labels[i][value.equals("male") ? 0 : 1]),
                        ((ListPreference) screen.findPreference(keys[i])).getEntries());
            }
        }
    }

    @Test
    public void settingsMoreWithoutAMarketStaysOpen() {
        final Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // With no market app, starting the more-games intent throws inside the click.
        noAppsFor(settings);
        settings.getPreferenceScreen().findPreference(Settings.MORE_GAMES_KEY)
                .performClick(settings.getPreferenceScreen());
        // The click must absorb the failure: the screen stays open and no intent is recorded.
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void selectDialogOpensTheChooserWithAToast() {
        // Registering a resolver for the live-wallpaper chooser intent makes it the one intent
        // that can start once noAppsFor is on.
        final Intent chooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        final ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "LiveWallpaperChooser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(chooser, info);
        final SelectDialog dialog = Robolectric.buildActivity(SelectDialog.class).setup().get();
        noAppsFor(dialog);
        // The click closes the dialog, starts the chooser and shows a toast telling the user which
        // entry to pick.
        dialog.findViewById(R.id.select_dialog_button).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(dialog).getNextStartedActivity().getAction());
        assertEquals("Choose Snowboarding in the list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectDialogWithoutAChooserOnlyCloses() {
        // With no chooser registered the start fails; the dialog still finishes but shows no
        // toast.
        final SelectDialog dialog = Robolectric.buildActivity(SelectDialog.class).setup().get();
        noAppsFor(dialog);
        dialog.findViewById(R.id.select_dialog_button).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void upgradeDialogButtons() {
        // The positive button opens the app's market page and closes the dialog.
        UpgradeDialog dialog = Robolectric.buildActivity(UpgradeDialog.class).setup().get();
        dialog.findViewById(R.id.upgrade_dialog_positive_button).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("market://details?id=com.dranedex.snowboarding",
                shadowOf(dialog).getNextStartedActivity().getDataString());

        // A new activity is built because the first one is already finishing.
        dialog = Robolectric.buildActivity(UpgradeDialog.class).setup().get();
        // The negative button only closes the dialog and starts nothing.
        dialog.findViewById(R.id.upgrade_dialog_negative_button).performClick();
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }
}
