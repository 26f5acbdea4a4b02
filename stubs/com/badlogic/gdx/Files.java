// Stand-in for libgdx's Files (old API), written from this project's callers.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
    /** A file among the application's assets. */
    FileHandle internal(String path);
}
