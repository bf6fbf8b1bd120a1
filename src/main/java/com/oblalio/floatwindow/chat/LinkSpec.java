/*
 * Holds a URL and its start and end offsets.
 */
package com.oblalio.floatwindow.chat;

class LinkSpec {
    String url;
    int start;
    int end;
}
