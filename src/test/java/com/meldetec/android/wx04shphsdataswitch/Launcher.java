/*
 * Launches MainActivity three times and prints the latest toast and whether the activity is
 * finishing, for reading by eye rather than asserting.
 */
package com.meldetec.android.wx04shphsdataswitch;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric launches MainActivity as the phone's launcher would, once on plain
 * Robolectric, then twice with the PHS phone's connectivity service stand-in. Run it alone with
 * mvn -q test -Dtest=Launcher; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
  @Test
  public void launch() {
    launchOnce();
    PhsConnectivityService.install(RuntimeEnvironment.getApplication());
    launchOnce();
    launchOnce();
  }

  private void launchOnce() {
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // setup() has already run the activity through resume, so any toast from startup is the latest
    // one.
    System.out.println(ShadowToast.getTextOfLatestToast()
        + " (finished: " + activity.isFinishing() + ")");
  }
}
