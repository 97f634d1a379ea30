package com.fennovel.hddparent.pages.start;

import static org.junit.Assert.assertEquals;

import com.fennovel.hddparent.AppTestCase;
import com.fennovel.hddparent.pages.main.MainActivity;
import com.fennovel.hddparent.pages.start.splash.SplashActivity;

import org.junit.Test;

public class SmokeTest extends AppTestCase {
    @Test
    public void splashOpensGuide() {
        SplashActivity a = launch(SplashActivity.class);
        android.content.Intent i = nextStarted(a);
        assertEquals("com.fennovel.hddparent.pages.start.guide.GuidePageActivity", i.getComponent().getClassName());
    }

    @Test
    public void mainStarts() {
        signIn();
        MainActivity m = launch(MainActivity.class);
        settle();
    }
}
