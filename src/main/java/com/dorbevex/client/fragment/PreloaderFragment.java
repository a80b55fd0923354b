/*
 * Runs the startup sequence behind a progress bar: log in, optionally report an install referrer
 * and refresh the profile, fetch the configuration, then notify the hosting activity through
 * Listener.initComplete. Each step first checks connectivity and starts the next one from its
 * Retrofit success callback, giving the order login, updateReferrer, updateProfile, getConfig; the
 * middle two are skipped when no usable referrer is stored. A failure does one of three things: it
 * adds a retry count to the status label, restarts from login on HTTP 401, or calls failedState,
 * which shows the retry button. tryCount is shared by all steps and reset to 1 when each one
 * starts.
 */
package com.dorbevex.client.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrovex.vpn.api.exception.NotAccessibleServerException;
import com.obrovex.vpn.api.exception.ServerErrorException;
import com.obrovex.vpn.api.exception.UnAccessiblePointException;
import com.obrovex.vpn.api.response.ConfigResponse;
import com.obrovex.vpn.api.response.EmptyResponse;
import com.obrovex.vpn.api.response.LoginResponse;
import com.obrovex.vpn.api.response.ResponseError;
import com.dorbevex.client.Constants;
import com.dorbevex.client.R;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.receiver.InstallReceiver;
import com.dorbevex.client.utils.Utils;
import com.dorbevex.client.view.GAMaterialDialogWrapper;

