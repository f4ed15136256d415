/*
 * Generic holder of five values; the constructor sets them in a, b, c, d, e order, and nothing
 * checks them for null.
 */
package au.com.eldetro.Math;

/**
 * Five values held together; the fields are public so callers read and write them directly.
 */
public class Quintet<A, B, C, D, E> {
    public A a;
    public B b;
    public C c;
    public D d;
    public E e;

    public Quintet(A a_, B b_, C c_, D d_, E e_){
        this.a = a_;
        this.b = b_;
        this.c = c_;
        this.d = d_;
        this.e = e_;
    }
}
