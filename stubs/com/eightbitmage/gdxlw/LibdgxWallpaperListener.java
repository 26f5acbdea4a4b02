// Stand-in for the libgdx live-wallpaper backend's LibdgxWallpaperListener, written from this
// project's callers.
package com.eightbitmage.gdxlw;

public interface LibdgxWallpaperListener {
    void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
            int xPixelOffset, int yPixelOffset);

    void setIsPreview(boolean isPreview);
}
