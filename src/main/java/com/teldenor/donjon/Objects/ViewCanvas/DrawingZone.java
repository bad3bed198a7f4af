package com.teldenor.donjon.Objects.ViewCanvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.teldenor.donjon.Objects.Enemies.Enemy;
import com.teldenor.donjon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an custom View extended from View.
 * It allow us to override the onDraw methods and draw the line tracing for the user.
 *
 * @see View
 * @see com.teldenor.donjon.Objects.Squares.Square
 */
public class DrawingZone extends View {

    /*
     * Paint object.
     */
    Paint paint = new Paint();

    /*
     * Object which containing all the coordonates of the ritual pane.
     */
    private List<float[]> coordinates;

    /*
     * Int of enemy type.
     */
    private int enemyType = 0;

    /**********************************************************************************
     **                                CONSTRUCTOR                                   **
     **********************************************************************************/

    /**
     * Constructor of the canvas.
     *
     * @param context Context - Context of your application
     * @param attrs AttributeSet - Attribute set of your application.
     */
    public DrawingZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list starts empty, so onDraw draws nothing until the first setCoordinates call.
        this.coordinates =  new ArrayList<float[]>();
    }

    /**********************************************************************************
     **                                   METODS                                     **
     **********************************************************************************/

    /**
     * This method is overided.
     * This method draw a ritual picture on each of the ritual pane coordonates,
     * and the lines between them when the enemy type is NORMAL_ENEMY or FINAL_BOSS.
     * This method use the Paint object.
     *
     * @param canvas Canvas - Canvas of the ritual panel
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no points, the paint setup and the loop are skipped entirely.
        if (!coordinates.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(52,147,151));
            paint.setTextSize(100);
            paint.setStrokeWidth(10);
            // i is the index of coords in the list, used to fetch the previous point for the
            // connecting line.
            int i = 0;
            for (float[] coords : coordinates) {
                Drawable d = getResources().getDrawable(R.drawable.ritual);
                // Each point gets a 60 by 60 pixel icon centred on it. For example, point (100.7,
                // 200) gives bounds 70,170 to 130,230, because the cast drops the fraction.
                d.setBounds((int)coords[0]-30, (int)coords[1]-30, (int)coords[0]+30, (int)coords[1]+30);
                d.draw(canvas);
                // The first point has no predecessor. Lines join each point to the one added
                // before it, in insertion order. Other types, such as MINI_BOSS, get icons only.
                if (i >= 1) {
                    if (enemyType == Enemy.NORMAL_ENEMY || enemyType == Enemy.FINAL_BOSS) {
                        canvas.drawLine(coordinates.get(i - 1)[0], coordinates.get(i - 1)[1], coords[0], coords[1], paint);
                    }
                }
                ++i;
            }
        }
    }

    /**
     * This method return false.
     *
     * @return false - boolean
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return false;
    }

    /**
     * This method add a point of 2 floats to the coordinates and invalidate the canvas.
     * With the enemy type FINAL_BOSS only the last two points are kept.
     *
     * @param x float - X position of the point
     * @param y float - Y position of the point
     */
    public void setCoordinates(float x, float y) {
        coordinates.add(new float[2]);
        coordinates.get(coordinates.size()-1)[0] = x;
        coordinates.get(coordinates.size()-1)[1] = y;
        // With FINAL_BOSS the oldest point is dropped, so at most two points and one segment
        // remain. Other types keep growing until reset. Only one point is removed per call, so the
        // cap of two holds only if the type was set while two points or fewer were stored.
        if (enemyType == Enemy.FINAL_BOSS && coordinates.size() > 2) {
            coordinates.remove(0);
        }
        // Schedules a redraw so the new point shows on the next onDraw.
        invalidate();
    }

    /**
     * This method is a setter.
     *
     * This method set coordonates to a brand new List of float arrays.
     * This method invalidate the canvas to not have tracks on it.
     */
    public void reset(){
        coordinates = new ArrayList<float[]>();
        // The next redraw finds an empty list and draws nothing, which clears earlier tracks.
        invalidate();
    }

    /**
     * This method is getter of the private field enemyType
     * Allow us to want what is the current enemy.
     *
     * @return enemyType int - int type of ongoing enemy.
     */
    public int getEnemyType() {
        return enemyType;
    }

    /**
     * This method is a setter,
     * this method is setting the current enemy type.
     *
     * @param enemyType int - int type of enemy.
     */
    public void setEnemyType(int enemyType) {
        // Changing the type does not trim points already stored.
        this.enemyType = enemyType;
    }
}
