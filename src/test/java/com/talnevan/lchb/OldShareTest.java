/*
 * Checks the older share page: poster rows, the share dialog, and the text tab, with the picture
 * base URL swapped for the test's length.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

//旧版分享页：海报两张一行，点海报打开分享框（没有微信时发不出去）；文案页显示文案
public class OldShareTest extends TestBase {
    /**
     * Keeps the global HTML URL so restorePictures can put it back; Global is static, so later
     * tests would otherwise see the swapped value.
     */
    private String htmlUrl;

    //图片地址指向后端替身，不连外部主机
    @Before
    public void pointPicturesAtTheStandIn() {
        htmlUrl = Global.apiUrlHtml;
        Global.apiUrlHtml = Global.apiUrl;
    }

    @After
    public void restorePictures() {
        Global.apiUrlHtml = htmlUrl;
    }

    //列表的适配器（去掉表头）
    private static ListAdapter adapter(ListView listView) {
        // Returns null until an adapter is set, so the waitFor check stays false instead of
        // throwing; the cast expects the list to wrap its adapter with header views.
        return listView.getAdapter() == null ? null : ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void postersAndTexts() {
        login("13800000001", "123456");
        ShareActivity share = open(ShareActivity.class);
        ListView listView = share.findViewById(R.id.listview);
        waitFor(() -> adapter(listView) instanceof SharePicAdapter);
        //三张海报两行
        assertEquals(2, adapter(listView).getCount());

        // Row 1 holds only the third poster, in its left slot.
        adapter(listView).getView(1, null, listView).findViewById(R.id.layoutleft).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sharewet).performClick();
        // Tapping the WeChat option closes the dialog.
        assertFalse(dialog.isShowing());

        //文案另读一次，读完后切到文案页才有内容
        waitFor(() -> {
            click(share, R.id.textdown);
            return adapter(listView).getCount() == 2;
        });
        TextView text = adapter(listView).getView(0, null, listView).findViewById(R.id.tvtext);
        assertEquals("刷卡秒到账，费率低至0.38%，欢迎咨询！", text.getText().toString());
    }
}
