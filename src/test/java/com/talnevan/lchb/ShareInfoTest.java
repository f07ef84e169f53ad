/*
 * Drives the material detail screen, once for a poster and once for a video. Both tests start from
 * the home page's invite tile, go through ShareActivity and end in ShareInfoActivity. The poster
 * test checks the loaded bitmap's size and the color of a strip near its bottom, both with and
 * without the code option, then opens and cancels the share panel. The video test checks which
 * clip the player was given and that the backend serves it. Both expect the share buttons to
 * report that the messaging app is not installed.
 */
package com.talnevan.lchb;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.talnevan.lchb.share.ShareActivity;
import com.talnevan.lchb.share.ShareInfoActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

//素材详情：海报（可加二维码条）或视频，分享走微信SDK，本机没有微信时提示
public class ShareInfoTest extends TestBase {

    //图片和视频也从后端替身取

    private ShareActivity openShare() {
        // Logging in comes before opening MainActivity so the home page loads this account.
        // Waiting for the greeting means the home data has arrived before the invite tile is
        // tapped.
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        View home = HomeFragment.homefragment.mView;
        waitFor(() -> text(home, R.id.tvusername).equals("Hi,张三"));
        home.findViewById(R.id.layoutaddfriend).performClick();
        return (ShareActivity) follow(main, ShareActivity.class);
    }

    //Picasso把下载结果攒一会儿再送回主线程：让时钟走着等图片
    private static Bitmap waitForPicture(ImageView view) {
        // Polls for up to 60 seconds of wall time. Each pass advances the paused main looper by
        // 200 ms so queued image deliveries can run, then yields so the loader threads make
        // progress. The drawable is assumed to be a BitmapDrawable.
        long end = System.currentTimeMillis() + 60000;
        while (view.getDrawable() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.yield();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    //海报下方二维码条处的颜色
    private static int footer(Bitmap poster) {
        // Samples the pixel at the horizontal center, 35 px above the bottom edge. For the 360x640
        // poster checked below, that is pixel (180, 605).
        return poster.getPixel(poster.getWidth() / 2, poster.getHeight() - 35);
    }

    @Test
    public void posterShowsWithCodeAndSharingFindsNoWeChat() {
        ShareActivity share = openShare();
        ListView papers = share.findViewById(R.id.listpaper);
        waitFor(() -> papers.getAdapter() != null);
        rowBelowHeader(papers, 0).findViewById(R.id.pic1).performClick();
        ShareInfoActivity info = (ShareInfoActivity) follow(share, ShareInfoActivity.class);
        // m_sPath is static, so it reflects whichever detail screen was opened most recently.
        assertEquals(Global.apiUrl + "upload/share1.png", ShareInfoActivity.m_sPath);
        // A poster detail hides the player view, and the video test checks the reverse.
        assertEquals(View.GONE, info.findViewById(R.id.video).getVisibility());

        Bitmap poster = waitForPicture(info.findViewById(R.id.ivpic));
        assertEquals(360, poster.getWidth());
        assertEquals(640, poster.getHeight());
        // With the default code setting, the sampled strip must differ from the source image's own
        // color at that spot, so the shown bitmap is not the bare upload.
        assertNotEquals(Color.rgb(0x9B, 0x7E, 0xE5), footer(poster));   //share1.png的颜色

        View panel = info.findViewById(R.id.layoutshare);
        // The share panel stays hidden until download is tapped, and cancel hides it again.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        click(info, R.id.layoutdownload);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(info, R.id.sharewet);
        assertEquals("微信未安装", toast());
        click(info, R.id.tv_cancel);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        //不加二维码时是原图（share2.png的颜色）
        click(info, R.id.layoutback);
        // Tapping layoutcode turns the code strip off for the next opening. The right-hand picture
        // of row 0 then opens the second image, whose sampled pixel must match the file exactly.
        click(share, R.id.layoutcode);
        rowBelowHeader(papers, 0).findViewById(R.id.layoutright).performClick();
        info = (ShareInfoActivity) follow(share, ShareInfoActivity.class);
        assertEquals(Global.apiUrl + "upload/share2.png", ShareInfoActivity.m_sPath);
        assertEquals(Color.rgb(0xB1, 0x7E, 0xE5), footer(waitForPicture(info.findViewById(R.id.ivpic))));
    }

    @Test
    public void videoPlaysInExoPlayerAndSharingFindsNoWeChat() throws Exception {
        ShareActivity share = openShare();
        ListView videos = share.findViewById(R.id.listvideo);
        waitFor(() -> videos.getAdapter() != null);
        click(share, R.id.titlevideo);
        // Row index 1 is the second video row, which maps to video2.mp4 in the assertion below.
        rowBelowHeader(videos, 1).findViewById(R.id.layoutinfo).performClick();
        ShareInfoActivity info = (ShareInfoActivity) follow(share, ShareInfoActivity.class);

        assertEquals(View.GONE, info.findViewById(R.id.ivpic).getVisibility());
        PlayerView video = info.findViewById(R.id.video);
        assertEquals(View.VISIBLE, video.getVisibility());
        Player player = video.getPlayer();
        assertEquals(Global.apiUrl + "upload/video2.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
        // Confirms the backend actually answers the exact URL handed to the player with status
        // 200.
        assertEquals(200, served(player.getCurrentMediaItem().playbackProperties.uri.toString()));

        click(info, R.id.layoutdownload);
        click(info, R.id.sharefriend);
        assertEquals("微信未安装", toast());
    }
}
