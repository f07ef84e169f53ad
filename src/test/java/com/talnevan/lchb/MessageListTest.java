/*
 * Checks the message page opened from the home screen: the system and personal lists, the all-read
 * action, read state after viewing a detail, refresh and load more, and the empty notice.
 * openFromHome logs in, waits for the home data and clicks the message entry. row and
 * titlesAndMarks read the laid-out rows as title and mark pairs. status asks the backend directly
 * for one message's read state.
 */
package com.talnevan.lchb;

import android.view.View;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//消息：系统消息和我的消息两个列表，行显示标题、内容、时间和未读标记；全部已读；点开看详情后变为已读；下拉刷新、上拉加载
public class MessageListTest extends TestBase {

    //列表第i行的某个文字
    private static String row(ListView listView, int i, int id) {
        // getChildAt reads laid-out child views, so only rows already on screen are seen.
        return text(listView.getChildAt(i), id);
    }

    //列表各行的标题和未读标记
    private static String titlesAndMarks(ListView listView) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Two unread rows give 欢迎使用:未读;实名认证通过:未读; — one title:mark pair per row, each ending
            // in a semicolon.
            sb.append(row(listView, i, R.id.title)).append(':').append(row(listView, i, R.id.status)).append(';');
        }
        return sb.toString();
    }

    //后端里这条消息的状态
    private static String status(String id) {
        // Posts the list request as admin for agent A0001 and scans the data array for the id; an
        // id that is not in the list gives an empty string.
        String sResult = HttpUtils.Post("{\"agentNum\":\"A0001\",\"isAdmin\":\"1\"}", "app/contentMessage/myMessageList");
        for (Map<String, String> map : PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(PublicFunction.JsonToMap(sResult), "data"))) {
            if (map.get("id").equals(id)) {
                return map.get("status");
            }
        }
        return "";
    }

    //登录，等首页数据取完（最后取的是首页提醒），从首页的消息入口进入
    private MessageActivity openFromHome(String mobile) {
        login(mobile, "123456");
        Map<String, String> before = new HashMap<>();
        // A fresh map is stored and the wait is on the reference changing, so any new assignment
        // of the home reminder ends the wait, even one with equal contents.
        Global.mHomeReminder = before;
        MainActivity main = open(MainActivity.class);
        waitFor(() -> Global.mHomeReminder != before);
        // The entry is clicked on the view of the home fragment held in its static field.
        HomeFragment.homefragment.mView.findViewById(R.id.layoutmessage).performClick();
        return (MessageActivity) follow(main, MessageActivity.class);
    }

    @Test
    public void bothListsShowTheAgentsMessagesAndAllReadClearsTheMarks() {
        MessageActivity activity = openFromHome("13800000001");
        ListView listView = activity.findViewById(R.id.listview);
        waitFor(() -> titlesAndMarks(listView).equals("欢迎使用:未读;实名认证通过:未读;"));
        assertEquals("欢迎加入联创伙伴", row(listView, 0, R.id.message));
        assertEquals("2021-05-01 09:00:00", row(listView, 0, R.id.datetime));

        click(activity, R.id.tvtitleright);
        waitFor(() -> titlesAndMarks(listView).equals("机具到货:未读;"));
        assertEquals("您的机具已发货", row(listView, 0, R.id.message));

        // All read clears the marks on the personal list, and switching back shows the system list
        // read too.
        click(activity, R.id.allread);
        waitFor(() -> titlesAndMarks(listView).equals("机具到货:已读;"));
        click(activity, R.id.tvtitleleft);
        waitFor(() -> titlesAndMarks(listView).equals("欢迎使用:已读;实名认证通过:已读;"));
    }

    @Test
    public void openedMessageTurnsReadOnRefreshAndLoadMoreSaysItIsTheEnd() {
        MessageActivity activity = openFromHome("13800000001");
        ListView listView = activity.findViewById(R.id.listview);
        waitFor(() -> titlesAndMarks(listView).equals("欢迎使用:未读;实名认证通过:未读;"));

        // Opening row 1 marks it read in the backend, and the status wait below polls until id 4
        // reads 1, since the page's request may still be running.
        listView.getChildAt(1).findViewById(R.id.layoutinfo).performClick();
        MessageInfoActivity info = (MessageInfoActivity) follow(activity, MessageInfoActivity.class);
        assertEquals("实名认证通过", text(info, R.id.title));
        assertEquals("2021-04-28 10:00:00", text(info, R.id.datetime));
        assertEquals("        您的实名认证已通过", text(info, R.id.message));

        //详情页已把这条消息置为已读，下拉刷新后列表显示
        waitFor(() -> status("4").equals("1"));
        //下拉与上拉：刷新控件回调页面的监听
        SmartRefreshLayout refresh = activity.findViewById(R.id.xrefreshview);
        // The refresh callbacks are called directly rather than through gestures; after refresh
        // only the viewed message shows as read.
        activity.onRefresh(refresh);
        waitFor(() -> titlesAndMarks(listView).equals("欢迎使用:未读;实名认证通过:已读;"));

        activity.onLoadMore(refresh);
        // Load more finds nothing further, so the end-of-list toast is posted and is read after
        // the looper idles.
        shadowOf(getMainLooper()).idle();
        assertEquals("已到最底部", toast());
    }

    @Test
    public void agentWithoutMessagesSeesTheEmptyNotice() {
        MessageActivity activity = openFromHome("13800000003");
        View listView = activity.findViewById(R.id.listview);
        // The list is hidden as INVISIBLE rather than GONE, so the wait matches that exact value.
        waitFor(() -> listView.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutnomessage).getVisibility());
    }
}
