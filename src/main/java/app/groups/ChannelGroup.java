package app.groups;

/**
 * A run of channels of one genre: the indexes of its first and last channel, both inclusive.
 */
public class ChannelGroup {
    private String name;
    private int startIndex;
    private int endIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStart(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEnd(int endIndex) {
        this.endIndex = endIndex;
    }
}
