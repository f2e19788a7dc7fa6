package app.core;

/**
 * One playlist entry: the name shown, the stream URL and the id of the list it is saved in.
 */
public class VideoSource {
    private String listId;
    private String name;
    private String url;

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
