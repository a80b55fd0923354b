/*
 * Wires PreloaderFragment's layout into its fields. bind looks up each required view by id in
 * source, casts it to the field's type, stores it on the target and attaches the retry button's
 * click handler. unbind later drops the three view references so the fragment holds no views after
 * its own view is gone.
 */
package com.dorbevex.client.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbevex.client.R;

public class PreloaderFragment$$ViewBinder<T extends com.dorbevex.client.fragment.PreloaderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_label, "field 'status_label'");
    target.status_label = finder.castView(view, R.id.status_label, "field 'status_label'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    // The retry button is looked up once and serves both the tryButton field and the tryAgain
    // click handler.
    view = finder.findRequiredView(source, R.id.try_again_button, "field 'tryButton' and method 'tryAgain'");
    target.tryButton = finder.castView(view, R.id.try_again_button, "field 'tryButton'");
    // DebouncingOnClickListener ignores taps that follow too quickly, which keeps a fast double
    // tap from calling tryAgain twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.tryAgain(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.status_label = null;
    target.progressBar = null;
    target.tryButton = null;
  }
}
