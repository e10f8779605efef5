/*
 * Checks that JwtService refreshes the stored JWT after a password login, keeps the old token when
 * the server refuses, and stops refreshing after logout. The service is bound directly through
 * Robolectric, and its callback appends each refresh result and logout flag to lists. The test
 * polls those lists with Await.until because refreshes finish on other threads. The steps share
 * the SPUtils store and depend on their order: login, a good refresh, expired tickets, then
 * logout.
 */
package com.welnodor.logincenter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.welnodor.logincenter.LoginHost;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.module.jwt.JwtServiceCallBack;
import com.welnodor.logincenter.utils.JwtUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.LoginCenter;
import standin.StandInServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class JwtServiceTest {

    /**
     * Set inside the test and closed by tearDown after it.
     */
    private LoginHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void refreshesTheStoredJwtUntilLogout() throws Exception {
        host = new LoginHost(1, false, false, false);
        // The token from the login itself, kept to prove that the refresh issued a different one.
        String first = LoginHost.result(host.twPasswordLogin("1234567", "tw12345"), Activity.RESULT_OK)
                .getJSONObject("result").getString("jwtToken");
        JwtService service = ((JwtService.JwtBinder) Robolectric.setupService(JwtService.class).onBind(new Intent())).getService();
        List<String> results = new ArrayList<>();
        List<Boolean> logouts = new ArrayList<>();
        service.setCallBack(new JwtServiceCallBack() {
            @Override
            public void refreshJwtCallBack(String result) {
                results.add(result);
            }

            @Override
            public void logOutCallBack(boolean isLogout) {
                logouts.add(isLogout);
            }
        });
        service.refreshJwtToken();
        Await.until("the refresh", () -> results.size() == 1);
        JSONObject refreshed = new JSONObject(results.get(0));
        assertEquals("0", refreshed.getString("errcode"));
        String jwt = refreshed.getJSONObject("result").getString("jwtToken");
        assertNotEquals(first, jwt);
        assertEquals(jwt, SPUtils.getInstance().getString("data_login_jwt_token"));
        // Fetches the public key set with the stored access token as Authorization, so the
        // refreshed JWT can be verified against the server's own keys.
        String jwks = new OkHttpClient().newCall(new Request.Builder().url("https://lc.service-tw.example/jwt/.well-known/jwks.json")
                .header("Authorization", SPUtils.getInstance().getString("access_token")).build()).execute().body().string();
        assertTrue(JwtUtil.verifyByPublicKey(jwt, jwks));
        assertEquals("TW-0001", LoginHost.claims(jwt).getString("sub"));

        // Once the tickets are expired, the refresh must fail with err.common and leave the stored
        // JWT unchanged.
        LoginCenter.expireTickets();
        service.refreshJwtToken();
        Await.until("the refused refresh", () -> results.size() == 2);
        assertEquals("err.common", new JSONObject(results.get(1)).getString("errcode"));
        assertEquals(jwt, SPUtils.getInstance().getString("data_login_jwt_token"));

        service.logout();
        assertEquals("", SPUtils.getInstance().getString("data_login_jwt_token"));
        // Counts the requests seen so far, so the last check can prove that a refresh after logout
        // sends nothing.
        int sent = StandInServer.RECEIVED.size();
        service.refreshJwtToken();
        // These are read without waiting, so the refresh after logout reports synchronously: one
        // logout flag and a third result.
        assertEquals(List.of(true), logouts);
        JSONObject failed = new JSONObject(results.get(2));
        assertEquals("err.common", failed.getString("errcode"));
        assertEquals(service.getString(R.string.text_get_jwks_logout_err), failed.getString("errmsg"));
        assertEquals(sent, StandInServer.RECEIVED.size());
    }
}
