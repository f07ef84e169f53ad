/*
 * Copies text to the system clipboard under the label "text" and confirms with a short toast. The
 * no-argument init reads and trims the bound TextView's text at call time, while init(String)
 * copies the given string unchanged.
 */
package com.talnevan.lchb;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class CopyButtonLibrary {
	private Context context;
	private TextView textView;	
	private ClipData myClip;
	private ClipboardManager myClipboard;
	
	public CopyButtonLibrary(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}
	public void init() {
		myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		myClip = ClipData.newPlainText("text", textView.getText().toString().trim());
		myClipboard.setPrimaryClip(myClip);
		Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
	}
	public void init(String data) {
		myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		myClip = ClipData.newPlainText("text", data);
		myClipboard.setPrimaryClip(myClip);
		Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
	}
}
