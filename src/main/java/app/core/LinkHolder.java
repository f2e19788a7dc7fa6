package app.core;

/**
 * A saved playlist; its link is the name it was saved under.
 */
public class LinkHolder {
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
