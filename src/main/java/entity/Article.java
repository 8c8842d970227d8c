package entity;

/**
 * Description is "text" or "s" when BaseUrl holds the HTML itself; otherwise it names the asset
 * folder articles/<Description>/ and BaseUrl is the base of that address.
 */
public class Article extends MItem {
    private String Description;
    private String Media;
    /**
     * Read together with Description; on its own it cannot tell HTML from an address.
     */
    private String BaseUrl;
    public long lastRead;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getMedia() {
        return Media;
    }

    public void setMedia(String media) {
        Media = media;
    }

    public String getBaseUrl() {
        return BaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        BaseUrl = baseUrl;
    }
}
