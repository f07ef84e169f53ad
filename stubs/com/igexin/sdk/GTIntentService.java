// Stand-in for the GeTui push SDK (com.igexin.sdk), which cannot be had here.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

// the app's push receiver; each Intent started on it says in its extras what happened
public abstract class GTIntentService extends Service {
    // the action the app's subclass declares in its manifest intent-filter
    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.service.message";

    public static final String EXTRA_TYPE = "gt_type";
    public static final String TYPE_CLIENT_ID = "clientid";
    public static final String TYPE_MESSAGE_DATA = "message_data";
    public static final String TYPE_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";

    public static final String EXTRA_CLIENT_ID = "gt_clientid";
    public static final String EXTRA_PAYLOAD = "gt_payload";        // byte[]
    public static final String EXTRA_TASK_ID = "gt_taskid";
    public static final String EXTRA_MESSAGE_ID = "gt_messageid";
    public static final String EXTRA_APPID = "gt_appid";
    public static final String EXTRA_PKG_NAME = "gt_pkgname";
    public static final String EXTRA_TITLE = "gt_title";

    public GTIntentService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_CLIENT_ID.equals(type)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (TYPE_MESSAGE_DATA.equals(type)) {
            // the message is for this install: its client id, unless the Intent names one
            String cid = intent.getStringExtra(EXTRA_CLIENT_ID);
            if (cid == null)
                cid = PushManager.clientId(this);
            String pkg = intent.getStringExtra(EXTRA_PKG_NAME);
            if (pkg == null)
                pkg = getPackageName();
            onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_APPID),
                    intent.getStringExtra(EXTRA_TASK_ID), intent.getStringExtra(EXTRA_MESSAGE_ID),
                    intent.getByteArrayExtra(EXTRA_PAYLOAD), pkg, cid));
        } else if (TYPE_NOTIFICATION_ARRIVED.equals(type)) {
            onNotificationMessageArrived(this, new GTNotificationMessage(intent.getStringExtra(EXTRA_TITLE)));
        } else if (TYPE_NOTIFICATION_CLICKED.equals(type)) {
            onNotificationMessageClicked(this, new GTNotificationMessage(intent.getStringExtra(EXTRA_TITLE)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * This stub never calls this callback, nor onReceiveOnlineState or onReceiveCommandResult,
     * since it handles only the four types above; in the GeTui SDK the push service calls them
     * with its process id, its online state and command results.
     */
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
