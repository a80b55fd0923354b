/*
 * Connects UpdateVersionDialog to its layout. bind puts the message text and the do-not-notify
 * checkbox into fields, and gives the update, download and cancel buttons debounced click handlers
 * that forward to the matching dialog methods. The buttons themselves are not kept as fields.
 * unbind clears only the two view fields, so the click listeners stay on the views.
 */
package com.dorbevex.client.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbevex.client.R;

public class UpdateVersionDialog$$ViewBinder<T extends com.dorbevex.client.fragment.UpdateVersionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_text, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message_text, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.dont_notify, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.dont_notify, "field 'checkBox'");
    // findRequiredView fails if a button id is missing from the inflated layout, so the layout
    // must contain all three buttons.
    view = finder.findRequiredView(source, R.id.button_update, "method 'onUpdateClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onUpdateClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.button_download, "method 'onDownloadClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onDownloadClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.button_cancel, "method 'onCancelClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancelClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.messageView = null;
    target.checkBox = null;
  }
}
