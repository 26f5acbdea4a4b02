/*
 * Runs the live wallpaper through WallpaperHost and checks what the renderer does; the host binds
 * the service, shows the engine and advances the main looper one vsync at a time. Each test starts
 * a home-screen or preview engine and then changes the shared preferences, offsets, taps,
 * visibility or clock. It lets frames run so the renderer picks up the change, then reads back the
 * camera position, path index and loaded asset paths by reflection. Preferences are written before
 * start when the engine must read them on creation, and after start when the change has to reach a
 * running renderer.
 */
package com.dranedex.snowboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    // Control points of GLWallpaper's camera spline that tell where its path starts, meets and ends.
    private static final Vector3 P1 = new Vector3(-64.2443f, -85.47101f, 69.66109f);
    /**
     * P2 is where one second of automatic motion, about path index 100, brings the camera.
     */
    private static final Vector3 P2 = new Vector3(-51.0584f, -84.75522f, 81.31309f);
    private static final Vector3 P10 = new Vector3(77.8986f, -55.77941f, 79.49639f);
    private static final Vector3 P11 = new Vector3(90.4476f, -51.66431f, 67.80919f);
    private static final Vector3 P12 = new Vector3(100.9228f, -47.734707f, 54.29389f);
    private static final Vector3 P13 = new Vector3(109.1104f, -44.00121f, 39.22639f);
    /**
     * P22 is where xOffset 1, the last home-screen page, puts the camera.
     */
    private static final Vector3 P22 = new Vector3(64.1305f, -24.562984f, -95.97021f);

    /**
     * These are the default preferences the app itself reads; the size checks below rely on each
     * test starting with them empty.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static void assertAt(Vector3 expected, Vector3 camera) {
        // Exact positions allow a thousandth per axis for float rounding.
        assertNear(expected, camera, 1e-3f);
    }

    private static void assertNear(Vector3 expected, Vector3 camera, float delta) {
        // The expected point is the message, so a failure shows which control point was missed.
        assertEquals(expected.toString(), expected.x, camera.x, delta);
        assertEquals(expected.toString(), expected.y, camera.y, delta);
        assertEquals(expected.toString(), expected.z, camera.z, delta);
    }

    @Test
    public void homeScreenRendersAlongThePathUntilAutoRotateIsSwitchedOff() throws Exception {
        // Auto-rotate is on by default, and the defaults load the male figure with jacket 1, with
        // the camera starting at P1.
        final WallpaperHost host = WallpaperHost.start(false);
        assertEquals("data/textures/male_jacket_1.png", host.texture(GLTextures.TXT_JACKET));
        assertEquals("data/models/male_head.g3dt", host.model(GLObjects.OBJ_HEAD));
        assertAt(P1, host.camera());

        // One second of frames moves the camera about 100 path indices, within two.
        host.frames(1000);
        assertEquals(100, host.pathIndex(), 2);
        assertNear(P2, host.camera(), 0.5f);

        // Switching auto-rotate off sends the camera back to the start within 300 ms of frames.
        prefs.edit().putBoolean(Settings.AUTO_ROTATE_KEY, false).commit();
        host.frames(300);
        assertAt(P1, host.camera());
    }

    @Test
    public void homeScreenOffsetsPlaceTheCameraOnThePath() throws Exception {
        // Auto-rotate is off before start, so only the offsets move the camera.
        prefs.edit().putBoolean(Settings.AUTO_ROTATE_KEY, false).commit();
        final WallpaperHost host = WallpaperHost.start(false);

        // The arguments are xOffset, yOffset, xOffsetStep, yOffsetStep, xPixels and yPixels;
        // xOffset 1 with step 0.25 is the last of five pages and gives the path's end.
        host.engine().onOffsetsChanged(1f, 0f, 0.25f, 0f, -960, 0);
        assertAt(P22, host.camera());
        host.engine().onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
        assertAt(P1, host.camera());
        // Half way: the Catmull-Rom curve's middle between the 11th and 12th control points.
        host.engine().onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -480, 0);
        // At t = 0.5, a Catmull-Rom segment from P11 to P12 gives (9(P11 + P12) − P10 − P13) / 16
        // on each axis.
        assertAt(new Vector3((9 * (P11.x + P12.x) - P10.x - P13.x) / 16,
                (9 * (P11.y + P12.y) - P10.y - P13.y) / 16,
                (9 * (P11.z + P12.z) - P10.z - P13.z) / 16), host.camera());
    }

    @Test
    public void previewRotatesFrameByFrameAndTurnsBackAtTheEnd() throws Exception {
        // Even with auto-rotate off, the preview keeps moving.
        prefs.edit().putBoolean(Settings.AUTO_ROTATE_KEY, false).commit();
        final WallpaperHost host = WallpaperHost.start(true);
        // After a first frame, each further 15 ms must move the path index forward.
        host.frames(15);
        float last = host.pathIndex();
        for (int frame = 0; frame < 5; frame++) {
            host.frames(15);
            assertTrue(host.pathIndex() > last);
            last = host.pathIndex();
        }

        float furthest = 0;
        // Sampled each second over 25 seconds, the motion must reach the path's end, between 1890
        // and 2100, and then come back more than 100 indices below the furthest point.
        for (int second = 0; second < 25; second++) {
            host.frames(1000);
            furthest = Math.max(furthest, host.pathIndex());
        }
        assertTrue(furthest > 1890 && furthest < 2100);
        assertTrue(host.pathIndex() < furthest - 100);
    }

    @Test
    public void previewMenuTapsStepThePartsAndToggleTheFigure() throws Exception {
        // 320x470: PANTS and BOARD stand beside HEAD and JACKET.
        final WallpaperHost host = WallpaperHost.start(true);

        // The jacket starts at 1; two taps with no frame between them move it only to 2.
        host.tap(120, 320);
        host.tap(120, 320);
        assertEquals("2", prefs.getString(Settings.JACKET_KEY, null));
        host.frames(100);
        assertEquals("data/textures/male_jacket_2.png", host.texture(GLTextures.TXT_JACKET));
        // From 2, two taps with frames after each go to 3 and then wrap round to 1.
        host.tap(120, 320);
        host.frames(100);
        host.tap(120, 320);
        host.frames(100);
        assertEquals("1", prefs.getString(Settings.JACKET_KEY, null));

        // The right column: (200, 240) steps the pants and (200, 320) steps the board.
        host.tap(200, 240);
        host.frames(100);
        host.tap(200, 320);
        host.frames(100);
        assertEquals("2", prefs.getString(Settings.PANTS_KEY, null));
        assertEquals("2", prefs.getString(Settings.BOARD_KEY, null));
        assertEquals("data/textures/male_board_2.png", host.texture(GLTextures.TXT_BOARD));

        // (120, 240) is the head, to the left of the pants.
        host.tap(120, 240);
        host.frames(100);
        assertEquals("2", prefs.getString(Settings.HEAD_KEY, null));

        // (120, 120) sets the figure to female at once; the frames then reload the female models
        // and textures with the parts already chosen.
        host.tap(120, 120);
        assertEquals("female", prefs.getString(Settings.FIGURE_KEY, null));
        host.frames(100);
        assertEquals("data/models/female_glass.g3dt", host.model(GLObjects.OBJ_GLASS));
        assertEquals("data/textures/female_pants_2.png", host.texture(GLTextures.TXT_PANTS));

        // The texts and empty space do nothing.
        host.tap(120, 60);
        host.tap(120, 180);
        host.tap(300, 60);
        host.frames(100);
        // The five keys are jacket, pants, board, head and figure; the taps on the texts and the
        // empty space added none.
        assertEquals(5, prefs.getAll().size());
        assertEquals("female", prefs.getString(Settings.FIGURE_KEY, null));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void tallPreviewMenuIsOneColumn() throws Exception {
        final WallpaperHost host = WallpaperHost.start(true);
        // At 480x800 there is no right column, so taps at x 200 set nothing.
        host.tap(200, 400);
        host.tap(200, 480);
        assertEquals(0, prefs.getAll().size());

        // In the single column, pants and board sit at y 400 and y 480.
        host.tap(120, 400);
        host.frames(100);
        host.tap(120, 480);
        assertEquals("2", prefs.getString(Settings.PANTS_KEY, null));
        assertEquals("2", prefs.getString(Settings.BOARD_KEY, null));
    }

    @Test
    public void tapsOffTheVisiblePreviewDoNothing() throws Exception {
        // The home-screen engine ignores menu taps, and so does a preview once it is hidden.
        WallpaperHost host = WallpaperHost.start(false);
        host.tap(120, 320);
        host = WallpaperHost.start(true);
        host.engine.setVisibility(false);
        ShadowLooper.idleMainLooper();
        host.tap(120, 320);
        assertEquals(0, prefs.getAll().size());
    }

    @Test
    public void settingsReloadTheTexturesAndModels() throws Exception {
        final WallpaperHost host = WallpaperHost.start(false);
        // With automatic time and depth of field off, the scene loads the sharp day texture.
        prefs.edit().putBoolean(Settings.TIME_AUTO_CHANGE_KEY, false).commit();
        prefs.edit().putBoolean(Settings.DEPTH_OF_FIELD_KEY, false).commit();
        host.frames(100);
        assertEquals("data/textures/scene_day_sharp.png", host.texture(GLTextures.TXT_SCENE));

        // Time of day and jacket change together, and one batch of frames reloads the scene, snow
        // and jacket.
        prefs.edit().putString(Settings.TIME_OF_DAY_KEY, "night").commit();
        prefs.edit().putString(Settings.JACKET_KEY, "3").commit();
        host.frames(100);
        assertEquals("data/textures/scene_night_sharp.png", host.texture(GLTextures.TXT_SCENE));
        assertEquals("data/textures/snow_night.png", host.texture(GLTextures.TXT_SNOW));
        assertEquals("data/textures/male_jacket_3.png", host.texture(GLTextures.TXT_JACKET));
        // The billboards, rebuilt for the new snow texture, are still sorted for the scene's camera.
        final Object strategy = WallpaperHost.field(WallpaperHost.field(host.wallpaper(), "mDecalBatch"), "groupStrategy");
        assertSame(WallpaperHost.field(host.wallpaper(), "mSceneCamera"), WallpaperHost.field(strategy, "camera"));

        // Changing the figure keeps the chosen jacket 3 and swaps the model set.
        prefs.edit().putString(Settings.FIGURE_KEY, "female").commit();
        host.frames(100);
        assertEquals("data/models/female_board.g3dt", host.model(GLObjects.OBJ_BOARD));
        assertEquals("data/textures/female_jacket_3.png", host.texture(GLTextures.TXT_JACKET));
    }

    @Test
    public void clockTicksPickTheTimeOfDay() throws Exception {
        final WallpaperHost host = WallpaperHost.start(false);
        final TimeZone zone = TimeZone.getDefault();
        final String[] expected = {"evening", "night", "day"};
        final int[] hours = {20, 23, 12};
        try {
            for (int i = 0; i < hours.length; i++) {
                // A zone in which it is now half past the hour.
                final long day = 24 * 3600_000L;
                // The target time of day is (2h + 1) × 30 minutes, so hour 20 gives 73,800,000 ms,
                // which is 20:30. Subtracting the current UTC time of day gives the zone offset,
                // which Java's % may leave negative.
                long offset = ((hours[i] * 2 + 1) * 1800_000L - System.currentTimeMillis() % day) % day;
                // The offset is folded into ±12 hours: at 06:00 UTC the 20:30 target gives 14.5
                // hours, which becomes −9.5.
                offset = offset > day / 2 ? offset - day : offset < -day / 2 ? offset + day : offset;
                TimeZone.setDefault(new SimpleTimeZone((int) offset, "hour" + hours[i]));
                // The tick makes the renderer check the hour again; depth of field is on by
                // default, so the scenes are the _dof textures.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
                host.frames(100);
                assertEquals("data/textures/scene_" + expected[i] + "_dof.png", host.texture(GLTextures.TXT_SCENE));
                assertEquals("data/textures/snow_" + expected[i] + ".png", host.texture(GLTextures.TXT_SNOW));
            }
        } finally {
            // The default zone is restored so that later tests see the real clock.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void destroyingTheServiceDisposesTheRenderer() throws Exception {
        final WallpaperHost host = WallpaperHost.start(false);
        final GLObjects objects = WallpaperHost.field(host.wallpaper(), "glObjects");
        // Loading again releases the textures that it replaces.
        final Texture first = objects.getTexture(GLTextures.TXT_SCENE);
        // load() replaces the textures, and the replaced scene texture must be disposed, which
        // shows as handle 0.
        objects.load();
        assertEquals(0, first.getTextureObjectHandle());
        final Texture scene = objects.getTexture(GLTextures.TXT_SCENE);
        assertNotEquals(0, scene.getTextureObjectHandle());
        // Destroying the service disposes the current textures.
        host.controller.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(0, scene.getTextureObjectHandle());

        // Neither the clock nor the settings reach the disposed renderer any more.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
        // After destroy, a preference change no longer marks the jacket for reload.
        prefs.edit().putString(Settings.JACKET_KEY, "3").commit();
        assertFalse(objects.isNeedToTextureUpdated(GLTextures.TXT_JACKET));
    }
}
