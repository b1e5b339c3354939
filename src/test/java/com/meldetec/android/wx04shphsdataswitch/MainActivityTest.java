/*
 * Checks what one launch of MainActivity does: it shows a toast and finishes, and with the service
 * installed each launch flips the PHS data switch.
 */
package com.meldetec.android.wx04shphsdataswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * setup() drives create, start and resume, so the launch's work is done when this returns.
   */
  private Activity launch() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @Test
  public void launchWithoutPhsMethodsToastsNotSupportAndFinishes() {
    assertTrue(launch().isFinishing());
    assertEquals("not support", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void eachLaunchTogglesPhsData() {
    PhsConnectivityService service =
        PhsConnectivityService.install(RuntimeEnvironment.getApplication());
    assertTrue(launch().isFinishing());
    assertEquals("PHS data on", ShadowToast.getTextOfLatestToast());
    assertTrue(service.getPhsDataEnabled());
    // This launch uses the same service instance, which still holds true from the first launch, so
    // it turns PHS data off.
    launch();
    assertEquals("PHS data off", ShadowToast.getTextOfLatestToast());
    assertFalse(service.getPhsDataEnabled());
  }
}
