// Stand-in for the app's Dart side: sends the calls in -Dcalls to a launched MainActivity.
package com.soldato.sensor.soldatoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Runs as a JUnit test only to carry out the calls property; each instance also serves as the
 * Result of a single call.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide implements MethodChannel.Result {
  // Traps System.exit, but on surefire's own thread.
  static {
    // The empty checkPermission lets every other permission through, so only exits are ever
    // refused, and then only when the current thread is not named main.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(java.security.Permission perm) {
      }
      public void checkExit(int status) {
        if (!Thread.currentThread().getName().equals("main")) {
          throw new SecurityException();
        }
      }
    });
  }

  // Sends a call on com.soldato.sensor.<channel>; returns the reply.
  static Object send(MainActivity activity, String channel, String method, Object argument) {
    var caller = new DartSide();
    activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("com.soldato.sensor." + channel,
        new MethodCall(method, argument), caller);
    // This is read right after send returns, so only an answer given during send is seen;
    // otherwise the text "no reply" comes back.
    return caller.reply;
  }

  Object reply = "no reply";

  public void success(Object result) {
    reply = result;
  }

  public void error(String code, String message, Object details) {
    // The details are dropped, and tests compare this exact text.
    reply = "error " + code + ": " + message;
  }

  public void notImplemented() {
    reply = "notImplemented";
  }

  static MainActivity launch() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @Test
  public void run() {
    // Prints Android log output, such as LogUtil's, to standard output.
    ShadowLog.stream = System.out;
    MainActivity activity = launch();
    // For example "systemStatusChannel analysisSensorData ffa1b2c3d400fdff9c; channel isGetWay"
    // gives two calls, split into channel, method and the rest as a String argument; an entry of
    // one word, such as an unset property, is skipped.
    for (String call : System.getProperty("calls", "").trim().split(" *; *")) {
      String[] words = call.split(" ", 3);
      if (words.length > 1) {
        System.out.println(call + " -> " + send(activity, words[0], words[1], words.length > 2 ? words[2] : null));
      }
    }
  }
}
