// Stand-in for libgdx's G3dLoader (old API), written from this project's callers: it reads the model
// file (a missing one fails) but builds no meshes, as nothing is drawn here.
package com.badlogic.gdx.graphics.g3d.loaders.g3d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.model.still.StillModel;

public class G3dLoader {
    public static StillModel loadStillModel(FileHandle handle) {
        handle.readString();
        return new StillModel(handle.path());
    }
}
