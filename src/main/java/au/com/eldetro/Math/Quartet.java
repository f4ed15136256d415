/*
 * Generic holder of four values; the constructor sets them in a, b, c, d order and callers may
 * reassign any of them.
 */
package au.com.eldetro.Math;

/**
 * Four values held together; the fields are public so callers read and write them directly.
 */
public class Quartet<A, B, C, D> {
    public A a;
    public B b;
    public C c;
    public D d;

    public Quartet(A a_, B b_, C c_, D d_){
        this.a = a_;
        this.b = b_;
        this.c = c_;
        this.d = d_;
    }
}
