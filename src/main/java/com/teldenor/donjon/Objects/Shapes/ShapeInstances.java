/*
 * Static factories for five reference shapes, each built by adding fixed points so that its
 * corners are already computed on return. Open shapes of four points carry two corners, and closed
 * ones repeat their first point at the end.
 */
package com.teldenor.donjon.Objects.Shapes;

import java.util.ArrayList;
import java.util.List;

public class ShapeInstances {

    private List<Shape> shapes = new ArrayList<>();

    /**
     * Three segments of length 10 forming a step: the corners measure 270 and 90 degrees, both
     * with ratio 1.
     */
    public static Shape getShape1(){
        Shape shape = new Shape();
        shape.addPoint(new Point(0,0));
        shape.addPoint(new Point(10,0));
        shape.addPoint(new Point(10,10));
        shape.addPoint(new Point(20,10));
        return shape;
    }
    /**
     * The last segment runs back along y=10, so the second corner has segments of length 10 then
     * 20 and a ratio of 0.5.
     */
    public static Shape getShape2(){
        Shape shape = new Shape();
        shape.addPoint(new Point(20,0));
        shape.addPoint(new Point(20,10));
        shape.addPoint(new Point(10,10));
        shape.addPoint(new Point(30,10));
        return shape;
    }
    /**
     * Closed triangle: repeating the first point gives four points and two corners.
     */
    public static Shape getShape3(){
        Shape shape = new Shape();
        shape.addPoint(new Point(20,0));
        shape.addPoint(new Point(40,0));
        shape.addPoint(new Point(30,20));
        shape.addPoint(new Point(20,0));
        return shape;
    }
    /**
     * Closed square of side 20: five points and three corners, each with ratio 1.
     */
    public static Shape getShape4(){
        Shape shape = new Shape();
        shape.addPoint(new Point(20,0));
        shape.addPoint(new Point(40,0));
        shape.addPoint(new Point(40,20));
        shape.addPoint(new Point(20,20));
        shape.addPoint(new Point(20,0));
        return shape;
    }
    /**
     * Segments of length 20, about 14.14 and 20, so the corner ratios are about 1.41 and 0.71.
     */
    public static Shape getShape5(){
        Shape shape = new Shape();
        shape.addPoint(new Point(0,0));
        shape.addPoint(new Point(0,20));
        shape.addPoint(new Point(-10,10));
        shape.addPoint(new Point(10,10));
        return shape;
    }
}
