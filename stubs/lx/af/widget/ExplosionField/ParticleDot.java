/*
 * Stand-in for the lx.af app framework (not served): a round coloured particle.
 */
package lx.af.widget.ExplosionField;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ParticleDot extends ParticleDrop {

    private static final int[] COLORS = {Color.RED, Color.YELLOW, 0xFFFF9800, 0xFFE91E63};
    private final int mColor = COLORS[(int) (Math.random() * COLORS.length)];

    @Override
    void draw(Canvas canvas, Paint paint, Resources res) {
        paint.setColor(mColor);
        canvas.drawCircle(x, y, 3 * res.getDisplayMetrics().density, paint);
    }
}
