/*
 * Mutable holder for two public doubles, both set by the constructor.
 */
package au.com.eldetro.Math;

/**
 * A 2D point or size in double precision.
 */
public class DMVector2d {
    public double x;
    public double y;

    public DMVector2d(double x_, double y_){
        this.x = x_;
        this.y = y_;
    }
}
