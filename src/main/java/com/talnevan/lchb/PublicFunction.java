/*
 * Stateless static helpers shared by the screens and adapters. They convert between flat JSON and
 * string maps, read map values with defaults, reshape date strings, round decimals with BigDecimal
 * HALF_UP, mask phone and card numbers, and cover UI, package and permission chores and bitmap
 * reading, saving and shaping. Many of them catch every exception and return a fallback such as an
 * empty collection, "", null, 0 or false instead of throwing. GetMapValue feeds the defaulting
 * GetMapValue variants, GetStarString feeds ChangePhone, ReadImage feeds SavePickedImage, and
 * getRoundBitmap backs PicassoShareRoundTransform.
 */
package com.talnevan.lchb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PublicFunction {

    //---------------------------------------------json与map转换（只转第一层，下层仍为json串）
    public static Map<String, String> JsonToMap(String json) {
        // A parse failure midway returns whatever keys were already copied, or an empty map.
        // getString turns numbers and nested objects into their text, and a JSON null into "null",
        // which is why the GetMapValue0 variants treat "null" as missing.
        Map<String, String> returnvalue = new HashMap<>();
        try {
            JSONObject jsonobj = new JSONObject(json);
            Iterator<String> iterator = jsonobj.keys();
            String mapkey = "";
            while (iterator.hasNext()) {
                mapkey = iterator.next();
                returnvalue.put(mapkey, jsonobj.getString(mapkey));
            }
        } catch (Exception eq) {
        }
        return returnvalue;
    }

    /**
     * Any exception during conversion yields "" rather than an error.
     */
    public static String ObjectMapToJson(Map<String, ?> datamap) {
        String jsonstr = "";
        try {
            JSONObject jsondata = new JSONObject(datamap);
            jsonstr = jsondata.toString();
        } catch (Exception e) {
        }
        return jsonstr;
    }

    public static List<Map<String, String>> JsonDataToListMap(String json) {
        // If an element is not an object, the loop stops at it, and the rows parsed before it are
        // still returned.
        List<Map<String, String>> templist = new ArrayList<>();
        try {
            JSONArray jsonedit = new JSONArray(json);
            for (int i = 0; i < jsonedit.length(); i++) {
                Map<String, String> recodemap = new HashMap<>();
                JSONObject jsonobj = jsonedit.getJSONObject(i);
                Iterator<String> iterator = jsonobj.keys();
                String mapkey = "";
                while (iterator.hasNext()) {
                    mapkey = iterator.next();
                    recodemap.put(mapkey, jsonobj.getString(mapkey));
                }
                templist.add(recodemap);
            }
        } catch (Exception eq) {
        }
        return templist;
    }

    public static List<String> JsonDataToList(String json) {
        List<String> templist = new ArrayList<>();
        try {
            JSONArray jsonedit = new JSONArray(json);
            for (int i = 0; i < jsonedit.length(); i++) {
                // The cast throws for non-string elements such as numbers; the catch then returns
                // only the strings collected before that element.
                templist.add((String) jsonedit.get(i));
            }
        } catch (Exception eq) {
        }
        return templist;
    }

    //---------------------------------------------取map中的值
    //没有该项时返回""
    public static String GetMapValue(Map<String, ?> map, String key) {
        String sValue = "";
        // A null map or a null value gives ""; any other value is converted with toString.
        if (map != null && map.get(key) != null) {
            sValue = map.get(key).toString();
        }
        return sValue;
    }

    //数量：没有、为空或为"null"时返回"0"
    public static String GetMapValue0(Map<String, ?> map, String key) {
        // The value is trimmed first, so " null " and "   " both become "0".
        String sValue = GetMapValue(map, key).trim();
        if (sValue.isEmpty() || sValue.equals("null")) {
            sValue = "0";
        }
        return sValue;
    }

    //金额：没有、为空或为"null"时返回"0.00"
    public static String GetMapValue000(Map<String, ?> map, String key) {
        String sValue = GetMapValue(map, key).trim();
        if (sValue.isEmpty() || sValue.equals("null")) {
            sValue = "0.00";
        }
        return sValue;
    }

    //费率：没有、为空或为"null"时返回"0.0000"
    public static String GetMapValue0000(Map<String, ?> map, String key) {
        String sValue = GetMapValue(map, key).trim();
        if (sValue.isEmpty() || sValue.equals("null")) {
            sValue = "0.0000";
        }
        return sValue;
    }

    //---------------------------------------------日期
    //"yyyy-MM-dd HH:mm:ss" 转 "yyyy-MM-dd"
    public static String ChangeDate1910(String sDate) {
        // A null value or one of ten characters or fewer is returned unchanged.
        if (sDate != null && sDate.length() > 10) {
            return sDate.substring(0, 10);
        }
        return sDate;
    }

    //"yyyyMM" 转 "yyyy-MM"
    public static String ChangeDate67(String sDate) {
        // Only exactly six characters are split after the fourth; any other length is returned
        // unchanged.
        if (sDate != null && sDate.length() == 6) {
            return sDate.substring(0, 4) + "-" + sDate.substring(4);
        }
        return sDate;
    }

    //起始日期 "yyyy-MM-dd" 转 "yyyy-MM-dd 00:00:00"
    public static String ChangeStartDate1019(String sDate) {
        // Only a ten-character date is padded, so a value that already has a time passes through
        // untouched.
        if (sDate != null && sDate.length() == 10) {
            return sDate + " 00:00:00";
        }
        return sDate;
    }

    //结束日期 "yyyy-MM-dd" 转 "yyyy-MM-dd 23:59:59"
    public static String ChangeEndDate1019(String sDate) {
        if (sDate != null && sDate.length() == 10) {
            return sDate + " 23:59:59";
        }
        return sDate;
    }

    //---------------------------------------------数字
    //保留两位小数
    public static String DoubleToString(double dValue) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 rounds to "2.68", which new
        // BigDecimal(2.675) would round down to 2.67.
        return BigDecimal.valueOf(dValue).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    //金额字符串保留两位小数，不是数字时原样返回
    public static String ChangeFloatString(String sValue) {
        try {
            // " 3.14159 " gives "3.14". Non-numeric text is returned unchanged, and null input
            // returns null because the NullPointerException is caught.
            return new BigDecimal(sValue.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
        }
        return sValue;
    }

    public static double stringToDouble(String sValue) {
        try {
            // Null, blank or non-numeric input returns 0, so it cannot be told apart from a real
            // zero.
            return Double.parseDouble(sValue.trim());
        } catch (Exception e) {
        }
        return 0;
    }

    //比较大小：大于返回1，等于返回0，小于返回-1
    public static int Compare(double d1, double d2) {
        // compareTo ignores scale, so 1.0 and 1.00 compare equal.
        return BigDecimal.valueOf(d1).compareTo(BigDecimal.valueOf(d2));
    }

    //---------------------------------------------字符串
    //保留前nStart位和后nEnd位，中间用*代替
    public static String GetStarString(String sValue, int nStart, int nEnd) {
        if (sValue == null) {
            return "";
        }
        // Negative counts, or a string too short to hide anything, are returned as is; for
        // example, a 7-character value with 3 and 4 is unchanged.
        if (nStart < 0 || nEnd < 0 || sValue.length() <= nStart + nEnd) {
            return sValue;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(sValue.substring(0, nStart));
        // One star for each hidden character, so the masked value keeps the original length.
        for (int i = nStart; i < sValue.length() - nEnd; i++) {
            sb.append("*");
        }
        sb.append(sValue.substring(sValue.length() - nEnd));
        return sb.toString();
    }

    //手机号中间四位隐藏 138****1234
    public static String ChangePhone(String sPhone) {
        // Only 11-character values are masked; anything else, including null, is returned
        // unchanged.
        if (sPhone != null && sPhone.length() == 11) {
            return GetStarString(sPhone, 3, 4);
        }
        return sPhone;
    }

    //银行卡号只显示后四位
    public static String ChangeBankId(String sBankId) {
        if (sBankId != null && sBankId.length() > 4) {
            // Always prints three fixed star groups whatever the real length, for example
            // "123456789" becomes "**** **** **** 6789"; four characters or fewer are returned
            // unchanged.
            return "**** **** **** " + sBankId.substring(sBankId.length() - 4);
        }
        return sBankId;
    }

    public static boolean isMobileNO(String sPhone) {
        if (TextUtils.isEmpty(sPhone)) {
            return false;
        }
        // Requires exactly 11 digits, a leading 1 and a second digit from 3 to 9.
        return sPhone.matches("^1[3-9]\\d{9}$");
    }

    //全角转半角，避免TextView中英文混排换行错乱
    public static String toDBC(String input) {
        // Null input throws. 12288 becomes a plain space, and characters from 65281 to 65374 shift
        // down by 65248, for example '（' (65288) becomes '(' (40).
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    //---------------------------------------------界面
    public static void showToast(Context context, String msg, boolean bLong) {
        Toast.makeText(context, msg, bLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void StartActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, for example 10 dp at density 2.75 gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, int spValue) {
        // scaledDensity includes the user's font size setting, so the result grows with larger
        // system fonts.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name; if it is not found the id is 0 and the height
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //状态栏文字颜色：dark为true时深色文字（浅色背景），内容仍延伸到状态栏下
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why toolbars such
            // as the one in PayOfflineActivity add getStatusBarHeight as padding.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    //隐藏软键盘
    public static void hideIM(Context context, EditText edit) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = edit.getWindowToken();
            // The token is null when the field is not attached to a window, and then nothing is
            // hidden.
            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        } catch (Exception e) {
        }
    }

    //---------------------------------------------应用与权限
    //是否安装了某应用
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // getPackageInfo throws when the package is not visible to this app, and the catch
            // turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isWeixinAvilible(Context context) {
        return isAvilible(context, "com.tencent.mm");
    }

    //跳转到应用市场的应用详情页
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            // An empty marketPkg leaves the choice of store to the system; if no app can open the
            // market URI, the failure is swallowed.
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    //申请存储权限
    public static void WriteStoragePermissions(Activity activity) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Only the write permission is checked before both are requested; request code 1 comes
        // back in the activity's onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    //---------------------------------------------图片
    //拍照/裁剪用的临时文件
    public static Uri GetImageCropUri() {
        // A millisecond timestamp names each file. Only the parent directory is created here, not
        // the file itself.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }

    //读取本地图片
    public static Bitmap GetDiskBitmap(String sPath) {
        Bitmap bitmap = null;
        try {
            File file = new File(sPath);
            // A missing file, or one that BitmapFactory cannot decode, gives null.
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(sPath);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    //读取网络图片（在子线程中调用）
    public static Bitmap GetUrlBitmap(String sUrl) {
        Bitmap bitmap = null;
        try {
            // A blocking call: the 5 s connect and 10 s read timeouts, bad URLs and HTTP failures
            // all end in the catch and return null.
            HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {
        }
        return bitmap;
    }

    //图片保存为jpg文件，失败返回null
    public static File SaveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            // Full-quality JPEG under a temp folder in external storage; any I/O failure returns
            // null.
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return file;
        } catch (Exception e) {
        }
        return null;
    }

    //url与sBase是否同一主机的页面（登录信息只传给本应用的H5页面）
    public static boolean IsAppPage(String url, String sBase) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(sBase);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    //读取选中的图片，解码时按2的倍数缩到宽度nWidth左右；失败返回null
    public static Bitmap ReadImage(Context context, Uri uri, int nWidth) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size while half the current width is still at least nWidth. With
            // 3000 px and nWidth 960 it stops at 2, giving 1500 px; images narrower than 2×nWidth
            // stay at 1.
            while (options.outWidth / (options.inSampleSize * 2) >= nWidth) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            // The stream is reopened because the bounds pass consumed the first one.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
        }
        return null;
    }

    //选中的图片缩到宽度nWidth以内，存为应用缓存目录下的jpg；失败返回null
    public static File SavePickedImage(Context context, Uri uri, int nWidth) {
        Bitmap bitmap = ReadImage(context, uri, nWidth);
        if (bitmap == null) {
            return null;
        }
        // ReadImage can return up to about twice nWidth, for example 1500 px for 960, so an exact
        // rescale follows.
        if (bitmap.getWidth() > nWidth) {
            bitmap = ResizeBitmap(bitmap, nWidth);
        }
        try {
            File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return file;
        } catch (Exception e) {
        }
        return null;
    }

    //按宽度等比缩放
    public static Bitmap ResizeBitmap(Bitmap bitmap, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Height scales by the same factor to keep the aspect ratio, for example 1500×2000 to 960
        // gives 0.64 and 960×1280.
        float scale = (float) newWidth / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    //裁成圆形（取中间的正方形）
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // The circle's diameter is the shorter side. Drawing the circle first and the bitmap with
        // SRC_IN keeps only the pixels inside the circle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A negative offset centres the longer side, for example 800×600 gives size 600 and x
        // offset -100.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    //圆角，nRadius为圆角半径（像素）
    public static Bitmap getRoundBitmap(Bitmap bitmap, int nRadius) {
        // Always returns a new bitmap the same size as the input and leaves the input untouched,
        // so the caller decides whether to recycle it.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), nRadius, nRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
