/*
 * Binds BuyDialog's titleView to the required view buy_new_popup_title in inject, failing if that
 * id is missing, and clears the field again in reset.
 */
package com.zenleren.vpn.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenleren.vpn.R;

public class BuyDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, BuyDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buy_new_popup_title, "field 'titleView'");
    target.titleView = (TextView) view;
  }

  public static void reset(BuyDialog target) {
    target.titleView = null;
  }
}
