package com.dorbevex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrovex.interstitialmodule.entity.Event;
import com.obrovex.interstitialmodule.interstitial.AdsEvent;
import com.obrovex.interstitialmodule.interstitial.AdsPlatform;
import com.obrovex.interstitialmodule.interstitial.BaseInterstitial;
import com.obrovex.interstitialmodule.interstitial.InterstitialManager;
import com.obrovex.interstitialmodule.interstitial.appnext.AppNextPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Backend backend = Backend.instance();
    private final Phone phone = new Phone();
    private MainActivity main;

    // the interstitials that opened (AppNext reports only its closing), as "platform:event"
    private static List<String> shownAds() {
        List<String> shown = new ArrayList<>();
        for (Map<String, String> hit : SupernetApplication.getTracker().getHits()) {
            // && binds tighter than ||: AdOpened counts for any platform, AdClosed only for
            // appnext
            if ("AdOpened".equals(hit.get("&ea")) || "AdClosed".equals(hit.get("&ea")) && "appnext".equals(hit.get("&ec"))) {
                shown.add(hit.get("&ec") + ":" + hit.get("&el"));
            }
        }
        return shown;
    }

    private View heroButton() {
        return main.findViewById(R.id.superhero_button);
    }

    @Test
    public void connectInterstitialIsShownAfterATap() {
        main = phone.openMain();
        main.findViewById(R.id.connection_button).performClick();
        phone.settle();
        // the connect button shows the AdMob connect ad, and its progress dialog must be shown and
        // dismissed again
        assertTrue(shownAds().contains("admob:AdOnConnect"));
        boolean progressShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                progressShown = true;
                assertFalse(dialog.isShowing());
            }
        }
        assertTrue(progressShown);
    }

    @Test
    public void startButtonBackAndDisconnectEventsShowTheirPlatforms() {
        main = phone.openMain();
        // opening the screen shows exactly one ad, the AdToApp start ad
        assertEquals(List.of("adtoapp:AdOnStart"), shownAds());
        assertEquals(View.VISIBLE, heroButton().getVisibility());

        heroButton().performClick();
        phone.settle();
        assertTrue(shownAds().contains("appnext:AdOnButton"));

        main.findViewById(R.id.connection_button).performClick();
        phone.settle();
        main.findViewById(R.id.connection_button).performClick();
        phone.settle();
        // the disconnect event may go to either platform, so both are accepted
        assertTrue(shownAds().contains("admob:AdOnDisconnect") || shownAds().contains("appnext:AdOnDisconnect"));

        main.onBackPressed();
        phone.settle();
        assertTrue(shownAds().contains("adtoapp:AdOnBack"));
    }

    @Test
    public void heroButtonFollowsItsProbability() {
        // a probability of 0.0 must hide the hero button
        backend.setConfig("ui_config", "{\"button_prob\":0.0}");
        main = phone.openMain();
        assertEquals(View.GONE, heroButton().getVisibility());
    }

    @Test
    public void unmappedEventAndBrokenConfigShowNothing() {
        // only AdOnConnect is mapped, so the hero button's event finds no platform and shows
        // nothing
        backend.setConfig("interstitial", "{\"interstitial\":{\"events\":[{\"event\":\"AdOnConnect\",\"platforms\":[{\"name\":\"admob\",\"id\":1,\"probability\":1.0}]}]}}");
        main = phone.openMain();
        heroButton().performClick();
        phone.settle();
        assertEquals(List.of(), shownAds());
    }

    @Test
    public void emptyConfigShowsNothing() {
        backend.setConfig("interstitial", "");
        main = phone.openMain();
        main.findViewById(R.id.connection_button).performClick();
        phone.settle();
        assertEquals(List.of(), shownAds());
    }

    @Test
    public void brokenConfigShowsNothing() {
        backend.setConfig("interstitial", "{broken");
        main = phone.openMain();
        main.findViewById(R.id.connection_button).performClick();
        phone.settle();
        assertEquals(List.of(), shownAds());
    }

    @Test
    public void adFreeAndLegacyPremiumProfilesSeeNoAds() {
        // runs once with ads disabled on the profile and once with legacy premium; both must hide
        // ads, the hero button and the ad-supported location title
        for (boolean legacy : new boolean[]{false, true}) {
            Backend.User user = backend.addUser(SupernetApplication.api().dataManager().getUserName(), SupernetApplication.api().dataManager().getPassword());
            user.is_ads_disabled = !legacy;
            user.has_legacy_premium = legacy;
            SupernetApplication.api().updateProfile(null);
            phone.settle();
            main = phone.openMain();
            heroButton().performClick();
            phone.settle(0);
            main.findViewById(R.id.connection_button).performClick();
            phone.settle();
            assertEquals(List.of(), shownAds());
            assertEquals(View.GONE, heroButton().getVisibility());
            assertEquals(app.getString(R.string.random_location_no_ads), ((TextView) main.findViewById(R.id.locationCountry)).getText().toString());
        }
    }

    @Test
    public void platformIsChosenByWeightInIdOrder() {
        // listed second but with the lower id, "first" wins at equal weight 1.0
        Event event = new Gson().fromJson("{\"event\":\"AdOnConnect\",\"platforms\":["
                + "{\"name\":\"second\",\"id\":2,\"probability\":1.0},{\"name\":\"first\",\"id\":1,\"probability\":1.0}]}", Event.class);
        assertEquals("first", event.getPlatform());

        Event none = new Gson().fromJson("{\"event\":\"AdOnConnect\",\"platforms\":["
                + "{\"name\":\"never\",\"id\":1,\"probability\":0.0}]}", Event.class);
        // when every weight is 0.0 no platform is picked and the name is empty
        assertEquals("", none.getPlatform());
    }

    @Test
    public void appNextAdThatIsShownGetsItsClosingWhileAnotherIsMade() {
        // two ads from one platform: closing the shown one must mark only that one processed
        AppNextPlatform platform = new AppNextPlatform(app).addUid(AdsEvent.START, "start").addUid(AdsEvent.BACK, "back");
        BaseInterstitial shown = platform.getInterstitialAds(AdsEvent.START);
        BaseInterstitial other = platform.getInterstitialAds(AdsEvent.BACK);
        shown.show();
        phone.settle(0);
        assertTrue(shown.isProcessed());
        assertFalse(other.isProcessed());
    }

    @Test
    public void adThatFailsToLoadStillLetsTheWaitingCallerGoOn() {
        main = phone.openMain();
        InterstitialManager manager = new InterstitialManager(main, main);
        List<BaseInterstitial> made = new ArrayList<>();
        manager.addPlatform("failing", new AdsPlatform() {
            @Override
            public BaseInterstitial getInterstitialAds(AdsEvent event) {
                made.add(new BaseInterstitial("failing", event, listener) {
                    public void show() {
                    }

                    public boolean isLoaded() {
                        return false;
                    }

                    public boolean isProcessed() {
                        return false;
                    }
                });
                // returns the instance just made, so made.get(0) is the one made for CONNECT
                return made.get(made.size() - 1);
            }
        });
        manager.setInterstitialSetting("{\"interstitial\":{\"events\":[{\"event\":\"AdOnConnect\",\"platforms\":[{\"name\":\"failing\",\"id\":1,\"probability\":1.0}]}]}}");
        boolean[] closed = {false};
        manager.showInterstitial(AdsEvent.CONNECT, () -> closed[0] = true);
        made.get(0).onFailed();
        assertTrue(closed[0]);
    }
}
