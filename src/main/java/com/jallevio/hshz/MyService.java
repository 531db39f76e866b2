package com.jallevio.hshz;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound-service stub whose onBind returns no binder, so it offers no interface to bindService
 * callers.
 */
public class MyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
