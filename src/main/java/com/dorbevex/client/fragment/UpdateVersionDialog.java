/*
 * Shows an update prompt in one of two states, chosen in newInstance and carried in the fragment
 * arguments. STATE_UPDATE shows a do-not-notify checkbox, and STATE_NOT_SUPPORT hides it. onCreate
 * reads the state and onCreateView fills in the title and message. Each button sends an analytics
 * event, calls the listener set through setListener, and dismisses. When the view is destroyed,
 * the checkbox choice is saved, inverted, as the preference auto_update.
 */
package com.dorbevex.client.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorbevex.client.Constants;
import com.dorbevex.client.R;
import com.dorbevex.client.SupernetApplication;

public class UpdateVersionDialog extends DialogFragment {

    public interface UpdateVersionDialogListener {
        void onGoPlay();
        void onDownload();
        void onCancel(int errorState);
    }

    /**
     * Bundle key for the state. The state lives in the arguments, which are restored on
     * recreation, unlike the listener field.
     */
    private static final String STATE_ARG = "state_art";

    public static final int STATE_UPDATE = 0;
    public static final int STATE_NOT_SUPPORT = 1;

    @Bind(R.id.message_text) TextView messageView;
    @Bind(R.id.dont_notify) CheckBox checkBox;

    private int currentState;
    private UpdateVersionDialogListener listener;

    public static UpdateVersionDialog newInstance(int state) {
        // Values above STATE_NOT_SUPPORT throw before any fragment is built.
        if (state > STATE_NOT_SUPPORT) {
            throw new IllegalStateException("Unknown state");
        }
        UpdateVersionDialog fragment = new UpdateVersionDialog();

        Bundle bundle = new Bundle();
        bundle.putInt(STATE_ARG, state);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, currentState keeps its default of 0, which is STATE_UPDATE.
        if (getArguments() != null) {
            currentState = getArguments().getInt(STATE_ARG);
        }

        SupernetApplication.getInstance().sendEvent("popup_update_version", "create", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.dialog_update_version, null);
        ButterKnife.bind(this, view);

        fillUi(currentState);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SupernetApplication.getInstance().sendEvent("popup_update_version", "isChecked: " + isChecked, "");
            }
        });

        return view;
    }

    /**
     * The title is set on the dialog object, which the framework DialogFragment has already
     * created by the time onCreateView runs.
     */
    private void fillUi(int currentState) {
        if (currentState == STATE_UPDATE) {
            getDialog().setTitle(R.string.need_update_version_title);
            messageView.setText(R.string.need_update_version_message);

        } else if (currentState == STATE_NOT_SUPPORT) {
            getDialog().setTitle(R.string.support_version_end);
            messageView.setText(R.string.not_support_version_message);
            checkBox.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.button_update)
    protected void onUpdateClick(View view) {
        SupernetApplication.getInstance().sendEvent(Constants.BUTTONS, "Update Google Play", "");
        if (listener != null) {
            listener.onGoPlay();
        }
        dismiss();
    }

    @OnClick(R.id.button_download)
    protected void onDownloadClick(View view) {
        SupernetApplication.getInstance().sendEvent(Constants.BUTTONS, "Download", "");
        if (listener != null) {
            listener.onDownload();
        }
        dismiss();
    }

    @OnClick(R.id.button_cancel)
    protected void onCancelClick(View view) {
        SupernetApplication.getInstance().sendEvent(Constants.BUTTONS, "Cancel", "");
        if (listener != null) {
            // Passes currentState so the caller can tell which of the two states was cancelled.
            listener.onCancel(currentState);
        }
        dismiss();
    }

    public void setListener(UpdateVersionDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The stored value is the inverse of the box: checked writes auto_update=false and
        // unchecked writes true. In STATE_NOT_SUPPORT the hidden box is still read.
        final boolean dont_show_update = checkBox.isChecked();
        // save prefs
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("auto_update", !dont_show_update).apply();
    }

    @Override
    public void dismiss() {
        // Every button handler ends here, so the dismiss event always follows that button's own
        // event.
        super.dismiss();
        SupernetApplication.getInstance().sendEvent("popup_update_version", "dismiss", "");
    }
}
