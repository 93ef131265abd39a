package com.out.multitouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Small working replacement for the pasted-piece view the app calls under this name. It draws one
 * bitmap on the frame; one finger drags it, two fingers scale it, and a frame shows while it is
 * selected. Touches off its bitmap, and all touches while the ad panel is open, pass to the views
 * below.
 */
public class ClipArt extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private boolean selected;
    private boolean nativeAdVisible;
    private float lastX, lastY, lastSpacing;

    public ClipArt(Context context) {
        this(context, null, 0, 0);
    }

    public ClipArt(Context context, Bitmap bitmap, int screenWidth, int screenHeight) {
        super(context);
        this.bitmap = bitmap;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.YELLOW);
        if (bitmap != null && screenWidth > 0 && bitmap.getWidth() > screenWidth) {
            float scale = (float) screenWidth / bitmap.getWidth();
            matrix.postScale(scale, scale);
        }
    }

    /** Deselects this piece. */
    public void a() {
        selected = false;
        invalidate();
    }

    public void setNativeAdVisibility(boolean visible) {
        nativeAdVisible = visible;
    }

    private RectF bounds() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (selected) {
            canvas.drawRect(bounds(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (nativeAdVisible || bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!bounds().contains(event.getX(), event.getY())) {
                    return false;
                }
                selected = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float spacing = spacing(event);
                    if (lastSpacing > 0 && spacing > 0) {
                        float scale = spacing / lastSpacing;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastSpacing = spacing;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
