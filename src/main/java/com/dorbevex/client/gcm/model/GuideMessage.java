/*
 * Guide push payload adding an audience flag, a target screen and an analytics label.
 */
package com.dorbevex.client.gcm.model;

public class GuideMessage extends SimpleMessage{
    public boolean personal;
    public int screen_id;
    public String label;
}
