/*
 * Changes the agent's avatar in a chain of steps, all ending in finish. onCreate opens the
 * gallery. onActivityResult copies the chosen image, shows it and uploads it. Upload success (787)
 * triggers SaveAvatar, which posts the new path on its own thread. Its reply (273 or 274) updates
 * Global and closes the screen. A cancelled pick, a read error, a failed upload or a failed save
 * each show a toast where needed and finish, so the screen never stays open waiting.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/*
        修改头像：从相册选图，上传后保存为代理商头像，返回后我的/个人信息页显示新头像
*/

public class ImagePickActivity extends BaseActivity {

    /**
     * Request code for the gallery; results with any other code are ignored.
     */
    private static final int REQUEST_PICK = 101;
    private ImageView mIvPic;

    /**
     * Runs on the main thread. It receives 787 and 788 from HttpUtils.PostFile, and 273 (saved)
     * and 274 (error text) from the SaveAvatar thread.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 787://图片上传成功，保存为头像
                {
                    String sRes = (String) msg.obj;
                    Map<String, String> map = PublicFunction.JsonToMap(sRes);
                    Map<String, String> mapData = PublicFunction.JsonToMap(PublicFunction.GetMapValue(map, "data"));
                    String sPath = PublicFunction.GetMapValue(mapData, "path");
                    if (PublicFunction.GetMapValue(map, "code").equals("0") && !sPath.isEmpty()) {
                        // The loading dialog stays open through this second request; the 273 and
                        // 274 cases close it.
                        SaveAvatar(sPath);
                    } else {
                        LoadingUtil.Dialog_close();
                        PublicFunction.showToast(ImagePickActivity.this, "图片上传失败！", false);
                        finish();
                    }
                }
                break;
                case 788://图片上传失败
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ImagePickActivity.this, "图片上传失败！", false);
                    finish();
                    break;
                case 273://头像已保存
                {
                    LoadingUtil.Dialog_close();
                    String sPath = (String) msg.obj;
                    // Both Global copies are updated so that screens that read them show the new
                    // avatar after this one finishes.
                    Global.userHeaderImage = sPath;
                    Global.mapUserInfo.put("avatar", sPath);
                    PublicFunction.showToast(ImagePickActivity.this, "头像修改成功", false);
                    finish();
                }
                break;
                case 274:
                    LoadingUtil.Dialog_close();
                    // obj is the server's msg, or a fixed fallback text when msg was empty.
                    PublicFunction.showToast(ImagePickActivity.this, (String) msg.obj, false);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pick);
        InitToolbar();

        mIvPic = (ImageView) findViewById(R.id.pic);

        //页面重建时不再重复打开相册
        if (savedInstanceState == null) {
            PickImage();
        }
    }

    //打开相册选图
    private void PickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            PublicFunction.showToast(this, "没有可用的相册", false);
            // Without a gallery there is nothing to do, so the screen closes instead of staying
            // empty.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        //没有选图则返回
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        // 480 is passed on here; a null file means the image could not be read.
        File file = PublicFunction.SavePickedImage(this, data.getData(), 480);
        if (file == null) {
            PublicFunction.showToast(this, "图片读取失败！", false);
            finish();
            return;
        }
        // Shows the chosen image while the upload runs.
        mIvPic.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));

        //上传图片
        LoadingUtil.Setting_show(this);
        Map<String, String> mapDataRes = new HashMap<>();
        mapDataRes.put("agentNum", Global.Agent);
        mapDataRes.put("imageType", "5"); //5 头像
        mapDataRes.put("flag", "android");
        HttpUtils.PostFile("app/common/uploadImage", mapDataRes, file, myhandler, 787, 788);
    }

    //上传后的图片路径保存为代理商头像
    private void SaveAvatar(final String sPath) {
        Map<String, Object> mapPam = new HashMap<>();
        mapPam.put("flag", "android");
        mapPam.put("agentNum", Global.Agent);
        mapPam.put("avatar", sPath);
        // The request body sends flag, agentNum and the uploaded path as one JSON object.
        final String sPam = PublicFunction.ObjectMapToJson(mapPam);

        Thread thread = new Thread() {
            public void run() {
                // Blocking network call, so it runs on this new thread; the reply reaches
                // myhandler as 273 or 274.
                String sResult = HttpUtils.Post(sPam, "app/userHandle/updateAvatar");
                Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);
                String sCode = PublicFunction.GetMapValue(mapResult, "code");
                String sMsg = PublicFunction.GetMapValue(mapResult, "msg");
                Message message = new Message();
                // Only code "0" counts as saved; any other code sends 274.
                if (sCode.equals("0")) {
                    message.what = 273;
                    message.obj = sPath;
                } else {
                    message.what = 274;
                    message.obj = sMsg.isEmpty() ? "头像修改失败" : sMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        thread.start();
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int top = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, top, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += top;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setText("修改头像");
    }
}
