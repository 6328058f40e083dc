package com.evmero.ufallalert.service;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.motion.utils.Oscillator;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.JsonObject;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Alert_History_Mdeol;
import com.evmero.ufallalert.model.Device_SensorData;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.model.Fall_Detection_Post_Model;
import com.evmero.ufallalert.model.Fall_Detection_Response_Model;
import com.evmero.ufallalert.model.Sms_Gmail_Alert_Post_Model;
import com.evmero.ufallalert.model.Status_Response;
import com.evmero.ufallalert.model.Threshold_Response_Data_Model;
import com.evmero.ufallalert.model.Zvalues;
import com.evmero.ufallalert.receiver.CheckBatteryStatusReceiver;
import com.evmero.ufallalert.receiver.RestartService;
import com.evmero.ufallalert.receiver.ScreenOnReceiver;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The service is its own listener for the three sensors and for the Google API client. Location
 * updates requested in locationRequest arrive at onLocationChanged, whose body is empty; the
 * position used in alerts comes from getLastLocation in setmCurrentLocation instead.
 */
public class FallService extends Service implements SensorEventListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Prefix of a map search address; sendSMS appends "latitude,longitude" to it to give contacts
     * a map link.
     */
    public static final String GEO_LINK = "https://www.google.com/maps/search/?api=1&query=";

    Context context;
    SensorManager sensorManager;
    Sensor sensoraccelorometer, sensorgyroscope, sensorlinearacceleration;

    private Handler handler;
    /**
     * Each sensor event fills only its own sensor's trio (acc_* from the accelerometer,
     * accel_along_* from linear acceleration, rot_along_* from the gyroscope); the other trios
     * keep their last values, so every calculation in onSensorChanged mixes the latest reading of
     * all three sensors.
     */
    double accel_t = 0, acc_X_t = 0, acc_Y_t = 0, acc_Z_t = 0, rot_along_X, rot_along_Y, rot_along_Z, orient_ang = 0,
            acc_X, acc_Y, acc_Z, accel_along_x_t, accel_along_y_t, accel_along_z_t, accel_along_x, accel_along_y, accel_along_z, lin_acc_Y_prev, lin_acc_Z_prev,
            latitude, longitude, resultantAccelaration, resultantAccelaration_without_gravity, resultantAccelarationAngle, resultantAccelarationAngle_gyro;
    /**
     * Gyroscope rate divided by the seconds since the previous event; onSensorChanged leaves it
     * unchanged when that interval is zero.
     */
    double Ang_Acc_x, Ang_Acc_y, Ang_Acc_z;
    private double avg_lin1, avg_lin2, avg_lin3, avg_gravity, avg_lin_total, lin_acc_X, lin_acc_Y, lin_acc_Z, lin_acc_gravity;
    Vibrator v;

    Location location_new = null, mlocation, previousLocation;
    private LocationManager locationManager;
    /**
     * Static copy of the application context, set in onCreate, so the static setmCurrentLocation
     * can check permissions; until onCreate has run, the try block in setmCurrentLocation swallows
     * whatever fails.
     */
    public static Context statContext;

    /**
     * timeStamp is written by the sensor loop (time of the previous event), by the low-battery
     * check and by a successful SMS/email response, so all three share it.
     * mailsentNotificationtimeStamp is the time of the last fall report and drives the two-minute
     * throttle in the 30-second runnable.
     */
    Long timeStamp = 0L, mailsentNotificationtimeStamp = 0L;
    /**
     * isbatterymailsent and isfivepercentbelow are true while their low-battery alert has not yet
     * gone out for the current low spell; executeMethod sets them false when it alerts and back to
     * true once the level recovers.
     */
    boolean ismailsend = true, isfivepercentbelow = true, isbatterymailsent = true, sensorCheck = true;
    /** Set while a detected fall's alert runs, from detection until it is sent or cancelled. */
    boolean fallAlertRunning;
    /** Set when SOS has already called for the pending alert, so its runnable does not call again. */
    boolean sosCalled;
    SessionManager sessionManager;
    TimerTask task;
    private android.location.LocationListener listener;
    Timer timer;
    Button startBtn;
    Button stopBtn;
    CheckBatteryStatusReceiver batteryStatusReceiver;
    ScreenOnReceiver screenOnReceiver;
    /**
     * Linear acceleration windows in m/s². A y reading inside the vertical window or a z reading
     * inside the horizontal window qualifies; with the defaults -300 to -6 a reading of -8
     * qualifies and -5 does not. Only the negative windows take part in the checks in
     * onSensorChanged.
     */
    double accel_along_y_vertical_min = -300.0, accel_along_y_vertical_max = -6.0, accel_along_y_vertical_min_pos = 6.0, accel_along_y_vertical_max_pos = 300.0, accel_along_z_horizantal_min = -300.0, accel_along_z_horizantal_max = -6.0, accel_along_z_horizantal_min_pos = 6.0, accel_along_z_horizantal_max_pos = 300.0;
    double lin_accel_gravity_diff_min, lin_accel_gravity_diff_max;
    /**
     * Defaults for the change tests, in the scaled units onSensorChanged computes: linear
     * magnitude at least 15, accelerometer change 25 to 3000, gyroscope change 30 to 6000,
     * pressure change at least 0.2. All of them are public and are replaced by the server fetch
     * and by both broadcast receivers.
     */
    public double diffarence_accelaration_ang = 15, resultantAccelaration_differance_dynamic_min_horizantal = 25, resultantAccelaration_differance_dynamic_max_horizantal = 3000,
            resultantAccelaration_differance_dynamic_min_vertical = 25, resultantAccelaration_differance_dynamic_max_vertical = 3000,
            resultantAccelaration_gyro_differance_dynamic_min_horizantal = 30, resultantAccelaration_gyro_differance_dynamic_max_horizantal = 6000,
            resultantAccelaration_gyro_differance_dynamic_min_vertical = 30, resultantAccelaration_gyro_differance_dynamic_max_vertical = 6000, pressure_dynamic = 0.2;
    /**
     * Free-fall settings and state; resetFreeFall puts the state back to its start values after
     * every qualifying event.
     */
    private static final double FREE_FALL_THRESHOLD = 6.0;
    private static final double STABLE_THRESHOLD = 3.0;
    private static final int FREE_FALL_MIN_COUNT = 3;
    private static final int STABLE_MIN_COUNT = 5;
    private static final long FREE_FALL_WINDOW = 600;
    private boolean isFreeFall = false;
    private long freeFallStartTime = 0;
    private int freeFallCount = 0;
    private int stableCount = 0;


    /**
     * For each tracked value, "_old" holds the previous event's value and "_old_dynamic" the last
     * earlier value that differed from it. When an event from another sensor leaves a value
     * unchanged, old equals current and the dynamic copy keeps the older value, so the next real
     * change is measured against the value before the last real change instead of collapsing to
     * zero.
     */
    double resultantAccelaration_old = 0.0, resultantAccelaration_old_dynamic = 0.0, resultantAccelaration_old_without_gravity = 0.0, resultantAccelaration_old_dynamic_without_gravity = 0.0, resultantAccelaration_gyro_old_dynamic = 0.0;
    double resultantAccelaration_gyro, accel_along_y_old, accel_along_z_old, accel_along_y_old_dynamic, accel_along_z_old_dynamic, resultantAccelaration_gyro_old;
    /**
     * Emergency contacts shared by every instance. getEmergencyAlertInfo replaces it from the
     * server and sendSMS reads it; it can become null if a successful response carries no list.
     */
    public static ArrayList<Emergency_Alert_Response.Emergency_Contacts> list = new ArrayList<>();
    MediaPlayer mediaPlayer;
    private GoogleApiClient mGoogleApiClient;
    private static final AtomicLong LAST_TIME_MS = new AtomicLong();
    /**
     * Orientation derived from gravity in onSensorChanged; the fall tests there choose their
     * bounds from the linear-acceleration windows instead.
     */
    public String mobileState = "";
    String sensitivity_mode;
    public boolean isHorizantal = false;
    /**
     * Set once, to "Vertical", the first time the phone is seen upright; nothing in this class
     * sets it to any other value.
     */
    public String deviceInitialPosition = "";
    private SettingsClient mSettingsClient;
    private LocationSettingsRequest.Builder builder;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    String deviceName;
    /**
     * Created in onCreate; setmCurrentLocation uses it to ask for the last known fix.
     */
    public static FusedLocationProviderClient mFusedLocationClient;
    /**
     * Last non-null fix from getLastLocation. It stays null until the first successful lookup, and
     * the alert messages fall back to "N/A", 0.0 or an empty string while it is null.
     */
    public static Location mCurrentLocation;

    int PERMISSION_REQUEST_CODE = 5;
    dbHelper db = new dbHelper(this);
    /**
     * Same old/dynamic scheme as the acceleration fields, applied to the screen-area pressure
     * value.
     */
    double pressure_info_old = 0.0, pressure_info_old_dynamic = 0.0, pressure_info;
    public double pressure_limit = 0.5;

    /*  method checks service running or not    */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Looks through every running service the ActivityManager reports and compares class
        // names, so the result is true when a service with the same class name is running.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /*
    ON BIND METHOD FOR BINDING THE SERVICE
  */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind; the service is only started.
        return null;
    }

    private static WindowManager.LayoutParams mParams;
    private static LayoutInflater inflater;
    private static View mView;
    private static WindowManager mWindowManager;
    private static LinearLayout mLinear;

    private static WindowManager.LayoutParams mRecentAppsParams;
    private static LayoutInflater recentAppsinflater;
    private static WindowManager mRecentAppsWindowManager;
    private static LinearLayout mRecenentAppsLinear;
    public static final String ACTION_START_FOREGROUND_SERVICE = "Start",
            ACTION_STOP_FOREGROUND_SERVICE = "stop";

    /*
    ON START COMMAND METHOD TO START THE NECESSARY TASK AS SOON AS SERVICE STARTED.
      */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command on API 26 and above posts the foreground notification again with the
        // same id. START_NOT_STICKY keeps the system from recreating the service after it is
        // killed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startMyOwnForeground();
        return START_NOT_STICKY;
    }

    public static boolean shouldRestart = true;

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("TAG", "onTaskRemoved: called");
        // An explicit broadcast (class set) so it reaches only RestartService, with the action
        // "restartservice"; it is sent whenever the user removes the app's task.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("restartservice");
        broadcastIntent.setClass(this, RestartService.class);
        this.sendBroadcast(broadcastIntent);
    }

    LocalBroadcastManager localBroadcastManager;

    protected synchronized void buildGoogleApiClient() {
        // Builds a client for the location API with this service as both connection callbacks;
        // connect() returns at once and onConnected later starts the location requests.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /*
      ON CREATE METHOD TO CREATE AND INITIALIZE THE NECESSARY MEMORY
       */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Must be set before any call to the static setmCurrentLocation, which reads it for
        // permission checks.
        statContext = getApplicationContext();
        handler = new Handler();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // In-app broadcasts with this action deliver new thresholds to receiver.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("com.evmero.ufallalert:FallService"));
        IntentFilter intentFilter = new IntentFilter();
        // "getting_data" carries the same threshold extras to broadcastReceivernew through the
        // system broadcast path.
        intentFilter.addAction("getting_data");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering "getting_data" to this receiver;
        // the flags argument exists from API 26 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(broadcastReceivernew, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceivernew, intentFilter);
        }
        v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        deviceName = Utility.getDeviceName();
        Log.e("TAG", "onCreate: " + deviceName);

        // showFallWindowManager and its button handlers use this manager, so it has to exist
        // before the first fall.
        fallalertwindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        /* Low battery service */
        lowbatterywindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Reused root for every fall popup; showFallWindowManager inflates into it and adds it as
        // the overlay window.
        fallalertmLinear = new LinearLayout(getApplicationContext());
        // On API 26 and above the service goes foreground here, since a service started with
        // startForegroundService has to call startForeground soon after. Below 26 it only starts
        // itself, which for a running service just delivers another onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startService(new Intent(context, FallService.class));
        }

        /*
       STARTING 0F THE SERVICE
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Starting itself again delivers one more onStartCommand, which on API 26 and
                // above reposts the same foreground notification; any exception is swallowed.
                startForegroundService(new Intent(context, FallService.class));
            } catch (Exception e) {
            }
        }

        /*
        GETTING CURRENT  INSTANCE OF THE SESSION MANAGER CLASS TO STORE AND RETRIVE DATA FROM SESSION
         */
        sessionManager = SessionManager.getInstance(this);
        /*
        ASSIGN SENSOR MANAGER
         */
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        /*
        ASSIGN ACCLEROMETER
         */
        sensoraccelorometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        /*
        ASSIGN GYROSCOPE
         */
        sensorgyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        /*
        ASSIGN LINEAR ACCELORMETER TO FIND THE LINEAR ACCELERATION (WITHOUT GRAVITY) OF THE SYSTEM
         */
        sensorlinearacceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);


        /*
        ACCLEROMETER LISTENER
         */
        if (sensoraccelorometer != null) {

            // The period is in microseconds, so each sensor is asked for about two events a
            // second; all three sensors feed the same onSensorChanged.
            sensorManager.registerListener(this, sensoraccelorometer, 500000);
        } else {
            Log.e("ypp", "accelrometer not supported");
        }
        /*
        GYROSCOPE LISTENER
         */

        if (sensorgyroscope != null) {
            sensorManager.registerListener(this, sensorgyroscope, 500000);
        } else {
            Log.e("ypp", "accelrometer not supported");
            Toast.makeText(getApplicationContext(), "gyro not supported", Toast.LENGTH_LONG).show();
        }
        /*
        LINEAR ACCELERATION LISTENER
         */
        if (sensorlinearacceleration != null) {
            sensorManager.registerListener(this, sensorlinearacceleration, 500000);
        } else {
            Log.e("ypp", "accelrometer not supported");
            Toast.makeText(getApplicationContext(), "linear accelrometer not supported", Toast.LENGTH_LONG).show();
        }
        // Starts the two-minute report window at service creation, so a fall in the first two
        // minutes still alerts and dials but is not reported to the server.
        if (mailsentNotificationtimeStamp == 0L) {
            mailsentNotificationtimeStamp = System.currentTimeMillis();
        }
        // Receivers first, then the location client, then the threshold fetch. The fetch is
        // asynchronous, so sensor events before its response are judged with the field defaults.
        setupReceiver();
        setupScreenOnReceiver();
        buildGoogleApiClient();
        getDeviceBasedThresholdData();
    }

    private void setupScreenOnReceiver() {
        // Screen on, screen off and user-present broadcasts reach only receivers registered at
        // runtime, which is why this one is registered here and not in the manifest.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenOnReceiver = new ScreenOnReceiver();
        registerReceiver(screenOnReceiver, screenFilter);

    }

    private void setupReceiver() {
        batteryStatusReceiver = new CheckBatteryStatusReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // battery state at once.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryStatusReceiver, batteryFilter);
    }

    private void startMyOwnForeground() {
        // NotificationChannel exists only from API 26 on; each shown call of this method sits
        // behind an API 26 check.
        String NOTIFICATION_CHANNEL_ID = "com.evmero.ufallalert";
        String channelName = "uFallAlert Background Service";

        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        chan.setShowBadge(false);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        // Creating a channel whose id already exists does not make a second one, so calling this
        // on every start is harmless.
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("App is running in background")
                .setPriority(NotificationManager.IMPORTANCE_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // The same id each time, so repeated calls replace one notification; from API 33 on
            // the call also declares the special-use service type.
            startForeground(2, notification);
        } else {
            startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        }
    }

    /* getting the current location every 5 minutes */
    public void startTimerTask() {

        Log.w("--> ", "Start timer call");
        // A new Timer on each call; calling twice leaves two timers running.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the work is posted to the handler
                // created in onCreate, which runs it on the main thread where the overlay and
                // toasts can be shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setmCurrentLocation();
                        // Get App Setting Low Battery Status
                        if (sessionManager.getBooleanData("lowbatterySettings")) {
                            executeMethod(); // Execute low battery method
                        }
                    }
                });
            }
        };
        // First run at once, then every 300000 ms, which is five minutes.
        timer.schedule(task, 0, 300000);
    }

    /**
     * Execute low battery method
     */
    private void executeMethod() {
        // Threshold chosen in settings. Trace with a threshold of 20: at 18 % the first alert goes
        // out and isbatterymailsent turns false; at 15 % nothing more is sent; at 4 % the
        // below-five alert goes out once; at 25 % both flags reset so the next drop alerts again.
        // If the level is already under 5 on the first check, the below-five alert waits for the
        // next five-minute run.
        int per = sessionManager.getIntegerData("batterylevel");
        // Get current battery status
        int currentper = Utility.getBatteryPercentage(FallService.this);
        if (currentper < per) {
            // Check battery low alert already sent or not
            if (isbatterymailsent) {
                // Set battery alert sent, So it will not get triggered every 5 minutes
                isbatterymailsent = false;
                // Get current date and time and assign into timestamp
                timeStamp = System.currentTimeMillis();
                // The overlay is shown even without a network; only the SMS/email request below
                // needs one.
                showLowbatteryWindowManager(); // show low battery alert

                // Check network available or not
                if (Utility.isNetworkAvailable(context)) {
                    // The below-five branch further down sends its request without this network
                    // check.
                    sendSmsGmailAlertRequest("lowbattery"); // Execute SMS & Gmail alert API call
                }
                FirebaseAnalyticsInstance.getInstance().sendEvent(context, getResources().getString(R.string.fallservice_screen), getResources().getString(R.string.fall_service_low_battery_api));
            } else {
                // Check battery below 5 percent alert already sent or not
                if (currentper < 5 && isfivepercentbelow) {
                    // Cleared first so later five-minute runs at the same level do not repeat the
                    // alert.
                    isfivepercentbelow = false;
                    // Show low battery alert
                    showLowbatteryWindowManager();
                    // Send sms & gmail alert
                    sendSmsGmailAlertRequest("lowbattery");
                    // Send low battery event to firebase
                    FirebaseAnalyticsInstance.getInstance().sendEvent(context, getResources().getString(R.string.fallservice_screen), getResources().getString(R.string.fall_service_low_battery_api));
                }
            }
        } else {
            // Level is back at or above the threshold, so both alerts can fire again on the next
            // drop.
            isbatterymailsent = true;
            isfivepercentbelow = true;
        }
    }

    /**
     * On Destroy Method
     */
    @Override
    public void onDestroy() {
        // Tears down what onCreate registered. The pending 30-second fall runnable is dropped here
        // too, so an alert waiting to be sent is never sent.
        super.onDestroy();
        /*
        UNREGISTER THE SENSORS
         */
        if (sensoraccelorometer != null) {
            // One call removes this listener from every sensor, including the gyroscope and linear
            // sensors, but it runs only when an accelerometer was found.
            sensorManager.unregisterListener(this);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // Unregister the receivers and drop pending callbacks
        unregisterReceiver(batteryStatusReceiver);
        unregisterReceiver(screenOnReceiver);
        unregisterReceiver(broadcastReceivernew);
        localBroadcastManager.unregisterReceiver(receiver);
        // Removes every pending runnable on the handler, including a queued fall report and
        // emergency call.
        handler.removeCallbacksAndMessages(null);
        // Stop the service
        stopSelf();
        // true also removes the ongoing notification.
        stopForeground(true);
        Log.d("MyService", "Service destroyed");
    }


    private void getDeviceBasedThresholdData() {
        // Asks the server for thresholds tuned to this device's name; the reply is handled on the
        // main thread.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Threshold_Response_Data_Model> call = apiInterface.getDeviceBasedThresholdData(Utility.getDeviceName());
        call.enqueue(new Callback<Threshold_Response_Data_Model>() {
            @Override
            public void onResponse(Call<Threshold_Response_Data_Model> call, Response<Threshold_Response_Data_Model> response) {
                try {
                    // A null body, an empty list or a value Double.parseDouble can't read throws
                    // into the empty catch. Fields are set one by one, so a bad value midway
                    // leaves the earlier ones updated and the rest at their old values.
                    if (response.body().statusCode.equalsIgnoreCase("200")) {
                        // Only the first entry of the list is used.
                        ArrayList<Threshold_Response_Data_Model.Threshold_Data> thlist = response.body().response;

                        // Unlike the Device_SensorData path in the receivers, this reply also sets
                        // the positive windows, the gravity-difference bounds and
                        // pressure_dynamic.
                        accel_along_y_vertical_min = Double.parseDouble(thlist.get(0).accel_along_y_vertical_min);
                        accel_along_y_vertical_max = Double.parseDouble(thlist.get(0).accel_along_y_vertical_max);
                        accel_along_y_vertical_min_pos = Double.parseDouble(thlist.get(0).accel_along_y_vertical_min_pos);
                        accel_along_y_vertical_max_pos = Double.parseDouble(thlist.get(0).accel_along_y_vertical_max_pos);
                        accel_along_z_horizantal_min = Double.parseDouble(thlist.get(0).accel_along_z_horizantal_min);
                        accel_along_z_horizantal_max = Double.parseDouble(thlist.get(0).accel_along_z_horizantal_max);
                        accel_along_z_horizantal_min_pos = Double.parseDouble(thlist.get(0).accel_along_z_horizantal_min_pos);
                        accel_along_z_horizantal_max_pos = Double.parseDouble(thlist.get(0).accel_along_z_horizantal_max_pos);
                        lin_accel_gravity_diff_min = Double.parseDouble(thlist.get(0).lin_accel_gravity_diff_min);
                        lin_accel_gravity_diff_max = Double.parseDouble(thlist.get(0).lin_accel_gravity_diff_max);
                        diffarence_accelaration_ang = Double.parseDouble(thlist.get(0).diffarence_accelaration_ang);
                        resultantAccelaration_differance_dynamic_min_horizantal = Double.parseDouble(thlist.get(0).resultantAccelaration_differance_dynamic_min_horizantal);
                        resultantAccelaration_differance_dynamic_max_horizantal = Double.parseDouble(thlist.get(0).resultantAccelaration_differance_dynamic_max_horizantal);
                        resultantAccelaration_differance_dynamic_min_vertical = Double.parseDouble(thlist.get(0).resultantAccelaration_differance_dynamic_min_vertical);
                        resultantAccelaration_differance_dynamic_max_vertical = Double.parseDouble(thlist.get(0).resultantAccelaration_differance_dynamic_max_vertical);
                        resultantAccelaration_gyro_differance_dynamic_min_horizantal = Double.parseDouble(thlist.get(0).resultantAccelaration_gyro_differance_dynamic_min_horizantal);
                        resultantAccelaration_gyro_differance_dynamic_max_horizantal = Double.parseDouble(thlist.get(0).resultantAccelaration_gyro_differance_dynamic_max_horizantal);
                        resultantAccelaration_gyro_differance_dynamic_min_vertical = Double.parseDouble(thlist.get(0).resultantAccelaration_gyro_differance_dynamic_min_vertical);
                        resultantAccelaration_gyro_differance_dynamic_max_vertical = Double.parseDouble(thlist.get(0).resultantAccelaration_gyro_differance_dynamic_max_vertical);
                        pressure_dynamic = Double.parseDouble(thlist.get(0).pressure_dynamic);
                    }
                } catch (Exception e) {
                }
            }

            // On failure every threshold keeps its current value.
            @Override
            public void onFailure(Call<Threshold_Response_Data_Model> call, Throwable t) {

            }
        });

    }

    /**
     * Runs for every event of all three sensors, on the main thread. It updates the reading of the
     * sensor that fired, works out magnitudes, pressure and their changes, runs the fall tests,
     * and only then stores the current values as the "old" ones for the next event; moving that
     * bookkeeping above the tests would compare each value with itself.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // Reading the sensor type matters because the event's values array means something
        // different for each sensor.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            acc_X = sensorEvent.values[0];
            acc_Y = sensorEvent.values[1];
            acc_Z = sensorEvent.values[2];
        }

        // Gravity of 7.5 to 11.5 m/s² on y means the phone is upright, on z that it lies flat;
        // when neither holds, the previous state is kept. Lying face up gives about z = 9.8 and y
        // = 0, so horizontal.
        if (acc_Y >= 7.5 && acc_Y <= 11.5) {
            isHorizantal = false;
            mobileState = "Vertical";
            // Fills deviceInitialPosition only while it is still empty.
            if (deviceInitialPosition.equalsIgnoreCase("") || deviceInitialPosition.isEmpty()) {
                deviceInitialPosition = "Vertical";
            }
        } else if (acc_Z >= 7.5 && acc_Z <= 11.5) {
            isHorizantal = true;
            mobileState = "Horizantal";
        }

        if (sensorEvent.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            accel_along_x = sensorEvent.values[0];
            accel_along_y = sensorEvent.values[1];
            accel_along_z = sensorEvent.values[2];
        }

        // Raw acceleration magnitude scaled so that 9.81 m/s² maps to 180: a phone at rest gives
        // about 180, and 19.62 m/s² gives 360. The default minimum change of 25 therefore equals
        // about 1.36 m/s².
        resultantAccelaration = (Math.sqrt(Math.pow(acc_X, 2) + Math.pow(acc_Y, 2) + Math.pow(acc_Z, 2)) / 9.81) * 180;
        // Math.toDegrees multiplies by 180/π, so the resting value of 180 becomes about 10313.
        resultantAccelarationAngle = Math.toDegrees(resultantAccelaration);
        // The same scaling for linear acceleration, which is about 0 at rest; the default minimum
        // of 15 needs a linear magnitude of about 0.82 m/s².
        resultantAccelaration_without_gravity = (Math.sqrt(Math.pow(accel_along_x, 2) + Math.pow(accel_along_y, 2) + Math.pow(accel_along_z, 2)) / 9.81) * 180;
        // Old/dynamic step for the raw magnitude. Trace: an accelerometer event gives 180, a
        // gyroscope event then recomputes 180 from the unchanged readings so the dynamic copy is
        // kept, and the next accelerometer event gives 220, so the dynamic copy becomes 180 and
        // the tested change is 40. On the very first event old is still 0.0, so the change is
        // measured against 0.
        if (resultantAccelaration_old == resultantAccelaration) {
            resultantAccelaration_old_dynamic = resultantAccelaration_old_dynamic;
        } else {
            resultantAccelaration_old_dynamic = resultantAccelaration_old;
        }

        // Same step for the magnitude without gravity.
        if (resultantAccelaration_old_without_gravity == resultantAccelaration_without_gravity) {
            resultantAccelaration_old_dynamic_without_gravity = resultantAccelaration_old_dynamic_without_gravity;
        } else {
            resultantAccelaration_old_dynamic_without_gravity = resultantAccelaration_old_without_gravity;
        }
        if (accel_along_y_old == accel_along_y) {
            accel_along_y_old_dynamic = accel_along_y_old_dynamic;
        } else {
            accel_along_y_old_dynamic = accel_along_y_old;
        }
        if (accel_along_z_old == accel_along_z) {
            accel_along_z_old_dynamic = accel_along_z_old_dynamic;
        } else {
            accel_along_z_old_dynamic = accel_along_z_old;
        }

        // Gyroscope rates in rad/s. The angle here converts the gyroscope magnitude left by the
        // previous event, because the new one is computed further down.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            rot_along_X = sensorEvent.values[0];
            rot_along_Y = sensorEvent.values[1];
            rot_along_Z = sensorEvent.values[2];
            resultantAccelarationAngle_gyro = Math.toDegrees(resultantAccelaration_gyro);
        }

        // Seeds the previous-event time on the first event, so the first interval is zero.
        if (timeStamp == 0L) {
            timeStamp = System.currentTimeMillis();

        }

        Long currenttimestamp = System.currentTimeMillis();

        // Seconds since timeStamp was last written, which can be the previous sensor event or a
        // write from the low-battery check or the SMS/email response.
        double difference = (currenttimestamp - timeStamp) / 1000.0;

        // Two events in the same millisecond give zero, and dividing by it would give infinities,
        // so the previous Ang_Acc values are kept.
        if (difference != 0) {
            Ang_Acc_x = rot_along_X / difference;
            Ang_Acc_y = rot_along_Y / difference;
            Ang_Acc_z = rot_along_Z / difference;
        }

        // With the phone at rest, 0.0254841997961264 × 9.81 gives a force value of 0.25.
        double mass = 0.0254841997961264;
        double area = (Math.sqrt(Math.pow(acc_X, 2) + Math.pow(acc_Y, 2) + Math.pow(acc_Z, 2))); // m/s2
        double F_in = mass * area;

        // Screen size in units of 1000 pixels, used as the contact area
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen size in thousands of pixels: 1080 × 2400 gives 1.08 × 2.4 = 2.592.
        double height = ((1.0 * metrics.heightPixels) / 1000);
        double width = ((1.0 * metrics.widthPixels) / 1000);
        double A_in = width * height;

        // On that screen a resting phone gives 0.25 / 2.592 ≈ 0.096. The default pressure_dynamic
        // of 0.2 then needs a change of raw acceleration magnitude of about 20.3 m/s², and a
        // screen with fewer pixels lets a smaller jolt pass the same test.
        pressure_info = F_in / A_in;

        // Same old/dynamic step for pressure, done before the tests like the acceleration ones.
        if (pressure_info_old == pressure_info) {
            pressure_info_old_dynamic = pressure_info_old_dynamic;
        } else {
            pressure_info_old_dynamic = pressure_info_old;
        }


        // Gyroscope magnitude in rad/s times 180, with no division by π: 1 rad/s gives 180, so the
        // default minimum change of 30 is about 0.17 rad/s.
        resultantAccelaration_gyro = (Math.sqrt(Math.pow(rot_along_X, 2) + Math.pow(rot_along_Y, 2) + Math.pow(rot_along_Z, 2))) * 180;

        // Orientation for the tests comes from which linear axis lies in its window, not from
        // isHorizantal.
        boolean horizantal_condition_satisfied = false;
        boolean vertical_condition_satisfied = false;

        if ((accel_along_z >= accel_along_z_horizantal_min && accel_along_z <= accel_along_z_horizantal_max)) {
            horizantal_condition_satisfied = true;
        }
        if ((accel_along_y >= accel_along_y_vertical_min && accel_along_y <= accel_along_y_vertical_max)) {
            vertical_condition_satisfied = true;
        }

        // Every branch needs all four tests together: linear magnitude at least
        // diffarence_accelaration_ang, accelerometer change within the resultant bounds, gyroscope
        // change within the gyro bounds, and pressure change at least pressure_dynamic. When both
        // axes qualify, the larger (less negative) axis picks the horizontal or the vertical gyro
        // bounds, and the resultant bounds of the same orientation.
        if (horizantal_condition_satisfied && vertical_condition_satisfied) {
            // Both axes are in their windows, so the larger value picks the bounds: z = -7 and y =
            // -10 chooses the horizontal ones. With the default thresholds both sets are equal, so
            // the choice matters only after new thresholds arrive.
            if (accel_along_z >= accel_along_y) {
                if (Math.abs(resultantAccelaration_without_gravity) >= diffarence_accelaration_ang && Math.abs(resultantAccelaration - resultantAccelaration_old_dynamic) >= resultantAccelaration_differance_dynamic_min_horizantal && Math.abs(resultantAccelaration - resultantAccelaration_old_dynamic) <= resultantAccelaration_differance_dynamic_max_horizantal && Math.abs(resultantAccelaration_gyro - resultantAccelaration_gyro_old_dynamic) >= resultantAccelaration_gyro_differance_dynamic_min_horizantal && Math.abs(resultantAccelaration_gyro - resultantAccelaration_gyro_old_dynamic) <= resultantAccelaration_gyro_differance_dynamic_max_horizantal && Math.abs(pressure_info - pressure_info_old_dynamic) >= pressure_dynamic) {
                    // A qualifying event starts the alert; fallDetectedFlow ignores repeats while
                    // one is running.
                    fallDetectedFlow();
                    // The free-fall state is reset after each qualifying event, also when
                    // fallDetectedFlow returned at once because an alert was already running.
                    resetFreeFall();
                }
            } else {
                // Same four tests with the vertical bounds, reached when y is the larger axis.
                if (Math.abs(resultantAccelaration_without_gravity) >= diffarence_accelaration_ang && Math.abs(resultantAccelaration - resultantAccelaration_old_dynamic) >= resultantAccelaration_differance_dynamic_min_vertical && Math.abs(resultantAccelaration - resultantAccelaration_old_dynamic) <= resultantAccelaration_differance_dynamic_max_vertical && Math.abs(resultantAccelaration_gyro - resultantAccelaration_gyro_old_dynamic) >= resultantAccelaration_gyro_differance_dynamic_min_vertical && Math.abs(resultantAccelaration_gyro - resultantAccelaration_gyro_old_dynamic) <= resultantAccelaration_gyro_differance_dynamic_max_vertical && Math.abs(pressure_info - pressure_info_old_dynamic) >= pressure_dynamic) {
                    fallDetectedFlow();
                    resetFreeFall();
                }
            }
        } else if (horizantal_condition_satisfied) {
            // Only z is in its window, so only the horizontal bounds apply.
            if (Math.abs(resultantAccelaration_without_gravity) >= diffarence_accelaration_ang && Math.abs(resultantAccelaration - resultantAccelaration_old_dynamic) >= resultantAccelaration_differance_dynamic_min_horizantal && Math.abs(resultantAccelaration - resultantAccelaration_old_dynamic) <= resultantAccelaration_differance_dynamic_max_horizantal && Math.abs(resultantAccelaration_gyro - resultantAccelaration_gyro_old_dynamic) >= resultantAccelaration_gyro_differance_dynamic_min_horizantal && Math.abs(resultantAccelaration_gyro - resultantAccelaration_gyro_old_dynamic) <= resultantAccelaration_gyro_differance_dynamic_max_horizantal && Math.abs(pressure_info - pressure_info_old_dynamic) >= pressure_dynamic) {
                fallDetectedFlow();
                resetFreeFall();
            }
        } else if (vertical_condition_satisfied) {
            // Only y is in its window, so only the vertical bounds apply.
            if (Math.abs(resultantAccelaration_without_gravity) >= diffarence_accelaration_ang && Math.abs(resultantAccelaration - resultantAccelaration_old_dynamic) >= resultantAccelaration_differance_dynamic_min_vertical && Math.abs(resultantAccelaration - resultantAccelaration_old_dynamic) <= resultantAccelaration_differance_dynamic_max_vertical && Math.abs(resultantAccelaration_gyro - resultantAccelaration_gyro_old_dynamic) >= resultantAccelaration_gyro_differance_dynamic_min_vertical && Math.abs(resultantAccelaration_gyro - resultantAccelaration_gyro_old_dynamic) <= resultantAccelaration_gyro_differance_dynamic_max_vertical && Math.abs(pressure_info - pressure_info_old_dynamic) >= pressure_dynamic) {
                fallDetectedFlow();
                resetFreeFall();
            }
        }

        // Stored after the tests, so the next event's interval is measured from this one.
        timeStamp = currenttimestamp;

        acc_X_t = acc_X;
        acc_Y_t = acc_Y;
        acc_Z_t = acc_Z;
        accel_along_x_t = accel_along_x;
        accel_along_y_t = accel_along_y;
        accel_along_z_t = accel_along_z;
        lin_acc_Y_prev = lin_acc_Y;
        lin_acc_Z_prev = lin_acc_Z;
        previousLocation = mlocation;
        // A stored value of exactly 0.0 counts as "not set yet" and is seeded with the current
        // value, which also happens whenever a real reading is exactly zero.
        if (resultantAccelaration_old == 0.0) {
            resultantAccelaration_old = resultantAccelaration;
        }
        if (resultantAccelaration_old_dynamic == 0.0) {
            resultantAccelaration_old_dynamic = resultantAccelaration;
        }
        if (resultantAccelaration_old_without_gravity == 0.0) {
            resultantAccelaration_old_without_gravity = resultantAccelaration_without_gravity;
        }
        if (resultantAccelaration_old_dynamic_without_gravity == 0.0) {
            resultantAccelaration_old_dynamic_without_gravity = resultantAccelaration_without_gravity;
        }
        if (pressure_info_old == 0.0) {
            pressure_info_old = pressure_info;
        }
        if (pressure_info_old_dynamic == 0.0) {
            pressure_info_old_dynamic = pressure_info;
        }
        if (accel_along_y_old == 0.0) {
            accel_along_y_old = accel_along_y;
        }
        if (accel_along_y_old_dynamic == 0.0) {
            accel_along_y_old_dynamic = accel_along_y;
        }
        // Written on every event after the seeding, so the next event sees this event's value as
        // its "old" one.
        accel_along_y_old = accel_along_y;
        if (accel_along_z_old == 0.0) {
            accel_along_z_old = accel_along_z;
        }
        if (accel_along_z_old_dynamic == 0.0) {
            accel_along_z_old_dynamic = accel_along_z;
        }


        accel_along_z_old = accel_along_z;


        // These "old" values are updated after the tests, so the next event's comparison uses this
        // event's values.
        resultantAccelaration_old = resultantAccelaration;
        resultantAccelaration_old_without_gravity = resultantAccelaration_without_gravity;
        pressure_info_old = pressure_info;


        // The gyroscope fields are seeded and updated after the tests, unlike the others. With
        // distinct gyroscope readings g1, g2, g3 the tests compare g2 with g1 and then g3 with g1,
        // since the dynamic copy used in a test was set at the end of the event before.
        if (resultantAccelaration_gyro_old == 0.0) {
            resultantAccelaration_gyro_old = resultantAccelaration_gyro;
        }
        if (resultantAccelaration_gyro_old_dynamic == 0.0) {
            resultantAccelaration_gyro_old_dynamic = resultantAccelaration_gyro;
        }
        // An event that did not change the gyroscope value keeps the older dynamic copy, as in the
        // other old/dynamic pairs.
        if (resultantAccelaration_gyro_old == resultantAccelaration_gyro) {
            resultantAccelaration_gyro_old_dynamic = resultantAccelaration_gyro_old_dynamic;
        } else {
            resultantAccelaration_gyro_old_dynamic = resultantAccelaration_gyro_old;
        }

        // Stored last so the comparison above sees the previous event's value.
        resultantAccelaration_gyro_old = resultantAccelaration_gyro;


    }

    /**
     * Builds one text with the device maker, local time with a time-zone tag and a map link, and
     * sends it by SMS to each stored contact that has a number. type "fall" or "lowbattery" picks
     * the wording; any other type leaves the message empty.
     */
    private void sendSMS(String type) {
        // send SMS
        String message = "";
        String link = "";
        // No fix yet or a fix of exactly 0,0 both give "N/A" instead of a link.
        if (mCurrentLocation == null || (mCurrentLocation.getLatitude() == 0.0 && mCurrentLocation.getLongitude() == 0.0)) {
            link = "N/A";
        } else {
            link = GEO_LINK + mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude();
        }

        // Time zone abbreviation from the initials of its display name
        TimeZone zone = TimeZone.getDefault();
        String displayName = "";
        StringBuilder sb = new StringBuilder();
        displayName = zone.getDisplayName();
        String[] tempNameSplit = null;
        // The display name is split on spaces and the first letter of each word forms the tag, so
        // "Central European Standard Time" becomes "CEST"; the name depends on the default locale.
        if (!displayName.equalsIgnoreCase("")) {
            tempNameSplit = displayName.split(" ");
        }

        if (tempNameSplit.length > 0) {
            for (int i = 0; i < tempNameSplit.length; i++) {
                sb.append(tempNameSplit[i].charAt(0));
            }
        }
        // 24-hour time, unlike the "hh" format in sendFallDetectiontoServer.
        Date date = Calendar.getInstance().getTime();
        // Month name, day, year and 24-hour time, followed by the time-zone tag.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy - HH:mm:ss");
        String strDate = dateFormat.format(date);
        strDate = strDate + " " + sb.toString();
        // Matching ignores case, so "Fall" and "FALL" also count as a fall.
        if (type.equalsIgnoreCase("fall")) {
            message = "uFallAlert: Fall Alert: , Device: " + Build.MANUFACTURER + ", " + strDate + ", " + link;
        } else if (type.equalsIgnoreCase("lowbattery")) {
            message = "uFallAlert: Low Battery: , Device: " + Build.MANUFACTURER + ", " + strDate + ", " + link;
        }
        Log.e(Oscillator.TAG, "sendSMS:============> " + message);
        // list starts empty and is filled asynchronously by getEmergencyAlertInfo; until that call
        // succeeds no SMS go out. Contacts with an empty mobileNo are skipped. With null sent and
        // delivery intents there is no report of success. The text can pass one SMS's length, so
        // it goes out in as many parts as it needs.
        if (list != null && list.size() > 0) {
            // The static list is read at send time, so a contact reply that arrived since the
            // alert began is used.
            for (Emergency_Alert_Response.Emergency_Contacts model : list) {
                if (!model.mobileNo.isEmpty()) {
                    SmsManager smsManager = SmsManager.getDefault();
                    // divideMessage splits the text into SMS-sized parts, and
                    // sendMultipartTextMessage sends them as one message.
                    smsManager.sendMultipartTextMessage(model.mobileNo, null, smsManager.divideMessage(message), null, null);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /* after a fall is detected this method will take action */
    private void fallDetectedFlow() {
        // One alert at a time: later events that still qualify start no second alarm, popup or
        // 30-second runnable until this one is sent or cancelled.
        if (fallAlertRunning) {
            // Keeps one alarm, one overlay and one pending runnable at a time.
            return;
        }
        fallAlertRunning = true;
        // Each new alert starts with no SOS call, so its runnable dials unless SOS is pressed this
        // time.
        sosCalled = false;

        // Call Emergency Alert API
        getEmergencyAlertInfo();
        // Get Current Location
        setmCurrentLocation();
        // The contact refresh and location lookup above run asynchronously, and their results are
        // read later when the report and SMS go out.
        try {
            if (Settings.canDrawOverlays(FallService.this)) {
                showFallWindowManager();

            }
        } catch (Exception e) {

        }

        // Order of preference: the saved media path, then a saved raw resource name, then the
        // bundled ringtone_1, and the system default alarm when no media path is saved.
        if (sessionManager.getStringData("ringtone_path") != null && !sessionManager.getStringData("ringtone_path").equalsIgnoreCase("")) {
            try {
                // The saved value is resolved as a path under the media content provider; if that
                // throws, the catch leaves mediaPlayer as it was and no new player is made.
                Uri url_ring = Uri.parse(Utility.getRealPathFromUri(this, Uri.parse("content://media/" + sessionManager.getStringData("ringtone_path"))));
                // Each branch stops and releases the old player first, so a new alert never leaves
                // two players holding audio.
                if (url_ring != null) {
                    stopMediaPlayer(); // stopping the previous playing player
                    /* playing the ringtone selected from the media storage in device */
                    mediaPlayer = MediaPlayer.create(FallService.this, url_ring);
                } else {
                    // Reached when the resolved path gives a null Uri.
                    String urlraw = sessionManager.getStringData("rawringtone");
                    if (urlraw != null) {
                        stopMediaPlayer();
                        // The raw name is resolved as an app resource Uri.
                        mediaPlayer = MediaPlayer.create(FallService.this, Uri.parse("android.resource://" + getPackageName() + "/" + urlraw));

                    } else {
                        stopMediaPlayer();
                        /* playing the default ringtone file */
                        mediaPlayer = MediaPlayer.create(FallService.this, R.raw.ringtone_1);
                    }
                }
            } catch (Exception e) {

            }
        } else if (sessionManager.getStringData("rawringtone") != null && !sessionManager.getStringData("rawringtone").equalsIgnoreCase("")) {
            // Reached when no media path is saved but a raw ringtone name is.
            String urlraw = sessionManager.getStringData("rawringtone");

            if (urlraw != null) {
                stopMediaPlayer();
                mediaPlayer = MediaPlayer.create(FallService.this, Uri.parse("android.resource://" + getPackageName() + "/" + urlraw));

            } else {
                stopMediaPlayer();
                mediaPlayer = MediaPlayer.create(FallService.this, R.raw.ringtone_1);
            }
        } else {
            // Used when neither a media path nor a raw name is saved.
            Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            stopMediaPlayer();
            // MediaPlayer.create returns null when it can't prepare the source, which the check
            // below covers.
            mediaPlayer = MediaPlayer.create(FallService.this, defaultRingtoneUri);
        }

        // Play the alarm, routed to the speaker when a wired headset is plugged in
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // Started only if the new player exists and is not already playing.
            mediaPlayer.start();
            AudioManager mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // With a wired headset plugged in, the alarm is moved to the loudspeaker so people
            // nearby can hear it.
            if (mAudioMgr.isWiredHeadsetOn()){
                mAudioMgr.setWiredHeadsetOn(false);
                mAudioMgr.setSpeakerphoneOn(true);
                mAudioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
        // VibrationEffect needs API 26; older devices use the plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Two seconds on API 26 and above.
            v.vibrate(VibrationEffect.createOneShot(2000, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            // Three seconds on older devices.
            v.vibrate(3000);
        }
        // Start handler that sends the alert if the user does not respond in time
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared first so a new fall detected while this report is under way can start
                // its own alert.
                fallAlertRunning = false;
                try {
                    // Check media player playing
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Stop Media player
                        mediaPlayer.stop();
                        // Reset leaves the player object in the field; the next alert's
                        // stopMediaPlayer releases it.
                        mediaPlayer.reset();
                    }

                    // Hide fall alert popup, which is only there with overlay permission
                    if (fallalertpopupView != null && fallalertpopupView.getParent() != null) {
                        // fallalertpopupView is the shared container, and it has a parent only
                        // while it is shown as an overlay.
                        fallalertwindowManager.removeView(fallalertpopupView);
                    }
                    // Send event fall alert sent
                    FirebaseAnalyticsInstance.getInstance().sendEvent(context, getResources().getString(R.string.fallservice_screen), getResources().getString(R.string.fall_service_fall_send_api));

                    // onCreate has already set the stamp, so in practice this does nothing.
                    if (mailsentNotificationtimeStamp == 0L) {
                        mailsentNotificationtimeStamp = System.currentTimeMillis();
                    }

                    // Milliseconds since the last report, compared with 120000 below.
                    long currtimestamp = System.currentTimeMillis();
                    // Get Difference time between current and last sent alert
                    long timeDiffrence = currtimestamp - mailsentNotificationtimeStamp;
                    Log.e("TAG", "run: " + timeDiffrence);
                    // Send Alert at most every 2 min
                    if (timeDiffrence > 120000L) {
                        // The stamp moves before the request, and the response or failure moves it
                        // again. A detection 90 s after the last report skips the server report
                        // and the SMS/email chain, but dialEmergency below still runs unless SOS
                        // has called.
                        mailsentNotificationtimeStamp = System.currentTimeMillis();
                        // Check in network is available or not
                        if (Utility.isNetworkAvailable(FallService.this)) {
                            // The server report leads, on success, to SMS to the contacts, the
                            // SMS/email request and the fall history refresh.
                            sendFallDetectiontoServer();

                        } else {
                            // The stamp has already moved, so another fall within the next two
                            // minutes is not reported either.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Initiate Emergency Call, unless SOS has already called
                    if (!sosCalled) {
                        // SOS has already dialled when sosCalled is set, so this avoids a second
                        // call for the same alert.
                        dialEmergency();
                    }
                } catch (Exception e) {
                    // No Exception
                }
            }
        }, 30000);
    }

    /**
     * Places a call straight away, without showing the dialler, to the public safety number saved
     * in session data; it does nothing when the call permission is missing or that option is
     * turned off, and any exception is swallowed.
     */
    private void dialEmergency() {
        try {
            // Check Call Permission Granted or Not
            // A service can't ask for the permission; without it no call is made.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // Check Public Emergency Alert Purchased
                if (sessionManager.getBooleanData("publicsafetyemergency")) {
                    // The number is used as saved, with no check for an empty value.
                    String num = sessionManager.getStringData("publicnumber");
                    // Set Call Intent
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL places the call directly, which is why CALL_PHONE is checked
                    // above.
                    callIntent.setData(Uri.parse("tel:" + num));
                    // A service is not an activity, so starting an activity from it needs a new
                    // task.
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Execute Call for Public Safety Contact.
                    startActivity(callIntent);
                }
            }
        } catch (Exception e) {
            // Nothing To Do
        }
    }

    /**
     * Stops a playing player, and releases and clears any player, so none is left holding its
     * resources when the field is overwritten.
     */
    private void stopMediaPlayer() {
        // Safe to call with no player; afterwards mediaPlayer is always null.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            // Release frees the native player, so the object must not be used again, hence the
            // null below.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reports the fall to the server with the last known position, or 0.0, 0.0 when there is none.
     * Only a 200 reply goes on to the SMS/email request; the stamp moves on any reply or failure.
     */
    private void sendFallDetectiontoServer() {

        Fall_Detection_Post_Model model = new Fall_Detection_Post_Model();
        // Latitude and longitude come from the same mCurrentLocation read, so they belong to one
        // fix.
        if (mCurrentLocation != null) {
            model.setLatitude(mCurrentLocation.getLatitude());
            model.setLongitude(mCurrentLocation.getLongitude());
        } else {
            model.setLatitude(0.0);
            model.setLongitude(0.0);
        }

        // "Mobile" marks the report as coming from a phone.
        model.setDeviceType("Mobile");
        model.setAccel(0.0);

        model.setSlope(0.0);

        model.setAngle_accel(0.0);
        model.setOrient_angle(orient_ang);

        model.setAvg_lin_total(avg_lin_total);

        model.setEmail("");
        model.setMobileNo("");

        // The device IMEI from Utility identifies this phone to the server.
        model.setImei(Utility.getImeiNo(context));
        Alert_History_Mdeol.Alert_Response dataFall = new Alert_History_Mdeol.Alert_Response();
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd-yyyy hh:mm aa");
        String currentTime = dateFormat1.format(date);
        dataFall.setDate(currentTime);
        if (mCurrentLocation != null) {
            dataFall.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
            dataFall.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
        } else {
            dataFall.setLatitude("0.0");
            dataFall.setLongitude("0.0");
        }
        // Call Fall Detection Service
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Fall_Detection_Response_Model> call = apiInterface.sendFallDetectDetails(model);
        // Retrofit runs the callbacks on the main thread, so the toasts and the SMS sending that
        // follows run there.
        call.enqueue(new Callback<Fall_Detection_Response_Model>() {
            @Override
            public void onResponse(Call<Fall_Detection_Response_Model> call, Response<Fall_Detection_Response_Model> response) {
                try {
                    // A null body throws a NullPointerException here, which the catch turns into
                    // the generic server-error toast.
                    if (response.body().statusCode == 200) {
                        sendSmsGmailAlertRequest("fall");

                    } else if (response.body().statusCode == 503) {

                        // A 503 shows the server's own message and sends no SMS or email.
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
                // Moved again when the reply comes in, so the two-minute window runs from the
                // reply rather than from the request.
                mailsentNotificationtimeStamp = System.currentTimeMillis();
            }

            @Override
            public void onFailure(Call<Fall_Detection_Response_Model> call, Throwable t) {
                ismailsend = true;
                // A failed request also restarts the two-minute window.
                mailsentNotificationtimeStamp = System.currentTimeMillis();
            }
        });
    }

    /**
     * Refreshes the static contact list from the server, keyed by IMEI; a non-200 reply or a
     * failure leaves the current list as it is.
     */
    private void getEmergencyAlertInfo() {
        // Call Emergency Alert Response
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imei", Utility.getImeiNo(context));
        // Sent with the IMEI as its only field.
        Call<Emergency_Alert_Response> call = apiInterface.getEmergencyAletInfo(jsonObject);
        call.enqueue(new Callback<Emergency_Alert_Response>() {
            @Override
            public void onResponse(Call<Emergency_Alert_Response> call, Response<Emergency_Alert_Response> response) {
                try {
                    // Check Response Status code
                    if (response.body().statusCode == 200) {
                        // Clearing empties the old list object before the field is pointed at the
                        // reply's list.
                        list.clear();
                        // If the reply has no list the field becomes null, and sendSMS then sends
                        // nothing.
                        list = response.body().response;
                    } else if (response.body().statusCode == 503) {
                        // A 503 shows the server's message and keeps the old list.
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<Emergency_Alert_Response> call, Throwable t) {
                // A failed request only shows a toast; the old contacts stay in place.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Send Sms Gmail Alert Request
     */
    private void sendSmsGmailAlertRequest(String type) {

        // Device SMS go out first and do not depend on the server request below, so the contacts
        // get a text even when that request fails.
        sendSMS(type);
        // Builds the server request for the SMS/email alert, labelled with type.
        Sms_Gmail_Alert_Post_Model postModel = new Sms_Gmail_Alert_Post_Model();
        postModel.setEmail("");
        postModel.setMobileNo("");
        postModel.setImei(Utility.getImeiNo(context));
        postModel.setAlertType(type);
        postModel.setBatteryStatus("");
        // A fall alert fills in the user's e-mail; other types leave it empty.
        if (type.equalsIgnoreCase("fall")) {
            postModel.setUserEmail(sessionManager.getStringData("useremailid"));
        } else {
            postModel.setUserEmail("");
        }

        // Boolean.parseBoolean("") is false, so the request always says false.
        postModel.setFallAlertEmergencyContact(Boolean.parseBoolean(""));

        // The user's first name is used when saved, otherwise the device maker.
        if (!sessionManager.getStringData("userfirstname").equalsIgnoreCase("")) {
            postModel.setName(sessionManager.getStringData("userfirstname"));
        } else {
            postModel.setName(Build.MANUFACTURER);
        }
        postModel.setDeviceName(Build.MODEL);
        if (mCurrentLocation != null) {

            // "latitude,longitude", or an empty string when there is no fix.
            postModel.setLatlang(mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude());
        } else {
            postModel.setLatlang("");
        }
        // Same time-zone tag and date format as sendSMS, so the text and the request show the same
        // time.
        TimeZone zone = TimeZone.getDefault();
        String displayName = "";
        StringBuilder sb = new StringBuilder();
        displayName = zone.getDisplayName();
        String[] tempNameSplit = null;
        if (!displayName.equalsIgnoreCase("")) {
            tempNameSplit = displayName.split(" ");
        }

        if (tempNameSplit.length > 0) {
            for (int i = 0; i < tempNameSplit.length; i++) {
                sb.append(tempNameSplit[i].charAt(0));
            }
        }
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy - HH:mm:ss");
        String strDate = dateFormat.format(date);
        strDate = strDate + " " + sb.toString();
        postModel.setAlert_time(strDate);
        postModel.setDeviceType("Mobile");
        postModel.setUserEmail(sessionManager.getStringData("emailid"));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sent on the main thread callback path like the other requests; the reply triggers the
        // history refresh.
        Call<Status_Response> call = apiInterface.sendsmsgmailalert(postModel);
        call.enqueue(new Callback<Status_Response>() {
            @Override
            public void onResponse(Call<Status_Response> call, Response<Status_Response> response) {
                try {
                    if (response.body().statusCode == 200) {
                        // timeStamp is shared with the sensor loop, so the next sensor event
                        // measures its interval from this moment.
                        timeStamp = System.currentTimeMillis();
                    } else if (response.body().statusCode == 503) {

                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                    // Any parsed reply, 200, 503 or other, refreshes the fall history; a null body
                    // throws first and skips both lines.
                    ismailsend = true;
                    makeFallHistoryRequest();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<Status_Response> call, Throwable t) {
                // A failure only resets the flag; no history refresh follows.
                ismailsend = true;
            }
        });
    }

    /**
     * Make Fall History Request
     */
    private void makeFallHistoryRequest() {
        // Call Fall History API
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Fetches this device's fall history by IMEI and replaces the local copy with it.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("imei", Utility.getImeiNo(context));
        // The reply is handled on the main thread, including the database work below.
        Call<Alert_History_Mdeol> call = apiInterface.getFallHistory(jsonObject);
        call.enqueue(new Callback<Alert_History_Mdeol>() {
            @Override
            public void onResponse(Call<Alert_History_Mdeol> call, Response<Alert_History_Mdeol> response) {
                try {
                    // Check Response Status code
                    if (response.body().statusCode == 200) {
                        // Get Fall History Information
                        ArrayList<Alert_History_Mdeol.Alert_Response> list = response.body().response;
                        // Delete existing Fall History data
                        dbHelper db = new dbHelper(FallService.this);
                        // The local list in this callback shadows the static contact list; the
                        // contacts are untouched. Old rows are deleted before the new ones are
                        // inserted, so the table mirrors the server reply.
                        db.deleteFallHistoryData();
                        // insert Fall History data to local database
                        db.insertFallHistoryData(list);
                    } else if (response.body().statusCode == 503) {
                        // A 503 shows the server message and leaves the local history untouched.
                        Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<Alert_History_Mdeol> call, Throwable t) {

            }
        });
    }

    /*
     FALL ALERT WINDOW ALERT POPUP
    */

    private WindowManager fallalertwindowManager;
    /**
     * Layout settings for the fall popup, rebuilt on each showFallWindowManager call.
     */
    private WindowManager.LayoutParams fallalertparams;
    View fallalertpopupView;
    private LinearLayout fallalertmLinear;

    /**
     * Shows the full-screen low-battery overlay with a dismiss button. Without overlay permission
     * it opens the permission screen and shows nothing; the battery flags are already set by then,
     * so that alert is not retried.
     */
    public void showLowbatteryWindowManager() {
        // requestPermission returns true when the overlay can't be drawn.
        if (requestPermission()) {
            return;
        }

        // An overlay still attached from an earlier alert is removed first, so two are never
        // stacked.
        if (lowbatterypopupView != null && lowbatterypopupView.getWindowToken() != null) {
            lowbatterywindowManager.removeViewImmediate(lowbatterypopupView);
        }

        lowbatterypopupView = null;
        lowbatteryparams = null;


        // Replaced on the next line by the inflated layout.
        lowbatterypopupView = new LinearLayout(FallService.this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // lowbatterymLinear is never assigned, so the root is null and inflate returns a new,
        // unattached view each time.
        lowbatterypopupView = inflater.inflate(R.layout.activity_low_battery_alert_home, lowbatterymLinear);

        // TYPE_PHONE below API 26; from 26 on, app overlays must use TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            lowbatteryparams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            lowbatteryparams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }

        // The dismiss button removes the overlay only while it is attached to a window.
        TextView dismiss = (TextView) lowbatterypopupView.findViewById(R.id.btn_low_battery_dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send Low Battery Dismiss Event to Firebase Analytics
                FirebaseAnalyticsInstance.getInstance().sendEvent(context, getResources().getString(R.string.fallservice_screen), getResources().getString(R.string.fall_service_low_battery_dismiss));
                // getWindowToken is non-null only while the view is attached, so a second tap does
                // nothing.
                if (lowbatterypopupView.getWindowToken() != null) {
                    lowbatterywindowManager.removeViewImmediate(lowbatterypopupView);
                }
            }
        });

        // The view is freshly inflated, so it is not shown yet and this block runs each time.
        if (lowbatterywindowManager != null && lowbatterypopupView != null && !lowbatterypopupView.isShown()) {
            if (lowbatterypopupView.isShown()) {
                lowbatterywindowManager.removeViewImmediate(lowbatterypopupView);
            }

            if (lowbatterypopupView.getWindowToken() == null) {
                // Adds the overlay window with the params chosen above.
                lowbatterywindowManager.addView(lowbatterypopupView, lowbatteryparams);
            }
        }

    }

    private WindowManager lowbatterywindowManager;
    private WindowManager.LayoutParams lowbatteryparams;
    View lowbatterypopupView;
    private LinearLayout lowbatterymLinear;

    public void showFallWindowManager() {
        // true means the overlay can't be drawn, so nothing is shown.
        if (requestPermission()) {
            return;
        }

        // Cleared before being rebuilt for this alert.
        fallalertpopupView = null;
        fallalertparams = null;
        // Replaced by the inflate result below.
        fallalertpopupView = new LinearLayout(FallService.this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // fallalertmLinear is a non-null root, so inflate attaches the layout to it and returns
        // fallalertmLinear itself; every call works on that same container.
        fallalertpopupView = inflater.inflate(R.layout.fall_alert_popup_layout, fallalertmLinear);

        // Same window type choice and flags as the low-battery overlay.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            fallalertparams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    ,
                    PixelFormat.TRANSLUCENT);
        } else {
            fallalertparams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    ,
                    PixelFormat.TRANSLUCENT);
        }

        // The button ids are looked up in the container that inflate filled.
        TextView emergency_sos = (TextView) fallalertpopupView.findViewById(R.id.btn_emergency_sos);
        TextView iamok = (TextView) fallalertpopupView.findViewById(R.id.btn_iam_ok);

        // SOS stops the alarm, hides the popup and dials at once. The 30-second runnable still
        // reports the fall, without dialling again.
        emergency_sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Send Event that Emergency SOS button Clicked
                FirebaseAnalyticsInstance.getInstance().sendEvent(context, getResources().getString(R.string.fallservive), getResources().getString(R.string.fall_service_emergencysos_Clicked));

                // Check Media Player is playing
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Stop Media Player
                    mediaPlayer.stop();
                    // Released and cleared so the next alert's stopMediaPlayer finds no player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                // View pop up window and check the parents wondow is available or not
                if (fallalertpopupView.getParent() != null) {
                    // Remove window manger
                    fallalertwindowManager.removeView(fallalertpopupView);
                }

                // Call Emergency Number
                dialEmergency();
                // Set after dialling, so the 30-second runnable reports the fall but does not call
                // again.
                sosCalled = true;
            }
        });

        iamok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check Media Player is playing
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Stop Media Player
                    mediaPlayer.stop();
                    // Released and cleared, as in the SOS handler.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                // View pop up window and check the parents wondow is available or not
                if (fallalertpopupView.getParent() != null) {
                    // Remove window manger
                    fallalertwindowManager.removeView(fallalertpopupView);
                }

                // Remove all handler callbacks
                handler.removeCallbacksAndMessages(null);
                // Lets the next qualifying sensor event start a new alert.
                fallAlertRunning = false;
                // Sending analytics for i am ok button clicked
                FirebaseAnalyticsInstance.getInstance().sendEvent(context, getResources().getString(R.string.fallservice_screen), getResources().getString(R.string.fall_service_iam_ok_clicked));
            }
        });

        // The container is added only when it is not already attached, so a second add of the same
        // view can't happen.
        if (fallalertwindowManager != null && fallalertpopupView != null && !fallalertpopupView.isShown()) {
            if (fallalertpopupView.getWindowToken() == null) {
                // The overlay is added to the window manager with the params built above.
                fallalertwindowManager.addView(fallalertpopupView, fallalertparams);
            }
        }
    }

    /**
     * Returns true when the app may not draw overlays, after opening the system screen where the
     * user can grant it; false means overlays can be shown.
     */
    public boolean requestPermission() {
        // canDrawOverlays exists from API 23 on.
        if (!Settings.canDrawOverlays(this)) {
            //request for the permission popup window
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // Starting an activity from a service needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Callers return early on true, so the overlay is not shown for this alert.
            return true;
        }
        return false;
    }

    /**
     * Writes one Zvalues record on a background thread through its own dbHelper.
     */
    private class WriteToDB extends AsyncTask<Void, Void, Void> {

        /**
         * The record to insert, handed in through the constructor.
         */
        Zvalues dbData;

        public WriteToDB(Zvalues datavalues) {
            dbData = datavalues;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A fresh helper per task, bound to the service as its context.
            dbHelper db = new dbHelper(FallService.this);
            db.insertnewZData(dbData);
            return null;
        }
    }
    /**
     * Called once the Google API client connects; starts location updates.
     */
    @Override
    public void onConnected(Bundle bundle) {

        // Only needs the client connected, which onConnected guarantees.
        locationRequest();


    }

    /**
     * Asks for high-accuracy updates every second through the legacy FusedLocationApi, only when
     * fine location permission is held.
     */
    private void locationRequest() {
        // A fresh request each time the client connects.
        mLocationRequest = new LocationRequest();
        // Both the normal and the fastest interval are 1000 ms.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);

        try {
            // Without fine location permission the request is skipped and only a log line is
            // written.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("----", "Location enabled");
            } else {
                // Updates go to this service's onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is done here when the connection is suspended.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is not retried here, so no location updates are requested.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Receives the one-second updates but stores nothing.
     */
    @Override
    public void onLocationChanged(Location location) {

    }
    /**
     * Asks the fused client for the last known fix and stores it in mCurrentLocation when it
     * arrives. Static, so it depends on onCreate having set statContext and mFusedLocationClient;
     * it is called by the five-minute timer and by fallDetectedFlow.
     */
    public static void setmCurrentLocation() {
        try {
            // Needs either fine or coarse permission; with neither it returns and the stored fix
            // stays as it was.
            if (ActivityCompat.checkSelfPermission(statContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(statContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The lookup is asynchronous, so callers see the new fix only after this listener
            // runs.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null.
                    if (location != null) {
                        // A null result keeps the previous fix instead of clearing it.
                        mCurrentLocation = location;
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Puts the free-fall state back to its start values after each qualifying event.
     */
    private void resetFreeFall() {
        isFreeFall = false;
        freeFallStartTime = 0;
        freeFallCount = 0;
        stableCount = 0;
    }
    /**
     * Receives thresholds from in-app broadcasts in one of two forms. A Device_SensorData extra
     * wins and updates the windows and change bounds and records the chosen sensitivity; otherwise
     * a Threshold_Data extra of strings updates the full set, as the server fetch does.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The cast expects the extra, when present, to be a Device_SensorData.
                Device_SensorData data = (Device_SensorData) intent.getSerializableExtra("sensorData");
                // Numbers arrive as strings, parsed below with Double.parseDouble.
                Threshold_Response_Data_Model.Threshold_Data deviceBasedData = (Threshold_Response_Data_Model.Threshold_Data) intent.getSerializableExtra("DeviceBasedData");

                // This path does not touch the positive windows, the gravity-difference bounds or
                // pressure_dynamic.
                if (data != null) {
                    accel_along_z_horizantal_min = data.getAccel_along_z_horizantal_min();
                    accel_along_z_horizantal_max = data.getAccel_along_z_horizantal_max();
                    accel_along_y_vertical_min = data.getAccel_along_y_vertical_min();
                    accel_along_y_vertical_max = data.getAccel_along_y_vertical_max();
                    diffarence_accelaration_ang = data.getDiffarence_accelaration_ang();
                    resultantAccelaration_differance_dynamic_min_horizantal = data.getResultantAccelaration_differance_dynamic_min_horizantal();
                    resultantAccelaration_differance_dynamic_max_horizantal = data.getResultantAccelaration_differance_dynamic_max_horizantal();
                    resultantAccelaration_differance_dynamic_min_vertical = data.getResultantAccelaration_differance_dynamic_min_vertical();
                    resultantAccelaration_differance_dynamic_max_vertical = data.getResultantAccelaration_differance_dynamic_max_vertical();
                    resultantAccelaration_gyro_differance_dynamic_min_horizantal = data.getResultantAccelaration_gyro_differance_dynamic_min_horizantal();
                    resultantAccelaration_gyro_differance_dynamic_max_horizantal = data.getResultantAccelaration_gyro_differance_dynamic_max_horizantal();
                    resultantAccelaration_gyro_differance_dynamic_min_vertical = data.getResultantAccelaration_gyro_differance_dynamic_min_vertical();
                    resultantAccelaration_gyro_differance_dynamic_max_vertical = data.getResultantAccelaration_gyro_differance_dynamic_max_vertical();
                    // Sensitivity mode is read from session data, not from the broadcast.
                    sensitivity_mode = sessionManager.getStringData("sensitivityrangeselected");
                } else if (deviceBasedData != null) {
                    // Same assignments as getDeviceBasedThresholdData, so a new threshold needs
                    // adding in all three places.
                    accel_along_y_vertical_min = Double.parseDouble(deviceBasedData.accel_along_y_vertical_min);
                    accel_along_y_vertical_max = Double.parseDouble(deviceBasedData.accel_along_y_vertical_max);
                    accel_along_y_vertical_min_pos = Double.parseDouble(deviceBasedData.accel_along_y_vertical_min_pos);
                    accel_along_y_vertical_max_pos = Double.parseDouble(deviceBasedData.accel_along_y_vertical_max_pos);
                    accel_along_z_horizantal_min = Double.parseDouble(deviceBasedData.accel_along_z_horizantal_min);
                    accel_along_z_horizantal_max = Double.parseDouble(deviceBasedData.accel_along_z_horizantal_max);
                    accel_along_z_horizantal_min_pos = Double.parseDouble(deviceBasedData.accel_along_z_horizantal_min_pos);
                    accel_along_z_horizantal_max_pos = Double.parseDouble(deviceBasedData.accel_along_z_horizantal_max_pos);
                    lin_accel_gravity_diff_min = Double.parseDouble(deviceBasedData.lin_accel_gravity_diff_min);
                    lin_accel_gravity_diff_max = Double.parseDouble(deviceBasedData.lin_accel_gravity_diff_max);
                    diffarence_accelaration_ang = Double.parseDouble(deviceBasedData.diffarence_accelaration_ang);
                    resultantAccelaration_differance_dynamic_min_horizantal = Double.parseDouble(deviceBasedData.resultantAccelaration_differance_dynamic_min_horizantal);
                    resultantAccelaration_differance_dynamic_max_horizantal = Double.parseDouble(deviceBasedData.resultantAccelaration_differance_dynamic_max_horizantal);
                    resultantAccelaration_differance_dynamic_min_vertical = Double.parseDouble(deviceBasedData.resultantAccelaration_differance_dynamic_min_vertical);
                    resultantAccelaration_differance_dynamic_max_vertical = Double.parseDouble(deviceBasedData.resultantAccelaration_differance_dynamic_max_vertical);
                    resultantAccelaration_gyro_differance_dynamic_min_horizantal = Double.parseDouble(deviceBasedData.resultantAccelaration_gyro_differance_dynamic_min_horizantal);
                    resultantAccelaration_gyro_differance_dynamic_max_horizantal = Double.parseDouble(deviceBasedData.resultantAccelaration_gyro_differance_dynamic_max_horizantal);
                    resultantAccelaration_gyro_differance_dynamic_min_vertical = Double.parseDouble(deviceBasedData.resultantAccelaration_gyro_differance_dynamic_min_vertical);
                    resultantAccelaration_gyro_differance_dynamic_max_vertical = Double.parseDouble(deviceBasedData.resultantAccelaration_gyro_differance_dynamic_max_vertical);
                    pressure_dynamic = Double.parseDouble(deviceBasedData.pressure_dynamic);
                }
            }
        }
    };
    /**
     * Same threshold handling as receiver, for "getting_data" broadcasts; the two receivers must
     * be changed together.
     */
    BroadcastReceiver broadcastReceivernew = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "getting_data" action is registered for this receiver.
            if (intent.getAction().equalsIgnoreCase("getting_data")) {
                Device_SensorData data = null;
                // The extra is read once to check it and again to keep it.
                if (intent.getSerializableExtra("sensorData") != null) {
                    data = (Device_SensorData) intent.getSerializableExtra("sensorData");
                }
                Threshold_Response_Data_Model.Threshold_Data deviceBasedData = (Threshold_Response_Data_Model.Threshold_Data) intent.getSerializableExtra("DeviceBasedData");
                // A Device_SensorData extra takes priority over the Threshold_Data one.
                if (data != null) {
                    accel_along_z_horizantal_min = data.getAccel_along_z_horizantal_min();
                    accel_along_z_horizantal_max = data.getAccel_along_z_horizantal_max();
                    accel_along_y_vertical_min = data.getAccel_along_y_vertical_min();
                    accel_along_y_vertical_max = data.getAccel_along_y_vertical_max();
                    diffarence_accelaration_ang = data.getDiffarence_accelaration_ang();
                    resultantAccelaration_differance_dynamic_min_horizantal = data.getResultantAccelaration_differance_dynamic_min_horizantal();
                    resultantAccelaration_differance_dynamic_max_horizantal = data.getResultantAccelaration_differance_dynamic_max_horizantal();
                    resultantAccelaration_differance_dynamic_min_vertical = data.getResultantAccelaration_differance_dynamic_min_vertical();
                    resultantAccelaration_differance_dynamic_max_vertical = data.getResultantAccelaration_differance_dynamic_max_vertical();
                    resultantAccelaration_gyro_differance_dynamic_min_horizantal = data.getResultantAccelaration_gyro_differance_dynamic_min_horizantal();
                    resultantAccelaration_gyro_differance_dynamic_max_horizantal = data.getResultantAccelaration_gyro_differance_dynamic_max_horizantal();
                    resultantAccelaration_gyro_differance_dynamic_min_vertical = data.getResultantAccelaration_gyro_differance_dynamic_min_vertical();
                    resultantAccelaration_gyro_differance_dynamic_max_vertical = data.getResultantAccelaration_gyro_differance_dynamic_max_vertical();
                    // Sensitivity mode is read from session data here too.
                    sensitivity_mode = sessionManager.getStringData("sensitivityrangeselected");
                } else if (deviceBasedData != null) {
                    // The full string-based set, as in receiver.
                    accel_along_y_vertical_min = Double.parseDouble(deviceBasedData.accel_along_y_vertical_min);
                    accel_along_y_vertical_max = Double.parseDouble(deviceBasedData.accel_along_y_vertical_max);
                    accel_along_y_vertical_min_pos = Double.parseDouble(deviceBasedData.accel_along_y_vertical_min_pos);
                    accel_along_y_vertical_max_pos = Double.parseDouble(deviceBasedData.accel_along_y_vertical_max_pos);
                    accel_along_z_horizantal_min = Double.parseDouble(deviceBasedData.accel_along_z_horizantal_min);
                    accel_along_z_horizantal_max = Double.parseDouble(deviceBasedData.accel_along_z_horizantal_max);
                    accel_along_z_horizantal_min_pos = Double.parseDouble(deviceBasedData.accel_along_z_horizantal_min_pos);
                    accel_along_z_horizantal_max_pos = Double.parseDouble(deviceBasedData.accel_along_z_horizantal_max_pos);
                    lin_accel_gravity_diff_min = Double.parseDouble(deviceBasedData.lin_accel_gravity_diff_min);
                    lin_accel_gravity_diff_max = Double.parseDouble(deviceBasedData.lin_accel_gravity_diff_max);
                    diffarence_accelaration_ang = Double.parseDouble(deviceBasedData.diffarence_accelaration_ang);
                    resultantAccelaration_differance_dynamic_min_horizantal = Double.parseDouble(deviceBasedData.resultantAccelaration_differance_dynamic_min_horizantal);
                    resultantAccelaration_differance_dynamic_max_horizantal = Double.parseDouble(deviceBasedData.resultantAccelaration_differance_dynamic_max_horizantal);
                    resultantAccelaration_differance_dynamic_min_vertical = Double.parseDouble(deviceBasedData.resultantAccelaration_differance_dynamic_min_vertical);
                    resultantAccelaration_differance_dynamic_max_vertical = Double.parseDouble(deviceBasedData.resultantAccelaration_differance_dynamic_max_vertical);
                    resultantAccelaration_gyro_differance_dynamic_min_horizantal = Double.parseDouble(deviceBasedData.resultantAccelaration_gyro_differance_dynamic_min_horizantal);
                    resultantAccelaration_gyro_differance_dynamic_max_horizantal = Double.parseDouble(deviceBasedData.resultantAccelaration_gyro_differance_dynamic_max_horizantal);
                    resultantAccelaration_gyro_differance_dynamic_min_vertical = Double.parseDouble(deviceBasedData.resultantAccelaration_gyro_differance_dynamic_min_vertical);
                    resultantAccelaration_gyro_differance_dynamic_max_vertical = Double.parseDouble(deviceBasedData.resultantAccelaration_gyro_differance_dynamic_max_vertical);
                    pressure_dynamic = Double.parseDouble(deviceBasedData.pressure_dynamic);
                }
            }
        }
    };

}
