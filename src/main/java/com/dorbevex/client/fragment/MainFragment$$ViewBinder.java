/*
 * Connects a MainFragment to its inflated layout. bind looks up each required view by id, casts it
 * into the matching target field, and attaches click listeners that forward to the fragment's
 * handlers. unbind clears the fields again, so they are non-null only between the two calls.
 */
package com.dorbevex.client.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbevex.client.R;
import com.dorbevex.client.view.TimerView;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * If an id is absent from source, findRequiredView fails with the quoted description. A layout
   * missing any of these nine ids therefore stops binding there and leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.locationCountry, "field 'locationLabel'");
    target.locationLabel = (TextView) finder.castView(view, R.id.locationCountry, "field 'locationLabel'");
    view = finder.findRequiredView(source, R.id.locationFlag, "field 'flagLocationView'");
    target.flagLocationView = (ImageView) finder.castView(view, R.id.locationFlag, "field 'flagLocationView'");
    view = finder.findRequiredView(source, R.id.power_icon, "field 'powerIcon'");
    target.powerIcon = (ImageView) finder.castView(view, R.id.power_icon, "field 'powerIcon'");
    view = finder.findRequiredView(source, R.id.timerViewer, "field 'timerContainer'");
    target.timerContainer = (TimerView) finder.castView(view, R.id.timerViewer, "field 'timerContainer'");
    view = finder.findRequiredView(source, R.id.logView, "field 'logView'");
    target.logView = (TextView) finder.castView(view, R.id.logView, "field 'logView'");
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefresh, "field 'swipeRefreshLayout'");
    // superhero_button is both stored as a field and wired to a handler. DebouncingOnClickListener
    // ignores a repeat click that arrives before it re-enables, so a fast double tap calls the
    // handler once.
    view = finder.findRequiredView(source, R.id.superhero_button, "field 'superHeroButton' and method 'onSuperheroButtonClick'");
    target.superHeroButton = view;
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSuperheroButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connection_button, "method 'onConnectClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConnectClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_location_panel, "method 'onWantChangeLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onWantChangeLocation takes no argument, so the clicked view p0 is not passed on.
        target.onWantChangeLocation();
      }
    });
  }

  /**
   * Only the seven view fields are cleared here; the three click listeners set in bind stay
   * attached to their views.
   */
  @Override public void unbind(T target) {
    target.locationLabel = null;
    target.flagLocationView = null;
    target.powerIcon = null;
    target.timerContainer = null;
    target.logView = null;
    target.swipeRefreshLayout = null;
    target.superHeroButton = null;
  }
}
