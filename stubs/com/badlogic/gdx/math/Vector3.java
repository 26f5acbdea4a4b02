// Stand-in for libgdx's Vector3 (old API), written from this project's callers.
package com.badlogic.gdx.math;

/**
 * Mutable x, y, z holder whose set methods return this for chaining.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 set(Vector3 vector) {
        return set(vector.x, vector.y, vector.z);
    }

    @Override
    public String toString() {
        return "[" + x + ":" + y + ":" + z + "]";
    }
}
