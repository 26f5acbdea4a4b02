// Stand-in for libgdx's ApplicationListener (old API), written from this project's callers.
package com.badlogic.gdx;

public interface ApplicationListener {
    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}
