/*
 * Exercises the study screens. StudyActivity shows a lesson list and a featured lesson, and
 * StudyFindActivity offers a type filter, keyword search and a scan result. The second test covers
 * the course area, meeting area and promotion screens. Before each test, the HTML base URL is
 * saved and pointed at the API base so pictures come from the local backend, then restored
 * afterwards. Navigation is checked mostly by following or reading the next started intent.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

//学习：热门课程和业务教程列表、按类型和关键词查找、课程详情；课程专区（课程图、分享、下载页）、会议专区、推广页
public class StudyTest extends TestBase {
    /**
     * Saved per test because Global.apiUrlHtml is static and would otherwise leak into later
     * tests.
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

    private static String startedClass(Activity from) {
        // Only used where a start is expected; if nothing was started, started() yields null and
        // this throws.
        return started(from).getComponent().getClassName();
    }

    @Test
    public void lessonsAreListedFoundAndOpened() {
        login("13800000001", "123456");
        StudyActivity study = open(StudyActivity.class);
        ListView listView = study.findViewById(R.id.listview);
        // Both the list and the hot-count label must be filled before any field is checked.
        waitFor(() -> rows(listView) == 2 && text(study, R.id.hotpoint).equals("4"));
        waitFor(() -> text(study, R.id.mainname).equals("新手入门：如何开始展业"));
        assertEquals("520", text(study, R.id.mainhot));
        assertEquals("如何拓展商户", rowText(listView, 1, R.id.name));
        assertEquals("业务教程", rowText(listView, 1, R.id.type));

        click(study, R.id.mainpic);
        StudyInfoActivity main = (StudyInfoActivity) follow(study, StudyInfoActivity.class);
        assertEquals("新手入门：如何开始展业", text(main, R.id.name));
        // The second row's info area opens that lesson's detail, whose hot count is checked.
        row(listView, 1).findViewById(R.id.layoutinfo).performClick();
        StudyInfoActivity info = (StudyInfoActivity) follow(study, StudyInfoActivity.class);
        assertEquals("86", text(info, R.id.hot));

        //查找：操作教程一类，关键词
        click(study, R.id.textall);
        StudyFindActivity find = (StudyFindActivity) follow(study, StudyFindActivity.class);
        ListView found = find.findViewById(R.id.listview);
        // Two lessons are found with no filter; the layouttwo type then narrows the list to one.
        waitFor(() -> rows(found) == 2);
        click(find, R.id.layouttwo);
        waitFor(() -> rows(found) == 1);
        assertEquals("操作教程", rowText(found, 0, R.id.type));
        type(find, R.id.etfind, "如何");
        click(find, R.id.textfind);
        waitFor(() -> rows(found) == 2);
        // After a keyword search the type title bar is hidden and both matches are listed.
        assertEquals(View.GONE, find.findViewById(R.id.layouttitle).getVisibility());
        assertEquals("如何拓展商户", rowText(found, 1, R.id.name));

        //扫码得到的文字填进查找框
        click(find, R.id.findscan);
        // The scanner is started for a result. receiveResult then delivers a result intent with
        // the scanned text, which the screen copies into the search field.
        Intent scan = shadowOf(find).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(find).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "激活"));
        assertEquals("激活", ((EditText) find.findViewById(R.id.etfind)).getText().toString());
    }

    @Test
    public void courseMeetingAndPromotePages() {
        login("13800000001", "123456");
        // Set by hand because the promotion page later shows this static name.
        Global.sRealName = "张三";
        CourseAreaActivity area = open(CourseAreaActivity.class);
        click(area, R.id.tyfcourse);
        CourseActivity course = (CourseActivity) follow(area, CourseActivity.class);
        //分享框：没有微信时什么也发不出去，框关闭
        click(course, R.id.tvshare);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.sharewet).performClick();
        // Even with no messaging app to receive it, tapping a target closes the share dialog.
        assertFalse(share.isShowing());

        click(area, R.id.tyfshare);
        CourseShareActivity courseShare = (CourseShareActivity) follow(area, CourseShareActivity.class);
        click(courseShare, R.id.download);
        DownLoadActivity download = (DownLoadActivity) follow(courseShare, DownLoadActivity.class);
        WebView webView = download.findViewById(R.id.webviewdownload);
        // The download page loads a fixed address into its WebView.
        assertEquals("https://tyfagent1.allinpay.com/h5/download.html", shadowOf(webView).getLastLoadedUrl());
        click(area, R.id.lscourse);
        CourseLsActivity ls = (CourseLsActivity) follow(area, CourseLsActivity.class);
        click(ls, R.id.butenter);
        assertEquals(CourseActivity.class.getName(), startedClass(ls));

        //会议专区：后端有两张图
        MeetingAreaActivity meeting = open(MeetingAreaActivity.class);
        // The click is retried inside the wait because PictureActivity only starts once the images
        // have loaded. Peeking leaves the intent in place so follow() can still read it.
        waitFor(() -> {
            click(meeting, R.id.meetinga);
            return shadowOf(meeting).peekNextStartedActivity() != null;
        });
        follow(meeting, PictureActivity.class);
        // The second picture slot shows because the backend returns two images.
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.meetingb).getVisibility());

        //推广页
        ExpandActivity expand = open(ExpandActivity.class);
        assertEquals("张三", text(expand, R.id.myname));
        assertEquals("13800000001", text(expand, R.id.phone));
        click(expand, R.id.tvsharecode);
        // The target is compared by class name as a string.
        assertEquals("com.talnevan.lchb.share.ShareActivity", startedClass(expand));
        ExpandLsActivity expandLs = open(ExpandLsActivity.class);
        // The money label fills only after its request returns, so the count is read after this
        // wait.
        waitFor(() -> text(expandLs, R.id.tvmoney).equals("150.00元"));
        assertEquals("12", text(expandLs, R.id.tvtotalcount));
        click(expandLs, R.id.tvdetail);
        assertEquals(InComeRichActivity.class.getName(), startedClass(expandLs));
    }
}