import java.net.HttpURLConnection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PreloaderFragment extends BaseFragment {

    /**
     * The hosting activity must implement this, as onAttach enforces; initComplete is called once
     * getConfig succeeds.
     */
    public interface Listener {
        void initComplete();
    }

    private static final String LOG_TAG = "H_NPreloaderActivity";

    @Bind(R.id.status_label) TextView status_label;
    @Bind(R.id.progressBar) ProgressBar progressBar;
    @Bind(R.id.try_again_button) Button tryButton;

    /**
     * Attempt number shown in the status text. Because of the pre-increment, the first
     * unreachable-endpoint failure after a reset displays TRY: 2.
     */
    private int tryCount = 1;
    /**
     * Hosting activity, set in onAttach and cleared in onDetach; while it is null, onComplete does
     * nothing.
     */
    private Listener listener;

    public static Fragment newInstance() {
        return new PreloaderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_preloader, container, false);
        // Binding must come before login(), which touches status_label, progressBar and tryButton
        // right away.
        ButterKnife.bind(this, view);

        login();
        return view;
    }

    private void login() {
        tryCount = 1;
        // When offline, no request is sent: the user gets the settings dialog and the retry
        // button, and the label is emptied.
        if (!Utils.isOnline(getActivity())) {
            showInternetErrorDialog();

            progressBar.setVisibility(View.INVISIBLE);
            tryButton.setVisibility(View.VISIBLE);
            status_label.setText("");
        } else {
            status_label.setTextColor(Color.BLACK);
            status_label.setText(getString(R.string.conn_to_hn));
            progressBar.setVisibility(View.VISIBLE);
            tryButton.setVisibility(View.INVISIBLE);
            SupernetApplication.api().login(new Callback<LoginResponse>() {
                @Override
                public void success(LoginResponse loginResponse, Response response) {
                    // The next step starts 3000 ms after login succeeds, posted on a Handler tied
                    // to the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached during the delay, in which case
                            // getContext() would return null, so the chain stops here.
                            if (!isAdded()) return;
                            String refId = InstallReceiver.getReferrer(getContext());
                            // A referrer is sent only if it is non-empty and at most 10
                            // characters. For example, an 8-character id goes through
                            // updateReferrer, while an 11-character one skips straight to
                            // getConfig.
                            if (!TextUtils.isEmpty(refId) && refId.length() <= 10) {
                                updateReferrer(refId);
                            } else {
                                getConfig();
                            }
                        }
                    }, 3000);
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    // An unreachable endpoint only updates the counter in the label. The progress
                    // bar stays visible and no new request is started here.
                    if (UnAccessiblePointException.equals(error)) {
                        changeState("TRY: " + ++tryCount);
                    } else {
                        String errorMessage;
                        if (NotAccessibleServerException.equals(error)) {
                            errorMessage = getString(R.string.error_block_service);
                        }else if (ServerErrorException.equals(error)) {
                            errorMessage = getString(R.string.error_server_unknown);
                        }else {
                            final ResponseError responseError = ResponseError.from(error);
                            // A wrong email or password error clears the stored account before the
                            // message is shown.
                            if (responseError != null && responseError.code == ResponseError.ERROR_WRONG_EMAIL_OR_PASSWORD) {
                                SupernetApplication.api().dataManager().clearAccount();
                            }

                            errorMessage = Utils.getErrorMessage(getActivity(), ResponseError.from(error));
                        }
                        failedState(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Replaces the status text but keeps its color and the progress bar; does nothing once the
     * fragment is detached.
     */
    private void changeState(String message) {
        if (isAdded()) {
            status_label.setText(message);
        }
    }

    /**
     * Terminal error display: red text, progress bar hidden, and the retry button shown so the
     * user can restart through tryAgain.
     */
    private void failedState(String errorMessage) {
        if (isAdded()) {
            status_label.setTextColor(Color.RED);
            status_label.setText(errorMessage);
            progressBar.setVisibility(View.INVISIBLE);
            tryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With cancelable(false), the dialog cannot be dismissed by back or an outside tap, only
     * through its buttons.
     */
    private void showInternetErrorDialog() {
        if (isAdded()) {
            new GAMaterialDialogWrapper.Builder(getActivity())
                    .title(R.string.error_connection)
                    .content(R.string.error_connection_no_internet)
                    .cancelable(false)
                    .category("popup_no_internet")
                    .positiveText(R.string.go_to_settings)
                    .neutralText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            try {
                                // If no settings activity exists, the exception is swallowed and
                                // the tap has no further effect.
                                startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {}
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            // kill
                            getActivity().finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Second step: reports the referrer and, on success, moves to updateProfile.
     */
    private void updateReferrer(String refId) {
        tryCount = 1;
        // When offline here, the user sees an empty red label and the retry button, and pressing
        // it restarts at login, not at this step.
        if (!Utils.isOnline(getContext())) {
            showInternetErrorDialog();
            failedState("");
        } else {
            status_label.setText(getString(R.string.update_referrer));
            SupernetApplication.api().updateReferrer(refId, new Callback<EmptyResponse>() {
                @Override
                public void success(EmptyResponse emptyResponse, Response response) {
                    if (!isAdded()) return;
                    updateProfile();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    // An HTTP 401 restarts the whole chain from login, which also resets tryCount.
                    if (error.getResponse() != null && error.getResponse().getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        login();
                    } else {
                        if (UnAccessiblePointException.equals(error)) {
                            status_label.setText(getString(R.string.update_referrer) + " TRY: " + ++tryCount);
                        } else {
                            final ResponseError serverError = ResponseError.from(error);
                            String errorMessage = Utils.getErrorMessage(getActivity(), serverError);
                            failedState(errorMessage);
                            // This analytics event is recorded each time a non-401 error reveals
                            // the retry button.
                            SupernetApplication.getInstance().sendEvent(Constants.APPS, "show_try_again_button", "");
                        }
                    }
                }
            });
        }
    }

    /**
     * Third step, reached only after updateReferrer succeeds; on success it moves to getConfig.
     * Its error handling matches updateReferrer.
     */
    private void updateProfile() {
        tryCount = 1;
        if (!Utils.isOnline(getContext())) {
            showInternetErrorDialog();
            failedState("");
        } else {
            status_label.setText(getString(R.string.update_profile));
            SupernetApplication.api().updateProfile(new Callback<LoginResponse>() {
                @Override
                public void success(LoginResponse loginResponse, Response response) {
                    if (!isAdded()) return;
                    getConfig();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    if (error.getResponse() != null && error.getResponse().getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        login();
                    } else {
                        if (UnAccessiblePointException.equals(error)) {
                            status_label.setText(getString(R.string.update_profile) + " TRY: " + ++tryCount);
                        } else {
                            final ResponseError serverError = ResponseError.from(error);
                            String errorMessage = Utils.getErrorMessage(getActivity(), serverError);
                            failedState(errorMessage);
                            SupernetApplication.getInstance().sendEvent(Constants.APPS, "show_try_again_button", "");
                        }
                    }
                }
            });
        }
    }

    /**
     * Final step, reached from login directly or after updateProfile; success ends the preloader
     * through onComplete.
     */
    private void getConfig() {
        tryCount = 1;
        if (!Utils.isOnline(getContext())) {
            showInternetErrorDialog();
            failedState("");
        } else {
            status_label.setText(getString(R.string.get_configs));
            SupernetApplication.api().updateConfig(new Callback<ConfigResponse>() {
                @Override
                public void success(ConfigResponse configResponse, Response response) {
                    // This callback has no isAdded check; onComplete relies on listener being null
                    // after onDetach.
                    onComplete();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    if (error.getResponse() != null && error.getResponse().getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        login();
                    } else {
                        if (UnAccessiblePointException.equals(error)) {
                            status_label.setText(getString(R.string.get_configs) + " TRY: " + ++tryCount);
                        } else {
                            final ResponseError serverError = ResponseError.from(error);
                            String errorMessage = Utils.getErrorMessage(getActivity(), serverError);
                            failedState(errorMessage);
                            SupernetApplication.getInstance().sendEvent(Constants.APPS, "show_try_again_button", "");
                        }
                    }
                }
            });
        }
    }

    /**
     * Bound to the retry button; restarts the full chain from login whichever step failed.
     */
    @OnClick(R.id.try_again_button)
    protected void tryAgain(View view) {
        login();
        SupernetApplication.getInstance().sendEvent(Constants.BUTTONS, "Try again", "");
    }

    private void onComplete() {
        if (listener != null) {
            listener.initComplete();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is checked up front, so a host without Listener fails here with
        // IllegalStateException rather than later in onComplete.
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        } else {
            throw new IllegalStateException(activity + " must implement PreloaderFragment.Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach do not reach the old activity.
        listener = null;
    }
}
