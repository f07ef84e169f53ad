/*
 * Covers ShareActivity's three tabs: poster categories with their two-per-row poster list, videos,
 * and text stories with copy to clipboard. The tab test reads rows below each list's header and
 * switches category, waiting for the poster list to reload before checking the empty page. The
 * second test logs in with an unverified account and expects a confirmation dialog in place of any
 * new screen.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevan.lchb.share.ShareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

//分享素材：海报分类及各类海报、视频、故事；未实名的代理商先被要求实名
public class ShareLibraryTest extends TestBase {

    //图片也从后端替身取

    //登录后在首页点“邀请好友”
    private ShareActivity openShare() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        View home = HomeFragment.homefragment.mView;
        waitFor(() -> text(home, R.id.tvusername).equals("Hi,张三"));
        home.findViewById(R.id.layoutaddfriend).performClick();
        return (ShareActivity) follow(main, ShareActivity.class);
    }

    @Test
    public void tabsListPapersOfEachTypeVideosAndStories() {
        ShareActivity share = openShare();
        ListView types = share.findViewById(R.id.listtype);
        ListView papers = share.findViewById(R.id.listpaper);
        // A non-null adapter on the poster list means the first category's posters have arrived.
        waitFor(() -> papers.getAdapter() != null);

        //分类：第一类选中，其海报两张一行
        assertEquals(3, rowsBelowHeader(types));
        // The rect marker is shown only on the selected category row, which starts as the first.
        assertEquals("招商海报", text(rowBelowHeader(types, 0), R.id.name));
        assertEquals(View.VISIBLE, rowBelowHeader(types, 0).findViewById(R.id.rect).getVisibility());
        assertEquals(View.GONE, rowBelowHeader(types, 1).findViewById(R.id.rect).getVisibility());
        // Posters fill two per row. Two rows with pic2 hidden in the second means an odd count:
        // three posters fill row 0 and only the left slot of row 1.
        assertEquals(2, rowsBelowHeader(papers));
        assertEquals(View.INVISIBLE, rowBelowHeader(papers, 1).findViewById(R.id.pic2).getVisibility());

        //换一类，海报随之重新读取；没有海报的类显示空白页
        rowBelowHeader(types, 1).findViewById(R.id.layoutinfo).performClick();
        // The second category reloads to a single row with its right slot hidden, so it holds
        // exactly one poster.
        waitFor(() -> rowsBelowHeader(papers) == 1);
        assertEquals(View.VISIBLE, rowBelowHeader(types, 1).findViewById(R.id.rect).getVisibility());
        assertEquals(View.INVISIBLE, rowBelowHeader(papers, 0).findViewById(R.id.pic2).getVisibility());
        rowBelowHeader(types, 2).findViewById(R.id.layoutinfo).performClick();
        // The third category has no posters: zero rows, and the layoutnothing page becomes
        // visible.
        waitFor(() -> rowsBelowHeader(papers) == 0);
        assertEquals(View.VISIBLE, share.findViewById(R.id.layoutnothing).getVisibility());

        click(share, R.id.titlevideo);
        ListView videos = share.findViewById(R.id.listvideo);
        assertEquals(View.VISIBLE, videos.getVisibility());
        // Switching to the video tab hides the poster list instead of sharing the space.
        assertEquals(View.GONE, papers.getVisibility());
        assertEquals(2, rowsBelowHeader(videos));

        click(share, R.id.titlestory);
        ListView stories = share.findViewById(R.id.liststory);
        assertEquals(View.VISIBLE, stories.getVisibility());
        assertEquals(2, rowsBelowHeader(stories));
        View story = rowBelowHeader(stories, 0);
        assertEquals("三个月激活五十台", text(story, R.id.title));
        //内容按代码转为半角显示
        assertEquals("从身边的便利店做起,每天拜访三家商户。", text(story, R.id.content));
        story.findViewById(R.id.layoutcopy).performClick();
        assertEquals("已复制", toast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip is the title, a newline, then the converted content, matching the two
        // text views.
        assertEquals("三个月激活五十台\n从身边的便利店做起,每天拜访三家商户。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void unverifiedAgentIsAskedToVerifyFirst() {
        login("13800000003", "123456");
        MainActivity main = open(MainActivity.class);
        View home = HomeFragment.homefragment.mView;
        // An unverified account gets a different greeting in place of the name, which shows its
        // data has loaded.
        waitFor(() -> text(home, R.id.tvusername).equals("请前往实名认证"));
        home.findViewById(R.id.layoutaddfriend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否进行实名认证？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Null means tapping the tile started no activity; only the dialog appeared.
        assertNull(started(main));
    }
}
