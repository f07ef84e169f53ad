package com.talnevan.lchb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//兑换券：列出本人未使用的兑换券，点选后兑换，成功后进入兑换成功页，兑换过的不再列出
public class PaperTest extends TestBase {

    private static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String rowText(ListView listView, int position, int id) {
        return ((TextView) row(listView, position).findViewById(id)).getText().toString();
    }

    @Test
    public void selectedVoucherIsExchanged() {
        //像启动页一样把应用状态设为正常，否则页面会当作被回收而关闭
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        login("13800000001", "123456");
        PaperActivity activity = Robolectric.buildActivity(PaperActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listpaper);
        waitFor(() -> listView.getAdapter() != null);
        assertEquals("共2张", ((TextView) activity.findViewById(R.id.tvcount)).getText().toString());
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("券码：DH0001", rowText(listView, 0, R.id.papernum));
        assertEquals("来源SN号：SN0001", rowText(listView, 0, R.id.sn));
        assertEquals("50元", rowText(listView, 0, R.id.tvmoney));

        //点选第一张
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        assertTrue(((CheckBox) row(listView, 0).findViewById(R.id.cbsel)).isChecked());
        assertEquals("兑换券：1张", ((TextView) activity.findViewById(R.id.countsel)).getText().toString());

        activity.findViewById(R.id.enter).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExchangeSuccessActivity.class.getName(), next.getComponent().getClassName());

        //后端只剩一张未使用
        String sRet = HttpUtils.Post("{\"agentNum\":\"A0001\",\"type\":\"2\",\"useStatus\":\"0\"}", "app/shopExchange/exchangeList");
        List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(PublicFunction.JsonToMap(sRet), "data"));
        assertEquals(1, list.size());
        assertEquals("DH0002", list.get(0).get("sn"));
    }
}
