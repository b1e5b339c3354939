package com.meldetec.android.wx04shphsdataswitch;

import android.content.Context;
import android.net.IConnectivityManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for a device, not app code: the PHS phone's own connectivity service, which Robolectric
 * does not have. It holds the PHS and mobile data switches and goes into the ConnectivityManager's
 * mService field, where ConnectivityManagerManager looks for them by reflection.
 */
public class PhsConnectivityService extends IConnectivityManager.Default {
  private boolean phsDataEnabled;
  private boolean mobileDataEnabled;

  public boolean getPhsDataEnabled() {
    return phsDataEnabled;
  }

  public void setPhsDataEnabled(boolean enabled) {
    phsDataEnabled = enabled;
  }

  public boolean getMobileDataEnabled() {
    return mobileDataEnabled;
  }

  public void setMobileDataEnabled(boolean enabled) {
    mobileDataEnabled = enabled;
  }

  /** Puts a new stand-in into the context's ConnectivityManager and returns it. */
  public static PhsConnectivityService install(Context context) {
    PhsConnectivityService service = new PhsConnectivityService();
    ReflectionHelpers.setField(context.getSystemService(Context.CONNECTIVITY_SERVICE), "mService",
        service);
    return service;
  }
}
