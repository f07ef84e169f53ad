/*
 * Relays calls from web page JavaScript to Android activities: each @JavascriptInterface method
 * checks static activity references and forwards to those that are non-null. If no target is set,
 * the call does nothing.
 */
package com.talnevan.lchb;

import android.webkit.JavascriptInterface;

public class AndroidtoJs {
	@JavascriptInterface
	public void Call(String phone) {
		// The phone number goes to each of these three activities that is non-null, so if several
		// are alive, each one handles the call.
		if(AgentInfoHtmlActivity.agentInfoHtmlActivity != null) {
			AgentInfoHtmlActivity.agentInfoHtmlActivity.Call(phone);
		}
		if(HtmlActivity.htmlActivity != null) {
			HtmlActivity.htmlActivity.Call(phone);
		}
		if(ActProgressActivity.actProgressActivity != null) {
			ActProgressActivity.actProgressActivity.Call(phone);
		}
	}
	
	@JavascriptInterface
	public void freshView() {
		// Only HtmlActivity handles a refresh; a page in any other activity gets no effect.
		if(HtmlActivity.htmlActivity != null) {
			HtmlActivity.htmlActivity.FreshView();
		}
	}

	@JavascriptInterface
	public void sendToAlipay(String linkUrl) {
		if(HtmlActivity.htmlActivity != null) {
			HtmlActivity.htmlActivity.sendToAlipay(linkUrl);
		}
	}

	@JavascriptInterface
	public void takePhoto() {
		if(HtmlActivity.htmlActivity != null) {
			HtmlActivity.htmlActivity.TakePhoto();
		}
	}
	
	@JavascriptInterface
	public void sendToFriends(String title) {
		if(StudyHtmlActivity.studyHtmlActivity != null) {
			StudyHtmlActivity.studyHtmlActivity.sendToFriends(title);
		}
	}


	@JavascriptInterface
	public void sendToGoBack() {
		// Closes every listed activity that is non-null, not only the one whose page called, so a
		// single back request can close several screens.
		if(StudyHtmlActivity.studyHtmlActivity != null) {
			StudyHtmlActivity.studyHtmlActivity.finish();
		}

		if(AddressHtmlActivity.addressHtmlActivity != null) {
			AddressHtmlActivity.addressHtmlActivity.finish();
		}

		if(HtmlActivity.htmlActivity != null) {
			HtmlActivity.htmlActivity.finish();

		}
	}
	
	@JavascriptInterface
	public void sendToDownloadImg(String ImgUrl) {
		if(HtmlActivity.htmlActivity != null) {
			HtmlActivity.htmlActivity.DownLoadImg(ImgUrl);
		}
	}

}
