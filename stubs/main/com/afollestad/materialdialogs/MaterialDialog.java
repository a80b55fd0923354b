// Stand-in for material-dialogs 0.8 (not served here): a framework AlertDialog whose buttons call the
// builder's ButtonCallback (onAny, then the button's own method).
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Unlike material-dialogs, which builds its own layout on top of a plain Dialog, this stub is a
 * framework AlertDialog. Its title, message and buttons therefore use the platform's layout and
 * look.
 */
public class MaterialDialog extends AlertDialog {

    public abstract static class ButtonCallback {
        public void onAny(MaterialDialog dialog) {
        }

        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }

        public void onNeutral(MaterialDialog dialog) {
        }
    }

    private final Builder builder;

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        setTitle(builder.title);
        setMessage(builder.content);
        setCancelable(builder.cancelable);
        if (builder.customView != null) {
            setView(builder.customView);
        }
        for (final DialogAction action : DialogAction.values()) {
            CharSequence text = builder.texts[action.ordinal()];
            if (text != null) {
                setButton(buttonOf(action), text, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButton(action);
                    }
                });
            }
        }
        setOnCancelListener(builder.cancelListener);
        setOnDismissListener(builder.dismissListener);
        setOnShowListener(builder.showListener);
    }

    private static int buttonOf(DialogAction action) {
        return action == DialogAction.POSITIVE ? BUTTON_POSITIVE
                : action == DialogAction.NEGATIVE ? BUTTON_NEGATIVE : BUTTON_NEUTRAL;
    }

    private void onButton(DialogAction action) {
        ButtonCallback callback = builder.callback;
        if (callback == null) {
            return;
        }
        callback.onAny(this);
        if (action == DialogAction.POSITIVE) {
            callback.onPositive(this);
        } else if (action == DialogAction.NEGATIVE) {
            callback.onNegative(this);
        } else {
            callback.onNeutral(this);
        }
    }

    public TextView getContentView() {
        return (TextView) findViewById(android.R.id.message);
    }

    public View getActionButton(DialogAction action) {
        return getButton(buttonOf(action));
    }

    @Override
    public void show() {
        super.show();
        for (DialogAction action : DialogAction.values()) {
            Button button = getButton(buttonOf(action));
            if (button != null && builder.colors[action.ordinal()] != 0) {
                button.setTextColor(builder.colors[action.ordinal()]);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private final CharSequence[] texts = new CharSequence[3];
        private final int[] colors = new int[3];
        private boolean cancelable = true;
        private View customView;
        private ButtonCallback callback;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;
        private OnShowListener showListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        private Builder text(DialogAction action, CharSequence text) {
            texts[action.ordinal()] = text;
            return this;
        }

        private Builder color(DialogAction action, int color) {
            colors[action.ordinal()] = color;
            return this;
        }

        public Builder positiveText(int textRes) {
            return text(DialogAction.POSITIVE, context.getText(textRes));
        }

        public Builder positiveText(CharSequence text) {
            return text(DialogAction.POSITIVE, text);
        }

        public Builder neutralText(int textRes) {
            return text(DialogAction.NEUTRAL, context.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            return text(DialogAction.NEUTRAL, text);
        }

        public Builder negativeText(int textRes) {
            return text(DialogAction.NEGATIVE, context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            return text(DialogAction.NEGATIVE, text);
        }

        public Builder positiveColor(int color) {
            return color(DialogAction.POSITIVE, color);
        }

        public Builder positiveColorRes(int colorRes) {
            return positiveColor(context.getResources().getColor(colorRes));
        }

        public Builder neutralColor(int color) {
            return color(DialogAction.NEUTRAL, color);
        }

        public Builder neutralColorRes(int colorRes) {
            return neutralColor(context.getResources().getColor(colorRes));
        }

        public Builder negativeColor(int color) {
            return color(DialogAction.NEGATIVE, color);
        }

        public Builder negativeColorRes(int colorRes) {
            return negativeColor(context.getResources().getColor(colorRes));
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * This stub ignores wrapInScrollView and sets the view as it is. material-dialogs would
         * wrap the view in a ScrollView when the flag is true.
         */
        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder dismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder showListener(OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
