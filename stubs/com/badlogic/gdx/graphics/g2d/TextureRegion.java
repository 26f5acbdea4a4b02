// Stand-in for libgdx's TextureRegion (old API), written from this project's callers: only the
// region's size in pixels is kept.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    protected int regionWidth;
    protected int regionHeight;

    protected TextureRegion() {
    }

    /** u, v and u2, v2 are opposite corners in texture coordinates (0 to 1), in either order. */
    public TextureRegion(Texture texture, float u, float v, float u2, float v2) {
        regionWidth = Math.round(Math.abs(u2 - u) * texture.getWidth());
        regionHeight = Math.round(Math.abs(v2 - v) * texture.getHeight());
    }

    public int getRegionWidth() {
        return regionWidth;
    }

    public int getRegionHeight() {
        return regionHeight;
    }
}
