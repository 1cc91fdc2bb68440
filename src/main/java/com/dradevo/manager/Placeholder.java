/*
 * Declares an empty public class with no fields or methods.
 */
package com.dradevo.manager;

public class Placeholder {
}
