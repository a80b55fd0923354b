/*
 * Callback for tab selection, optionally with a Bundle of arguments.
 */
package com.dorbevex.client.listeners;

import android.os.Bundle;

import com.dorbevex.client.Tabs;

public interface TabListener {

    void onTabSelected(Tabs tab);

    void onTabSelected(Tabs tab, Bundle args);
}
