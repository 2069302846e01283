/*
 * Stand-in for the lx.af app framework (not served): a particle thrown up and sideways out of the
 * bound and falling back; xFactor scales the sideways spread, direction (-1, 0, 1) its side.
 */
package lx.af.widget.ExplosionField;

import android.graphics.RectF;

import java.util.Random;

public abstract class ParticleDrop extends Particle {

    private float mXFactor = 1f;
    private int mDirection;

    public ParticleDrop setXFactor(float xFactor) {
        mXFactor = xFactor;
        return this;
    }

    public ParticleDrop setDirection(int direction) {
        mDirection = direction;
        return this;
    }

    @Override
    void place(Random random, RectF bound, float endValue) {
        float spread = (random.nextFloat() - 0.5f + mDirection * 0.5f) * mXFactor * bound.width();
        x = bound.centerX() + spread;
        y = bound.bottom - random.nextFloat() * endValue * bound.height();
    }
}
