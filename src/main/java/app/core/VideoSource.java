package app.core;

/**
 * One playlist entry: host is the name shown, token the stream URL, label the id of the list it
 * is saved in.
 */
public class VideoSource {
    private String label;
    private String host;
    private String token;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
