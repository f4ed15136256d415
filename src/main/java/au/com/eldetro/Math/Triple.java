/*
 * Generic holder of three values, set by the constructor in a, b, c order.
 */
package au.com.eldetro.Math;

/**
 * Three values held together; the fields are public so callers read and write them directly.
 */
public class Triple<A, B, C> {
    public A a;
    public B b;
    public C c;

    public Triple(A a_, B b_, C c_){
        this.a = a_;
        this.b = b_;
        this.c = c_;
    }
}
