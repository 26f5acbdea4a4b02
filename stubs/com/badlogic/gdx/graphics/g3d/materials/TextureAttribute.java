// Stand-in for libgdx's TextureAttribute (old API), written from this project's callers.
package com.badlogic.gdx.graphics.g3d.materials;

import com.badlogic.gdx.graphics.Texture;

public class TextureAttribute {
    public TextureAttribute(Texture texture, int unit, String name, Texture.TextureFilter minFilter,
            Texture.TextureFilter magFilter, Texture.TextureWrap uWrap, Texture.TextureWrap vWrap) {
    }
}
