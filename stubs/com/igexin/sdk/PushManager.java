// Stand-in for the GeTui push SDK (com.igexin.sdk), which cannot be had here.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final String PREFS = "igexin";
    private static final String KEY_CLIENT_ID = "clientid";

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null)
            instance = new PushManager();
        return instance;
    }

    // makes the app's client id (once per install) and hands it to the app's GTIntentService
    public void initialize(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = sp.getString(KEY_CLIENT_ID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, cid).commit();
        }

        // the app declares its intent service with this action in the manifest
        Intent intent = new Intent(GTIntentService.ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        if (list == null || list.isEmpty()) {
            Log.e("PushManager", "no service for " + GTIntentService.ACTION_MESSAGE + " in the manifest");
            return;
        }
        ServiceInfo info = list.get(0).serviceInfo;
        intent.setClassName(info.packageName, info.name);
        intent.putExtra(GTIntentService.EXTRA_TYPE, GTIntentService.TYPE_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, cid);
        context.startService(intent);
    }

    // there is no GeTui server to report to: the feedback is logged, and only an initialized app can send it
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (context == null || taskId == null || messageId == null)
            return false;
        String cid = clientId(context);
        if (cid == null)
            return false;
        Log.d("PushManager", "feedback cid=" + cid + " taskid=" + taskId + " messageid=" + messageId + " actionid=" + actionId);
        return true;
    }

    // the client id initialize made, or null before that
    static String clientId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }
}
