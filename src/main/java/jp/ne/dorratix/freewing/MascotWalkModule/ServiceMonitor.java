/*
 * Runs a foreground service that draws an animated mascot strip over other apps through the window
 * manager, with an optional ongoing status-bar notification. onCreate registers for screen-on,
 * screen-off and shutdown broadcasts and posts the notification, each start request rebuilds the
 * overlay from the saved brt and sb2 preferences, and onDestroy tears both down. The bound
 * activity reaches this object through ServiceMonitorBinder and calls setOverlayAlpha and
 * setOverlayInterval while sliders move. These two methods and updateOverlay are synchronized on
 * the service, so a rebuild and a live change cannot interleave.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import jp.ne.dorratix.freewing.ForegroundService;
import jp.ne.dorratix.freewing.GifView;

//----------------------------------------------------------------------------
// マスコット表示用常駐サービス
//----------------------------------------------------------------------------
public class ServiceMonitor extends ForegroundService {
  /**
   * Set by a subclass constructor; a tap on the notification opens this activity class.
   */
  protected static Class notificationTargetClass = null;

  private static int instanceCount = 0;
  /**
   * A string resource id doubles as the notification id, so posting and cancelling share one
   * constant.
   */
  private static int notificationId = StringResources.service_monitor;
  private NotificationManager notificationManager;
  /**
   * Percent opacity, overwritten from the brt preference, default 80, each time the overlay is
   * built.
   */
  public int overlayAlpha = 65;

  // サービスにバインドする。
  private final IBinder binder = new ServiceMonitorBinder(this);

  /**
   * Every bind gets the same binder, which wraps this service so clients can reach it through
   * getMonitor.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      // overlayParams is set whenever overlayView is, so it is not null here; screen-on removes
      // the view and adds it again with the same parameters.
      if (action.equals(Intent.ACTION_SCREEN_ON)) {
        if (overlayView != null) {
          WindowManager wm = (WindowManager) getApplicationContext()
              .getSystemService(Context.WINDOW_SERVICE);
          wm.removeView(overlayView);
          wm.addView(overlayView, overlayParams);
        }
        screenOn = true;
      
      } else
      if (action.equals(Intent.ACTION_SCREEN_OFF)) {
        screenOn = false;
      
      } else
      if (action.equals(Intent.ACTION_SHUTDOWN)) {
        // Shutdown stops the service and returns early, skipping the screen update; onDestroy
        // later removes the overlay.
        stopSelf();
        return;
      }
      
      // After either a screen-on or a screen-off event, the GifView is told whether the screen is
      // on.
      if (overlayView != null) {
        ((GifView)overlayView).setScreen(screenOn);
      }
    }
  };
  
  /**
   * Starts as true because no broadcast arrives until the screen state changes.
   */
  boolean screenOn = true;
  /**
   * Both are set together by updateOverlay and stay null until the first start request.
   */
  WindowManager.LayoutParams overlayParams = null;
  View overlayView = null;
  private TextView statusText = null;

  // ----------------------------------------------------------------------------
  // ペット表示の生成/破棄
  // ----------------------------------------------------------------------------
  private synchronized void updateOverlay(boolean needs) {
    // Any existing view is removed first, so repeated start requests replace the overlay instead
    // of stacking a second one.
    if (overlayView != null) {
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      wm.removeView(overlayView);
      overlayView = null;
    }

    if (needs) {
      GifView gifView = new GifView(getApplicationContext(),
          DrawableIds.character1, DrawableIds.character2);
      gifView.moveStep = -3;
      overlayView = gifView;
      // Width, height, gravity and flags are all reassigned before addView, so only the type, the
      // pixel format and position 0, 0 from this constructor take effect.
      overlayParams = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, 
          0, 0,
          WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
              | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
              | WindowManager.LayoutParams.FLAG_FULLSCREEN,
          PixelFormat.RGBA_8888);

      // アルファ値
      SharedPreferences state = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
      // Same keys and defaults as the activity, so a rebuild reflects the last saved slider
      // positions.
      overlayAlpha = state.getInt("brt", 80);
      // Runs after overlayView holds the new GifView, so the null check inside passes; with the
      // default sb2 of 4 the interval is 1000 / 5 = 200.
      setOverlayInterval(1000 / (state.getInt("sb2", 4) + 1));
      // 0-100の設定値をアルファ値の0-1.0に変換
      overlayParams.alpha = overlayAlpha / 100.0f;
      
      // 生成したインスタンスを設定
      WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
      overlayParams.width = WindowManager.LayoutParams.FILL_PARENT;
      // A full-width strip 38 pixels high rather than a full-screen window.
      overlayParams.height = 38;
      overlayParams.gravity = Gravity.TOP;
      // Build.VERSION.SDK is the API level as a string; from Honeycomb, API 11, the strip sits at
      // the bottom, and before that at the top.
      if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
        overlayParams.gravity = Gravity.BOTTOM;
      }
      // These flags replace the constructor's, dropping FLAG_LAYOUT_NO_LIMITS and FLAG_FULLSCREEN;
      // the strip never takes focus or touches.
      overlayParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
          | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
      
      wm.addView(overlayView, overlayParams);

    }
  }

  private synchronized void refreshState() {
  }

  // ----------------------------------------------------------------------------
  // 設定調整用のインタフェース
  // ----------------------------------------------------------------------------
  public final synchronized void setOverlayAlpha(int value) {
    // Converts percent to alpha, so 65 becomes 0.65, and reapplies the params to the live view; it
    // relies on an overlay having been built.
    overlayParams.alpha = value / 100.0f;
    WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    wm.updateViewLayout(overlayView, overlayParams);
  }

  public final synchronized void setOverlayInterval(int value) {
    // Does nothing when there is no overlay; the value is not stored, so a later overlay gets its
    // interval from the sb2 preference instead.
    if (overlayView != null) {
    ((GifView)overlayView).setInterval(value);
    }
  }

  // ============================================================================
  // サービスの基本動作
  // ============================================================================
  // ----------------------------------------------------------------------------
  // サービス生成時の処理
  // ----------------------------------------------------------------------------
  @Override
  public void onCreate() {
    super.onCreate();
    {
      // The receiver stays registered for the service's whole life and is unregistered in
      // onDestroy.
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_SCREEN_ON);
      intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
      intentFilter.addAction(Intent.ACTION_SHUTDOWN);
      registerReceiver(screenReceiver, intentFilter);
    }

    // ステータスバー通知するかの設定を調べる
    SharedPreferences state = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    // Same keys and defaults as the activity: the notification is shown, in its persistent form,
    // unless a 0 was saved.
    int notificationEnable = state.getInt("isn", 1);
    int notificationIndefinitelyEnable = state.getInt("ini", 1);

    // 通知マネージャインスタンスを取得
    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    if (notificationEnable == 1) {
      boolean notificationIndefinitely = (notificationIndefinitelyEnable == 1);

      // ステータスバー(通知領域)画像
      Notification n = new Notification();
      // Ongoing and no-clear keep the notification from being swiped away or removed by clear-all.
      n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

      // 通知バーから再起動のためのIntent
      Intent intent = new Intent(getApplicationContext(), notificationTargetClass);
      Bundle bundle = new Bundle();
      // Flag 1 is what the activity checks to open as the blurred window that closes when the
      // opacity slider is released.
      bundle.putInt("flag", 1);
      intent.putExtras(bundle);
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      // CLEAR_TOP closes any activities above an existing instance of the target, so that instance
      // comes to the front.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Request code 0 with no flags means a matching existing PendingIntent is reused.
      PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

      // ステータスバー(通知領域)表示文字列
      n.when = 0;
      n.setLatestEventInfo(this, getText(StringResources.app_name), getText(StringResources.service_monitor), contentIntent);
      
      // ステータスバー(通知領域)永続表示
      if (notificationIndefinitely) {
        // Gingerbread is API level 9.
        boolean sdk9 = (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD);
        // For persistent display, the timestamp is pushed to an extreme: negative on API
        // 9 and later, positive before.
        n.when = (sdk9) ? -Long.MAX_VALUE : Long.MAX_VALUE;
      }

      // ステータスバー(通知領域)通知
      notificationManager.notify(notificationId, n);
    }

    // Runs whether or not a notification was posted; the foreground handling comes from the parent
    // class.
    startForegroundCompat();
    refreshState();
  }

  // ----------------------------------------------------------------------------
  // サービス破棄時の処理
  // ----------------------------------------------------------------------------
  @Override
  public void onDestroy() {
    // cancelAll also removes any other notifications this app has posted.
    notificationManager.cancel(notificationId);
    notificationManager.cancelAll();

    // Passing false only removes the overlay, if there is one.
    updateOverlay(false);
    
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(screenReceiver);
    stopForegroundCompat();

    super.onDestroy();
  }

  // ----------------------------------------------------------------------------
  // サービス開始時の処理
  // ----------------------------------------------------------------------------
  @Override
  public void onStart(Intent intent, int startId) {
    if (intent != null) {
      intent.getIntExtra("flag", 0);
    }
    
    // Every start request, including the activity's startService, rebuilds the overlay from
    // scratch with the latest saved settings.
    updateOverlay(true);
  }

  // ============================================================================
  // メッセージハンドラ
  // ============================================================================
  // ----------------------------------------------------------------------------
  // 状態更新通知のためのハンドラ
  // ----------------------------------------------------------------------------
  private Handler handler = new Handler() {
    public final void handleMessage(Message msg) {
      switch (msg.what) {
      default:
      }
    }
  };
}
