/*
 * Builds a polyline point by point and, from the third point on, records a Comp for each new
 * corner, so the corner list has two fewer entries than the points added. Two shapes compare as 0
 * when their point counts match and every corner pair compares as 0, otherwise -1. The transient
 * context must be set before addPoint, since each new Comp copies it for later comparisons.
 */
package com.teldenor.donjon.Objects.Shapes;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Shape implements Serializable, Comparable{

    private List<Comp> comps;
    private List<Point> points;
    private int nbPoints = 0;

    public Shape() {
        comps = new ArrayList<>();
        points = new ArrayList<>();
    }

    public void addPoint(Point point){
        points.add(point);
        nbPoints++;
        if(points.size()>=3){
            float angle = angleBetween2Lines(points.get(points.size()-2),points.get(points.size()-3),points.get(points.size()-2),points.get(points.size()-1));
            // Incoming segment length divided by outgoing segment length; a repeated point makes
            // the divisor zero, giving an infinite or NaN float.
            float lengthRatio = distanceBetween2Points(points.get(points.size()-3),points.get(points.size()-2)) / distanceBetween2Points(points.get(points.size()-2),points.get(points.size()-1));
            Comp comp = new Comp(angle,lengthRatio);
            comp.setContext(context);
            comps.add(comp);
        }
    }

    @Override
    public int compareTo(Object object){
        // Only point counts are checked before indexing, so corners are compared position by
        // position, and the argument must be a Shape.
        if(this.getNbPoints()==((Shape)object).getNbPoints()) {
            for(int i = 0; i < comps.size(); i++){
                if(comps.get(i).compareTo(((Shape)object).getComps().get(i)) != 0)
                    return -1;
            }
            return 0;
        }
        return -1;
    }

    public void setNbPoints(int nbPoints){
        this.nbPoints = nbPoints;
    }

    public int getNbPoints(){
        return nbPoints;
    }

    public static float angleBetween2Lines(Point O1, Point D1, Point O2, Point D2) {
        float angle1 = (float) Math.atan2((D1.getY() - O1.getY()), (O1.getX() - D1.getX()));
        float angle2 = (float) Math.atan2((D2.getY() - O2.getY()), (O2.getX() - D2.getX()));
        // Difference of the two segment directions in degrees, shifted into 0..360 when negative;
        // for points (0,0),(10,0),(10,10) the first direction is 0 and the second 90, so the
        // result is -90+360 = 270.
        float calculatedAngle = (float) Math.toDegrees(angle1 - angle2);
        if (calculatedAngle < 0)
            calculatedAngle += 360;
        return calculatedAngle;
    }

    public static float distanceBetween2Points(Point p1, Point p2){
        return (float)Math.sqrt(Math.pow(p2.getX() - p1.getX(),2) + Math.pow(p2.getY() - p1.getY(),2));
    }

    public List<Comp> getComps(){
        return comps;
    }

    private transient Context context;

    public Context getContext(){
        return context;
    }

    public void setContext(Context context){
        this.context = context;
    }
}
