/*
 * Covers the home tab: the greeting, the balance show/hide toggle, the banner and its linked page,
 * the entry buttons, pull-to-refresh with the message ticker, and the real-name prompt for an
 * unverified agent. openHome resets Global.mHomeReminder to null and waits until it is set again,
 * which marks the end of the home loads. Two helpers read the visible ticker line and the URL last
 * loaded in a screen's WebView.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//首页：姓名、余额、轮播图、消息提醒、下拉刷新，各入口先判断实名
public class HomeTabTest extends TestBase {

    //登录后打开首页，等首页数据载入完（最后一项是消息提醒）
    private MainActivity openHome(String mobile) {
        login(mobile, "123456");
        // Clearing it here matters; a value left over from an earlier login would end the wait at
        // once.
        Global.mHomeReminder = null;
        MainActivity main = open(MainActivity.class);
        waitFor(() -> Global.mHomeReminder != null);
        return main;
    }

    //轮播文字当前显示的一行
    private static String shown(TextSwitcher ticker) {
        // A TextSwitcher holds two child views and shows one of them; the visible child carries
        // the current line, and an empty string comes back when none is visible.
        for (int i = 0; i < ticker.getChildCount(); i++) {
            if (ticker.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) ticker.getChildAt(i)).getText().toString();
            }
        }
        return "";
    }

    private static String loadedUrl(Activity activity) {
        // Robolectric's WebView shadow records the requested URL without loading it.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void showsTheAgentAndBannerAndOpensTheEntries() throws Exception {
        MainActivity main = openHome("13800000001");
        View home = HomeFragment.homefragment.mView;
        assertEquals("Hi,张三", text(home, R.id.tvusername));
        // The first tap reveals the balance, and the second tap hides it again behind asterisks.
        home.findViewById(R.id.layoutshowmoney).performClick();
        assertEquals("1280.50", text(home, R.id.tvmoney));
        home.findViewById(R.id.layoutshowmoney).performClick();
        assertEquals("****", text(home, R.id.tvmoney));

        //轮播图来自系统配置，点开显示它链接的页面
        ViewPager banner = home.findViewById(R.id.viewpage);
        // The pager fills and gets click listeners only after the system config arrives, so both
        // are waited for.
        waitFor(() -> banner.getChildCount() > 0 && banner.getChildAt(0).hasOnClickListeners());
        // The first image path comes from the imgList key of the loaded system config; fetching it
        // from the HTML base must return status 200.
        String img = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(Global.mapSysConfig, "imgList")).get(0).get("img");
        assertEquals(200, served(Global.apiUrlHtml + img));
        banner.getChildAt(0).performClick();
        ImageActivity image = (ImageActivity) follow(main, ImageActivity.class);
        assertEquals("新人活动", text(image, R.id.tvtitle));
        assertEquals(Global.apiUrl + "happ/mall/activity_progress.html", loadedUrl(image));

        home.findViewById(R.id.layoutstudy).performClick();
        assertEquals(Global.apiUrl + "happ/mall/course/study.html", loadedUrl(follow(main, StudyHtmlActivity.class)));
        home.findViewById(R.id.businesscenter).performClick();
        assertEquals(Global.apiUrl + "happ/mall/businessCenter.html", loadedUrl(follow(main, HtmlActivity.class)));
        home.findViewById(R.id.layoutwallet).performClick();
        follow(main, WalletActivity.class);
    }

    @Test
    public void pullToRefreshShowsWhatTheBackendNowHoldsAndTheReminderOpens() throws Exception {
        MainActivity main = openHome("13800000001");
        View home = HomeFragment.homefragment.mView;
        home.findViewById(R.id.layoutshowmoney).performClick();
        assertEquals("1280.50", text(home, R.id.tvmoney));

        // Changes the balance held by the backend from 1280.50 to 1500.00 before the refresh.
        useData("\"allBalance\": \"1280.50\"", "\"allBalance\": \"1500.00\"");
        login("13800000001", "123456");
        //下拉：刷新控件回调首页的监听
        HomeFragment.homefragment.onRefresh(HomeFragment.homefragment.layoutRefresh);
        waitFor(() -> text(home, R.id.tvmoney).equals("1500.00"));

        //消息提醒轮播到后端最新的一条，点开看详情
        waitFor(() -> PublicFunction.GetMapValue(HomeFragment.homefragment.mMessageList.get(0), "id").equals("2"));
        TextSwitcher ticker = home.findViewById(R.id.messagetext);
        waitFor(() -> {
            // Advances the main looper in half-second steps so the ticker rotates until the newest
            // message's title shows.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return shown(ticker).equals("机具到货");
        });
        ticker.performClick();
        MessageInfoActivity info = (MessageInfoActivity) follow(main, MessageInfoActivity.class);
        assertEquals("您的机具已发货", text(info, R.id.message).trim());
    }

    @Test
    public void unverifiedAgentIsAskedToVerifyAndSentToCard() {
        MainActivity main = openHome("13800000003");
        View home = HomeFragment.homefragment.mView;
        assertEquals("请前往实名认证", text(home, R.id.tvusername));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvprove).getVisibility());

        home.findViewById(R.id.layoutwallet).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否进行实名认证？", shadowOf(dialog).getMessage().toString());
        // No screen has started yet; the dialog stands between the tap and the wallet.
        assertEquals(null, started(main));
        // In this dialog the negative button leads to verification, and running the looper lets
        // CardActivity start.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        follow(main, CardActivity.class);
    }
}
