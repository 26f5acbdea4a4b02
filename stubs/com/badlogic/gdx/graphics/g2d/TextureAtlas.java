// Stand-in for libgdx's TextureAtlas (old API), written from this project's callers: it reads the
// texture packer's text pack file and loads its page images.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

public class TextureAtlas {
    private final List<Texture> pages = new ArrayList<Texture>();
    private final List<AtlasRegion> regions = new ArrayList<AtlasRegion>();

    /**
     * A page starts after a blank line with its image's name (beside the pack file) and its
     * "key: value" settings; then each region has a name line and indented "key: value" lines, of
     * which size and orig are read.
     */
    public TextureAtlas(FileHandle packFile) {
        final String dir = packFile.path().substring(0, packFile.path().lastIndexOf('/') + 1);
        boolean pageNext = true;
        AtlasRegion region = null;
        for (String line : packFile.readString().split("\r?\n")) {
            line = line.trim();
            final int colon = line.indexOf(':');
            if (line.isEmpty()) {
                pageNext = true;
                region = null;
            } else if (colon < 0 && pageNext) {
                pages.add(new Texture(dir + line));
                pageNext = false;
            } else if (colon < 0) {
                region = new AtlasRegion(line);
                regions.add(region);
            } else if (region != null) {
                final String key = line.substring(0, colon).trim();
                final String[] values = line.substring(colon + 1).split(",");
                if (key.equals("size")) {
                    region.regionWidth = Integer.parseInt(values[0].trim());
                    region.regionHeight = Integer.parseInt(values[1].trim());
                } else if (key.equals("orig")) {
                    region.originalHeight = Integer.parseInt(values[1].trim());
                }
            }
        }
    }

    /** The first region with that name, or null. */
    public AtlasRegion findRegion(String name) {
        for (AtlasRegion region : regions) {
            if (region.name.equals(name)) {
                return region;
            }
        }
        return null;
    }

    public void dispose() {
        for (Texture page : pages) {
            page.dispose();
        }
    }

    public static class AtlasRegion extends TextureRegion {
        public final String name;
        /** The image's height before the packer trimmed it. */
        public int originalHeight;

        AtlasRegion(String name) {
            this.name = name;
        }
    }
}
