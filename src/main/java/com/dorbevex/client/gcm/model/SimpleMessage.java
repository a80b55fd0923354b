/*
 * Gson target for a push payload with notification title and text.
 */
package com.dorbevex.client.gcm.model;

public class SimpleMessage {

    public String title;
    public String text;
}
