// Stand-in for libgdx's PerspectiveCamera (old API), written from this project's callers.
package com.badlogic.gdx.graphics;

public class PerspectiveCamera extends Camera {
    public PerspectiveCamera(float fieldOfView, float viewportWidth, float viewportHeight) {
    }
}
