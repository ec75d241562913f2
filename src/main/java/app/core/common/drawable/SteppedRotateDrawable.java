/*
 * Wraps another drawable and turns it in fixed angle steps on a timer. start schedules run through
 * the drawable callback. Each run advances degrees by one step, invalidates so that draw repaints
 * at the new angle around the pivot, and schedules itself again until stop clears running and
 * removes the pending run. Size, alpha, color filter, opacity and bounds all pass straight to the
 * wrapped drawable held in RotateState.
 */
package app.core.common.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Turns its drawable round the pivot by 360/framesCount degrees every frameDuration ms while
 * running.
 */
public class SteppedRotateDrawable extends Drawable implements Animatable, Runnable {
    /**
     * Holds the wrapped drawable, the pivot and the timing; these must be filled in before start
     * or draw, because the RotateState constructor leaves them unset.
     */
    public final RotateState state;
    public float degrees;
    public boolean running;

    public static class RotateState {
        public Drawable drawable;
        public boolean pivotXRelative;
        public float pivotX;
        public boolean pivotYRelative;
        public float pivotY;
        public int framesCount;
        public int frameDuration;

        /** An empty state; CircleProgressBar fills it in. */
        public RotateState(RotateState orig, SteppedRotateDrawable owner, Resources res) {
        }
    }

    public SteppedRotateDrawable(RotateState state, Resources res) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A relative pivot is a fraction of the bounds, so pivotX 0.5 on bounds 100 px wide puts
        // the pivot 50 px in; otherwise pivotX is taken in pixels.
        float px = state.pivotXRelative ? bounds.width() * state.pivotX : state.pivotX;
        float py = state.pivotYRelative ? bounds.height() * state.pivotY : state.pivotY;
        // Saving and restoring keeps the rotation from carrying over to whatever is drawn on the
        // canvas next.
        int saveCount = canvas.save();
        canvas.rotate(degrees, bounds.left + px, bounds.top + py);
        state.drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void start() {
        // The guard stops a second start from queuing a second run, which would double the step
        // rate.
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + state.frameDuration);
        }
    }

    @Override
    public void stop() {
        running = false;
        // Removing the pending run ends the chain at once instead of after one more step.
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** One step, then the next is scheduled. */
    @Override
    public void run() {
        // Each step is 360/framesCount degrees, wrapped below 360: with framesCount 12 each run
        // adds 30, and 330 plus 30 gives 0.
        degrees = (degrees + 360f / state.framesCount) % 360f;
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + state.frameDuration);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        state.drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return state.drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return state.drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        state.drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return state.drawable.getOpacity();
    }
}
