/*
 * Extends the base activity with a bound connection to SinchService. onCreate binds through the
 * application context and passes a Messenger so the service can ask this activity to request a
 * permission. The service interface is stored on connect and cleared on disconnect, and subclasses
 * get no-argument hooks for both events. getSinchServiceInterface returns null until the
 * connection exists. When a request with code 0 comes back fully granted, the service is told to
 * retry its start.
 */
package com.lorraren.atloves;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.core.app.ActivityCompat;

import com.lorraren.atloves.call.SinchService;

public abstract class BaseSinchActivity extends BaseActivity implements ServiceConnection {
    private static final String TAG = "BaseSinchActivity";

    private SinchService.SinchServiceInterface mSinchServiceInterface;

    /**
     * A message with what 1 carries the permission name in its data bundle; other message codes
     * are ignored.
     */
    private final Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                requestPermissions(msg);
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext().bindService(new Intent(BaseSinchActivity.this, SinchService.class).putExtra("MESSENGER", messenger), this, BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only connections to that service class update the stored interface and call the subclass
        // hook.
        if (SinchService.class.getName().equals(componentName.getClassName())) {
            mSinchServiceInterface = (SinchService.SinchServiceInterface) iBinder;
            onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (SinchService.class.getName().equals(componentName.getClassName())) {
            mSinchServiceInterface = null;
            onServiceDisconnected();
        }
    }

    protected void onServiceConnected() {
    }

    protected void onServiceDisconnected() {
    }

    public SinchService.SinchServiceInterface getSinchServiceInterface() {
        return mSinchServiceInterface;
    }

    private void requestPermissions(Message msg) {
        Bundle bnd = msg.getData();
        String permissionRequired = bnd.getString("REQUIRED_PESMISSION");
        // Request code 0 ties the result to the retry check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(BaseSinchActivity.this, new String[]{permissionRequired}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base call still shows the denial dialog for the first denied permission before the
        // checks below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 0 || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The retry runs only when every permission was granted and the service is connected.
        if (mSinchServiceInterface != null) {
            mSinchServiceInterface.retryStartAfterPermissionGranted();
        }
    }
}
