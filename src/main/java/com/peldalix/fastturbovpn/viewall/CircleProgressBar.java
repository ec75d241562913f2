/*
 * Draws a circular progress indicator in one of two modes. In determinate mode, onDraw paints the
 * progress drawable through tintFilter. It then paints the drawable again, untinted, into an
 * offscreen bitmap, cuts a pie wedge out of that bitmap with a clearing paint, and lays the bitmap
 * on top, so the tinted copy shows through the wedge whose size setProgress keeps in angle. In
 * indeterminate mode, the indeterminate drawable is drawn and animated: an Animatable is started
 * on the next draw, and any other drawable has its level driven by a repeating alpha animation
 * that onDraw reschedules itself. setIndeterminate switches currentDrawable and allocates the
 * offscreen bitmap.
 */
package com.peldalix.fastturbovpn.viewall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import app.core.common.Styleable;
import app.core.common.drawable.SteppedRotateDrawable;

public class CircleProgressBar extends View {

    public Drawable indeterminateDrawable;
    public Drawable progressDrawable;
    public Drawable currentDrawable;
    public int max = 100;
    public int progress;
    /**
     * Degrees of the wedge cleared in determinate mode, the part not yet reached. It starts at -1,
     * a value setProgress never produces, so the first setProgress call always sees a change and
     * invalidates.
     */
    public int angle = -1;
    public Paint clearPaint;
    public Bitmap buffer;
    public Canvas bufferCanvas;
    public boolean animating;
    public AlphaAnimation fadeAnimation;
    public boolean indeterminate;
    public RectF arcBounds;
    public Interpolator interpolator;
    public Transformation transformation;
    public long lastFrameTime;
    /**
     * Set only while onDraw changes the indeterminate drawable's level, so the invalidation that
     * change may raise is dropped in invalidateDrawable instead of requesting another frame from
     * inside the draw pass.
     */
    public boolean suppressInvalidate;
    /**
     * True only while the constructor applies attributes; postInvalidate does nothing meanwhile.
     */
    public boolean initializing;
    /**
     * Applied only when the full progress drawable is painted underneath in determinate mode; the
     * copy drawn on top through the buffer stays unfiltered.
     */
    public static final ColorFilter tintFilter = new LightingColorFilter(0xFF444444, 0x00010101);

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            initializing = true;
            // Attribute index 0 holds the indeterminate flag, 1 the indeterminate drawable and 2
            // the progress drawable. Without attrs the constructor sets up no drawables, no
            // clearPaint and no buffer.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ExtCircleProgressBar);
            progressDrawable = a.getDrawable(2);
            if (progressDrawable != null) {
                setProgressDrawable(progressDrawable);
            }
            indeterminateDrawable = a.getDrawable(1);
            if (indeterminateDrawable != null) {
                // Only bitmap drawables are wrapped for rotation; any other drawable is used as it
                // is.
                if (indeterminateDrawable instanceof BitmapDrawable) {
                    // rotate the bitmap around its centre in 12 steps of 100 ms
                    SteppedRotateDrawable.RotateState state = new SteppedRotateDrawable.RotateState(null, null, null);
                    state.drawable = indeterminateDrawable;
                    state.pivotXRelative = true;
                    state.pivotX = 0.5f;
                    state.pivotYRelative = true;
                    state.pivotY = 0.5f;
                    state.framesCount = 12;
                    state.frameDuration = 100;
                    indeterminateDrawable = new SteppedRotateDrawable(state, getResources());
                }
                setIndeterminateDrawable(indeterminateDrawable);
            }
            clearPaint = new Paint();
            clearPaint.setStyle(Paint.Style.FILL);
            clearPaint.setAntiAlias(true);
            clearPaint.setColor(Color.TRANSPARENT);
            // CLEAR erases the pixels it covers, so the arc drawn with this paint punches a
            // transparent wedge into the buffer.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Must run after clearPaint exists. Even with false, which matches the default field
            // value, this still allocates the buffer through the buffer == null clause in
            // setIndeterminate.
            setIndeterminate(a.getBoolean(0, false));
            initializing = false;
            a.recycle();
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Stateful drawables such as selectors receive the view's current state so they follow
        // pressed or enabled changes.
        int[] state = getDrawableState();
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(state);
        }
        if (indeterminateDrawable != null && indeterminateDrawable.isStateful()) {
            indeterminateDrawable.setState(state);
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Claiming both drawables lets their invalidate and scheduling callbacks reach this view.
        return who == progressDrawable || who == indeterminateDrawable
                || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (suppressInvalidate) {
            return;
        }
        if (verifyDrawable(drawable)) {
            // Drawable bounds are relative to the padded origin that onDraw translates to, so the
            // dirty rectangle is shifted by scroll and padding into view coordinates.
            final Rect dirty = drawable.getBounds();
            final int scrollX = getScrollX() + getPaddingLeft();
            final int scrollY = getScrollY() + getPaddingTop();

            invalidate(dirty.left + scrollX, dirty.top + scrollY,
                    dirty.right + scrollX, dirty.bottom + scrollY);
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    public void startAnimation() {
        if (getVisibility() != VISIBLE) {
            return;
        }

        // An Animatable drawable is not started here; animating carries the request to onDraw,
        // which starts it after the next draw.
        if (indeterminateDrawable instanceof Animatable) {
            animating = true;
            invalidate();
        } else {
            if (interpolator == null) {
                interpolator = new LinearInterpolator();
            }

            if (transformation != null) {
                transformation.clear();
            }

            if (fadeAnimation != null) {
                fadeAnimation.reset();
                fadeAnimation = null;
            }

            transformation = new Transformation();
            // Alpha runs from 0 to 1 every 4000 ms and restarts forever. onDraw turns it into a
            // drawable level, and START_ON_FIRST_FRAME makes the first getTransformation call fix
            // the start time.
            fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeAnimation.setRepeatMode(Animation.RESTART);
            fadeAnimation.setRepeatCount(Animation.INFINITE);
            fadeAnimation.setDuration(4000);
            fadeAnimation.setInterpolator(interpolator);
            fadeAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
            // Ignored while initializing, so a start during construction waits for the first
            // regular draw.
            postInvalidate();
        }
    }

    public final void stopAnimation() {
        // Nulling the animation ends the self-rescheduling redraw loop in onDraw.
        fadeAnimation = null;
        transformation = null;
        if (indeterminateDrawable instanceof Animatable) {
            ((Animatable) indeterminateDrawable).stop();
            animating = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indeterminate) {
            startAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (indeterminate) {
            stopAnimation();
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = currentDrawable;
        if (d != null) {
            int saveCount = canvas.save();
            // Drawable bounds start at the padded corner, so drawing happens after this shift.
            canvas.translate(getPaddingLeft(), getPaddingTop());

            if (!indeterminate) {
                d.setColorFilter(tintFilter);
                d.draw(canvas);
                d.clearColorFilter();
                if (buffer != null) {
                    // Clears the previous frame's wedge before the untinted copy is drawn again.
                    buffer.eraseColor(Color.TRANSPARENT);
                }
                d.draw(bufferCanvas);
                // Example: max 100 and progress 25 give angle 270. The wedge starts at 0 degrees
                // (3 o'clock) and sweeps 270 clockwise to the top, so the quarter from 12 to 3
                // o'clock stays untinted and the cleared rest shows the tinted copy beneath.
                bufferCanvas.drawArc(arcBounds, 270 - angle, angle, true, clearPaint);
                canvas.drawBitmap(buffer, 0, 0, null);
            } else {
                long time = getDrawingTime();
                if (fadeAnimation != null) {
                    fadeAnimation.getTransformation(time, transformation);
                    float alpha = transformation.getAlpha();
                    try {
                        suppressInvalidate = true;
                        // Maps alpha 0..1 onto the drawable level range 0..10000. With the linear
                        // interpolator, one second into the 4000 ms cycle gives alpha 0.25 and
                        // level 2500.
                        d.setLevel((int) (alpha * 10000.0f));
                    } finally {
                        suppressInvalidate = false;
                    }
                    // Schedules the next frame at most once per 200 ms, about five frames a
                    // second, for as long as fadeAnimation is non-null.
                    if ((SystemClock.uptimeMillis() - lastFrameTime) >= 200) {
                        lastFrameTime = SystemClock.uptimeMillis();
                        postInvalidateDelayed(200);
                    }
                }
                d.draw(canvas);
            }
            canvas.restoreToCount(saveCount);

            // Starts a pending Animatable once, after it has been drawn, and clears the request.
            if (animating && d instanceof Animatable) {
                ((Animatable) d).start();
                animating = false;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = currentDrawable;
        if (d != null) {
            // Example: an intrinsic size of 30 x 80 with padding 10 all round asks for 70 x 100
            // before resolveSize applies the measure specs.
            int min = 50; // minimum size
            int dw = Math.max(min, d.getIntrinsicWidth()) + getPaddingLeft();
            dw = resolveSize(dw + getPaddingRight(), widthMeasureSpec);
            int dh = Math.max(min, d.getIntrinsicHeight()) + getPaddingTop();
            dh = resolveSize(dh + getPaddingBottom(), heightMeasureSpec);
            setMeasuredDimension(dw, dh);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Inner size after padding; both drawables get bounds from the padded origin that onDraw
        // translates to.
        int right = w - getPaddingRight() - getPaddingLeft();
        int bottom = h - getPaddingBottom() - getPaddingTop();
        if (indeterminateDrawable != null) {
            indeterminateDrawable.setBounds(0, 0, right, bottom);
        }
        if (progressDrawable != null) {
            progressDrawable.setBounds(0, 0, right, bottom);
        }
    }

    @Override
    public void postInvalidate() {
        if (!initializing) {
            super.postInvalidate();
        }
    }

    /**
     * Switching to determinate mode, or entering it with no buffer yet, reallocates the offscreen
     * buffer at the progress drawable's intrinsic size. This needs a progressDrawable with
     * positive intrinsic width and height.
     */
    public synchronized void setIndeterminate(boolean indeterminate) {
        // Acts on a real mode change, or on a false call while a progress drawable exists but no
        // buffer does, which is the state during construction.
        if (indeterminate != this.indeterminate || (!indeterminate && buffer == null && progressDrawable != null)) {
            this.indeterminate = indeterminate;
            if (indeterminate) {
                currentDrawable = indeterminateDrawable;
                startAnimation();
            } else {
                currentDrawable = progressDrawable;
                if (buffer != null) {
                    buffer.recycle();
                    buffer = null;
                }
                // The buffer and arcBounds follow the drawable's intrinsic size, not the bounds
                // that onSizeChanged assigns.
                buffer = Bitmap.createBitmap(
                        currentDrawable.getIntrinsicWidth(),
                        currentDrawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888
                );
                bufferCanvas = new Canvas(buffer);
                arcBounds = new RectF(0, 0, buffer.getWidth(), buffer.getHeight());
                // Ends any fade loop or running Animatable left over from indeterminate mode.
                stopAnimation();
            }
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (d != null) {
            d.setCallback(this);
        }
        indeterminateDrawable = d;
        // currentDrawable changes only when this drawable belongs to the active mode.
        if (indeterminate) {
            currentDrawable = d;
            postInvalidate();
        }
    }

    public synchronized void setMax(int max) {
        // Non-positive or unchanged values are ignored. A new max re-clamps progress: with
        // progress 80, setMax(50) makes progress 50 and angle 0.
        if (max > 0 && this.max != max) {
            this.max = max;
            setProgress(progress);
        }
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        // Keeps progress within 0..max, so the angle below stays within 0..360.
        if (this.progress > max) {
            this.progress = max;
        } else if (this.progress < 0) {
            this.progress = 0;
        }
        // Integer math: max 3 and progress 1 give 360 * 2 / 3 = 240. The product fits in an int
        // only while 360 * max does, so max must stay below about 5.96 million.
        int newAngle = 360 * (max - this.progress) / max;
        if (newAngle != angle) {
            angle = newAngle;
            invalidate();
        }
    }

    public void setProgressDrawable(Drawable d) {
        if (d != null) {
            d.setCallback(this);
            // A new drawable can change the intrinsic size that onMeasure reports.
            requestLayout();
        }
        progressDrawable = d;
        if (!indeterminate) {
            currentDrawable = d;
            postInvalidate();
        }
    }

    @Override
    public void setVisibility(int v) {
        if (getVisibility() != v) {
            super.setVisibility(v);
            // Visibility changes start or stop animation only in indeterminate mode.
            if (!indeterminate) {
                return;
            }
            if (v == GONE || v == INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }
}
