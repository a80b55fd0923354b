/*
 * Wraps the MaterialDialog builder so each dialog reports analytics events through the application
 * instance. The inner Builder forwards most settings straight to the library builder but keeps the
 * button callback, cancel and show listeners, category and labels in its own fields. show()
 * installs wrapping listeners that first send an event tagged with the category and a label, then
 * call the caller's listener if one was set. After the dialog appears, any empty category or label
 * is filled from the dialog's content or button text. Because the listeners read these fields when
 * an event fires, the filled-in values are the ones reported.
 */
package com.dorbevex.client.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorbevex.client.SupernetApplication;

public class GAMaterialDialogWrapper {
    /**
     * show() writes derived labels back into this builder's fields, so calling show() a second
     * time reuses the values taken from the first dialog.
     */
    public static class Builder {
        private final MaterialDialog.Builder mBuilder;
        /**
         * Event category. When left empty, show() derives it from the dialog content.
         */
        private String category;
        /**
         * Caller-supplied listeners are held here and invoked from the wrapping listeners
         * installed in show(). They are never handed to the library builder directly.
         */
        MaterialDialog.ButtonCallback callback;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnShowListener showListener;
        /**
         * An empty label means it is taken from the button text after show().
         */
        String positiveLabel = "";
        String negativeLabel = "";
        String neutralLabel = "";

        public Builder(Context context) {
            mBuilder = new MaterialDialog.Builder(context);
        }

        public Builder callback(MaterialDialog.ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder positiveLabel(String positiveLabel) {
            this.positiveLabel = positiveLabel;
            return this;
        }

        /**
         * Passed straight to the library builder, as are the title, content, text, color, dismiss
         * and custom view setters below.
         */
        public Builder cancelable(boolean isEnable) {
            mBuilder.cancelable(isEnable);
            return this;
        }

        public Builder negativeLabel(String negativeLabel) {
            this.negativeLabel = negativeLabel;
            return this;
        }

        public Builder neutralLabel(String label) {
            this.neutralLabel = label;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        /**
         * Installs the wrapping listeners, shows the dialog, then derives missing labels. Any
         * cancel, show or button callback set on the library builder earlier is replaced here.
         */
        public MaterialDialog show() {
            mBuilder.cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The value argument is always empty for these events.
                    sendEvent("cancel", "");
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                }
            });
            mBuilder.showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    sendEvent("show", "");
                    if (showListener != null) {
                        showListener.onShow(dialog);
                    }
                }
            });

            mBuilder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onAny(MaterialDialog dialog) {
                    if (callback != null) {
                        callback.onAny(dialog);
                    }
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    sendEvent(positiveLabel, "");
                    if (callback != null) {
                        callback.onPositive(dialog);
                    }
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    sendEvent(negativeLabel, "");
                    if (callback != null) {
                        callback.onNegative(dialog);
                    }
                }

                @Override
                public void onNeutral(MaterialDialog dialog) {
                    sendEvent(neutralLabel, "");
                    if (callback != null) {
                        callback.onNeutral(dialog);
                    }
                }
            });

            MaterialDialog materialDialog = mBuilder.show();
            // Labels are derived only after show, once the content and button views exist to read
            // from.
            autoLabelGeneration(materialDialog);
            return materialDialog;
        }

        // auto generate labels for google analytics
        private void autoLabelGeneration(MaterialDialog materialDialog) {
            // Example: content "Do you want to rate us" is lower-cased and cut to 20 characters,
            // "do you want to rate ". Spaces then become underscores, giving
            // "popup_do_you_want_to_rate_". No trim happens, so a trailing underscore can remain.
            // A missing content view leads to the "popup" fallback.
            if (TextUtils.isEmpty(category)) {
                try {
                    String content = materialDialog.getContentView().getText().toString().toLowerCase();
                    category = "popup_" + content.substring(0, Math.min(20, content.length())).replace(" ", "_");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    category = "popup";
                }
            }

            // Button text is lower-cased, trimmed and has its spaces replaced, so "Not now"
            // becomes "not_now". If the view is missing or not a TextView, the exception leads to
            // "positive_button". The neutral and negative blocks below follow the same rule with
            // their own fallbacks.
            if (TextUtils.isEmpty(positiveLabel)) {
                View button = materialDialog.getActionButton(DialogAction.POSITIVE);
                try {
                    positiveLabel = ((TextView) button).getText().toString().toLowerCase().trim().replace(" ", "_");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    positiveLabel = "positive_button";
                }
            }

            if (TextUtils.isEmpty(neutralLabel)) {
                View button = materialDialog.getActionButton(DialogAction.NEUTRAL);
                try {
                    neutralLabel = ((TextView) button).getText().toString().toLowerCase().trim().replace(" ", "_");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    neutralLabel = "neutral_button";
                }
            }

            if (TextUtils.isEmpty(negativeLabel)) {
                View button = materialDialog.getActionButton(DialogAction.NEGATIVE);
                try {
                    negativeLabel = ((TextView) button).getText().toString().toLowerCase().trim().replace(" ", "_");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    negativeLabel = "negative_button";
                }
            }
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        /**
         * Every event is sent under the current category at the moment it fires. The method is
         * protected, so subclasses can override it.
         */
        protected void sendEvent(String event, String value) {
            SupernetApplication.getInstance().sendEvent(category, event, value);
        }

        public Builder title(int titleRes) {
            mBuilder.title(titleRes);
            return this;
        }

        public Builder title(CharSequence title) {
            mBuilder.title(title);
            return this;
        }

        public Builder content(int contentRes) {
            mBuilder.content(contentRes);
            return this;
        }

        public Builder content(CharSequence content) {
            mBuilder.content(content);
            return this;
        }

        public Builder positiveText(int positiveRes) {
            mBuilder.positiveText(positiveRes);
            return this;
        }

        public Builder positiveText(CharSequence message) {
            mBuilder.positiveText(message);
            return this;
        }

        public Builder positiveColor(int color) {
            mBuilder.positiveColor(color);
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            mBuilder.positiveColorRes(colorRes);
            return this;
        }

        public Builder neutralText(int neutralRes) {
            mBuilder.neutralText(neutralRes);
            return this;
        }

        public Builder neutralText(CharSequence message) {
            mBuilder.neutralText(message);
            return this;
        }

        public Builder negativeColor(int color) {
            mBuilder.negativeColor(color);
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            mBuilder.negativeColorRes(colorRes);
            return this;
        }


        public Builder negativeText(int negativeRes) {
            mBuilder.negativeText(negativeRes);
            return this;
        }

        public Builder negativeText(CharSequence message) {
            mBuilder.negativeText(message);
            return this;
        }

        public Builder neutralColor(int color) {
            mBuilder.neutralColor(color);
            return this;
        }

        public Builder neutralColorRes(int colorRes) {
            mBuilder.neutralColorRes(colorRes);
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener onDismissListener) {
            mBuilder.dismissListener(onDismissListener);
            return this;
        }

        public Builder customView(View view, boolean addScrollView) {
            mBuilder.customView(view, addScrollView);
            return this;
        }
    }
}
