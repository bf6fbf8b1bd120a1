/*
 * Declares an empty public class with no fields or methods.
 */
package com.oblalio.floatwindow.until;

public class FloatStackRecord {
}
