// Stand-in for libgdx's StillModel (old API), written from this project's callers: it knows the file
// it came from; render draws nothing.
package com.badlogic.gdx.graphics.g3d.model.still;

import com.badlogic.gdx.graphics.g3d.materials.Material;

public class StillModel {
    private final String path;

    public StillModel(String path) {
        this.path = path;
    }

    public void setMaterial(Material material) {
    }

    public void render() {
    }

    public void dispose() {
    }

    /** The model file it was loaded from. */
    @Override
    public String toString() {
        return path;
    }
}
