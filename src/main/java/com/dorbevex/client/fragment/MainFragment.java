/*
 * Drives the main protection screen: the selected location, a power icon and a timer that follow
 * VPN connection state, plus taps that are routed to the host activity. State strings arrive in
 * two ways: broadcasts from VpnConnectorService while resumed, and a pull from MainActivity in
 * onResume. Both go through updateState, which maps them to one of three visual states and may
 * show a toast or dialog. Location and timer also refresh on data manager Observer notifications
 * (onCreateView to onDestroyView) and Otto LocationChangeEvents (onResume to onPause). A connect
 * tap sets a flag so the next CONNECTED broadcast shows an ad through the host's AdShowListener.
 */
package com.dorbevex.client.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrovex.interstitialmodule.AdShowListener;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;
import com.obrovex.vpn.api.model.Config;
import com.obrovex.vpn.api.model.Location;
import com.obrovex.vpn.api.model.Profile;
import com.obrovex.vpn.api.response.ConfigResponse;
import com.obrovex.vpn.api.response.LoginResponse;
import com.squareup.otto.Subscribe;
import com.dorbevex.client.Constants;
import com.dorbevex.client.MainActivity;
import com.dorbevex.client.R;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.bus.BusProvider;
import com.dorbevex.client.bus.LocationChangeEvent;
import com.dorbevex.client.model.UIConfig;
import com.dorbevex.client.service.VpnConnectorService;
import com.dorbevex.client.utils.AdsHelper;
import com.dorbevex.client.utils.ConfigUtils;
import com.dorbevex.client.utils.Flags;
import com.dorbevex.client.utils.HLog;
import com.dorbevex.client.utils.NotificationHelper;
import com.dorbevex.client.utils.Utils;
import com.dorbevex.client.view.GAMaterialDialogWrapper;
import com.dorbevex.client.view.TimerView;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.Observable;
import java.util.Observer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainFragment extends BaseFragment implements  Observer, SwipeRefreshLayout.OnRefreshListener
{
    private final static String LOG_TAG = MainFragment.class.getSimpleName();
    /**
     * Set true by onConnectClick only when online, and cleared only by tryShowAds. While it is
     * true, a CONNECTED broadcast shows an ad and onPause logs an event.
     */
    private boolean tapConnectButton = false;

    @Bind(R.id.locationCountry)     protected TextView       locationLabel;
    @Bind(R.id.locationFlag)        ImageView                flagLocationView;
    @Bind(R.id.power_icon)          ImageView                powerIcon;
    @Bind(R.id.timerViewer)         protected TimerView      timerContainer;
    @Bind(R.id.logView)             TextView                 logView;
    @Bind(R.id.swipeRefresh)        SwipeRefreshLayout       swipeRefreshLayout;

    @Bind(R.id.superhero_button)        View superHeroButton;

    private MainFragmentListener mainListener;

    /**
     * Names the action the button would perform next, so DISCONNECT means the UI currently shows
     * connected. The setters compare against it to skip repainting for a state that is already
     * shown.
     */
    private enum ConnectButtonAction
    {
        INIT,
        CONNECT,
        DISCONNECT,
        NONE,
        UNKNOWN
    }

    /**
     * UNKNOWN matches none of the three setters' guards, so the first state after creation or
     * onResume always repaints the icon and timer.
     */
    private ConnectButtonAction currentAction = ConnectButtonAction.UNKNOWN;
    /**
     * Filled by resetProgressBar as the data manager's timer value scaled by 1000, so 60 becomes
     * 60000.
     */
    long   totalCurrentTimer = 0;

    private BroadcastReceiver vpnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked so only this service's broadcast is handled by this receiver.
            if (intent != null && intent.getAction().equals(VpnConnectorService.BROADCAST_ACTION)) {
                String state = intent.getStringExtra(VpnConnectorService.PARAM_STATE);

                // The UI is updated before the ad check, so the connected state is painted before
                // the ad is requested.
                updateState(state);

                if (state.equals("CONNECTED") && tapConnectButton) {
                    tryShowAds();
                }
            }
        }
    };

    public static Fragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout_* attributes are not applied. Binding
        // must come before updateLocation and resetProgressBar's callers, which read the bound
        // views.
        View view =  inflater.inflate(R.layout.fragment_main, null);
        ButterKnife.bind(this, view);
        HLog.d(LOG_TAG, "onCreateView");

        updateLocation();

        resetProgressBar();
        // Paired with deleteObserver in onDestroyView, so update() reaches this fragment only
        // while its views exist.
        SupernetApplication.api().dataManager().addObserver(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Disabled, so the pull gesture never triggers onRefresh unless something re-enables the
        // layout.
        swipeRefreshLayout.setEnabled(false);

        // Starts the button's alpha animation once per view creation; visibility is decided
        // separately in onResume.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha);
        superHeroButton.startAnimation(animation);

        return view;
    }

    private void clickEvent(String eventAction) {
        // Sent under the BUTTONS category with an empty label.
        sendEvent(Constants.BUTTONS, eventAction, "");
    }

    private void tryShowAds() {
        HLog.d(LOG_TAG, "tryShowAds");

        // The flag is cleared before showing the ad, so a later CONNECTED broadcast does not show
        // a second ad. The cast fails if the host activity is not an AdShowListener.
        tapConnectButton = false;
        ((AdShowListener)getActivity()).show(AdsEvent.CONNECT);
    }

    @Override
    public void onDestroyView() {
        HLog.d(LOG_TAG, "onDestroyView");
        // Removed before super so no Observer callback touches views being torn down.
        SupernetApplication.api().dataManager().deleteObserver(this);
        super.onDestroyView();
    }

    private void resetProgressBar()
    {
        // The data manager is read only while attached, leaving the previous value otherwise.
        if (isAdded()) {
            totalCurrentTimer = SupernetApplication.api().dataManager().getTimerValue() * 1000L;
        }
    }

    private boolean needShowTimer() {
        return SupernetApplication.api().dataManager().enableTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        HLog.d(LOG_TAG, "onResume");

        // Visibility is re-decided on every resume, so the button may appear or vanish between
        // visits.
        changeVisibleSuperButton();

        IntentFilter vpnIntentFilter = new IntentFilter(VpnConnectorService.BROADCAST_ACTION);
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // screen is resumed.
        getActivity().registerReceiver(vpnReceiver, vpnIntentFilter);

        // The reset forces updateUi's state pass to repaint even if the state did not change while
        // paused.
        currentAction = ConnectButtonAction.UNKNOWN;
        BusProvider.instance().register(this);
        updateUi();
    }

    private void changeVisibleSuperButton()
    {
        // When ad buttons are allowed, the button is shown only if Utils.win returns true for the
        // configured button_prob; otherwise it stays GONE.
        if (!AdsHelper.canShowAdsButton()) {
            superHeroButton.setVisibility(View.GONE);
        } else {
            int visible = View.GONE;

            UIConfig config = ConfigUtils.popupConfig();
            if (Utils.win(config.button_prob)) {
                visible = View.VISIBLE;
            }

            HLog.d(LOG_TAG, "change visible: " + visible);

            superHeroButton.setVisibility(visible);
        }
    }

    @Override
    public void onRefresh() {
        Toast.makeText(getActivity(), R.string.refresh_started, Toast.LENGTH_SHORT).show();
        swipeRefreshLayout.setRefreshing(true);

        // The profile is refreshed first and the config is requested only after that succeeds. Any
        // failure, or completion of the config call, stops the spinner, so it never stays on after
        // both calls finish.
        SupernetApplication.api().updateProfile(new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                SupernetApplication.api().updateConfig(new Callback<ConfigResponse>() {
                    @Override
                    public void success(ConfigResponse configResponse, Response response) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    protected String screenName() {
        return "Protection";
    }

    private void updateUi() {
        // Pulls the current connection state from the activity, then redraws the location.
        HLog.d(LOG_TAG, "updateUi");
        onUpdateConnectionState();
        updateLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        HLog.d(LOG_TAG, "onPause");
        // Must match the registration in onResume. Unregistering a receiver that was never
        // registered throws.
        getActivity().unregisterReceiver(vpnReceiver);
        if (tapConnectButton) {
            // Logs that the user left after tapping connect but before an ad was shown. The flag
            // stays set, so the ad can still follow a later CONNECTED broadcast.
            sendEvent(Constants.APPS, "pause_before_show_ads", "");
        }

        BusProvider.instance().unregister(this);
    }

    @OnClick(R.id.superhero_button)
    protected  void onSuperheroButtonClick(View view) {
        // Logs the tap and asks the host for a BUTTON ad. The cast fails if the host is not an
        // AdShowListener.
        sendBtnClickEvent("tap_hero");
        ((AdShowListener)getActivity()).show(AdsEvent.BUTTON);
    }

    @Subscribe
    public void onLocationChanged(LocationChangeEvent event) {
        // Handled only between the bus register in onResume and unregister in onPause; the
        // location is redrawn before the timer refresh.
        updateLocation();

        timerContainer.update();
    }

    /**
     * Works in two passes. First, the level from VpnConnectorService.getLevel selects the icon and
     * timer state. Then the raw string picks at most one message, because the else-if chain stops
     * at the first match. For "AUTH_FAILED", the painted state is whatever level getLevel returns,
     * and the chain then opens the authorization dialog.
     */
    private void updateState(String state)
    {
        HLog.d(LOG_TAG, "update state: " + state);

        VpnStatus.ConnectionStatus level = VpnConnectorService.getLevel(state);
        switch (level)
        {
          case LEVEL_CONNECTED:
            setStateToConnected();
            break;

          case LEVEL_CONNECTING_SERVER_REPLIED:
          case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
            setStateToInProgress();
            break;

          case LEVEL_NONETWORK:
          case LEVEL_NOTCONNECTED:
          case LEVEL_AUTH_FAILED:
          case LEVEL_WAITING_FOR_USER_INPUT:
          case UNKNOWN_LEVEL:
            setStateToDisconnected();
            break;

          // Any other level leaves the icon, timer and currentAction unchanged.
          default:
            break;
        }

        if (state.equals("SERVER_NOT_FOUND") && isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.server_not_found), Toast.LENGTH_LONG).show();
        } else if (state.equals("LOCATION_NOT_AVAILABLE") && isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.location_no_available_error), Toast.LENGTH_LONG).show();
        } else if (state.equals("LOCATION_NOT_FOUND")) {
            // The stored location is reset, then the config is refetched; only on success is the
            // label redrawn. On failure the location stays reset and the label keeps its old text
            // until another update.
            SupernetApplication.getInstance().resetLocation();
            SupernetApplication.api().updateConfig(new Callback<ConfigResponse>() {
                @Override
                public void success(ConfigResponse configResponse, Response response) {
                    updateLocation();
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else if (state.equals("FAILED")) {
            Toast.makeText(getActivity(), getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
        } else if (state.equals("UNKNOWN_SERVER_ERROR")) {
            Toast.makeText(getActivity(), getString(R.string.error_server_unknown), Toast.LENGTH_LONG).show();
        } else if (state.equals("NONETWORK")) {
            // no dialog for a missing network here
        } else if (state.equals("FATAL_TUN")) {
            showFatalTunDialog();
        } else if (state.equals("AUTH_FAILED")) {
            showAuthorizationErrorDialog();
        } else if (state.equals("CAN_NOT_ACCESSIBLE_SERVER_ERROR")) {
            showNotAccessibleServerDialog();
        } else if (state.equals("CONNECT_RETRY_MAX")) {
            showTryAgainDialog();
        }
}

    private void showFatalTunDialog() {
        // Each dialog method checks isAdded, because the builder needs an attached activity.
        if (isAdded()) {
            new GAMaterialDialogWrapper.Builder(getActivity())
                    .title(R.string.system_error)
                    .content(R.string.open_vpn_error)
                    .positiveText(android.R.string.ok)
                    .category("popup_fatal_tun")
                    .show();
        }
    }

    private void showNotAccessibleServerDialog() {
        if (isAdded()) {
            new GAMaterialDialogWrapper.Builder(getActivity())
                    .title(R.string.error_connection)
                    .content(R.string.error_block_service)
                    .category("popup_not_conn_or_block_server")
                    .positiveText(R.string.retry)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // The retry goes through onConnect, which checks the location itself
                            // instead of going through the listener.
                            onConnect();
                        }
                    })
                    .show();
        }
    }

    private void showAuthorizationErrorDialog() {
        if (isAdded()) {
            new GAMaterialDialogWrapper.Builder(getActivity())
                    .title(R.string.error_authorization)
                    .content(R.string.error_vpn_server_auth_failed)
                    .positiveText(R.string.retry)
                    .neutralText(R.string.change_location)
                    .category("popup_authorization_error")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            onConnect();
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            // The neutral button leads to location selection, the same path as
                            // tapping the location panel.
                            onWantChangeLocation();
                        }
                    })
                    .show();
        }
    }

    private void showTryAgainDialog() {
        if (isAdded()) {

            // The event label is the current location's name, logged before the dialog opens.
            sendEvent(Constants.VPN, "vpn_not_connected_notification", SupernetApplication.getInstance().getCurrentLocation().getName());

            new GAMaterialDialogWrapper.Builder(getActivity())
                    .title(R.string.error_connection)
                    .content(R.string.error_cant_connect_to_vpn_server)
                    .positiveText(R.string.change)
                    .neutralText(R.string.retry)
                    .category("popup_cant_connect_to_vpn_server")
                    .callback(new MaterialDialog.ButtonCallback() {
                        // Here the positive button means change location and the neutral button
                        // means retry, the reverse of the authorization dialog's order.
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            onWantChangeLocation();
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            onConnect();
                        }
                    })
                    .show();
        }
    }

    private   String getStateConnection() {
        // Returns an empty string when hosted by any activity other than MainActivity, and that
        // string is then passed through updateState like any other.
        return getActivity() instanceof MainActivity ? ((MainActivity)getActivity()).getStateConnection() : "";
    }

    public void onUpdateConnectionState()
    {
        // Does nothing while detached. Otherwise it pulls the state and runs the same updateState
        // path as a broadcast.
        if (isAdded()) {
            String state = getStateConnection();
            updateState(state);

            HLog.d(LOG_TAG, "State: " + state);

        }

    }

    private void showInternetErrorDialog() {
        if (isAdded()) {
            new GAMaterialDialogWrapper.Builder(getActivity())
                    .title(R.string.error_connection)
                    .content(R.string.error_connection_no_internet)
                    .positiveText(R.string.go_to_settings)
                    .category("popup_no_internet")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            // The settings screen is opened in a try block, so a device without
                            // one leaves the dialog dismissed instead of crashing.
                            try {
                                startActivity(intent);
                            } catch (final ActivityNotFoundException exc) {
                                // no settings screen available; ignored
                            }
                        }
                    })
                    .show();
        }
    }

    private void setStateToDisconnected() {
        // CONNECT means the next tap connects, so the UI is showing disconnected. The guard skips
        // a repeated disconnected state.
        if (currentAction != ConnectButtonAction.CONNECT) {
            currentAction = ConnectButtonAction.CONNECT;

            powerIcon.setImageResource(R.drawable.btn_unsecure);

            timerContainer.changeState(TimerView.State.Disconnected);
        }
    }

    public void setStateToInProgress() {
        // NONE marks the connecting phase, while the server has or has not replied yet.
        if(currentAction != ConnectButtonAction.NONE) {
            currentAction = ConnectButtonAction.NONE;

            powerIcon.setImageResource(R.drawable.btn_connecting);

            timerContainer.changeState(TimerView.State.Connecting);
        }
    }

    public void setStateToConnected()
    {
        if(currentAction != ConnectButtonAction.DISCONNECT) {
            currentAction = ConnectButtonAction.DISCONNECT;

            powerIcon.setImageResource(R.drawable.btn_secure);

            // Pro users, or a data manager with the timer disabled, get the Pro timer state.
            // Otherwise the timer value is reloaded first, so Progress starts from the current
            // limit.
            if (isPro() || !needShowTimer()) {
                timerContainer.changeState(TimerView.State.Pro);
            } else {
                resetProgressBar();
                timerContainer.changeState(TimerView.State.Progress);
            }
        }
    }

    private boolean isPro() {
        return SupernetApplication.isPro();
    }

    public void updateLocation()
    {
        HLog.d(LOG_TAG, "Update location");

        // Does nothing while views are unbound (locationLabel null), since the Observer and bus
        // can call this outside the bound window.
        if (locationLabel != null) {

            if (SupernetApplication.getInstance().isRandomLocationSelected()) {
                // A random choice shows a title from AdsHelper and hides the flag, because no
                // single country applies.
                locationLabel.setText(AdsHelper.getRandomLocationTitle(getContext()));
                flagLocationView.setVisibility(View.GONE);
            } else {
                Location currentCountry = SupernetApplication.getInstance().getCurrentLocation();

                HLog.d(LOG_TAG, "update location: current location: " + currentCountry);

                // A valid location shows its name and the flag looked up by its code. Otherwise a
                // placeholder label is shown and the flag is hidden.
                if (currentCountry.isValid()) {
                    locationLabel.setText(currentCountry.getName());
                    flagLocationView.setVisibility(View.VISIBLE);
                    flagLocationView.setImageResource(Flags.getFlagId(currentCountry.getCode()));
                } else {
                    locationLabel.setText(getString(R.string.no_location));
                    flagLocationView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The hosting activity must implement this; onAttach enforces it.
     */
    public interface MainFragmentListener {
        void onChangeLocation();
        void onShieldTap();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here guarantees mainListener is non-null between onAttach and onDetach, which
        // the click handlers rely on.
        if (context instanceof MainFragment.MainFragmentListener) {
            mainListener = (MainFragmentListener)context;
        } else {
            throw new IllegalStateException(context.toString() + " must implement MainFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainListener = null;
    }

    @OnClick(R.id.connection_button)
    public void onConnectClick(View v)
    {
        // The notification is removed before the online check, so it is cleared even when the
        // no-internet dialog follows.
        NotificationHelper.removeNotification(getActivity());

        if (!Utils.isOnline(getActivity())) {
            showInternetErrorDialog();
        } else {
            // The flag is set only on the online path, so an offline tap never leads to the
            // post-connect ad.
            tapConnectButton = true;
            mainListener.onShieldTap();
        }
    }

    private void onConnect() {
        // Used by the dialogs' retry buttons. It calls MainActivity directly, so the cast fails
        // under any other host.
        Location currentLocation = SupernetApplication.getInstance().getCurrentLocation();
        if (currentLocation != null && currentLocation.isValid()) {
            ((MainActivity) getActivity()).onConnect();
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_dont_select_location), Toast.LENGTH_SHORT).show();
            // Requests a config refresh with no callback, so the label is not redrawn from this
            // call.
            SupernetApplication.api().updateConfig(null);
        }
    }

    @OnClick(R.id.main_location_panel)
    public void onWantChangeLocation()
    {
        mainListener.onChangeLocation();
        clickEvent("Location_select");
    }

    @Override
    public void update(Observable observable, Object data) {
        // The two type checks are independent. A Config redraws the location only, while a Profile
        // also refreshes the timer, and any other data is ignored.
        if (data instanceof Config) {
            updateLocation();
        }
        if (data instanceof Profile) {
            updateLocation();
            timerContainer.update();
        }
    }
}
