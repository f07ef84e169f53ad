/*
 * Runs the app end to end for inspection, printing screens instead of asserting. It starts
 * ApiServer with sample data and points both base URLs at it. Next it registers Picasso's
 * provider, then moves from LogoActivity through the agreement dialog and login into MainActivity,
 * printing the visible text of each screen. After each user action, run() must come before next(),
 * so that the app's worker threads finish and the next activity's intent has been recorded.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

//启动App：后端替身带样例数据，在Robolectric里从LogoActivity进入，同意协议，以样例代理商登录，打印每一屏
//mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 is passed and the real port is read back with port() when building the base URL.
        ApiServer api = ApiServer.start(0, "stubs/backend/data.json");
        Global.apiUrl = "http://127.0.0.1:" + api.port() + "/";
        Global.apiUrlHtml = Global.apiUrl;
        // The provider is registered under the authority the app's Picasso setup uses, so image
        // loading can start under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talnevan.lchb.com.squareup.picasso");

        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        run();
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("LogoActivity, agreement dialog", agreement.getWindow().getDecorView());
        agreement.findViewById(R.id.enter).performClick();
        run();

        Activity login = next(logo);
        show(login.getClass().getSimpleName(), login.getWindow().getDecorView());
        ((TextView) login.findViewById(R.id.etphone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.etpwd)).setText("123456");
        login.findViewById(R.id.tvlogin).performClick();
        run();

        Activity main = next(login);
        run();
        show(main.getClass().getSimpleName() + ", Home tab", HomeFragment.homefragment.mView);
        // Stops the server so its port and threads do not outlive the test.
        api.stop();
    }

    //让主线程跑一会儿，等App的工作线程；像系统一样启动被请求的服务
    private static void run() throws Exception {
        // Thirty rounds of 100 ms looper time plus 20 ms of real sleep: about 3 s of simulated
        // time and 0.6 s of real time for background work to post results.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Robolectric only records startService intents, so each one found is created and
            // given a single start command with start id 1.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            }
        }
    }

    //像系统一样打开from启动的下一个页面
    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // built only once. A missing intent ends in a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void show(String screen, View root) {
        System.out.println("== " + screen);
        print(root);
    }

    private static void print(View view) {
        // An invisible or gone view skips its whole subtree, so hidden screens print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Non-empty text is printed with an indent; children are visited depth-first in layout
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
