/*
 * Checks where the splash screen leads, with the phone-state and storage permissions granted
 * beforehand on the application's shadow. With nothing stored it opens GuideActivity and finishes;
 * once the "first" preference is false it opens ADActivity carrying the server's splash item.
 */
package com.jallevio.hshz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.jallevio.hshz.TestApp;
import com.jallevio.hshz.mvp.model.bean.SplashItem;
import com.jallevio.hshz.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void firstRunOpensTheGuide() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = TestApp.nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunShowsTheServersAd() {
        // Storing first=false before the screen is built is what selects the ad path over the
        // guide.
        SharedPreferencesUtils.INSTANCE.setSP(RuntimeEnvironment.getApplication(), "first", false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = TestApp.nextStarted(splash);
        assertEquals(ADActivity.class.getName(), next.getComponent().getClassName());
        SplashItem ad = (SplashItem) next.getSerializableExtra("splash_data");
        // Only the ending of the launch image path is checked, leaving its host out of the
        // assertion.
        assertTrue(ad.getLaunchImage().endsWith("img/sp1.png"));
    }
}
