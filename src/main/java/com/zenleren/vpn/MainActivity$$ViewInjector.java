/*
 * Wires MainActivity's views to its fields and click handlers. inject looks up each required view
 * by id in source through the finder, casts and stores three of them on target, and attaches
 * debounced click listeners to two labels that call target.onGotoUnlim and target.onGotoRemoveAds.
 * reset clears only the three view fields, and the listeners stay on the views.
 */
package com.zenleren.vpn;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    // The third argument names the member being bound, so the finder can say which one is involved
    // when the view is missing.
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.main_tabs, "field 'tabsView'");
    target.tabsView = (PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.obrovexView, "field 'obrovexView'");
    target.obrovexView = view;
    view = finder.findRequiredView(source, R.id.goto_unlim_label, "method 'onGotoUnlim'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.onGotoUnlim();
      }
    });
    view = finder.findRequiredView(source, R.id.remove_ads_label, "method 'onGotoRemoveAds'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.onGotoRemoveAds();
      }
    });
  }

  public static void reset(MainActivity target) {
    target.viewPager = null;
    target.tabsView = null;
    target.obrovexView = null;
  }
}
