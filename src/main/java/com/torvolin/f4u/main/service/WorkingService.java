/*
 * A Service with no work of its own; onBind returns null, so binding to it is refused.
 */
package com.torvolin.f4u.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WorkingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
