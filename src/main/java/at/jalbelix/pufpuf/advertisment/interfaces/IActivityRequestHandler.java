package at.jalbelix.pufpuf.advertisment.interfaces;

/**
 * Interface to display advertising
 */
public interface IActivityRequestHandler {

    /**
     * Initialize the buying process.
     * @param productId The product id for the item which should be purchased.
     */
    public void initBuyingProcess(String productId);

    /**
     * Shows or hides the banner ad.
     * @param show True - if it should be shown.
     */
    public void showAds(boolean show);

    /**
     * Request for a mobile video advertisement.
     * @param rewarded The reward for watching the video.
     */
    public void requestVideoAdd(int rewarded);
    
    /**
     * Request for a mobile interstational advertisement.
     */
    public void requestInterstationalAdd();
    
    /**
     * Check whether an ad addition is available or not.
     * @return True - If an ad is ready to view.
     */
    public boolean isV4VCAdReady();
    
    /**
     * Sharing the current message and an image via a social media application.
     * @param message The message to be included.
     * @param path The file path to the image.
     */
    public void socialMediaShareImage(String message, String path);
    /**
     * Unlike socialMediaShareImage, these take no message or image.
     */
    public void socialMediaShareFacebook();
    /**
     * No arguments; this mirrors socialMediaShareFacebook.
     */
    public void socialMediaShareGooglePlus();
    
}
