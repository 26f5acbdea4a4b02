// Stand-in for libgdx's Camera (old API), written from this project's callers. Nothing is drawn
// here, so no matrices are built: lookAt, update and apply do nothing.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
    public final Vector3 position = new Vector3();
    public final Vector3 up = new Vector3(0, 1, 0);
    public float near = 1;
    public float far = 100;

    public void lookAt(float x, float y, float z) {
    }

    public void update() {
    }

    public void apply(GL10 gl) {
    }
}
