/*
 * Checks the activity progress web page. After login it is opened from the home tile, loads its
 * page and pushes the login data into it when an app page finishes. A Call through its bridge
 * opens the dialer, and a finished page from another host gets no data.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

//活动进度（H5页面）：页面载入后取得代理商信息，页面通过AndroidtoJs拨打电话
public class ActProgressTest extends TestBase {

    @Test
    public void pageGetsTheAgentsDataAndItsCallOpensTheDialer() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        HomeFragment.homefragment.mView.findViewById(R.id.actprogress).performClick();
        // follow yields the activity that main started from the tile click, cast to the expected
        // page.
        ActProgressActivity act = (ActProgressActivity) follow(main, ActProgressActivity.class);

        WebView webView = act.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        assertEquals(Global.apiUrl + "happ/mall/activity_progress.html", page.getLastLoadedUrl());
        // The shadow WebView loads nothing itself, so the finish callback is invoked by hand with
        // the last loaded URL.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertEquals("javascript:initialData('A0001','13800000001','" + Global.token + "','1')",
                page.getLastEvaluatedJavascript());

        ((AndroidtoJs) page.getJavascriptInterface("android")).Call("4008001234");
        // The call through the bridge registered as "android" must start ACTION_DIAL with the
        // number as a tel: URI.
        Intent dial = started(act);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void aPageOfAnotherHostGetsNoAgentData() {
        login("13800000001", "123456");
        ActProgressActivity act = open(ActProgressActivity.class);
        WebView webView = act.findViewById(R.id.webview);
        //页面跳到别的网站
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://other.example/activity_progress.html");
        // Null shows no script was evaluated for the foreign URL; the following finish with the
        // app URL then produces the initialData call.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Global.apiUrl + "happ/mall/activity_progress.html");
        assertEquals("javascript:initialData('A0001','13800000001','" + Global.token + "','1')",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
