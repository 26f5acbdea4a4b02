// Stand-in for libgdx's Gdx (old API), written from this project's callers: the backend sets these.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;

public class Gdx {
    public static GL10 gl10;
    public static Graphics graphics;
    public static Files files;
}
