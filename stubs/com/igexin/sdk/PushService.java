// Stand-in for the GeTui push SDK (com.igexin.sdk), which cannot be had here.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// the push connection service; nothing runs in it here
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
