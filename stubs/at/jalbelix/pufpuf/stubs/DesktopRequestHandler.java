package at.jalbelix.pufpuf.stubs;

import at.jalbelix.pufpuf.advertisment.interfaces.IActivityRequestHandler;

/**
 * Stand-in for the phone host's services (ads, in-app billing, social sharing), which are not
 * rebuilt on the desktop. It shows no ad, has no ad ready, buys nothing (no purchase is ever
 * credited) and prints what would have been shared.
 */
public class DesktopRequestHandler implements IActivityRequestHandler {

	@Override
	public void initBuyingProcess(String productId) {
		System.out.println("Billing stand-in: " + productId + " not bought (no store on the desktop)");
	}

	@Override
	public void showAds(boolean show) {
	}

	@Override
	public void requestVideoAdd(int rewarded) {
	}

	@Override
	public void requestInterstationalAdd() {
	}

	@Override
	public boolean isV4VCAdReady() {
		return false;
	}

	@Override
	public void socialMediaShareImage(String message, String path) {
		System.out.println("Share stand-in: image " + path + " with \"" + message + "\"");
	}

	@Override
	public void socialMediaShareFacebook() {
		System.out.println("Share stand-in: Facebook");
	}

	@Override
	public void socialMediaShareGooglePlus() {
		System.out.println("Share stand-in: Google+");
	}
}
