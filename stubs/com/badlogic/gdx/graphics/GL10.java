// Stand-in for libgdx's GL10 (old API), written from this project's callers: the constants are GL's.
package com.badlogic.gdx.graphics;

public interface GL10 {
    int GL_DEPTH_BUFFER_BIT = 0x00000100;
    int GL_COLOR_BUFFER_BIT = 0x00004000;
    int GL_SRC_ALPHA = 0x0302;
    int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
    int GL_ALPHA_TEST = 0x0BC0;
    int GL_DEPTH_TEST = 0x0B71;
    int GL_BLEND = 0x0BE2;
    int GL_TEXTURE_2D = 0x0DE1;

    void glClear(int mask);

    void glEnable(int cap);

    void glDisable(int cap);

    void glBlendFunc(int sfactor, int dfactor);

    void glViewport(int x, int y, int width, int height);
}
