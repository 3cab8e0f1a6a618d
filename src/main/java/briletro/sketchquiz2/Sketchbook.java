/*
 * Draws strokes into an off-screen bitmap and records each touch point as a Vertex so that the
 * drawing can be replayed at any size. Local touches are handled only in sketchbook mode: they are
 * drawn, stored with this view's own width and height, and passed to main.Message as text. Points
 * from elsewhere enter through onRecive, which scales them with getCoordinate. The bitmap holds
 * finished strokes, mPath holds the stroke in progress, and onDraw paints both. A resize or an
 * undo clears the bitmap and replays the whole of mPathList, so that list must stay complete and
 * in order.
 */
package briletro.sketchquiz2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class Sketchbook extends View {

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;
    Paint tPaint;
    public Paint mPaint;
    /**
     * Bitmaps are cached under a "width/height" key, so a size already seen reuses its bitmap
     * instead of allocating a new one.
     */
    HashMap<String, Bitmap> mBitmapList = new HashMap<String, Bitmap>();
    private Main main;
    /**
     * Last accepted point of the stroke in progress, in view pixels; touch_move measures from it
     * and touch_up ends the path there.
     */
    private float mX, mY;
    /**
     * pWidth is the user's chosen pen width; Brush is the brush code last applied by setBrush.
     */
    int mHeight, mWidth, Brush, pWidth = 1;
    /**
     * SketchBook is true when this view takes touches and reports them; otherwise it only shows
     * received or replayed strokes.
     */
    boolean load, SketchBook = false;
    ArrayList<Vertex> mPathList;
    /**
     * Index in mPathList where the latest stroke began; Backing cuts the list back to this point.
     */
    int Lastsize = 0;

    /**
     * Minimum movement in pixels, on either axis, before a move extends the path.
     */
    private static final float TOUCH_TOLERANCE = 4;

    // Stroke event types used in the drawing protocol
    private static final int Y_ACTION_DOWN = 0;
    private static final int Y_ACTION_MOVE = 1;
    private static final int Y_ACTION_UP = 2;

    public Sketchbook(Context context, boolean save) {
        super(context);
        main = (Main) context;
        if (save) {
            SketchBook = true;
            // This is the same list object as main.sv's, so strokes added or cleared here also
            // change that list.
            mPathList = main.sv.mPathList;
        } else mPathList = new ArrayList<>();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFF0000FF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(GUtils.PixelFromSP(5));
        // pWidth keeps the pixel width from 5 sp, so it can be restored after a replay sets scaled
        // recorded widths.
        pWidth = GUtils.PixelFromSP(5);
        Brush = 0;
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            super.onSizeChanged(w, h, oldw, oldh);
            try {
                mHeight = getHeight();
                mWidth = getWidth();
                if (mBitmapList.get(mWidth + "/" + mHeight) != null) {
                    mBitmap = mBitmapList.get(mWidth + "/" + mHeight);
                } else {
                    mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
                    mBitmapList.put(mWidth + "/" + mHeight, mBitmap);
                }
                mCanvas = new Canvas(mBitmap);
                // The bitmap is cleared even when it came from the cache, because the loop below
                // redraws everything into it.
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mPath.reset();
                invalidate();
                // Each replayed vertex sets mPaint's colour, width and brush, so after the loop
                // the paint carries the last vertex's values.
                for (Vertex vertex : mPathList) {
                    getCoordinate(vertex.Type, vertex.x, vertex.y, vertex.Color, vertex.PenWidth, vertex.ScreenHeight, vertex.ScreenWidth, vertex.Brush);
                }
                // Only the width is put back, and only in sketchbook mode; colour and brush stay
                // as the replay left them.
                if (SketchBook) mPaint.setStrokeWidth(pWidth);
                invalidate();
            } catch (Exception e) {
            }
        }
    }
    public void minimapsketch(ArrayList<Vertex> mPathList, String Addstring) {
        // Creates a bitmap at the current size when none exists yet, so this can run before
        // onSizeChanged; before layout that size is zero, and a 1x1 bitmap stands in.
        if(mBitmap == null){ mBitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_4444); mCanvas = new Canvas(mBitmap);}
        if(tPaint == null){ tPaint = new Paint(); tPaint.setColor(Color.BLACK); tPaint.setStrokeWidth( GUtils.PixelFromSP(1)); tPaint.setTextSize(GUtils.PixelFromSP(10));}
        clearSkectch();
        for (Vertex vertex : mPathList) {
            getCoordinate(vertex.Type, vertex.x, vertex.y, vertex.Color, vertex.PenWidth, vertex.ScreenHeight, vertex.ScreenWidth, vertex.Brush);
        }
        // The caption sits 10 px from the left edge and 18 sp above the bottom of the bitmap.
        mCanvas.drawText(Addstring, 10, mBitmap.getHeight() - GUtils.PixelFromSP(18), tPaint);
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        // The unfinished stroke is painted over the committed bitmap on every frame.
        canvas.drawPath(mPath, mPaint);
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        // Other brushes mark the touch-down with a dot in the bitmap. The highlighter (2) instead
        // adds a zero-length curve to the path, since (x + x) / 2 is x.
        if (Brush != 2) mCanvas.drawPoint(x, y, mPaint);
        else mPath.quadTo(x, y, (x + x) / 2, (y + y) / 2);
    }
    /**
     * Same as above, but it tests the replayed vertex's brush code, which shadows the Brush field.
     */
    private void touch_start(float x, float y, int Brush) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        if (Brush != 2) mCanvas.drawPoint(x, y, mPaint);
        else mPath.quadTo(x, y, (x + x) / 2, (y + y) / 2);
    }
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Moves under 4 px on both axes are dropped and mX/mY stay put, so the next move is
        // measured from the last accepted point.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point is the control and the midpoint is the end, which smooths the
            // line: a move from (0,0) to (10,2) adds quadTo(0,0,5,1).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;


        }

    }

    private void touch_up() {
        // Ends the path at the last accepted point, commits it to the bitmap with the current
        // paint, and empties it so onDraw stops drawing it on top.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    public void clearSkectch() {
        try {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mPath.reset();
            mPathList.clear();
        } catch (Exception e) {
        }
        invalidate();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false outside sketchbook mode leaves the touch unconsumed.
        if (SketchBook) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    // This is taken before the down vertex is added, so Lastsize points at this
                    // stroke's first vertex.
                    Lastsize = mPathList.size();
                    mPathList.add(new Vertex(Y_ACTION_DOWN, x, y, mPaint.getColor(), mPaint.getStrokeWidth(),mHeight, mWidth,Brush));
                    // Fields are x:y:colour:stroke width:view height:view width:brush, with x and
                    // y rounded; "/c@" marks a stroke start and "/c#" a move.
                    main.Message("/c@" + Math.round(event.getX()) + ":" + Math.round(event.getY()) + ":" + mPaint.getColor() + ":" + mPaint.getStrokeWidth() + ":" + mHeight + ":" + mWidth + ":" + Brush);
                    main.ButtonPen_Dot();
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    mPathList.add(new Vertex(Y_ACTION_MOVE, x, y, mPaint.getColor(), mPaint.getStrokeWidth(),mHeight, mWidth,Brush));
                    main.Message("/c#" + Math.round(event.getX()) + ":" + Math.round(event.getY()) + ":" + mPaint.getColor() + ":" + mPaint.getStrokeWidth() + ":" + mHeight + ":" + mWidth + ":" + Brush);
                    invalidate();
                    // pen counts moves and is shared with onRecive; the check pen > 10 after the
                    // increment makes ButtonPen run on every 11th move.
                    pen++;
                    if (pen > 10) {
                        pen = 0;
                        main.ButtonPen();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    // The lift is stored as Y_ACTION_UP, so a replay commits the stroke into the
                    // bitmap, and sent as a move.
                    mPathList.add(new Vertex(Y_ACTION_UP, x, y, mPaint.getColor(), mPaint.getStrokeWidth(),mHeight, mWidth,Brush));
                    main.Message("/c#" + Math.round(event.getX()) + ":" + Math.round(event.getY()) + ":" + mPaint.getColor() + ":" + mPaint.getStrokeWidth() + ":" + mHeight + ":" + mWidth + ":" + Brush);
                    invalidate();
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    int pen = 0;

    public boolean onRecive(int Type, float x, float y, int Pcolor, float stroke, float height, float width, int protoBrush) {
        // Points are drawn and stored only when main.ViewPage is 1; otherwise they are dropped,
        // yet true is still returned.
        if (main.ViewPage == 1) {
            switch (Type) {
                case Y_ACTION_DOWN:
                    Lastsize = mPathList.size();
                    // The point is scaled for drawing but stored raw with the sender's size, so
                    // later replays rescale it the same way.
                    getCoordinate(Y_ACTION_DOWN, x, y, Pcolor, stroke, height, width, protoBrush);
                    mPathList.add(new Vertex(Y_ACTION_DOWN, x, y, Pcolor, stroke,height,width , protoBrush));
                    invalidate();
                    if (!SketchBook) {
                        main.ButtonPen_Dot();
                    }
                    break;
                case Y_ACTION_MOVE:
                    getCoordinate(Y_ACTION_MOVE, x, y, Pcolor, stroke, height, width, protoBrush);
                    mPathList.add(new Vertex(Y_ACTION_MOVE, x, y, Pcolor, stroke,height,width , protoBrush));
                    invalidate();
                    pen++;
                    if (pen > 10) {
                        pen = 0;
                        if(!SketchBook) main.ButtonPen();
                    }
                    break;
                case Y_ACTION_UP:
                    // The lift needs no scaling, because touch_up ends the path at the last point
                    // that getCoordinate already scaled.
                    touch_up();
                    mPathList.add(new Vertex(Y_ACTION_UP, x, y, Pcolor, stroke,height,width , protoBrush));
                    invalidate();
                    break;

            }}
        return true;
    }

    // Scales a point recorded on a screen of the given size to this view, centring it on the longer axis
    private void getCoordinate(int Type, float x, float y, int Pcolor, float stroke, float height, float width, int protoBrush) {

        float scale, offset;
        // Example: a recording 1000 high and 500 wide (aspect 2.0) on a view 800 high and 600 wide
        // (aspect 1.33) takes the else branch. There scale = 0.8, the width becomes 400, offset =
        // (600 - 400) / 2 = 100, and x maps to x * 0.8 + 100.
        float recordedAspect = height / width;
        float viewAspect = (float) mHeight / mWidth;
        try {
            // A recording relatively wider than the view is scaled by width and shifted in y;
            // otherwise it is scaled by height and shifted in x.
            if (recordedAspect < viewAspect) {
                scale = mWidth / width;
                float m = height * scale;
                m = (m>mHeight)? (m-mHeight):(mHeight-m);
                offset = m / 2.0f;
                if (Type == Y_ACTION_DOWN) {
                    // Any stroke still in mPath is committed with the old paint before the paint
                    // changes for the new stroke, and the stroke width is scaled by the same
                    // factor as the coordinates.
                    mCanvas.drawPath(mPath, mPaint);
                    mPaint.setStrokeWidth(stroke * scale);
                    mPaint.setColor(Pcolor);
                    touch_start(x * scale, y * scale + offset, protoBrush);
                } else if (Type == Y_ACTION_MOVE) touch_move(x * scale, y * scale + offset);
                else if (Type == Y_ACTION_UP) touch_up();
            } else {
                scale = mHeight / height;
                float m = width * scale;
                m = (m>mWidth)? (m-mWidth):(mWidth-m);
                offset = m / 2.0f;
                if (Type == Y_ACTION_DOWN) {
                    mCanvas.drawPath(mPath, mPaint);
                    mPaint.setStrokeWidth(stroke * scale);
                    mPaint.setColor(Pcolor);
                    touch_start(x * scale + offset, y * scale, protoBrush);
                } else if (Type == Y_ACTION_MOVE) touch_move(x * scale + offset, y * scale);
                else if (Type == Y_ACTION_UP) touch_up();
            }
        } catch (Exception e) {
        }
        // The brush runs after the point is handled, at each stroke start (whose new colour resets
        // the alpha and the gradient) and when the recorded brush differs from the current one, so
        // the paint keeps its effect between vertices of one stroke.
        if (Brush != protoBrush || Type == Y_ACTION_DOWN) setBrush(protoBrush, stroke);
    }

    /**
     * Undoes the last stroke: the list is cut back to where that stroke began (Lastsize) and the
     * rest is replayed, as a resize replays it.
     */
    public void Backing() {
        // The cut is skipped when Lastsize is not below the size, since subList throws if its
        // start passes the end.
        if (Lastsize < mPathList.size()) mPathList.subList(Lastsize, mPathList.size()).clear();
        // Re-running onSizeChanged at the current size reuses the cached bitmap, clears it and
        // replays what is left.
        onSizeChanged(mWidth, mHeight, mWidth, mHeight);
    }

    private void resetBrush() {
        // Removes every effect a brush can set, so brushes never stack; setAlpha changes only
        // alpha and keeps the colour's RGB.
        mPaint.setAlpha(255);
        mPaint.setMaskFilter(null);
        mPaint.setXfermode(null);
        mPaint.setPathEffect(null);
        mPaint.setShader(null);
    }

    public void setBrush(int brushCode, float stroke) {
        resetBrush();
        // Unknown codes, including 6 to 8, fall back to the plain pen, 0.
        switch (brushCode) {
            case 0:
                Brush = 0;
                break;
            case 1://EMBOSS
                mPaint.setMaskFilter(new EmbossMaskFilter(
                        new float[]{1, 1, 1}, 0.6f, 8, stroke * 0.3f));
                Brush = 1;
                break;
            case 2://HIGHLIGHTER
                mPaint.setAlpha(75);
                Brush = 2;
                break;
            case 3: //DASHED
                // Dash and gap are each 2.5 times the stroke: a 10 px stroke gives 25 px dashes
                // and 25 px gaps.
                float LineStroke = stroke * 2.5f;
                mPaint.setPathEffect(new DashPathEffect(
                        new float[]{LineStroke, LineStroke}, 0));
                Brush = 3;
                break;
            case 4://GRADIENTS
                // The gradient is fixed in canvas coordinates and mirrored, so it repeats across
                // the canvas rather than following the stroke. It is built from the current
                // colour, which is why a colour change re-runs setBrush.
                mPaint.setShader(new LinearGradient(8, 80, 30, 20,
                        mPaint.getColor(), Color.WHITE,
                        Shader.TileMode.MIRROR));
                Brush = 4;
                break;
            case 5://STAMPS
                Path path = makePathDash();
                // The stamp path is placed every 12 px along the stroke, and MORPH bends it to
                // follow the curve.
                mPaint.setPathEffect(new PathDashPathEffect(path, 12, 0,
                        PathDashPathEffect.Style.MORPH));
                Brush = 5;
                break;
            case 9: //ERASER
                // CLEAR removes pixels under the path, erasing from the bitmap when touch_up
                // commits the stroke.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mPaint.setAlpha(100);
                Brush = 9;
                break;
            default:
                Brush = 0;
                break;
        }
    }

    private static Path makePathDash() {
        Path p = new Path();
        // Two thin bars, 12 px long and 1 px thick (y 3 to 4 and y -4 to -3), make the stamp,
        // centred on the path.
        p.moveTo(-6, 4);
        p.lineTo(6, 4);
        p.lineTo(6, 3);
        p.lineTo(-6, 3);
        p.close();

        p.moveTo(-6, -4);
        p.lineTo(6, -4);
        p.lineTo(6, -3);
        p.lineTo(-6, -3);
        return p;
    }


    public void setpWidth(int width) {
        // pWidth is also what setColor passes to setBrush and what onSizeChanged restores after a
        // replay.
        pWidth = width;
        mPaint.setStrokeWidth(width);
    }
    public void setColor(int color) {
        mPaint.setColor(color);
        // The brush is re-applied because setColor replaces the alpha, and the gradient brush
        // would still hold the old colour.
        setBrush(Brush, pWidth);
    }

    public void colorChanged(int color) {
        mPaint.setColor(color);
        // Also shows the colour as the background of main.precolorback.
        main.precolorback.setBackgroundColor(color);
        setBrush(Brush, pWidth);
    }

    class Vertex {
        int Type, Color, Brush;
        float x, y, PenWidth, ScreenHeight, ScreenWidth;

        /**
         * Height and Width are the size of the recording view, which getCoordinate uses to rescale
         * x, y and PenWidth.
         */
        Vertex(int Type, float x, float y, int Color, float PenWidth, float Height, float Width , int Brush) {
            this.Type = Type;
            this.x = x;
            this.y = y;
            this.Color = Color;
            this.PenWidth = PenWidth;
            ScreenHeight = Height;
            ScreenWidth = Width;
            this.Brush = Brush;
        }
    }
}
