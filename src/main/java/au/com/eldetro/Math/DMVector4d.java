/*
 * Mutable holder for four public doubles, which the constructor sets in x, y, z, w order.
 */
package au.com.eldetro.Math;

/**
 * Four doubles, such as a rectangle's x, y, width and height.
 */
public class DMVector4d {
    public double x;
    public double y;
    public double z;
    public double w;

    public DMVector4d(double x_, double y_, double z_, double w_){
        this.x = x_;
        this.y = y_;
        this.z = z_;
        this.w = w_;
    }
}
