// Stand-in for libgdx's CameraGroupStrategy (old API), written from this project's callers.
package com.badlogic.gdx.graphics.g3d.decals;

import com.badlogic.gdx.graphics.Camera;

public class CameraGroupStrategy {
    public CameraGroupStrategy(Camera camera) {
    }
}
