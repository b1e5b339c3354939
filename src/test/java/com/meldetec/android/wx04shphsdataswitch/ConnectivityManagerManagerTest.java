package com.meldetec.android.wx04shphsdataswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityManagerManagerTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void mobileDataSwitchesThroughTheServiceAndIsMissingWithoutIt() throws Exception {
    ConnectivityManagerManager plain = new ConnectivityManagerManager(context);
    assertFalse(plain.isMobileDataSupport());
    // Without the service, the setter throws NoSuchMethodException rather than doing nothing.
    assertThrows(NoSuchMethodException.class, () -> plain.setMobileDataEnabled(true));

    PhsConnectivityService service = PhsConnectivityService.install(context);
    ConnectivityManagerManager cmm = new ConnectivityManagerManager(context);
    cmm.setMobileDataEnabled(true);
    assertTrue(service.getMobileDataEnabled());
    assertTrue(cmm.getMobileDataEnabled());
  }

  @Test
  public void lookupSummaryMarksEachMethodFoundAndDecidesPhsSupport() {
    ConnectivityManagerManager plain = new ConnectivityManagerManager(context);
    // In this summary o means the method was found and x means it was not; plain Robolectric finds
    // only mg3.
    assertEquals("mg3i:x, mg3:o, ms3i:x, ms3:x, mgpi:x, mgp:x, mspi:x, msp:x; ",
        plain.getConstructorInfo());
    assertFalse(plain.isPhsDataSupport());

    PhsConnectivityService.install(context);
    ConnectivityManagerManager cmm = new ConnectivityManagerManager(context);
    // With the service installed, PHS support is reported even though mgp and msp stay x.
    assertEquals("mg3i:o, mg3:o, ms3i:o, ms3:x, mgpi:o, mgp:x, mspi:o, msp:x; ",
        cmm.getConstructorInfo());
    assertTrue(cmm.isPhsDataSupport());
  }
}
