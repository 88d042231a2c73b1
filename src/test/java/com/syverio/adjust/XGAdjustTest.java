/*
 * Checks that Adjust events and ad revenue sent through SYVERIO's facade reach the loopback Adjust
 * endpoint, whose received requests Harness serves as text at "/adjust-requests". The test sets an
 * app token, rebuilds XGAdjust with loadByApplication, and starts a game activity so Adjust has a
 * session. It then sends one event without and one with an EventToken, plus ad revenue without and
 * with a Source. Counts taken before sending are subtracted, so only the entry with the token or
 * source is expected to reach the endpoint. The finally tears Adjust down and clears the token.
 */
package com.syverio.adjust;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.Adjust;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.example.ExampleGameActivity;
import com.syverio.testing.Harness;

import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adjust events and ad revenue from the facade reach the loopback Adjust endpoint through XGAdjust. */
@RunWith(RobolectricTestRunner.class)
public class XGAdjustTest {

    /** How often this text occurs in what the loopback Adjust endpoint received. */
    private static int count(String what) {
        // JSON escapes "/" as "\/", so it is unescaped first; the -1 limit keeps trailing empty
        // parts, making parts minus one the count. For example "a/x?b/x?" split on "/x?" gives 3
        // parts, count 2.
        return Harness.get("/adjust-requests").replace("\\/", "/").split(Pattern.quote(what), -1).length - 1;
    }

    @Test
    public void eventsWithTokenAndAdRevenueWithSourceAreSent() throws Exception {
        SYVERIO sdk = SYVERIO.getInstance();
        // The token must be set before loadByApplication builds XGAdjust.
        XGInfo.setConfigProperties("{\"adjustAppToken\":\"h9apptoken12\"}");
        try {
            // the app-start step that builds XGAdjust, now with a token; the game's resume starts Adjust's session
            SDKFactory.loadByApplication(RuntimeEnvironment.getApplication());
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            // Baselines, so requests already received before this test aren't counted.
            int events = count("/adjust/event?");
            int revenues = count("/adjust/ad_revenue?");

            sdk.trackAdjustEvent("{\"Revenue\":2.0,\"Currency\":\"EUR\"}");
            sdk.trackAdjustEvent("{\"EventToken\":\"h9evt1\",\"Revenue\":1.5,\"Currency\":\"EUR\","
                    + "\"CallbackParameters\":\"{\\\"h9cb\\\":\\\"v1\\\"}\"}");
            sdk.trackAdjustAdRevenue("{\"Revenue\":0.5}");
            sdk.trackAdjustAdRevenue("{\"Source\":\"applovin_max_sdk\",\"Revenue\":0.25,\"Currency\":\"USD\"}");

            Harness.await("adjust event and ad revenue",
                    () -> count("event_token=h9evt1") > 0 && count("/adjust/ad_revenue?") > revenues);
            // Exactly one new event, the one with the EventToken.
            assertEquals(1, count("/adjust/event?") - events);
            assertEquals(1, count("/adjust/ad_revenue?") - revenues);
            // The callback parameters travel with the tokened event.
            assertEquals(1, count("h9cb"));
            assertEquals(1, count("source=applovin_max_sdk"));
        } finally {
            Adjust.getDefaultInstance().teardown();
            // Resets the token to empty so later tests don't build XGAdjust with it.
            XGInfo.setConfigProperties("{\"adjustAppToken\":\"\"}");
        }
    }
}
