// Stand-in for libgdx's CatmullRomSpline (old API), written from this project's callers.
package com.badlogic.gdx.math;

import java.util.ArrayList;
import java.util.List;

public class CatmullRomSpline {
    private final List<Vector3> controlPoints = new ArrayList<Vector3>();

    public void add(Vector3 point) {
        controlPoints.add(point);
    }

    /**
     * The uniform Catmull-Rom curve through the inner control points: each segment between two of
     * them is cut into numPoints steps, and the path ends on the next-to-last control point. The
     * first and last control points only shape the ends. Fewer than four points give no path.
     */
    public List<Vector3> getPath(int numPoints) {
        final List<Vector3> path = new ArrayList<Vector3>();
        for (int i = 1; i + 2 < controlPoints.size(); i++) {
            final Vector3 p0 = controlPoints.get(i - 1);
            final Vector3 p1 = controlPoints.get(i);
            final Vector3 p2 = controlPoints.get(i + 1);
            final Vector3 p3 = controlPoints.get(i + 2);
            for (int step = 0; step < numPoints; step++) {
                final float t = (float) step / numPoints;
                final float t2 = t * t;
                final float t3 = t2 * t;
                final float w0 = (-t3 + 2 * t2 - t) / 2;
                final float w1 = (3 * t3 - 5 * t2 + 2) / 2;
                final float w2 = (-3 * t3 + 4 * t2 + t) / 2;
                final float w3 = (t3 - t2) / 2;
                path.add(new Vector3(w0 * p0.x + w1 * p1.x + w2 * p2.x + w3 * p3.x,
                        w0 * p0.y + w1 * p1.y + w2 * p2.y + w3 * p3.y,
                        w0 * p0.z + w1 * p1.z + w2 * p2.z + w3 * p3.z));
            }
        }
        if (!path.isEmpty()) {
            path.add(new Vector3().set(controlPoints.get(controlPoints.size() - 2)));
        }
        return path;
    }
}
