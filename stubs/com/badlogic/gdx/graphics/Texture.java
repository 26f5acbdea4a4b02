// Stand-in for libgdx's Texture (old API), written from this project's callers: it reads the image
// asset for its size; no GL texture is made, so bind draws nothing.
package com.badlogic.gdx.graphics;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public enum TextureFilter { Linear }

    public enum TextureWrap { ClampToEdge }

    private static int lastHandle;

    private final String path;
    private final int width;
    private final int height;
    private int glHandle;

    /** Loads the image asset at internalPath; a missing or unreadable one fails. */
    public Texture(String internalPath) {
        path = internalPath;
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = Gdx.files.internal(internalPath).read()) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load file: " + internalPath, e);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new RuntimeException("Not an image: " + internalPath);
        }
        width = bounds.outWidth;
        height = bounds.outHeight;
        glHandle = ++lastHandle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** 0 once disposed. */
    public int getTextureObjectHandle() {
        return glHandle;
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
    }

    public void bind() {
    }

    public void dispose() {
        glHandle = 0;
    }

    /** The asset path it was loaded from. */
    @Override
    public String toString() {
        return path;
    }
}
