// Stand-in for libgdx's scene2d Stage (old API), written from this project's callers: it holds the
// actors and finds the one under a point; draw draws nothing.
package com.badlogic.gdx.scenes.scene2d;

public class Stage {
    private final Group root = new Group("stage");

    public Stage(float width, float height, boolean stretch) {
    }

    public void addActor(Actor actor) {
        root.addActor(actor);
    }

    /** The topmost visible actor under the point (y up from the bottom), or null. */
    public Actor hit(float x, float y) {
        return root.hit(x, y);
    }

    public void draw() {
    }

    public void dispose() {
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
