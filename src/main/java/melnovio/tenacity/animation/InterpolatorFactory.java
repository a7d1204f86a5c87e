/*
 * Builds android PathInterpolator objects from a Path or from cubic Bezier control points, with
 * the public helpers delegating to the nested InterpolatorCreators class.
 */
package melnovio.tenacity.animation;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class InterpolatorFactory {
    /**
     * The path must start at (0,0) and end at (1,1), as PathInterpolator requires.
     */
    public static Interpolator pathInterpolator(Path path) {
        return InterpolatorCreators.newPathInterpolator(path);
    }

    /**
     * The curve runs from (0,0) to (1,1), with (x1,y1) and (x2,y2) as its two control points.
     */
    public static Interpolator cubicInterpolator(float x1, float y1, float x2, float y2) {
        return InterpolatorCreators.newCubicInterpolator(x1, y1, x2, y2);
    }

    public static class InterpolatorCreators {
        public static PathInterpolator newPathInterpolator(Path path) {
            return new PathInterpolator(path);
        }

        public static PathInterpolator newCubicInterpolator(float x1, float y1, float x2, float y2) {
            return new PathInterpolator(x1, y1, x2, y2);
        }

        public static PathInterpolator newQuadraticInterpolator(float x, float y) {
            return new PathInterpolator(x, y);
        }
    }
}
