/*
 * Plain data holder of three double probabilities and an int delay.
 */
package com.dorbevex.client.model;

public class UIConfig {
    public double button_prob;
    public double popup_prob;
    public double invite_popup_prob;
    public int popup_delay;
}
