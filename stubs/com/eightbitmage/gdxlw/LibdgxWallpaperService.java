// Stand-in for the libgdx live-wallpaper backend's LibdgxWallpaperService, written from this
// project's callers: its engine builds the AndroidApplicationLW, lets the subclass initialize it,
// and hands it the surface, visibility and destroy events; offsets go to the wallpaper listener.
package com.eightbitmage.gdxlw;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.livewallpaper.AndroidApplicationLW;

/**
 * onCreate builds an AndroidApplicationLW and passes it to the subclass's initialize, which must
 * set the wallpaper listener, since preview state and offset changes go straight to it. Surface,
 * visibility and destroy events reach the app after the superclass handles them.
 */
public abstract class LibdgxWallpaperService extends WallpaperService {

    public abstract class LibdgxWallpaperEngine extends Engine {
        private final LibdgxWallpaperService service;
        private AndroidApplicationLW app;
        private LibdgxWallpaperListener listener;

        public LibdgxWallpaperEngine(LibdgxWallpaperService service) {
            this.service = service;
        }

        /** Sets the wallpaper listener and calls app.initialize. */
        protected abstract void initialize(AndroidApplicationLW app);

        public void setWallpaperListener(LibdgxWallpaperListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            app = new AndroidApplicationLW(service);
            initialize(app);
            listener.setIsPreview(isPreview());
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            app.onSurfaceChanged(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            app.onSurfaceDestroyed();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            app.onVisibilityChanged(visible);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                    yPixelOffset);
            listener.offsetChange(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                    yPixelOffset);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            app.onDestroy();
        }
    }
}
