package app.vod;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live TV or radio channel. category is the group it is listed under (genre name, or the
 * country of a radio), categoryId the genre id ("7" = adult).
 */
public class Channel implements Serializable {
    private String id;
    private String name;
    private String image;
    private String category;
    private String categoryId;
    private String url;
    private String token;
    private String altToken;
    private String nowPlaying;
    private ArrayList<String> links;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAltToken() {
        return altToken;
    }

    public String getNowPlaying() {
        return nowPlaying;
    }

    public ArrayList<String> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<String> links) {
        this.links = links;
    }

    /**
     * Only the link is kept; nothing reads the quality.
     */
    public void addLink(String link, String quality) {
        links.add(link);
    }
}
