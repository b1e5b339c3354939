/*
 * Flips PHS data once at launch, shows a short toast with the new state, or "not support" if any
 * step throws, and then finishes the activity.
 */
package com.meldetec.android.wx04shphsdataswitch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class MainActivity extends Activity {
  private ConnectivityManagerManager cmm;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    cmm = new ConnectivityManagerManager(getApplicationContext());

    try {
      boolean isPhsDataEnabled = switchPhsData();
      Toast.makeText(getApplicationContext(), "PHS data "
          + (isPhsDataEnabled ? "on" :"off"), Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      Toast.makeText(getApplicationContext(), "not support", Toast.LENGTH_SHORT).show();
    }
    finish();
  }

  /**
   * Returns the requested state rather than re-reading it, so the toast shows the intended value.
   */
  private boolean switchPhsData()
    throws Exception
  {
    boolean current = cmm.getPhsDataEnabled();
    cmm.setPhsDataEnabled(!current);
    return !current;
  }
}
