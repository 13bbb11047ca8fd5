/*
 * Draws a filled, anti-aliased, downward-pointing triangle in one colour inside a small view: the
 * constructor builds the paint and path once, and onDraw only paints the stored path.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.widget.LinearLayout;

public class StatsMenuTriangle extends LinearLayout
{
    Path trianglePath;

    Paint trianglePaint;

    public StatsMenuTriangle(Context context, int color, int side)
    {
        super(context);
        // a LinearLayout skips onDraw unless told otherwise
        setWillNotDraw(false);

        init(color, side);
    }

    private void init(int color, int side)
    {
        //Paint
        trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(color);

        //Triangle
        Point upperLeftPoint = new Point();
        upperLeftPoint.x = 0;
        upperLeftPoint.y = 0;
        trianglePath = getEquilateralTriangle(upperLeftPoint, side);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawPath(trianglePath, trianglePaint);
    }

    /**
     * The flat edge runs along the top from the given point and the apex sits below its middle at
     * height side * sqrt(3) / 2, so it fits in a side-by-side view. Example: side 30 gives corners
     * (0,0), (30,0) and (15,26). The path is left open; the fill style closes it.
     */
    private Path getEquilateralTriangle(Point upperLeftPoint, int side)
    {
        Point upperRightPoint = new Point(upperLeftPoint.x + side, upperLeftPoint.y);
        Point bottomPoint = new Point(upperLeftPoint.x + side / 2, upperLeftPoint.y + Math.round(side * (float)Math.sqrt(3) / 2f));

        // Initialize a new Path object

        Path pathTriangle = new Path();

        pathTriangle.moveTo(upperLeftPoint.x, upperLeftPoint.y);
        pathTriangle.lineTo(upperRightPoint.x, upperRightPoint.y);
        pathTriangle.lineTo(bottomPoint.x, bottomPoint.y);

        return pathTriangle;
    }
}
