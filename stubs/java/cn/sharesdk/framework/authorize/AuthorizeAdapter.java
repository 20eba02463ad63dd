// Stand-in for ShareSDK's AuthorizeAdapter: hooks of the authorisation page, which the stand-in never shows.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}
}
