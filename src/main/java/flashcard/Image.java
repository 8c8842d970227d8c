package flashcard;

/**
 * The image of a Quizlet term; width and height are kept as text.
 */
public class Image {
    private String url;
    /**
     * Width and height are strings, so parse them before doing arithmetic with them.
     */
    private String width;
    private String height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
