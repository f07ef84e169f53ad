package com.talnevan.lchb;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//消息列表：行显示标题、内容、时间和未读标记，点开看详情后变为已读
public class MessageListTest extends TestBase {

    private static TextView rowText(ListView listView, int id) {
        return (TextView) listView.getChildAt(0).findViewById(id);
    }

    //后端里第一条消息的状态
    private static String firstMessageStatus() {
        String sResult = HttpUtils.Post("{\"agentNum\":\"A0001\",\"isAdmin\":\"1\"}", "app/contentMessage/myMessageList");
        String sData = PublicFunction.GetMapValue(PublicFunction.JsonToMap(sResult), "data");
        return PublicFunction.GetMapValue(PublicFunction.JsonDataToListMap(sData).get(0), "status");
    }

    @Test
    public void rowOpensTheMessageAndTurnsRead() {
        login("13800000001", "123456");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        ListView listView = activity.findViewById(R.id.listview);
        waitFor(() -> listView.getChildCount() == 1);

        assertEquals("欢迎使用", rowText(listView, R.id.title).getText().toString());
        assertEquals("欢迎加入联创伙伴", rowText(listView, R.id.message).getText().toString());
        assertEquals("2021-05-01 09:00:00", rowText(listView, R.id.datetime).getText().toString());
        assertEquals("未读", rowText(listView, R.id.status).getText().toString());

        listView.getChildAt(0).findViewById(R.id.layoutinfo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", MessageInfoActivity.mapInfo.get("id"));

        //详情页把消息置为已读，回到列表后刷新
        MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class, next).setup().get();
        assertEquals("欢迎使用", ((TextView) info.findViewById(R.id.title)).getText().toString());
        waitFor(() -> firstMessageStatus().equals("1"));
        controller.pause().resume();
        waitFor(() -> listView.getChildCount() == 1 && rowText(listView, R.id.status).getText().toString().equals("已读"));
    }
}
