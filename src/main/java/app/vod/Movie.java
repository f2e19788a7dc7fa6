/*
 * A Serializable holder of strings for one catalogue title, filled through setters and read back
 * through getters with no logic of its own; Serializable lets it travel as an Intent extra, as
 * DetallePelicula reads it.
 */
package app.vod;

import java.io.Serializable;

/**
 * A movie or a series of the catalogue.
 */
public class Movie implements Serializable {
    private String id;
    private String name;
    private String image;
    private String genre;
    private String synopsis;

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

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }
}
