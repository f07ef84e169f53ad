/*
 * Checks the older home-page business fragment and the start-up fund screen. Host embeds a
 * BusinessFragment, and the test fills Global with name, level and figures before building Host.
 * The first test checks the masked and revealed amounts and the click that opens each report. The
 * second checks the counts on the fund screen and its links to exchange, history and rules. It
 * also checks that an agent who does not meet the exchange terms sees an empty count and a button
 * with no listener.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

//业务页（旧版主页的一页）：显示本人信息和业绩，点开各报表；创业金页显示达标和兑换数，可去兑换、看记录和规则
public class BusinessTest extends TestBase {

    //旧版主页：一个装着BusinessFragment的页面
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow runs the transaction synchronously, so the fragment's views can be found
            // as soon as setup() returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BusinessFragment()).commitNow();
        }
    }

    @Test
    public void fragmentShowsTheFiguresAndOpensTheReports() {
        login("13800000001", "123456");
        //主页启动时读到的姓名、等级和业绩
        Global.sRealName = "张三";
        Global.sLevel = "V3";
        Global.mMapBusiness.put("conutMoney", "8650.00");
        Global.mMapBusiness.put("dayMoney", "120.50");
        Global.mMapBusiness.put("yesterdayMoney", "300.00");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("张三", text(host, R.id.name));
        assertEquals("我的编号：A0001", text(host, R.id.tvnum));
        // The total stays masked as "******" until ivshow is clicked. After the click it shows the
        // conutMoney value with a ￥ prefix.
        assertEquals("******", text(host, R.id.tvtotal));
        click(host, R.id.ivshow);
        assertEquals("￥8650.00", text(host, R.id.tvtotal));
        // totalyesterday shows the yesterdayMoney value, not dayMoney.
        assertEquals("￥300.00", text(host, R.id.totalyesterday));

        click(host, R.id.businessreport);
        // Each follow checks the activity started by the click just before it, so every click and
        // follow must stay paired in this order.
        follow(host, BusinessReportActivity.class);
        click(host, R.id.layoutdeal);
        follow(host, DealReportActivity.class);
        click(host, R.id.layouttenant);
        follow(host, TenantCalcActivity.class);
        click(host, R.id.layoutreach);
        follow(host, ReachCalcActivity.class);
        click(host, R.id.layoutadd);
        follow(host, NewCalcActivity.class);
    }

    @Test
    public void startShowsTheCountsAndLeadsOn() {
        login("13800000001", "123456");
        BusinessStartActivity start = open(BusinessStartActivity.class);
        assertEquals("3", text(start, R.id.textact));
        assertEquals("2", text(start, R.id.textpaper));
        click(start, R.id.buttonget);
        follow(start, PaperActivity.class);
        click(start, R.id.history);
        follow(start, BusinessHistoryActivity.class);
        //规则链接
        TextView notice = start.findViewById(R.id.textnotice);
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
        follow(start, BusinessRuleActivity.class);

        //未满足兑换条件：不能去兑换
        login("13800000003", "123456");
        BusinessStartActivity other = open(BusinessStartActivity.class);
        assertEquals("", text(other, R.id.textpaper));
        click(other, R.id.buttonget);
        // started returning null means the click launched nothing. The next assert shows why: the
        // button has no listener at all.
        assertNull(started(other));
        assertFalse(other.findViewById(R.id.buttonget).hasOnClickListeners());
    }
}
