/*
 * Fills the two text view fields of a TimerView. bind looks up each required child by id in the
 * source and casts it into the target's field, and unbind sets both fields back to null. The
 * titleText id fills the field named timerView.
 */
package com.dorbevex.client.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbevex.client.R;

public class TimerView$$ViewBinder<T extends TimerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.timerDescription, "field 'timerDescription'");
    target.timerDescription = finder.castView(view, R.id.timerDescription, "field 'timerDescription'");
    view = finder.findRequiredView(source, R.id.titleText, "field 'timerView'");
    target.timerView = finder.castView(view, R.id.titleText, "field 'timerView'");
  }

  @Override public void unbind(T target) {
    target.timerDescription = null;
    target.timerView = null;
  }
}
