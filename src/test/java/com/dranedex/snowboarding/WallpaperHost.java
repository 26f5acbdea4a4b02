package com.dranedex.snowboarding;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs the wallpaper under Robolectric as Android does: the service is bound and attached, the
 * display is on, and the engine made visible. Its own test is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

    /** Robolectric 4.18.1's WallpaperManager shadow names an API 36 class; this one adds nothing. */
    @Implements(WallpaperManager.class)
    public static class PlainWallpaperManager {
    }

    static class Connection extends IWallpaperConnection.Stub {
        IWallpaperEngine engine;

        public void attachEngine(IWallpaperEngine engine, int displayId) {
            this.engine = engine;
        }

        public void engineShown(IWallpaperEngine engine) {
        }

        public ParcelFileDescriptor setWallpaper(String name) {
            return null;
        }

        public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
        }

        public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
        }
    }

    ServiceController<WallpaperService> controller;
    IWallpaperEngine engine;

    /** Starts the service, attaches one engine and shows it. */
    static WallpaperHost start(boolean preview) throws Exception {
        // Frames come as the host's clock passes each vsync, not as soon as they are asked for.
        ShadowChoreographer.setPaused(true);
        final WallpaperHost host = new WallpaperHost();
        host.controller = Robolectric.buildService(WallpaperService.class).create();
        final Connection connection = new Connection();
        IWallpaperService.Stub.asInterface(host.controller.get().onBind(
                new Intent(android.service.wallpaper.WallpaperService.SERVICE_INTERFACE)))
                .attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
                        0, 0, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        ShadowLooper.idleMainLooper();
        host.engine = connection.engine;
        final DisplayInfo info = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
        info.committedState = Display.STATE_ON;
        ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()),
                "changeDisplay", ClassParameter.from(int.class, Display.DEFAULT_DISPLAY),
                ClassParameter.from(DisplayInfo.class, info));
        host.engine.setVisibility(true);
        ShadowLooper.idleMainLooper();
        return host;
    }

    /** Lets the host's clock run a vsync at a time, rendering the frames that fall in that time. */
    void frames(long millis) {
        final long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long time = 0; time < millis; time += frame) {
            ShadowLooper.idleMainLooper(frame, TimeUnit.MILLISECONDS);
        }
    }

    WallpaperService.ExampleLibdgxWallpaperEngine engine() {
        return field(engine, "mEngine");
    }

    GLWallpaper wallpaper() {
        return field(controller.get(), "mGLWallpaper");
    }

    Vector3 camera() {
        return ((Camera) field(wallpaper(), "mSceneCamera")).position;
    }

    float pathIndex() {
        return ((AnimationController) field(wallpaper(), "animController")).pointPos;
    }

    String texture(int type) {
        return ((GLObjects) field(wallpaper(), "glObjects")).getTexture(type).toString();
    }

    String model(int type) {
        final Map<Integer, Object> objects = field(field(wallpaper(), "glObjects"), "mObjects");
        return field(objects.get(type), "mModel").toString();
    }

    /** A finger down and up at (x, y), y down from the top, as the engine receives it. */
    void tap(float x, float y) {
        final long now = SystemClock.uptimeMillis();
        engine().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        engine().onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static <T> T field(Object object, String name) {
        return ReflectionHelpers.getField(object, name);
    }

    /** The README's start command: five seconds of the preview, then what it shows. */
    @Test
    public void run() throws Exception {
        final WallpaperHost host = start(true);
        host.frames(5000);
        System.out.println("camera at path index " + Math.round(host.pathIndex()) + ": " + host.camera());
        final String[] textures = {"board", "head", "jacket", "pants", "scene", "snow", "loader"};
        for (int type = 0; type < textures.length; type++) {
            System.out.println(textures[type] + " texture: " + host.texture(type));
        }
        final String[] models = {"board", "head", "glass", "jacket", "pants", "scene", "snow", "moon"};
        for (int type = 0; type < models.length; type++) {
            System.out.println(models[type] + " model: " + host.model(type));
        }
        System.out.println("screen: " + field(host.wallpaper(), "mStage"));
    }
}
