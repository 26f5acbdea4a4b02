/*
 * Live wallpaper service whose engine starts a libgdx application running GLWallpaper and forwards
 * taps to it. The default shared preferences are fetched whenever an engine is created and handed
 * to GLWallpaper when that engine initializes. Only a preview engine gets a gesture detector, so
 * taps reach GLWallpaper only in preview and only while that engine is visible.
 */
package com.dranedex.snowboarding;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.livewallpaper.AndroidApplicationLW;
import com.eightbitmage.gdxlw.LibdgxWallpaperService;

public class WallpaperService extends LibdgxWallpaperService {

    /**
     * Held by the service rather than the engine, so each engine's initialize replaces it, and
     * taps go to the most recently created GLWallpaper.
     */
    private GLWallpaper mGLWallpaper;

    private SharedPreferences mPrefs;

    @Override
    public android.service.wallpaper.WallpaperService.Engine onCreateEngine() {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        return new ExampleLibdgxWallpaperEngine(this);
    }

    public class ExampleLibdgxWallpaperEngine extends LibdgxWallpaperEngine implements
            GestureDetector.OnGestureListener {

        private GestureDetector gestureScanner;

        private boolean mVisible;

        public ExampleLibdgxWallpaperEngine(LibdgxWallpaperService libdgxWallpaperService) {
            super(libdgxWallpaperService);
        }

        @Override
        protected void initialize(AndroidApplicationLW androidApplicationLW) {
            mGLWallpaper = new GLWallpaper(getApplicationContext(), mPrefs);
            setWallpaperListener(mGLWallpaper);
            AndroidApplicationConfiguration conf = new AndroidApplicationConfiguration();
            // Accelerometer and compass are turned off, and useGL20 false keeps rendering on
            // OpenGL ES 1.x.
            conf.useAccelerometer = false;
            conf.useCompass = false;
            conf.useGL20 = false;
            androidApplicationLW.initialize(mGLWallpaper, conf);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Only the preview engine gets a detector, and onTouchEvent checks for null, so other
            // engines skip gesture handling.
            if (isPreview()) {
                gestureScanner = new GestureDetector(this);
            }
        }

        @Override
        public void onDestroy() {
            // Cleared before super.onDestroy so that touch events arriving later are not
            // forwarded.
            gestureScanner = null;
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Tracked so that taps are ignored while the wallpaper is hidden.
            mVisible = visible;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (gestureScanner != null) {
                gestureScanner.onTouchEvent(event);
            }
        }

        /**
         * The values returned by these callbacks are not used by onTouchEvent here, and only
         * onSingleTapUp acts on a gesture.
         */
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            if (mGLWallpaper != null && mVisible) {
                // Touch coordinates are truncated to whole pixels before being passed on.
                mGLWallpaper.onClick((int) e.getX(), (int) e.getY());
            }
            return true;
        }
    }
}
