/*
 * Declares an empty public class with no members.
 */
package com.oblalio.floatwindow.chat;

public class UpdateForbid {
}
