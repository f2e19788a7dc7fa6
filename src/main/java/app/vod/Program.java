/*
 * A Serializable holder for one episode's id, name, synopsis and grouping string, with getters and
 * setters and no logic of its own.
 */
package app.vod;

import java.io.Serializable;

/**
 * An episode of a series; genre is the season it is grouped under.
 */
public class Program implements Serializable {
    private String id;
    private String name;
    private String synopsis;
    private String genre;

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

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
