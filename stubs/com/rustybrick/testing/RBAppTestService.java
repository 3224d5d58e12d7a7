/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.testing;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** The library's on-device test service: getInstance() is null unless it has been started. */
public class RBAppTestService extends Service {

    private static RBAppTestService instance;

    public static RBAppTestService getInstance() {
        return instance;
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, RBAppTestService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
