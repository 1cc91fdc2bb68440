/*
 * Mutable holder with public fields, each null until assigned. It has no equals or hashCode of its
 * own.
 */
package com.dradevo;

/**
 * Four values kept together, e.g. a grid tile's caption, code, icon and power code.
 */
public class Quadruple<A, B, C, D> {
    public A first;
    public B second;
    public C third;
    public D fourth;
}
