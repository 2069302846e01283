/*
 * Stand-in for the lx.af app framework (not served): one particle of an ExplosionField; it is placed
 * once per explosion and drawn where it lies.
 */
package lx.af.widget.ExplosionField;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

public abstract class Particle {

    float x, y;

    /** Places the particle inside bound; endValue is how far (in bound heights) it flies. */
    void place(Random random, RectF bound, float endValue) {
        x = bound.left + random.nextFloat() * bound.width();
        y = bound.top + random.nextFloat() * bound.height();
    }

    abstract void draw(Canvas canvas, Paint paint, Resources res);
}
