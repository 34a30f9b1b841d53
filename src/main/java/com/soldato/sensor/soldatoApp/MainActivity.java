/*
 * Hosts the Flutter UI and links it to native device control over two method channels. The first
 * channel only answers whether the app holds the reboot permission. The second handles status
 * sync, device reboot, app restart and device id updates, and hands sensor data calls to
 * SensorDataHandler. A background ticker raises statusCounter by 10 every 10 seconds and restarts
 * the app when the value Dart last synced falls behind, so Dart must call flutterStatusNumSync
 * within each 10-second window. Uncaught exceptions relaunch the activity and end the process.
 */
package com.soldato.sensor.soldatoApp;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import logging.LogUtil;
import sensordata.SensorDataHandler;

public class MainActivity extends FlutterActivity implements MethodChannel.MethodCallHandler {

      MethodChannel methodChannel;
      MethodChannel systemStatusChannel;
      /**
       * Heartbeat pair: the ticker thread writes statusCounter and a channel call copies it into
       * syncedStatusCounter, so both are volatile to be seen across threads.
       */
      volatile Integer statusCounter = 0;
      volatile Integer syncedStatusCounter = 0;
      /**
       * Stays empty until Dart sends syncDeviceId, and while empty restartApp does nothing.
       */
      String deviceId = "";

  // 通道路由分发
  private void handleChannelCall(MethodCall call, MethodChannel.Result result) {
    this.onMethodCall(call, result);
  }

  // 通道路由分发
  private void handleSystemStatusCall(MethodCall call, MethodChannel.Result result) {
    this.dispatchMethodCall(call, result);
  }

  // 设备重启
  private void rebootDevice() {
      try {
          PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
          pManager.reboot(null);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  // 系统状态的下发
  public void dispatchMethodCall(MethodCall call, MethodChannel.Result result) {
      try {
        if (call.method.equals("flutterStatusNumSync")) {
            // Copies the current counter, so the next tick sees them equal and skips the restart;
            // for example, counter 30 synced to 30 means 30 > 30 is false at the next check.
            this.syncedStatusCounter = this.statusCounter;
            result.success(null);
        } else if (call.method.equals("rebootDevice")) {
            this.rebootDevice();
            result.success(null);
        } else if (call.method.equals("restartApp")) {
            this.restartApp();
        } else if (call.method.equals("syncDeviceId")) {
            this.deviceId = (String) call.arguments;
            result.success(null);
        } else if (call.method.equals("analysisSensorData")) {
           // The result is handed on rather than answered here.
           SensorDataHandler.analysisSensorData((String) call.arguments, result);
        } else if (call.method.equals("rewriteMTS01Data")) {
            SensorDataHandler.rewriteMTS01Data((String) call.arguments, result);
        } else {
            result.notImplemented();
        }
      } catch (Exception e) {
          LogUtil.error("通道接收报警:", String.valueOf(e));
          result.notImplemented();
      }
  }

  // 重启app
  public void restartApp () {
      // Restarts are suppressed until a device id exists, so the heartbeat cannot restart the app
      // before Dart has finished its start-up sync.
      if ("".equals(this.deviceId)) {
          return;
        }
        // Wraps the app's own launch intent so the system can start it after this process is gone.
        PendingIntent intent = PendingIntent.getActivity(
                this,
                0,
                getPackageManager().getLaunchIntentForPackage(getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT
        );

        AlarmManager aManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm is set for the current time and is held by the system, so the launch still
        // fires after System.exit kills the process.
        aManager.set(AlarmManager.RTC, System.currentTimeMillis(), intent);
        System.exit(0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Plugins are registered before the channels are created on the same engine messenger.
    GeneratedPluginRegistrant.registerWith(this.getFlutterEngine());
    methodChannel = new MethodChannel(this.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.soldato.sensor.channel");
    methodChannel.setMethodCallHandler((call,result)-> this.handleChannelCall(call, result));
    systemStatusChannel = new MethodChannel(this.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.soldato.sensor.systemStatusChannel");
    systemStatusChannel.setMethodCallHandler((call,result)-> this.handleSystemStatusCall(call, result));
    Thread.setDefaultUncaughtExceptionHandler(new CrashRestarter(this));
    new StatusTicker().start();
  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    try {
      if (call.method.equals("isGetWay")) {
        // Returns true only when REBOOT is granted, which PowerManager.reboot needs for the
        // rebootDevice call to work.
        result.success(checkSelfPermission(Manifest.permission.REBOOT) == PackageManager.PERMISSION_GRANTED);
      } else {
        result.notImplemented();
      }
    } catch (Exception e) {
      LogUtil.error("通道接收报警:", String.valueOf(e));
      result.notImplemented();
    }
  }

  public class CrashRestarter implements Thread.UncaughtExceptionHandler {
        Context context;

        // 提供上下文启动Activity
        CrashRestarter(Context mContext) {
            context = mContext;
        }
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Finishes the crashed activity, starts a fresh one in a new task, then exits so the
            // old process state is not reused.
            MainActivity.this.finish();
            // 重新启动Activity
            Intent intent = new Intent();
            intent.setClass(context,MainActivity.class);
            //加入标志位
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.this.startActivity(intent);
            System.exit(0);
        }
    }

  // 基于线程的心跳检测
  private class StatusTicker extends Thread {
      @Override
      public void run() {
          while (true) {
          // The check runs before the increment, so the first pass compares 0 with 0 and passes.
          // From then on Dart must sync within 10 seconds, because the counter is already one step
          // ahead.
          if (MainActivity.this.statusCounter > MainActivity.this.syncedStatusCounter) {
              MainActivity.this.restartApp();
          }
          // Each tick adds 10, matching the 10-second sleep, so the counter roughly tracks elapsed
          // seconds.
          MainActivity.this.statusCounter += 10;
          LogUtil.info("status", MainActivity.this.statusCounter + "  -----  " + MainActivity.this.syncedStatusCounter);
          try {
              Thread.sleep(10000); // 每10s执行一次
          } catch (InterruptedException e) {
              e.printStackTrace();
          }
          }
      }
  }
}
