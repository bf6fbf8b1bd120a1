/*
 * Defines an empty type with no fields or methods.
 */
package com.oblalio.settings.bean;

public class EventCollection{
    
}
