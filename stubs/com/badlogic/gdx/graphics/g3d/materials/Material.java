// Stand-in for libgdx's Material (old API), written from this project's callers.
package com.badlogic.gdx.graphics.g3d.materials;

public class Material {
    public Material(String name, TextureAttribute... attributes) {
    }
}
