/*
 * Reads and toggles two data switches of the Android connectivity service, mobile data and PHS
 * data, through reflection. The constructor reads the ConnectivityManager's private mService
 * object. It then looks up a getter and a setter for each switch, both on the manager's class and
 * on the class of that inner object, and leaves null for any method that is absent. A switch
 * counts as supported when at least one getter and at least one setter were found. The get and set
 * methods prefer the inner-object method and fall back to the ConnectivityManager one. Lookup
 * failures of the caught kinds are recorded as a stack trace in constructorInfo instead of being
 * thrown.
 */
package com.meldetec.android.wx04shphsdataswitch;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ConnectivityManagerManager {
  private ConnectivityManager connectivityManager;

  // methodGet/Set attached ConnectivityManager class
  private Method getPhsDataMethod
    , setPhsDataMethod
    , getMobileDataMethod
    , setMobileDataMethod;
  // methodGet/Set attached IConnectivityManager class
  private Method iGetPhsDataMethod
    , iSetPhsDataMethod
    , iGetMobileDataMethod
    , iSetMobileDataMethod;
  // iConnectivityManager interface instance
  private Object iConnectivityManager;

  /**
   * Set only in the constructor. If the try block aborts before the support check, both flags stay
   * false and every get/set method throws NoSuchMethodException.
   */
  private boolean phsDataSupport;
  private boolean mobileDataSupport;

  /**
   * Holds the debug status summary, which is empty when DEBUG is false, or the stack trace of the
   * exception that stopped the constructor.
   */
  private String constructorInfo;

  public void setConstructorInfo(String constructorInfo) {
    this.constructorInfo = constructorInfo;
  }

  public String getConstructorInfo() {
    return this.constructorInfo;
  }

  ConnectivityManagerManager(Context context) {
    getPhsDataMethod = null;
    setPhsDataMethod = null;
    getMobileDataMethod = null;
    setMobileDataMethod = null;
    iGetPhsDataMethod = null;
    iSetPhsDataMethod = null;
    iGetMobileDataMethod = null;
    iSetMobileDataMethod = null;

    connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    iConnectivityManager = null;

    try {
      // get ConnectivityManager class object
      Class<?> connectivityManagerClass = Class.forName(
        connectivityManager.getClass().getName());
      // get ConnectivityManager.mService
      Field iConnectivityManagerField = connectivityManagerClass.getDeclaredField("mService");
      // mService is private, so access checks must be lifted before reading it. Its value is the
      // receiver for every i-prefixed method.
      iConnectivityManagerField.setAccessible(true);
      iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
      // get IConnectivityManager class object
      Class<?> iConnectivityManagerClass = Class.forName(
        iConnectivityManager.getClass().getName());

      // find ConnectivityManager method
      try {
        // Each lookup has its own try, so a missing method leaves only its field null and the
        // remaining lookups still run. getDeclaredMethod matches only methods declared on that
        // exact runtime class, not inherited ones.
        setMobileDataMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled"
          , Boolean.TYPE);
        setMobileDataMethod.setAccessible(true);
      } catch (NoSuchMethodException nsme) {
      }
      try {
        setPhsDataMethod = connectivityManagerClass.getDeclaredMethod("setPhsDataEnabled"
          , Boolean.TYPE);
        setPhsDataMethod.setAccessible(true);
      } catch (NoSuchMethodException nsme) {
      }
      try {
        getMobileDataMethod = connectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
        getMobileDataMethod.setAccessible(true);
      } catch (NoSuchMethodException nsme) {
      }
      try {
        getPhsDataMethod = connectivityManagerClass.getDeclaredMethod("getPhsDataEnabled");
        getPhsDataMethod.setAccessible(true);
      } catch (NoSuchMethodException nsme) {
      }

      // find IConnectivityManager method
      try {
        iSetMobileDataMethod = iConnectivityManagerClass.getDeclaredMethod(
            "setMobileDataEnabled" , Boolean.TYPE);
        iSetMobileDataMethod.setAccessible(true);
      } catch (NoSuchMethodException nsme) {
      }
      try {
        iSetPhsDataMethod = iConnectivityManagerClass.getDeclaredMethod(
            "setPhsDataEnabled" , Boolean.TYPE);
        iSetPhsDataMethod.setAccessible(true);
      } catch (NoSuchMethodException nsme) {
      }
      try {
        iGetMobileDataMethod = iConnectivityManagerClass.getDeclaredMethod(
            "getMobileDataEnabled");
        iGetMobileDataMethod.setAccessible(true);
      } catch (NoSuchMethodException nsme) {
      }
      try {
        iGetPhsDataMethod = iConnectivityManagerClass.getDeclaredMethod("getPhsDataEnabled");
        iGetPhsDataMethod.setAccessible(true);
      } catch (NoSuchMethodException nsme) {
      }

      // Getter and setter may come from different classes. For example, a getter found only on the
      // inner object plus a setter found only on ConnectivityManager still makes mobile data
      // supported.
      mobileDataSupport = ((iGetMobileDataMethod != null || getMobileDataMethod != null)
        && (iSetMobileDataMethod != null || setMobileDataMethod != null));
      phsDataSupport = ((iGetPhsDataMethod != null || getPhsDataMethod != null)
        && (iSetPhsDataMethod != null || setPhsDataMethod != null));

      String status = "";
      if (BuildConfig.DEBUG) {
        // In each entry, 'o' means the method was found and 'x' means it is null. Keys ending in
        // 'i' refer to the inner object's class.
        status = "mg3i:" + (iGetMobileDataMethod != null ? "o" : "x") + ", ";
        status += "mg3:" + (getMobileDataMethod != null ? "o" : "x") + ", ";
        status += "ms3i:" + (iSetMobileDataMethod != null ? "o" : "x") + ", ";
        status += "ms3:" + (setMobileDataMethod != null ? "o" : "x") + ", ";
        status += "mgpi:" + (iGetPhsDataMethod != null ? "o" : "x") + ", ";
        status += "mgp:" + (getPhsDataMethod != null ? "o" : "x") + ", ";
        status += "mspi:" + (iSetPhsDataMethod != null ? "o" : "x") + ", ";
        status += "msp:" + (setPhsDataMethod != null ? "o" : "x") + "; ";
      }
      setConstructorInfo(status);
    } catch (ClassNotFoundException cnfe) {
      setConstructorInfo(exception2stacktraceString(cnfe));
    } catch (IllegalArgumentException iae) {
      setConstructorInfo(exception2stacktraceString(iae));
    } catch (IllegalAccessException iae) {
      setConstructorInfo(exception2stacktraceString(iae));
    } catch (NoSuchFieldException nsfe) {
      setConstructorInfo(exception2stacktraceString(nsfe));
    }
  }

  /**
   * Throws NoSuchMethodException when unsupported. A null or non-Boolean result from the
   * reflective call counts as false.
   */
  public boolean getMobileDataEnabled() throws Exception {
    if (!isMobileDataSupport()) {
      throw new NoSuchMethodException();
    }
    Object result = (iGetMobileDataMethod != null ?
        iGetMobileDataMethod.invoke(iConnectivityManager) :
        getMobileDataMethod.invoke(connectivityManager));
    return Boolean.TRUE.equals(result);
  }

  public boolean getPhsDataEnabled() throws Exception {
    if (!isPhsDataSupport()) {
      throw new NoSuchMethodException();
    }
    Object result = (iGetPhsDataMethod != null ?
        iGetPhsDataMethod.invoke(iConnectivityManager) :
        getPhsDataMethod.invoke(connectivityManager));

    return Boolean.TRUE.equals(result);
  }

  /**
   * Reads the current state first and skips the setter when it already matches. An unsupported
   * switch or a failing reflective call surfaces as an exception to the caller.
   */
  public void setMobileDataEnabled(boolean enabled) throws Exception {
    if (!isMobileDataSupport()) {
      throw new NoSuchMethodException();
    }
    // already applied?
    if (enabled == getMobileDataEnabled()) {
      return;
    }
    if (iSetMobileDataMethod != null) {
      iSetMobileDataMethod.invoke(iConnectivityManager, enabled);
    } else {
      setMobileDataMethod.invoke(connectivityManager, enabled);
    }
  }

  /**
   * Same flow as setMobileDataEnabled, applied to the PHS methods.
   */
  public void setPhsDataEnabled(boolean enabled) throws Exception {
    if (!isPhsDataSupport()) {
      throw new NoSuchMethodException();
    }
    // already applied?
    if (enabled == getPhsDataEnabled()) {
      return;
    }
    if (iSetPhsDataMethod != null) {
      iSetPhsDataMethod.invoke(iConnectivityManager, enabled);
    } else {
      setPhsDataMethod.invoke(connectivityManager, enabled);
    }
  }

  public boolean isPhsDataSupport() {
    return phsDataSupport;
  }

  public boolean isMobileDataSupport() {
    return mobileDataSupport;
  }

  /**
   * Renders printStackTrace output into a String through a StringWriter. The text is captured
   * before the writers are closed, so an IOException from closing is ignored.
   */
  private String exception2stacktraceString(Exception e) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    String stacktraceString = sw.toString();
    try {
      sw.flush();
      sw.close();
      pw.flush();
      pw.close();
    } catch (IOException ioe) {
    }
    return stacktraceString;
  }
}
