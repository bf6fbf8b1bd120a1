/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.oblalio.home.helper;

public class HomeEnterActivity {
}
