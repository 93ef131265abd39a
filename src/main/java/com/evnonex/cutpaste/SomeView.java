/*
 * Shows a bitmap that the user outlines by touch, then cuts out the region inside the outline.
 * Each touch event adds a point to points while tracing is on, and onDraw draws the bitmap, the
 * outline and a 2x magnifier circle beside the finger. getcropedimage and
 * getFeatherEffectcropedimage close the outline, turn tracing off and return a bitmap of the same
 * size that is transparent outside the outline, with a hard or blurred edge. resetView starts
 * over. The static IsNativeAdVisible flag, shared by every instance, blocks touch input and reset.
 */
package com.evnonex.cutpaste;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SomeView extends View implements View.OnTouchListener {

    /**
     * Static, so setting it through checkAdVisibility on any instance affects every SomeView.
     */
    public static boolean IsNativeAdVisible = false;
    /**
     * Outline vertices in view coordinates, in touch order; an auto-closed outline ends with
     * mfirstpoint added again.
     */
    public List<Point> points;
    Context mContext;
    Matrix matrix;
    BitmapShader mShader;
    Paint mPaint, outlinePaint, bgBlackPaint;
    /**
     * True while a finger is down or moving; onDraw paints the magnifier only while it is set.
     */
    boolean zooming;
    boolean Point1;
    int startX, startY;
    /**
     * True while touches still extend the outline; a successful crop call clears it, and only
     * resetView sets it again.
     */
    boolean flgPathDraw = true;
    Point mfirstpoint = null;
    boolean bfirstpoint = false;
    Point mlastpoint = null;
    int imagebitmapwidth, imagebitmapheight;
    Bitmap mybitmap;
    private Paint paint;
    private PointF zoomPos;

    /**
     * Outline paint for this constructor: a white stroke 4 px wide, dashed 6 px on and 6 px off.
     */
    public SomeView(Context c, Bitmap bmp) {
        super(c);
        mContext = c;
        mybitmap = bmp;

        setFocusable(true);
        setFocusableInTouchMode(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);

        this.setOnTouchListener(this);
        points = new ArrayList<Point>();
        bfirstpoint = false;

        setFocusable(true);
        setFocusableInTouchMode(true);

    }

    /**
     * Layout-inflated form: mybitmap is not set here, and the outline is a solid white stroke 2 px
     * wide with round caps and joins.
     */
    public SomeView(Context c, AttributeSet set) {
        super(c, set);
        mContext = c;

        setFocusable(true);
        setFocusableInTouchMode(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Cap.ROUND);
        paint.setColor(Color.WHITE);

        this.setOnTouchListener(this);
        points = new ArrayList<Point>();
        bfirstpoint = false;

    }

    // comparing first point and last point
    private boolean comparepoint(Point a, Point b) {
        // True when a lies strictly inside a box of 6 px around b on both axes and at least 30
        // points are recorded. Example: b=(100,100), a=(105,94) fails, because y1 is 94 and 94 <
        // 94 is false.
        int x1, x2;
        int y1, y2;

        x1 = b.x - 6;
        y1 = b.y - 6;

        x2 = b.x + 6;
        y2 = b.y + 6;

        if (x1 < a.x && a.x < x2 && y1 < a.y && a.y < y2) {
            if (points.size() >= 30)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Feathered crop. It fills the outline as an alpha mask blurred by 20 px, then draws the
     * bitmap with SRC_IN, so pixels keep the bitmap's color scaled by the mask alpha and the edge
     * fades out. It returns null if allocation throws or runs out of memory.
     */
    public Bitmap Bluredcropimage() {
        Bitmap output = null;
        try {
            int width, height;
            width = mybitmap.getWidth();
            height = mybitmap.getHeight();
            // The ARGB_8888 copy is used only for its config, so the output always carries an
            // alpha channel for the transparent outside.
            Bitmap bmpsrc = mybitmap.copy(Bitmap.Config.ARGB_8888, true);
            output = Bitmap.createBitmap(width, height,
                    bmpsrc.getConfig());
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e) {
            return null;
        }

        if (output == null || mybitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(output);

        // The canvas has the same size as mybitmap, so x and y always come out 0.
        int x = (canvas.getWidth() - mybitmap.getWidth()) / 2;
        int y = (canvas.getHeight() - mybitmap.getHeight()) / 2;

        // Clears to fully transparent so that everything outside the mask stays see-through after
        // the SRC_IN draw.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setFilterBitmap(true);
        paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        Path mpath = new Path();
        for (int i = 0; i < points.size(); i++) {
            mpath.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(mpath, paint);

        // SRC_IN keeps bitmap pixels only where the path already drew alpha; everything else stays
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(mybitmap, x, y, paint);
        return output;
    }

    //for checking is path painted or not
    public boolean IsPathDrawn() {
        if (points.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the shared static flag, so it applies to all instances.
     */
    public void checkAdVisibility(boolean bval) {
        IsNativeAdVisible = bval;
    }

    /**
     * Same as Bluredcropimage but without the blur mask, so the cut edge is hard and only
     * anti-aliased.
     */
    public Bitmap cropimage() {
        Bitmap output = null;
        try {
            int width, height;
            width = mybitmap.getWidth();
            height = mybitmap.getHeight();
            Bitmap bmpsrc = mybitmap.copy(Bitmap.Config.ARGB_8888, true);
            output = Bitmap.createBitmap(width, height,
                    bmpsrc.getConfig());
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e) {
            return null;
        }

        if (output == null || mybitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(output);

        int x = (canvas.getWidth() - mybitmap.getWidth()) / 2;
        int y = (canvas.getHeight() - mybitmap.getHeight()) / 2;

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        Path mpath = new Path();
        for (int i = 0; i < points.size(); i++) {
            mpath.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(mpath, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(mybitmap, x, y, paint);
        return output;
    }

    /**
     * Closes the outline by appending a copy of its first point; points must be non-empty or
     * get(0) throws.
     */
    public void fillinPartofPath() {
        Point p = new Point();
        p.x = points.get(0).x;
        p.y = points.get(0).y;
        points.add(p);
    }

    public Bitmap getFeatherEffectcropedimage() {
        // Needs tracing still on and more than 12 points. Otherwise, or on a second call before
        // resetView, it returns null.
        if (flgPathDraw && points.size() > 12) {
            // close the path back to its first point
            fillinPartofPath();
            flgPathDraw = false;
            return Bluredcropimage();
        } else
            return null;
    }

    /**
     * Hard-edged counterpart of getFeatherEffectcropedimage with the same preconditions and
     * single-use behaviour.
     */
    public Bitmap getcropedimage() {
        if (flgPathDraw && points.size() > 12) {
            fillinPartofPath();
            flgPathDraw = false;
            return cropimage();
        } else
            return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(mybitmap, startX, startY, null);

        Path path = new Path();
        boolean first = true;
        int i;
        // Steps two points at a time: index 0 is moveTo, each later even index i with a following
        // point is a quadratic curve with control i ending at i+1, and an even last index is
        // lineTo. Example with 5 points: moveTo p0, quadTo(p2,p3), lineTo p4, so p1 is never
        // drawn.
        for (i = 0; i < points.size(); i += 2) {
            Point point = points.get(i);
            if (first) {
                first = false;
                path.moveTo(point.x, point.y);
            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);
                path.quadTo(point.x, point.y, next.x, next.y);
            } else {
                mlastpoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }

        canvas.drawPath(path, paint);

        // The magnifier sits on the side opposite the finger, on the left when touching the right
        // half and on the right otherwise; at exactly the halfway x, neither branch draws.
        if (zooming) {
            if (zoomPos.x > canvas.getWidth() / 2) {
                matrix.reset();
                matrix.postScale(2, 2, zoomPos.x, zoomPos.y);
                mPaint.getShader().setLocalMatrix(matrix);

                RectF src = new RectF(zoomPos.x - 50, zoomPos.y - 50, zoomPos.x + 50, zoomPos.y + 50);
                RectF dest = new RectF(0, 0, 100, 100);
                // setRectToRect replaces the matrix set just before. Mapping the 100x100 box
                // around the touch onto (0,0,100,100) and doubling puts the touch at (100,100),
                // the circle center: x-(x-50)=50, then 50*2=100.
                matrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);
                matrix.postScale(2, 2);
                mPaint.getShader().setLocalMatrix(matrix);

                // Stacked circles: a white ring of radius 100, a black backing, the magnified
                // bitmap through the shader, then two small rings as crosshair.
                canvas.drawCircle(100, 100, 100, outlinePaint);
                canvas.drawCircle(100, 100, 99, bgBlackPaint);
                canvas.drawCircle(100, 100, 99, mPaint);
                canvas.drawCircle(100, 100, 10, outlinePaint);
                canvas.drawCircle(100, 100, 3, outlinePaint);
            } else if (zoomPos.x < canvas.getWidth() / 2) {
                matrix.reset();
                matrix.postScale(2, 2, zoomPos.x, zoomPos.y);
                mPaint.getShader().setLocalMatrix(matrix);

                RectF src = new RectF(zoomPos.x - 50, zoomPos.y - 50, zoomPos.x + 50, zoomPos.y + 50);
                // With a view 1080 wide the destination is 980 wide; CENTER keeps scale 1 and
                // shifts the box by 440, so the touch maps to 490 and after doubling to 980, which
                // is width minus 100 and matches the circle center.
                RectF dest = new RectF(0, 0, canvas.getWidth() - 100, 100);
                matrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);
                matrix.postScale(2, 2);
                mPaint.getShader().setLocalMatrix(matrix);
                canvas.drawCircle(canvas.getWidth() - 100, 100, 100, outlinePaint);
                canvas.drawCircle(canvas.getWidth() - 100, 100, 99, bgBlackPaint);
                canvas.drawCircle(canvas.getWidth() - 100, 100, 99, mPaint);
                canvas.drawCircle(canvas.getWidth() - 100, 100, 10, outlinePaint);
                canvas.drawCircle(canvas.getWidth() - 100, 100, 3, outlinePaint);

            }
        }
    }

    /**
     * Sizes the view to the bitmap's pixel dimensions whatever the parent's measure specs ask for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        imagebitmapwidth = mybitmap.getWidth();
        imagebitmapheight = mybitmap.getHeight();
        setMeasuredDimension(imagebitmapwidth, imagebitmapheight);

    }

    /**
     * Consumes every event. It adds outline points while tracing, updates the magnifier state, and
     * redraws.
     */
    public boolean onTouch(View view, MotionEvent event) {

        if (IsNativeAdVisible) {
            return true;
        }

        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        // When a point lands near the first point it is replaced by the first point, but only with
        // more than 30 points; at exactly 30, comparepoint passes and nothing is added.
        if (flgPathDraw) {
            if (bfirstpoint && comparepoint(mfirstpoint, point)) {
                if (points.size() > 30)
                    points.add(mfirstpoint);
            } else
                points.add(point);

            // The first touch becomes mfirstpoint, and the same Point object is also stored in
            // points.
            if (!bfirstpoint) {        // add first point
                mfirstpoint = point;
                bfirstpoint = true;
            }
        }
        invalidate();

        // On lift with more than 30 points and the finger near the start, the first point is added
        // again to close the outline.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mlastpoint = point;
            if (flgPathDraw && (points.size() > 30 && comparepoint(mfirstpoint, mlastpoint))) {
                points.add(mfirstpoint);
            }
        }

        // The magnifier's position, shader and paints are rebuilt on every event, including events
        // after tracing has stopped.
        zoomPos = new PointF();
        zoomPos.x = event.getX();
        zoomPos.y = event.getY();

        matrix = new Matrix();
        mShader = new BitmapShader(mybitmap, TileMode.CLAMP, TileMode.CLAMP);

        mPaint = new Paint();
        mPaint.setShader(mShader);

        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setColor(Color.WHITE);

        bgBlackPaint = new Paint();
        bgBlackPaint.setStyle(Paint.Style.FILL);
        bgBlackPaint.setStrokeWidth(2);
        bgBlackPaint.setColor(Color.BLACK);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                zooming = true;
                break;
            case MotionEvent.ACTION_MOVE:
                zooming = true;
                break;
            case MotionEvent.ACTION_UP:
                Point1 = true;
                zooming = false;
                break;
            // Other actions, such as a cancel, return before the second invalidate and leave
            // zooming as it was.
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Clears the outline and turns tracing back on; the next touch becomes the new first point.
     */
    public void resetView() {

        // Ignored while the shared ad flag is set, so the outline and tracing state stay as they
        // are.
        if (IsNativeAdVisible) {
            return;
        }

        points.clear();
        bfirstpoint = false;
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.STROKE);
        flgPathDraw = true;
        invalidate();
    }
}
