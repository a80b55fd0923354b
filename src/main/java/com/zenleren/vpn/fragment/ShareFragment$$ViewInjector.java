/*
 * Binds a ShareFragment to its inflated layout. inject looks up each required view by id through
 * the ButterKnife Finder, stores the two fields the fragment reads, and attaches debounced click
 * listeners that call the fragment's handlers. reset clears those two fields so the views can be
 * released. inject must run before the fragment touches gotoUnlimButton or gotoUnlimLabel.
 */
package com.zenleren.vpn.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenleren.vpn.R;

public class ShareFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zenleren.vpn.fragment.ShareFragment target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so every id listed
    // here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.social_goto_unlim, "field 'gotoUnlimButton' and method 'goPro'");
    target.gotoUnlimButton = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goPro();
        }
      });
    target.gotoUnlimLabel = (TextView) finder.findRequiredView(source, R.id.share_goto_unlim_label, "field 'gotoUnlimLabel'");
    // The three social buttons get only click listeners, not fields, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.social_act_facebook, "method 'facebookClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.facebookClick();
        }
      });
    view = finder.findRequiredView(source, R.id.social_act_twitter, "method 'twitterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.twitterClick();
        }
      });
    view = finder.findRequiredView(source, R.id.social_act_play, "method 'playClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.playClick();
        }
      });
  }

  public static void reset(com.zenleren.vpn.fragment.ShareFragment target) {
    target.gotoUnlimButton = null;
    target.gotoUnlimLabel = null;
  }
}
