/*
 * Butter Knife binder for PreloaderActivity: bind looks up the required view with id progressBar
 * and casts it into the activity's progressBar field, failing if the layout lacks it, and unbind
 * sets the field back to null.
 */
package com.dorbevex.client.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.dorbevex.client.R;

public class PreloaderActivity$$ViewBinder<T extends PreloaderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    }

    @Override
    public void unbind(T target) {
        target.progressBar = null;
    }
}
