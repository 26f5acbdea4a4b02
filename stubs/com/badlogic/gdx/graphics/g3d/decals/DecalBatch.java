// Stand-in for libgdx's DecalBatch (old API), written from this project's callers: nothing is drawn
// here, so a flush has nothing to send. It keeps the group strategy that it was given.
package com.badlogic.gdx.graphics.g3d.decals;

public class DecalBatch {
    private CameraGroupStrategy groupStrategy;

    public void setGroupStrategy(CameraGroupStrategy groupStrategy) {
        this.groupStrategy = groupStrategy;
    }

    public void add(Decal decal) {
    }

    public void flush() {
    }

    public void dispose() {
    }
}
