// Stand-in for libgdx's CameraGroupStrategy (old API), written from this project's callers: it keeps
// the camera that the decals are sorted for.
package com.badlogic.gdx.graphics.g3d.decals;

import com.badlogic.gdx.graphics.Camera;

public class CameraGroupStrategy {
    private final Camera camera;

    public CameraGroupStrategy(Camera camera) {
        this.camera = camera;
    }
}
