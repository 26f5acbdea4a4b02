// Stand-in for libgdx's Decal (old API), written from this project's callers. A billboard only
// matters to the renderer, and nothing is drawn here, so it keeps no state.
package com.badlogic.gdx.graphics.g3d.decals;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

public class Decal {
    public static Decal newDecal(float width, float height, TextureRegion textureRegion,
            boolean hasTransparency) {
        return new Decal();
    }

    public void setPosition(float x, float y, float z) {
    }

    public void rotateY(float angle) {
    }

    public void lookAt(Vector3 position, Vector3 up) {
    }
}
