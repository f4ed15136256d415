/*
 * Generic holder of two values, set by the constructor in a, b order.
 */
package au.com.eldetro.Math;

/**
 * Two values held together; the fields are public so callers read and write them directly.
 */
public class Pair<A, B> {
    public A a;
    public B b;

    public Pair(A a_, B b_){
        this.a = a_;
        this.b = b_;
    }
}
