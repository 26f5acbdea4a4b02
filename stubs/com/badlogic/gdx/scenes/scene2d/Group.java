// Stand-in for libgdx's scene2d Group (old API), written from this project's callers.
package com.badlogic.gdx.scenes.scene2d;

import java.util.ArrayList;
import java.util.List;

public class Group extends Actor {
    private final List<Actor> children = new ArrayList<Actor>();

    public Group(String name) {
        super(name);
    }

    public void addActor(Actor actor) {
        children.add(actor);
    }

    /** The child with that name, or null. */
    public Actor findActor(String name) {
        for (Actor child : children) {
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The topmost visible child that the point hits; a group itself is never hit. */
    @Override
    public Actor hit(float x, float y) {
        if (!visible) {
            return null;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            final Actor hit = children.get(i).hit(x - this.x, y - this.y);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name + (visible ? "" : " (hidden)") + " " + children;
    }
}
