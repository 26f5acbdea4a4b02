// Stand-in for libgdx's Graphics (old API), written from this project's callers.
package com.badlogic.gdx;

public interface Graphics {
    int getWidth();

    int getHeight();

    /** Seconds since the last frame. */
    float getDeltaTime();
}
