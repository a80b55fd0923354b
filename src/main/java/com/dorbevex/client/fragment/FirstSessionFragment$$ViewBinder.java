/*
 * Looks up FirstSessionFragment's text and button in the inflated layout and stores them in its
 * fields. Clicks on the button are sent, debounced, to onPageButtonClick, and unbind clears both
 * fields. Because this class sits in the same package, those fields and that method only need to
 * be non-private for it to reach them.
 */
package com.dorbevex.client.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbevex.client.R;

public class FirstSessionFragment$$ViewBinder<T extends com.dorbevex.client.fragment.FirstSessionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout has no view with this id, and the quoted description
    // names the missing member in that error.
    view = finder.findRequiredView(source, R.id.first_session_text, "field 'pageText'");
    target.pageText = finder.castView(view, R.id.first_session_text, "field 'pageText'");
    view = finder.findRequiredView(source, R.id.first_session_button, "field 'pageButton' and method 'onPageButtonClick'");
    target.pageButton = finder.castView(view, R.id.first_session_button, "field 'pageButton'");
    // Here view is still the button found just above, so the listener goes on the button and
    // passes it on as p0.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPageButtonClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.pageText = null;
    target.pageButton = null;
  }
}
