/*
 * Stand-in for the lx.af app framework (not served): a text view showing a number in a decimal
 * format. The number is drawn plainly: startRunning shows the value set at once.
 */
package lx.af.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RunningDigitView extends TextView {

    private DecimalFormat mFormat = new DecimalFormat("0.#");
    private double mDigit;

    public RunningDigitView(Context context) {
        super(context);
    }

    public RunningDigitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The running time; the value is drawn plainly (shown at once), so it has no use here. */
    public void setDuration(int duration) {
    }

    public void setDecimalFormat(DecimalFormat format) {
        mFormat = format;
        setText(mFormat.format(mDigit));
    }

    public RunningDigitView setDigit(double digit) {
        mDigit = digit;
        setText(mFormat.format(digit));
        return this;
    }

    public void startRunning() {
        setText(mFormat.format(mDigit));
    }
}
