// Stand-in for libgdx's scene2d Actor (old API), written from this project's callers.
package com.badlogic.gdx.scenes.scene2d;

public class Actor {
    public final String name;
    public float x;
    public float y;
    public float width;
    public float height;
    public boolean visible = true;

    public Actor(String name) {
        this.name = name;
    }

    /** This actor if it is visible and its box holds the point (in its parent's coordinates), else null. */
    public Actor hit(float x, float y) {
        return visible && x >= this.x && x < this.x + width && y >= this.y && y < this.y + height
                ? this : null;
    }

    @Override
    public String toString() {
        return name + " " + (int) width + "x" + (int) height + " at " + (int) x + "," + (int) y
                + (visible ? "" : " (hidden)");
    }
}
