/*
 * Receives callbacks from the Getui push SDK. The assigned client id is stored in Global.CID. A
 * pass-through message is acknowledged with a feedback report and logged, and then, like a tapped
 * notification, it opens LogoActivity in a fresh task or MessageActivity, depending on
 * AppStatusManager's status. An arriving notification only shows its title as a toast, and the
 * online-state, command-result and service-pid callbacks do nothing.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 *
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GeTuiIntentService extends GTIntentService {
    /**
     * 接收服务化分配的 cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // Kept in the static Global.CID so other code can read the client id without going through
        // this service.
        Global.CID = clientid;
    }

    /**
     * 处理透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Reports receipt back to the SDK with the message's task and message ids and action code
        // 90001; the result is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // The payload is decoded with the platform default charset and is logged only when it
            // starts with "http".
            String data = new String(payload);
            if(data.startsWith("http")){
                Log.d("GTIntentService", "receiver payload = " + data);
            }
        }
        // When the status is anything other than 1, the app restarts through LogoActivity, and
        // CLEAR_TASK discards any existing task; otherwise MessageActivity opens on top. Both
        // branches need NEW_TASK because a service has no activity task to join.
        if(AppStatusManager.getInstance().getAppStatus()!=1)
        {
            Intent intent = new Intent(this, LogoActivity.class);
            // started from a service, so a new task is required
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
        }
        else{
            Intent i = new Intent(getBaseContext(), MessageActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplication().startActivity(i);
        }
    }

    /**
     * cid 离线上线通知
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }



    /**
     * 处理通知消息
     * @param context
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
        PublicFunction.showToast(context,message.getTitle(),true);
    }
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
        PublicFunction.showToast(context,message.getTitle(),true);
        // Uses the same routing as onReceiveMessageData, so a tapped notification and a
        // pass-through message lead to the same screen.
        if(AppStatusManager.getInstance().getAppStatus()!=1)
        {
            Intent intent = new Intent(this, LogoActivity.class);
            // started from a service, so a new task is required
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
        }
        else{
            Intent i = new Intent(getBaseContext(), MessageActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplication().startActivity(i);
        }
    }
    /**
     * 各种事件处理回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

	@Override
	public void onReceiveServicePid(Context context, int pid) {

	}
}
