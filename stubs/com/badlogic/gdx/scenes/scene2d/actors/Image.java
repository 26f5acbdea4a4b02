// Stand-in for libgdx's scene2d Image (old API), written from this project's callers: an actor the
// size of its region or texture.
package com.badlogic.gdx.scenes.scene2d.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Image extends Actor {
    public Image(String name, TextureRegion region) {
        super(name);
        width = region.getRegionWidth();
        height = region.getRegionHeight();
    }

    public Image(String name, Texture texture) {
        super(name);
        width = texture.getWidth();
        height = texture.getHeight();
    }
}
