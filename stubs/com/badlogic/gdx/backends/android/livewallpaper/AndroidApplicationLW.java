// Stand-in for the libgdx live-wallpaper backend's AndroidApplicationLW, written from this project's
// callers. It serves Gdx.graphics and Gdx.files (the app's assets) and gives the listener its
// lifecycle: create on the first sized surface, resize on each size change, render once a frame of
// the main thread's Choreographer while the surface exists and the wallpaper is visible, resume and
// pause with visibility, dispose on destroy. There is no GL here: Gdx.gl10 draws nothing.
package com.badlogic.gdx.backends.android.livewallpaper;

import android.content.Context;
import android.view.Choreographer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;

public class AndroidApplicationLW implements Graphics, Files, Choreographer.FrameCallback {

    private static final GL10 NO_GL = new GL10() {
        public void glClear(int mask) {
        }

        public void glEnable(int cap) {
        }

        public void glDisable(int cap) {
        }

        public void glBlendFunc(int sfactor, int dfactor) {
        }

        public void glViewport(int x, int y, int width, int height) {
        }
    };

    private final Context context;
    private ApplicationListener listener;
    private boolean created;
    private boolean hasSurface;
    private boolean visible;
    private int width;
    private int height;
    private long lastFrameNanos;
    private float deltaTime;

    public AndroidApplicationLW(Context context) {
        this.context = context;
    }

    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        Gdx.graphics = this;
        Gdx.files = this;
        Gdx.gl10 = NO_GL;
    }

    public void onSurfaceChanged(int width, int height) {
        hasSurface = true;
        if (!created) {
            listener.create();
            created = true;
        }
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            listener.resize(width, height);
        }
        runFrames();
    }

    public void onSurfaceDestroyed() {
        hasSurface = false;
        runFrames();
    }

    public void onVisibilityChanged(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            if (visible) {
                listener.resume();
            } else {
                listener.pause();
            }
            runFrames();
        }
    }

    public void onDestroy() {
        onSurfaceDestroyed();
        if (created) {
            listener.dispose();
            created = false;
        }
    }

    /** (Re)starts the frame loop while there is something to render to, else stops it. */
    private void runFrames() {
        final Choreographer choreographer = Choreographer.getInstance();
        choreographer.removeFrameCallback(this);
        lastFrameNanos = 0;
        if (created && hasSurface && visible) {
            choreographer.postFrameCallback(this);
        }
    }

    public void doFrame(long frameTimeNanos) {
        deltaTime = lastFrameNanos == 0 ? 0 : (frameTimeNanos - lastFrameNanos) / 1e9f;
        lastFrameNanos = frameTimeNanos;
        listener.render();
        Choreographer.getInstance().postFrameCallback(this);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDeltaTime() {
        return deltaTime;
    }

    public FileHandle internal(String path) {
        return new FileHandle(context.getAssets(), path);
    }
}
