/*
 * Runs the settings screen for a walking mascot overlay: it starts or stops the overlay service,
 * binds to it while it runs, and pushes opacity and speed changes to it live. Subclasses set the
 * static activityClass, serviceClass and adUnitId before onCreate, because onCreate reads
 * serviceClass and passes adUnitId to the ad setup. Each setting is saved to the package-named
 * shared preferences under short keys that the service reads back when it builds its overlay. When
 * started from the service's notification with extra flag 1, the screen opens as a blurred window
 * with no title.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

//----------------------------------------------------------------------------
// メインアクティビティ
//----------------------------------------------------------------------------
public class MascotWalkModule extends Activity implements View.OnClickListener {

	/**
	 * Static, so all instances share them; a subclass constructor fills them in, and serviceClass
	 * must be set before onCreate calls getName on it.
	 */
	static protected Class activityClass;
	static protected Class serviceClass;
	static protected String adUnitId;

	/**
	 * True when the service was found running during onCreate; it picks the first button's label
	 * and whether a press stops or starts the service.
	 */
	boolean serviceRunning = false;

	private Context appContext = null;
	/**
	 * Kept so the feedback dialog listener can hand the activity to the mail helper.
	 */
	Activity hostActivity = null;
	/**
	 * Set when the launching intent's "flag" extra is 1, as in the service's notification intent;
	 * it changes the window style, skips ad teardown and makes releasing the opacity slider close
	 * the screen.
	 */
	boolean launchedFromNotification = false;
	/**
	 * Shown in the about dialog title; it becomes "???" if the package info lookup fails.
	 */
	String versionName = "";

	// 設定値
	int bootStartEnabled;
	/**
	 * Settings are held as 1 or 0 ints rather than booleans so they go straight into putInt.
	 */
	int notificationEnabled; // 通知バー表示チェック
	int notificationPersistent; // 通知バー固定表示チェック
	/**
	 * Opacity in percent; the service divides it by 100 to get window alpha, so 80 gives 0.8.
	 */
	int opacity; // ペット表示濃さ
	/**
	 * Slider position; the interval sent to the service is 1000 / (speed + 1), so the default 4
	 * gives 200.
	 */
	int speed; // ペット表示間隔

	// ----------------------------------------------------------------------------
	// サービスへのバインド
	// ----------------------------------------------------------------------------
	private boolean serviceBound = false;
	/**
	 * Non-null only while the binding is connected, so the slider handlers check for null before
	 * calling the service.
	 */
	ServiceMonitor serviceMonitor = null;

	TextView expTextView = null;
	int status = 0;

	// ----------------------------------------------------------------------------
	// サービスへの接続
	// ----------------------------------------------------------------------------
	private void bindMonitorService() {
		// BIND_AUTO_CREATE creates the service if needed; serviceBound is set at once so
		// unbindMonitorService unbinds even before the connection callback arrives.
		bindService(new Intent(MascotWalkModule.this, serviceClass),
				serviceConnection, BIND_AUTO_CREATE);
		serviceBound = true;
	}

	private void unbindMonitorService() {
		// The guard keeps onDestroy from unbinding a second time after the stop button has already
		// unbound, or when no bind was made.
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	public void onClick(View v) {
		int id = v.getId();

		// 動の開始/終了ボタン
		if (id == ViewIds.bt1) {
			// When the service is not running, it is started first so it outlives this screen,
			// then bound so the sliders can reach it.
			if (!serviceRunning) {
				startService(new Intent(MascotWalkModule.this, serviceClass));
				bindMonitorService();

			} else {
				// Unbinds first, because a service that still has a bound client stays alive after
				// stopService until that client unbinds.
				unbindMonitorService();
				stopService(new Intent(MascotWalkModule.this, serviceClass));
			}
			// The toast echoes the button label, which names the action just taken; the screen
			// then closes so the next launch detects the service state again.
			Toast.makeText(this, "\n" + ((Button) v).getText() + "\n",
					Toast.LENGTH_LONG).show();
			finish();
		}

		// Webページを開くボタン
		if (id == ViewIds.bt2) {
			Uri uri = Uri.parse(getString(StringResources.web_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			if (serviceRunning) {
			}
		}

		// マーケットを開くボタン
		if (id == ViewIds.bt3) {
			Uri uri = Uri.parse(getString(StringResources.market_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Bundle.getInt returns 0 for a missing key, so only an intent carrying flag 1, as the
		// notification's does, sets launchedFromNotification.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			int flag = extras.getInt("flag");
			launchedFromNotification = (flag == 1);
		}

		if (!launchedFromNotification) {
			super.onCreate(savedInstanceState);
			setContentView(LayoutIds.main);

		} else {
			// Same setup as the normal branch, plus a window with no title that blurs whatever
			// lies behind it.
			super.onCreate(savedInstanceState);
			// requestWindowFeature must come before the content view is set.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			setContentView(LayoutIds.main);
		}

		appContext = getApplicationContext();
		hostActivity = this;
		try {
			// Any failure in the lookup falls back to "???", so the about dialog title can still
			// be built.
			PackageManager pm = hostActivity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(hostActivity.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			versionName = pi.versionName;

		} catch (Exception e) {
			versionName = "???";
		}

		// The banner goes into the widget35 layout with the subclass's ad unit id; onPause,
		// onResume and onDestroy forward to the same helper.
		jp.ne.dorratix.freewing.AdBannerHelper.setup(this,
				(LinearLayout) findViewById(ViewIds.widget35), adUnitId);

		// すでに起動しているか否かを確認する
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so a size limit cannot hide the match
		// below.
		List<ActivityManager.RunningServiceInfo> list = am
				.getRunningServices(Integer.MAX_VALUE);

		// Matching the full class name of the subclass's service shows whether this app's overlay
		// is still running from an earlier launch.
		String chkName = serviceClass.getName();
		for (ActivityManager.RunningServiceInfo ss : list) {
			if (chkName.equals(ss.service.getClassName())) {
				// サービスが起動している
				serviceRunning = true;
				break;
			}
		}

		// Binds only to a service that already exists, because binding with BIND_AUTO_CREATE would
		// otherwise create it.
		if (serviceRunning) {
			bindMonitorService();
		}

		// ボタン押下用にクリックイベント生成
		Button button;
		button = (Button) findViewById(ViewIds.bt2);
		button.setOnClickListener(this);
		button = (Button) findViewById(ViewIds.bt3);
		button.setOnClickListener(this);
		// bt1 is looked up last so that button still holds it when its label is set below.
		button = (Button) findViewById(ViewIds.bt1);
		button.setOnClickListener(this);
		if (serviceRunning) {
			button.setText(getString(StringResources.bt1_text_2));
		} else {
			button.setText(getString(StringResources.bt1_text_1));
		}

		// リンク設定
		TextView textView = (TextView) findViewById(ViewIds.exp_text);
		// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
		// explanation text into links.
		Linkify.addLinks(textView, Linkify.ALL);
		textView.setLinkTextColor(Color.rgb(255, 192, 64));

		// 設定値の読み込み
		SharedPreferences state = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);
		// Defaults apply when a key was never saved: checkboxes on, opacity 80, speed 4.
		// ServiceMonitor reads the same keys "isn", "ini", "brt" and "sb2", so names must stay
		// in step.
		bootStartEnabled = state.getInt("ibe", 1);
		notificationEnabled = state.getInt("isn", 1);
		notificationPersistent = state.getInt("ini", 1);
		opacity = state.getInt("brt", 80);
		speed = state.getInt("sb2", 4);

		final CheckBox checkBox1 = (CheckBox) findViewById(ViewIds.cb1);
		// Each checkbox click saves its new 1 or 0 at once with a synchronous commit.
		checkBox1.setChecked(bootStartEnabled == 1);
		checkBox1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences state = getSharedPreferences(
						getPackageName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = state.edit();
				if (((CheckBox) v).isChecked()) {
					bootStartEnabled = 1;
				} else {
					bootStartEnabled = 0;
				}
				editor.putInt("ibe", bootStartEnabled);
				editor.commit();
			}
		});

		final CheckBox checkBox2 = (CheckBox) findViewById(ViewIds.cb2);
		checkBox2.setChecked(notificationEnabled == 1);
		// Hidden, so the notification settings cannot be changed here, but their stored values,
		// default 1, still control the service's notification.
		checkBox2.setVisibility(View.GONE);
		checkBox2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences state = getSharedPreferences(
						getPackageName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = state.edit();
				if (((CheckBox) v).isChecked()) {
					notificationEnabled = 1;
				} else {
					notificationEnabled = 0;
				}
				editor.putInt("isn", notificationEnabled);
				editor.commit();

				if (serviceRunning) {
				}
			}
		});

		final CheckBox checkBox3 = (CheckBox) findViewById(ViewIds.cb3);
		checkBox3.setChecked(notificationPersistent == 1);
		checkBox3.setVisibility(View.GONE);
		checkBox3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences state = getSharedPreferences(
						getPackageName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = state.edit();
				if (((CheckBox) v).isChecked()) {
					notificationPersistent = 1;
				} else {
					notificationPersistent = 0;
				}
				editor.putInt("ini", notificationPersistent);
				editor.commit();
			}
		});

		final SeekBar seekBar = (SeekBar) findViewById(ViewIds.sb1);
		final TextView tv1 = (TextView) findViewById(ViewIds.tv1);
		// Progress is set before the listener is attached, so the initial value does not trigger a
		// push to the service or a save.
		seekBar.setProgress(opacity);
		final String format1 = getString(StringResources.brt_text);
		tv1.setText(String.format(format1, opacity));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress,
					boolean fromUser) {
				opacity = seekBar.getProgress();

				tv1.setText(String.format(format1, opacity));
				if (serviceMonitor != null) {
					try {
						// Any exception from the service is ignored, so dragging the slider cannot
						// end the screen.
						serviceMonitor.setOverlayAlpha(opacity);
					} catch (Exception e) {
						// 握り潰す
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				SharedPreferences state = getSharedPreferences(
						getPackageName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = state.edit();
				// Only the release saves, so the stored brt value is the final position, not every
				// step of the drag.
				editor.putInt("brt", opacity);
				editor.commit();

				if (serviceRunning) {
				}

				// A window opened from the notification closes once the opacity slider is
				// released.
				if (launchedFromNotification) {
					finish();
				}
			}
		});

		final SeekBar seekBar2 = (SeekBar) findViewById(ViewIds.sb2);
		final TextView tv2 = (TextView) findViewById(ViewIds.tv2);
		seekBar2.setProgress(speed);
		final String format2 = getString(StringResources.tv2_text);
		// The label shows speed + 1, so slider position 0 reads as 1, matching the divisor used
		// for the interval.
		tv2.setText(String.format(format2, speed + 1));
		seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress,
					boolean fromUser) {
				speed = seekBar2.getProgress();

				tv2.setText(String.format(format2, speed + 1));
				if (serviceMonitor != null) {
					try {
						// Speed 0 gives 1000, 4 gives 200 and 9 gives 100; the + 1 keeps the
						// divisor above zero at position 0.
						serviceMonitor.setOverlayInterval(1000 / (speed + 1));
					} catch (Exception e) {
						// 握り潰す
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar2) {
			}

			public void onStopTrackingTouch(SeekBar seekBar2) {
				SharedPreferences state = getSharedPreferences(
						getPackageName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = state.edit();
				// Saved on release under sb2, the key the service reads when it rebuilds the
				// overlay.
				editor.putInt("sb2", speed);
				editor.commit();
			}
		});
	}

	// ----------------------------------------------------------------------------
	// 終了時の処理
	// ----------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		// Ad teardown runs only after a normal launch; the notification window still forwards
		// pause and resume.
		if (!launchedFromNotification) {
			jp.ne.dorratix.freewing.AdBannerHelper.destroy();
		}
		super.onDestroy();

		// Runs after super.onDestroy; the serviceBound guard makes it do nothing when the stop
		// button already unbound or no bind was made.
		unbindMonitorService();
	}

	@Override
	public void onPause() {
		jp.ne.dorratix.freewing.AdBannerHelper.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		jp.ne.dorratix.freewing.AdBannerHelper.resume();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	// サービスへの接続時には、サービスへの参照を保持する。
	// サービスへの接続が切(想定外)ったときは、サービスへの参照を消す。
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// The cast expects the ServiceMonitorBinder returned by the service's onBind; getMonitor
		// gives the service object so the sliders can call it directly.
		public final void onServiceConnected(ComponentName className,
				IBinder service) {
			serviceMonitor = ((ServiceMonitorBinder) service).getMonitor();
		}

		// Called when the service's process dies, not on unbindService; clearing the reference
		// stops the sliders from calling a dead service.
		public final void onServiceDisconnected(ComponentName className) {
			serviceMonitor = null;
		}
	};

	// ----------------------------------------------------------------------------
	// メニューの処理
	// ----------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning true lets the inflated list menu show.
		getMenuInflater().inflate(MenuIds.list, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the details item is handled here; every selection still goes to the superclass, and
		// its result is returned.
		if (item.getItemId() == ViewIds.menu_details) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setIcon(DrawableIds.icon);
			alertDialogBuilder.setTitle(getString(StringResources.app_name)
					+ " Ver." + versionName);
			alertDialogBuilder.setMessage(getString(StringResources.exp2_text));
			alertDialogBuilder.setPositiveButton(
					getString(StringResources.bt2_text),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Uri uri = Uri
									.parse(getString(StringResources.web_url));
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					});
			alertDialogBuilder.setNeutralButton(
					getString(StringResources.feedb_text),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							String appTitle = getString(StringResources.app_name)
									+ " Ver." + versionName;
							String addr = "feedback@mascot.example";
							String feedbackLabel = getString(StringResources.feedb_text);
							// Subject and body both start with the feedback label and the
							// bracketed app title; the body adds the mail address after two
							// newlines, followed by a dashed line.
							String mailSubject = feedbackLabel + ":" + "["
									+ appTitle + "]";
							String mailBody = feedbackLabel + ":" + "[" + appTitle
									+ "]" + "\n\n" + "mailto:" + addr + "\n"
									+ "--------\n";

							// hostActivity is used because inside this listener, this refers to
							// the dialog listener, not the activity.
							jp.ne.dorratix.freewing.FeedbackMailer.sendMail(hostActivity, addr,
									mailSubject, mailBody);
						}
					});
			alertDialogBuilder.setNegativeButton(
					getString(StringResources.close_text), null);
			alertDialogBuilder.create();
			alertDialogBuilder.show();
		}

		return super.onOptionsItemSelected(item);
	}
}
