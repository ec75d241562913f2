/*
 * Glide transformation that redraws a flag into a pooled bitmap of the same size, clipped to a
 * rectangle whose corners are rounded according to a mask, and optionally strokes that outline.
 * The dp sizes are converted to pixels once, in the constructor. A key string built from all five
 * settings feeds the disk cache key, equals and hashCode, so instances with equal settings share
 * cached results.
 */
package app.core.main.ui.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the chosen corners of a flag and draws a border round it. Sizes are in dp; corners is a
 * mask of 1 top left, 2 top right, 4 bottom right and 8 bottom left, so 15 rounds all four.
 */
public class RoundedFlagTransform extends BitmapTransformation {
    public final float radius;
    public final float margin;
    public final float borderWidth;
    public final int borderColor;
    public final int corners;

    public RoundedFlagTransform(Context context, int radiusDp, int marginDp, int borderWidthDp, int borderColor, int corners) {
        // Converts dp to pixels once, so 8 dp at density 2.0 is stored as 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        this.radius = radiusDp * density;
        this.margin = marginDp * density;
        this.borderWidth = borderWidthDp * density;
        this.borderColor = borderColor;
        this.corners = corners;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The output has the source's size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha has to be on so the cut-away corners stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);

        // The stroke is centred on the path, so half the border width is added to the margin to
        // keep it inside the bitmap: a 2 px margin with a 4 px border gives a 4 px inset.
        float inset = margin + borderWidth / 2;
        RectF rect = new RectF(inset, inset, width - inset, height - inset);
        float[] radii = new float[8];
        // Bit i of corners selects corner i in addRoundRect order (top left, top right, bottom
        // right, bottom left), and each corner takes an x and a y radius; corners 5 (1 + 4) rounds
        // only the top left and bottom right.
        for (int corner = 0; corner < 4; corner++) {
            float r = (corners & (1 << corner)) != 0 ? radius : 0f;
            radii[corner * 2] = r;
            radii[corner * 2 + 1] = r;
        }
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader fills the path with the source pixels at their own positions.
        fill.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawPath(path, fill);
        // A zero border skips the stroke entirely.
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            canvas.drawPath(path, border);
        }
        return result;
    }

    public String key() {
        // The key uses the values already converted to pixels, so the same dp settings at a
        // different density give a different key.
        return "RoundedFlagTransform(" + radius + "," + margin + "," + borderWidth + "," + borderColor + "," + corners + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedFlagTransform && ((RoundedFlagTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
