// Stand-in for libgdx's Android AndroidApplicationConfiguration (old API), written from this
// project's callers. There are no sensors or GL here, so nothing reads these settings.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public boolean useAccelerometer = true;
    public boolean useCompass = true;
    public boolean useGL20 = false;
}
