/*
 * Drives the push integration under Robolectric. push builds the intent the push SDK would hand to
 * GeTuiIntentService. run creates that service, delivers the intent once and drains the main
 * looper, so any toast or activity start it posts happens before the assertions. startedByApp
 * reads the next activity start recorded on the application. One test follows the client id from
 * the launch screen through login to the back end's agent record. The other two first set the
 * shared AppStatusManager status, which decides whether a push opens the message page or the
 * launch screen.
 */
package com.talnevan.lchb;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.igexin.sdk.GTIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

//个推：启动时取得的cid随代理商信息上报；透传消息到达、通知被点开时，应用在运行就打开消息页，否则从启动页进入
public class PushTest extends TestBase {

    //个推服务交给应用的一条消息或一个通知
    private static Intent push(String type) {
        Application app = RuntimeEnvironment.getApplication();
        // The explicit class routes the intent to the app's own service subclass. The extras use
        // the SDK's own keys, so the service reads them as in a real delivery.
        Intent intent = new Intent(GTIntentService.ACTION_MESSAGE).setClass(app, GeTuiIntentService.class);
        intent.putExtra(GTIntentService.EXTRA_TYPE, type);
        intent.putExtra(GTIntentService.EXTRA_TITLE, "机具到货");
        // The payload travels as UTF-8 bytes, not as a String.
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, "您的机具已发货".getBytes(StandardCharsets.UTF_8));
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, "task1");
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg1");
        return intent;
    }

    //系统运行应用的服务
    private static void run(Intent intent) {
        // Flags 0 and start id 1 make this a single first start of a freshly created service.
        Robolectric.buildService(GeTuiIntentService.class, intent).create().startCommand(0, 1);
        // Runs the work the service posted to the main thread, such as toasts and activity starts.
        shadowOf(getMainLooper()).idle();
    }

    //应用启动的下一个页面
    private static Intent startedByApp() {
        // Each call consumes one recorded start, so repeated calls return later starts and finally
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void clientIdAtStartGoesOutWithTheAgentsInfo() {
        // Clearing the id first means the later equality check can only pass if this run set it.
        Global.CID = "";
        LogoActivity logo = open(LogoActivity.class);
        // Advancing the clock three seconds lets the launch screen show its agreement dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.enter).performClick();
        // Robolectric records service starts instead of running them, so the started intent is
        // captured here and run by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GeTuiIntentService.class.getName(), service.getComponent().getClassName());
        run(service);
        String cid = service.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        assertFalse(cid.isEmpty());
        // After the service has run, the client id carried by the started intent must be non-empty
        // and equal to Global.CID.
        assertEquals(cid, Global.CID);

        // Three more seconds take the launch screen on to the login page.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = (LoginActivity) follow(logo, LoginActivity.class);
        type(login, R.id.etphone, "13800000001");
        type(login, R.id.etpwd, "123456");
        Map<String, String> before = new HashMap<>();
        // Home loading ends by replacing Global.mHomeReminder, so swapping in a fresh map and
        // waiting for a different reference marks the end of loading.
        Global.mHomeReminder = before;
        click(login, R.id.tvlogin);
        follow(login, MainActivity.class);
        waitFor(() -> Global.mHomeReminder != before);

        //后端的代理商记录里存着这台手机的cid
        String sLogin = HttpUtils.Post("{\"mobile\":\"13800000001\",\"password\":\"123456\"}", "app/pre/login");
        Map<String, String> user = PublicFunction.JsonToMap(PublicFunction.GetMapValue(PublicFunction.JsonToMap(sLogin), "userInfo"));
        assertEquals(cid, user.get("noticeJson"));
    }

    @Test
    public void messageOrTappedNotificationOpensMessagesWhileTheAppRuns() {
        login("13800000001", "123456");
        // STATUS_NORMAL marks the app as running.
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        run(push(GTIntentService.TYPE_NOTIFICATION_ARRIVED));
        assertEquals("机具到货", toast());
        // An arrived notification only toasts its title and starts no page.
        assertEquals(null, startedByApp());

        run(push(GTIntentService.TYPE_MESSAGE_DATA));
        Intent intent = startedByApp();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        // A data message starts MessageActivity. The test builds it from the recorded intent and
        // waits until its list shows two rows.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ListView listView = messages.findViewById(R.id.listview);
        waitFor(() -> listView.getChildCount() == 2);

        run(push(GTIntentService.TYPE_NOTIFICATION_CLICKED));
        assertEquals("机具到货", toast());
        assertEquals(MessageActivity.class.getName(), startedByApp().getComponent().getClassName());
    }

    @Test
    public void messageOrTappedNotificationOpensTheStartWhenTheAppDoesNotRun() {
        // With this status the app counts as not running, so a push restarts from LogoActivity.
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_RECYVLE);
        run(push(GTIntentService.TYPE_MESSAGE_DATA));
        Intent intent = startedByApp();
        assertEquals(LogoActivity.class.getName(), intent.getComponent().getClassName());
        // Only the NEW_TASK and CLEAR_TASK bits are compared, and both must be set. Other flags on
        // the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        run(push(GTIntentService.TYPE_NOTIFICATION_CLICKED));
        assertEquals(LogoActivity.class.getName(), startedByApp().getComponent().getClassName());
    }
}
