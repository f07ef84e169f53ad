/*
 * Lists shareable pictures and texts fetched from the server, builds a poster for a chosen entry,
 * and shares, previews or saves it. onCreate starts a background thread that posts two requests in
 * turn; replies reach myhandler on the main thread, which stores the entry lists and fills the
 * list view. Bitmaps are cached by entry id in two maps: m_mapPictures for downloaded pictures and
 * m_mapBitmap for posters built by InitPicture. SetShareId picks the current entry. The dialogs,
 * SavePic and sharePic then read m_sId and the checkbox to choose which map supplies the bitmap.
 * Static helpers resolve a content or file Uri to a filesystem path.
 */
package com.talnevan.lchb;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseActivity {

	/**
	 * Assigned in onCreate, so it holds the most recently created instance.
	 */
	public static ShareActivity shareActivity;

	/**
	 * Id of the selected entry; the dialogs, SavePic, sharePic and GetText look it up. It starts
	 * as "", so lookups find nothing until SetShareId runs.
	 */
	private String m_sId;

	/**
	 * When checked, preview, save and share use the poster from m_mapBitmap; otherwise they use
	 * the downloaded picture from m_mapPictures.
	 */
	private CheckBox mCbCode;

	private Dialog mSharePicDialog;
	private Dialog mShareTextDialog;

	private ListView listView;

	/**
	 * Both lists are replaced wholesale by myhandler when a reply arrives; until then they stay
	 * empty.
	 */
	List<Map<String, String>> listPicInfo;
	List<Map<String, String>> listTextInfo;

	private TextView mTvUp;
	private TextView mTvDown;
	private View mLineUp;
	private View mLineDown;
	/**
	 * 1 selects the picture tab and 2 the text tab; FreshTypeView reads it to style the tab
	 * headers.
	 */
	private int m_nType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share);

		InitToolbar();

		shareActivity = this;

		mSharePicDialog = null;
		mShareTextDialog = null;

		m_sId = "";
		m_nType = 1;

		m_mapPictures = new HashMap<String, Bitmap>();
		m_mapBitmap = new HashMap<String, Bitmap>();

		// Must run before any share call, because share sends through the api client that register
		// creates.
		register(this);

		// QR code content for the poster; InitPicture gives up when this is shorter than 3
		// characters.
		mShareUri = "http://share.example/happ/mall/register.html?agentNum=" + Global.Agent;
		mUserName = Global.sRealName;

		mTvUp = (TextView) findViewById(R.id.textup);
		mTvUp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				m_nType = 1;
				FreshTypeView();
				InitListPic();
			}
		});
		mTvDown = (TextView) findViewById(R.id.textdown);
		mTvDown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				m_nType = 2;
				FreshTypeView();
				InitListText();
			}
		});

		mLineUp = findViewById(R.id.lineup);
		mLineDown = findViewById(R.id.linedown);
		// Called only after all four tab views are found, since FreshTypeView touches each of
		// them.
		FreshTypeView();

		mCbCode = ((CheckBox) this.findViewById(R.id.addcode));

		listView = (ListView) findViewById(R.id.listview);
		listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
		View header = View.inflate(this, R.layout.layout_headerten, null);
		// The header is added here, before any adapter is set on the list.
		listView.addHeaderView(header);

		listPicInfo = new ArrayList<Map<String, String>>();
		listTextInfo = new ArrayList<Map<String, String>>();

		// Returns at once; the lists are filled later, when myhandler receives the replies.
		GetData();
		
		requestWritePermission();
	}

	/**
	 * The active tab gets orange text and a visible underline; the other gets black text and its
	 * underline is set to GONE.
	 */
	private void FreshTypeView() {
		if (m_nType == 1) {
			mTvUp.setTextColor(ContextCompat.getColor(this, R.color.orange));
			mLineUp.setVisibility(View.VISIBLE);
			mTvDown.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineDown.setVisibility(View.GONE);
		} else {
			mTvUp.setTextColor(ContextCompat.getColor(this, R.color.black));
			mLineUp.setVisibility(View.GONE);
			mTvDown.setTextColor(ContextCompat.getColor(this, R.color.orange));
			mLineDown.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One background thread runs both requests in order, pictures first, so network work stays off
	 * the main thread.
	 */
	private void GetData() {
		Thread thread = new Thread() {
			public void run() {
				GetSharePicInfo();
				GetShareTextInfo();
			}
		};
		thread.start();
	}

	@SuppressWarnings("unchecked")
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 273:
				List<Map<String, String>> list;
				Map<String, String> mapResult1 = (Map<String, String>) msg.obj;
				// The reply nests twice: its "list" value is a JSON object whose own "list" holds
				// the array of entries, so both levels are unwrapped.
				String sData1 = PublicFunction.GetMapValue(mapResult1, "list");
				mapResult1 = PublicFunction.JsonToMap(sData1);
				sData1 = PublicFunction.GetMapValue(mapResult1, "list");
				list = PublicFunction.JsonDataToListMap(sData1);
				listPicInfo = list;
				InitListPic();
				break;
			case 275:
				Map<String, String> mapResult2 = (Map<String, String>) msg.obj;
				String sData2 = PublicFunction.GetMapValue(mapResult2, "list");
				mapResult2 = PublicFunction.JsonToMap(sData2);
				sData2 = PublicFunction.GetMapValue(mapResult2, "list");
				list = PublicFunction.JsonDataToListMap(sData2);
				// Stored without refreshing the view; the text entries appear only when the text
				// tab is tapped. The variable list declared under case 273 is reused here, because
				// all cases share one switch scope.
				listTextInfo = list;
				break;
			}
		}
	};

	/**
	 * Requests page 1 with up to 100 entries and imgType "1". Code "0" posts 273 with the whole
	 * reply map; any other code posts 274 with the server's msg.
	 */
	private void GetSharePicInfo() {
		Map<String, Object> mapObj = new HashMap<String, Object>();
		mapObj.put("flag", "android");
		mapObj.put("limit", "100");
		mapObj.put("page", "1");

		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("imageType", "101");
		mapData.put("imgType", "1");
		mapData.put("loginAgentNum", Global.Agent);
		mapObj.put("data", mapData);

		final String msg = PublicFunction.ObjectMapToJson(mapObj);

		Thread t1 = new Thread() {
			public void run() {
				Map<String, String> result = PublicFunction
						.JsonToMap(HttpUtils.Post(msg, "app/share/getShareInfo"));
				String sCode = PublicFunction.GetMapValue(result, "code");
				String sMsg = PublicFunction.GetMapValue(result, "msg");
				Message xMsg = new Message();
				if (sCode.equals("0")) {
					xMsg.what = 273;
					xMsg.obj = result;
				} else {
					xMsg.what = 274;
					xMsg.obj = sMsg;
				}
				myhandler.sendMessage(xMsg);
			}
		};
		try {
			// run() executes the body on the calling thread, which is GetData's thread, so the
			// post completes before this returns. join on a thread that was never started returns
			// immediately. Any exception is swallowed.
			t1.run();
			t1.join();
		} catch (Exception e) {

		}
	}

	/**
	 * Same request as GetSharePicInfo except that imgType is "2", with reply codes 275 on success
	 * and 276 on failure.
	 */
	private void GetShareTextInfo() {
		Map<String, Object> mapObj = new HashMap<String, Object>();
		mapObj.put("flag", "android");
		mapObj.put("limit", "100");
		mapObj.put("page", "1");

		Map<String, String> mapData = new HashMap<String, String>();
		mapData.put("imageType", "101");
		mapData.put("imgType", "2");
		mapData.put("loginAgentNum", Global.Agent);
		mapObj.put("data", mapData);

		final String msg = PublicFunction.ObjectMapToJson(mapObj);

		Thread t1 = new Thread() {
			public void run() {
				Map<String, String> result = PublicFunction
						.JsonToMap(HttpUtils.Post(msg, "app/share/getShareInfo"));
				String sCode = PublicFunction.GetMapValue(result, "code");
				String sMsg = PublicFunction.GetMapValue(result, "msg");
				Message xMsg = new Message();
				if (sCode.equals("0")) {
					xMsg.what = 275;
					xMsg.obj = result;
				} else {
					xMsg.what = 276;
					xMsg.obj = sMsg;
				}
				myhandler.sendMessage(xMsg);
			}
		};
		try {
			t1.run();
			t1.join();
		} catch (Exception e) {

		}
	}

	/**
	 * Extends the toolbar under the status bar, makes its title bold, and wires the back label to
	 * finish().
	 */
	public void InitToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
		int statusBarHeight = PublicFunction.getStatusBarHeight(this);
		// Top padding pushes the toolbar content below the status bar. Growing the height by the
		// same amount keeps the content area at its original height.
		toolbar.setPadding(0, statusBarHeight, 0, 0);
		ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
		layoutParams.height = layoutParams.height + statusBarHeight;
		toolbar.setLayoutParams(layoutParams);

		setSupportActionBar(toolbar);

		TextView mTvBack = (TextView) this.findViewById(R.id.tvback);
		mTvBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView mTvTitle = (TextView) this.findViewById(R.id.tvtitle);
		mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Asks only when write access is not yet granted, using request code 1. saveMyBitmap writes
	 * into the public DCIM directory.
	 */
	private void requestWritePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        }
    }
	
	/**
	 * Downloaded pictures keyed by entry id, filled by Picasso callbacks; m_mapBitmap holds
	 * posters keyed by id, filled by InitPicture.
	 */
	public Map<String, Bitmap> m_mapPictures;
	public Map<String, Bitmap> m_mapBitmap;

	/**
	 * Starts one asynchronous load per picture entry and stores each success under the entry's id.
	 * A failed load stores nothing, so later lookups for that id find no bitmap and share or save
	 * do nothing.
	 */
	public void GetImagePic() {
		for (int i = 0; i < listPicInfo.size(); i++) {
			Map<String, String> mapPic = listPicInfo.get(i);
			final String sId = PublicFunction.GetMapValue(mapPic, "id");
			final String sImg = PublicFunction.GetMapValue(mapPic, "img");

			// Drops the base's last character before appending the img path. A base ending in "/"
			// joined to an img starting with "/" therefore yields a single slash.
			String sUrl = Global.apiUrlHtml
					.substring(0, Global.apiUrlHtml.length() - 1) + sImg;

			// Every cached picture comes out 300x500 after the center crop, which sets the sizes
			// InitPicture derives for the poster footer.
			Picasso.get().load(sUrl).resize(300, 500).centerCrop()
					.into(new Target() {

						@Override
						public void onPrepareLoad(Drawable arg0) {

						}

						@Override
						public void onBitmapLoaded(Bitmap bitmap,
								Picasso.LoadedFrom arg1) {
							m_mapPictures.put(sId, bitmap);
						}

						@Override
						public void onBitmapFailed(Exception e, Drawable arg0) {

						}
					});
		}
	}

	/**
	 * Same loading as GetImagePic, but for text entries; results go into the same m_mapPictures
	 * under the text entries' ids.
	 */
	public void GetImageText() {
		for (int i = 0; i < listTextInfo.size(); i++) {
			Map<String, String> mapPic = listTextInfo.get(i);
			final String sId = PublicFunction.GetMapValue(mapPic, "id");
			final String sImg = PublicFunction.GetMapValue(mapPic, "img");

			String sUrl = Global.apiUrlHtml
					.substring(0, Global.apiUrlHtml.length() - 1) + sImg;

			Picasso.get().load(sUrl).resize(300, 500).centerCrop()
					.into(new Target() {

						@Override
						public void onPrepareLoad(Drawable arg0) {

						}

						@Override
						public void onBitmapLoaded(Bitmap bitmap,
								Picasso.LoadedFrom arg1) {
							m_mapPictures.put(sId, bitmap);
						}

						@Override
						public void onBitmapFailed(Exception e, Drawable arg0) {

						}
					});
		}
	}

	/**
	 * Copies the entries into a new list, so the adapter holds its own list rather than the field
	 * that myhandler replaces.
	 */
	private void InitListPic() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < listPicInfo.size(); i++) {
			Map<String, String> map = listPicInfo.get(i);
			list.add(map);
		}
		SharePicAdapter adapter = new SharePicAdapter(this,
				R.layout.layoutsharepic, list);

		listView.setAdapter(adapter);
	}

	/**
	 * Same as InitListPic, but it builds the adapter for the text entries.
	 */
	private void InitListText() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < listTextInfo.size(); i++) {
			Map<String, String> map = listTextInfo.get(i);
			list.add(map);
		}
		ShareTextAdapter adapter = new ShareTextAdapter(this,
				R.layout.layoutsharetext, list);

		listView.setAdapter(adapter);
	}

	/**
	 * A null bitmap returns silently. Otherwise it writes a JPEG at quality 100 into DCIM, then
	 * MediaStore.insertImage registers a copy in the gallery. The toast shows only when both steps
	 * succeed; an IOException is printed and no toast appears.
	 */
	public void saveMyBitmap(Bitmap mBitmap) {
		if (mBitmap == null)
			return;
		// The name is a 14-digit timestamp to the second, so two saves within one second share a
		// name and the later one overwrites the earlier file.
		String filename = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date()) + ".jpg";
		File file;
		String path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).toString();
		file = new File(path + "//" + filename);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fOut);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			MediaStore.Images.Media.insertImage(getContentResolver(),
					file.getAbsolutePath(), filename, null);
			Toast.makeText(this, "保存成功！",
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A content Uri goes to the resolver for API 19 and up or the one for older APIs; a file Uri
	 * returns its path. Any other scheme returns null.
	 */
	public static String getFilePathByUri(Context context, Uri uri) {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			if (Build.VERSION.SDK_INT >= 19) {
				return getRealPathFromUriAboveApi19(context, uri);
			} else {
				return getRealPathFromUriBelowAPI19(context, uri);
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}

	/**
	 * Document Uris are resolved by their authority: media, downloads or external storage. Plain
	 * content Uris are queried directly, and file Uris give their path. Anything unmatched returns
	 * null.
	 */
	private static String getRealPathFromUriAboveApi19(Context context,
			Uri uri) {
		String filePath = null;

		if (DocumentsContract.isDocumentUri(context, uri)) {

			String documentId = DocumentsContract.getDocumentId(uri);

			if (isMediaDocument(uri)) {
				// A document id such as "image:42" yields the type "image" and the row id "42" for
				// the _ID selection. A type other than image, video or audio leaves mediaUri null.
				String id = documentId.split(":")[0];

				String selection = MediaStore.Images.Media._ID + "=?";
				String[] selectionArgs = { documentId.split(":")[1] };

				Uri mediaUri = null;

				if ("image".equals(id)) {
					mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(id)) {
					mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(id)) {
					mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				filePath = getDataColumn(context, mediaUri, selection, selectionArgs);
			} else if (isDownloadsDocument(uri)) {
				// The whole document id is parsed as a number and appended to the downloads Uri. A
				// non-numeric id throws NumberFormatException out of this method.
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
						filePath = getDataColumn(context, contentUri, null, null);
			} else if (isExternalStorageDocument(uri)) {
				String[] split = DocumentsContract.getDocumentId(uri).split(":");
				String type = split[0];

				// Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external
				// storage directory plus "/DCIM/a.jpg". Other volumes return null.
				if ("primary".equalsIgnoreCase(type)) {
					filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}

		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// A content Uri that is not a document Uri is queried as-is for its data column.
			filePath = getDataColumn(context, uri, null, null);
		} else if ("file".equals(uri.getScheme())) {
			filePath = uri.getPath();
		}

		return filePath;
	}

	private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
		return getDataColumn(context, uri, null, null);
	}

	/**
	 * Reads the data column of the first matching row. It returns null when the cursor is null or
	 * empty, or when any exception occurs, since exceptions are swallowed. The cursor is closed in
	 * every case.
	 */
	private static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {

		Cursor cursor = null;
		String column = MediaStore.Images.Media.DATA;
		String[] projection = { column };
		String ret = null;

		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int cindex = cursor.getColumnIndexOrThrow(column);
				ret = cursor.getString(cindex);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	/**
	 * Each authority check returns true only on an exact match, and it is false when the Uri has
	 * no authority.
	 */
	private static boolean isMediaDocument(Uri uri) {
		if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
			return true;
		}

		return false;
	}

	private static boolean isExternalStorageDocument(Uri uri) {
		if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
			return true;
		}

		return false;
	}

	private static boolean isDownloadsDocument(Uri uri) {
		if ("com.android.providers.downloads.documents".equals(uri
				.getAuthority())) {
			return true;
		}

		return false;
	}

	/**
	 * If every character fits ISO-8859-1, the Latin-1 bytes are reinterpreted as GB2312; otherwise
	 * the input is returned unchanged. Plain ASCII such as "abc" comes back as "abc", since both
	 * encodings share those bytes. An unsupported charset returns "".
	 */
	private String recode(String str) {

		String bb = str;
		try {

			boolean ISO = Charset.forName("ISO-8859-1").newEncoder()
					.canEncode(str);

			if (ISO) {
				bb = new String(str.getBytes("ISO-8859-1"), "GB2312");

			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			bb = "";
		}
		return bb;

	}

	/**
	 * Draws onto the bitmap passed in and returns that same bitmap, so it must be mutable. The
	 * size is in sp and converted to px. y is treated as the text's top, so the baseline is y plus
	 * the text bounds height: with y=22 and a height of 30, the baseline is 52.
	 */
	public static Bitmap drawText(Context mContext, Bitmap bitmap, String text,
			int size, int textColor, int x, int y) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		int textSize = PublicFunction.sp2px(mContext, size);
		paint.setTextSize(textSize);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		int topY = y + bounds.height();
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(text, x, topY, paint);
		return bitmap;
	}

	/**
	 * Set once in onCreate and read by InitPicture as QR content and as a guard.
	 */
	private String mShareUri;
	private String mUserName;

	// Builds the share poster: the picture with a footer holding avatar, agent name, invite code and QR code.
	public void InitPicture(String sId) {
		if (mShareUri.length() < 3) {
			return;
		}

		// A poster is built once per id; later calls with the same id return without rebuilding.
		if (m_mapBitmap.containsKey(sId)) {
			return;
		}

		// Nothing is built until the picture for this id has downloaded; a later call with the
		// same id can still build it.
		if (m_mapPictures.containsKey(sId)) {
			Bitmap bitmap = m_mapPictures.get(sId);

			int nImgWidth = bitmap.getWidth();
			int nImgHeight = bitmap.getHeight();
			// For a 300x500 picture, the QR code is 60x60 and the footer is 500/6 = 83 pixels
			// high.
			int qrcodeBitmapWidth = nImgWidth / 5;
			int qrcodeBitmapHeight = qrcodeBitmapWidth;
			Bitmap qrcodeBitmap = ZXingUtils.createQRImage(mShareUri,
					qrcodeBitmapWidth, qrcodeBitmapHeight);

			String username = mUserName;

			int headAreaHeight = nImgHeight / 6;

			Bitmap logo = BitmapFactory.decodeResource(getResources(),
					R.mipmap.sharepic);
			int nLogoWidth = logo.getWidth();
			int nLogoHeight = logo.getHeight();

			int mHeadLeft = PublicFunction.dp2px(this, 12.0F);
			// Centers the logo vertically in the footer: with a footer of 83 and a logo height of
			// 40, (83-40)/2 = 21 and the top is 83-21-40 = 22.
			int mHeadTop = headAreaHeight - (headAreaHeight - nLogoHeight) / 2
					- nLogoHeight;

			Bitmap userphoto;
			// The avatar is fetched from the base URL plus the user's avatar path, resized to the
			// logo's width and made circular. A null result or any exception keeps the bundled
			// logo.
			Bitmap copyLogo = PublicFunction.GetUrlBitmap(Global.apiUrlHtml
					+ PublicFunction.GetMapValue(Global.mapUserInfo, "avatar"));
			try {

				if (copyLogo != null) {
					copyLogo = PublicFunction.ResizeBitmap(copyLogo, nLogoWidth);
				}
				if (copyLogo != null) {
					copyLogo = PublicFunction.getCircleBitmap(copyLogo);
				}

			} catch (Exception e) {

			}
			userphoto = copyLogo != null ? copyLogo : logo;

			int qrcodeBitmapLeft = nImgWidth - qrcodeBitmap.getWidth()
					- PublicFunction.dp2px(this, 8.0F);
			// Centers the QR code vertically: if it comes back 60 tall, (83-60)/2 = 11. The left
			// edge leaves an 8dp right margin.
			int qrcodeBitmapTop = (headAreaHeight - qrcodeBitmap.getHeight()) / 2;

			Bitmap mergeBitmap = Bitmap.createBitmap(nImgWidth, headAreaHeight,
					Bitmap.Config.ARGB_8888);

			Canvas headCanvas = new Canvas(mergeBitmap);
			headCanvas.drawColor(getResources().getColor(R.color.white));

			headCanvas.drawBitmap(userphoto, mHeadLeft, mHeadTop, null);
			headCanvas.drawBitmap(qrcodeBitmap, qrcodeBitmapLeft,
					qrcodeBitmapTop, null);

			headCanvas.save(Canvas.ALL_SAVE_FLAG);
			headCanvas.restore();

			// The text column starts 8dp right of a slot as wide as the bundled logo, even when
			// the avatar is drawn instead.
			int nLeft = mHeadLeft + nLogoWidth + PublicFunction.dp2px(this, 8.0F);
			mergeBitmap = drawText(this, mergeBitmap, PublicFunction
					.GetMapValue(Global.mapUserInfo, "agentName"), 12,
					Color.BLACK, nLeft, mHeadTop);

			int nGap = PublicFunction.dp2px(this, 5.0F);
			// The invite-code line starts 12dp plus a 5dp gap below the top of the name line.
			mergeBitmap = drawText(this, mergeBitmap, "邀请码：" + Global.Agent, 10,
					Color.BLACK, nLeft, mHeadTop + PublicFunction.dp2px(this, 12) + nGap);

			Bitmap resultBitmap = Bitmap.createBitmap(nImgWidth, nImgHeight, Bitmap.Config.ARGB_8888);
			resultBitmap.setHasAlpha(true);
			Canvas canvas = new Canvas(resultBitmap);
			canvas.drawColor(getResources().getColor(R.color.white));

			canvas.drawBitmap(bitmap, 0, 0, null);

			// The picture fills the canvas and the footer is drawn over its bottom rows, starting
			// at 500-83 = 417. The footer covers the bottom sixth of the picture instead of
			// extending the canvas.
			canvas.drawBitmap(mergeBitmap, 0, nImgHeight - headAreaHeight, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			ImageView img = new ImageView(getApplicationContext());
			img.setImageBitmap(resultBitmap);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setAdjustViewBounds(true);

			m_mapBitmap.put(sId, resultBitmap);
		}
	}

	/**
	 * Created once by register and used by every share call.
	 */
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * The null check makes repeated calls reuse the first client and register only once.
	 */
	public void register(Context context) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, APP_ID, true);
			api.registerApp(APP_ID);
		}
	}

	/**
	 * Chooses the bitmap with the same checkbox rule as the preview and returns false when none is
	 * cached. The full bitmap travels in the image object, with a 60x60 thumbnail.
	 */
	public boolean sharePic(int scene) {
		Bitmap bmp = null;
		
		if (mCbCode.isChecked()) {
			if (m_mapBitmap.containsKey(m_sId)) {
				bmp = m_mapBitmap.get(m_sId);
			}
		} else {
			if (m_mapPictures.containsKey(m_sId)) {
				bmp = m_mapPictures.get(m_sId);
			}
		}

		if (bmp == null) {
			return false;
		}

		WXImageObject imgObj = new WXImageObject(bmp);

		Bitmap thumb = Bitmap.createScaledBitmap(bmp, 60, 60, true);

		return this.share(imgObj, thumb, scene);
	}

	/**
	 * Supplies a fixed title and description, then delegates to the full overload.
	 */
	private boolean share(WXMediaMessage.IMediaObject _IMediaObject,
			Bitmap _Thumb, int scene) {

		return share(_IMediaObject, "分享到微信", _Thumb,
				"http://link.example/share", scene);
	}

	/**
	 * A null title or description is left unset. The thumbnail is scaled to 120x120 and
	 * JPEG-encoded. The current time in milliseconds serves as the transaction id, and the result
	 * is sendReq's return value.
	 */
	private boolean share(WXMediaMessage.IMediaObject _IMediaObject,
			String _Title, Bitmap _Thumb, String _Description, int scene) {
		boolean result = false;

		WXMediaMessage msg = new WXMediaMessage(_IMediaObject);
		if (_Title != null) {
			msg.title = _Title;
		}
		if (_Description != null) {
			msg.description = _Description;
		}
		if (_Thumb != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(_Thumb, 120, 120, true);
			msg.thumbData = Bitmap2Bytes(thumbBmp);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;

		result = api.sendReq(req);

		return result;
	}

	/**
	 * Recycles its input after encoding, so callers must not use that bitmap again; share passes
	 * its own 120x120 scaled copy.
	 */
	private static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		bm.recycle();
		return baos.toByteArray();
	}

	/**
	 * Rebuilds the dialog on every call, so the preview and buttons reflect the current m_sId and
	 * checkbox state.
	 */
	public void showSharePicDialog() {

		initSharePicDialog();

		mSharePicDialog.show();

	}

	public void showShareTextDialog() {

		initShareTextDialog();

		mShareTextDialog.show();
	}

	/**
	 * Builds a full-width dialog anchored to the bottom. Each action dismisses it first, then
	 * shares to the timeline, shares to a chat, or saves.
	 */
	private void initSharePicDialog() {
		mSharePicDialog = new Dialog(this, R.style.dialog_bottom_full);
		mSharePicDialog.setCanceledOnTouchOutside(true);
		mSharePicDialog.setCancelable(true);
		Window window = mSharePicDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_animation);

		View view = View.inflate(this, R.layout.layoutshare, null);
		view.findViewById(R.id.tv_cancel).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (mSharePicDialog != null && mSharePicDialog.isShowing()) {
							mSharePicDialog.dismiss();
						}
					}
				});
		view.findViewById(R.id.sharefriend).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSharePicDialog.dismiss();
						sharePic(SendMessageToWX.Req.WXSceneTimeline);
					}
				});
		view.findViewById(R.id.sharewet).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSharePicDialog.dismiss();
						sharePic(SendMessageToWX.Req.WXSceneSession);
					}
				});

		view.findViewById(R.id.tvsave).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mSharePicDialog.dismiss();
						SavePic();
					}
				});

		// The preview uses the same source rule as sharePic; when no bitmap is cached, the
		// layout's default image stays.
		ImageView ivPic = (ImageView) view.findViewById(R.id.ivpic);

		if (mCbCode.isChecked()) {
			if (m_mapBitmap.containsKey(m_sId)) {
				Bitmap bmp = m_mapBitmap.get(m_sId);
				if (bmp != null)
					ivPic.setImageBitmap(bmp);
			}
		} else {
			if (m_mapPictures.containsKey(m_sId)) {
				Bitmap bmp = m_mapPictures.get(m_sId);
				if (bmp != null)
					ivPic.setImageBitmap(bmp);
			}
		}

		window.setContentView(view);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Shows the remark of the current entry. Both share buttons copy that remark through
	 * CopyButtonLibrary, passing mTvFriend, then send the current image to the timeline or a chat.
	 */
	private void initShareTextDialog() {
		mShareTextDialog = new Dialog(this, R.style.dialog_bottom_full);
		mShareTextDialog.setCanceledOnTouchOutside(true);
		mShareTextDialog.setCancelable(true);
		Window window = mShareTextDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_animation);

		View view = View.inflate(this, R.layout.layoutshare2, null);
		view.findViewById(R.id.tv_cancel).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (mShareTextDialog != null && mShareTextDialog.isShowing()) {
							mShareTextDialog.dismiss();
						}
					}
				});

		final TextView tvText = (TextView) view.findViewById(R.id.tvtext);
		tvText.setText(GetText());

		final TextView mTvFriend = (TextView) view
				.findViewById(R.id.sharefriend);
		mTvFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareTextDialog.dismiss();
				String sText = GetText();
				CopyButtonLibrary cpb = new CopyButtonLibrary(
						ShareActivity.this, mTvFriend);
				cpb.init(sText);
				sharePic(SendMessageToWX.Req.WXSceneTimeline);
			}
		});

		final TextView mTvSharewet = (TextView) view
				.findViewById(R.id.sharewet);
		mTvSharewet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareTextDialog.dismiss();

				String sText = GetText();
				CopyButtonLibrary cpb = new CopyButtonLibrary(
						ShareActivity.this, mTvFriend);
				cpb.init(sText);
				sharePic(SendMessageToWX.Req.WXSceneSession);
			}
		});

		view.findViewById(R.id.tvsave).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mShareTextDialog.dismiss();
						SavePic();
					}
				});

		ImageView ivPic = (ImageView) view.findViewById(R.id.ivpic);

		if (mCbCode.isChecked()) {
			if (m_mapBitmap.containsKey(m_sId)) {
				Bitmap bmp = m_mapBitmap.get(m_sId);
				if (bmp != null)
					ivPic.setImageBitmap(bmp);
			}
		} else {
			if (m_mapPictures.containsKey(m_sId)) {
				Bitmap bmp = m_mapPictures.get(m_sId);
				if (bmp != null)
					ivPic.setImageBitmap(bmp);
			}
		}

		window.setContentView(view);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Uses the same source rule as sharePic and saves only when a bitmap is found.
	 */
	private void SavePic() {
		Bitmap bmp = null;

		if (mCbCode.isChecked()) {
			if (m_mapBitmap.containsKey(m_sId)) {
				bmp = m_mapBitmap.get(m_sId);
			}
		} else {
			if (m_mapPictures.containsKey(m_sId)) {
				bmp = m_mapPictures.get(m_sId);
			}
		}

		if (bmp != null) {
			saveMyBitmap(bmp);
		}
	}

	/**
	 * Searches the text entries in order and returns the remark of the first one whose id equals
	 * m_sId, or "" when none matches or the list is empty.
	 */
	public String GetText() {
		for (int i = 0; i < listTextInfo.size(); i++) {
			Map<String, String> mapText = listTextInfo.get(i);
			String sId = PublicFunction.GetMapValue(mapText, "id");
			if (sId.equals(m_sId)) {
				String sText = PublicFunction.GetMapValue(mapText, "remark");
				return sText;
			}
		}
		return "";
	}

	/**
	 * Must run before a dialog opens, since it sets the id they use. It also builds the poster,
	 * which happens only if the picture has already downloaded.
	 */
	public void SetShareId(String sId) {
		m_sId = sId;
		InitPicture(sId);
	}
}
