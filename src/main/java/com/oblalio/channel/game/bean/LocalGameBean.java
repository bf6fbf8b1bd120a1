/*
 * Declares an empty class with no fields or methods.
 */
package com.oblalio.channel.game.bean;

public class LocalGameBean {
}
