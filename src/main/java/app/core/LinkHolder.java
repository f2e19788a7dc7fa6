package app.core;

/**
 * A saved playlist, known by the name it was saved under.
 */
public class LinkHolder {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
