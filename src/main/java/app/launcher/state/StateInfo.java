/*
 * A mutable holder with no logic. Each getter returns what its setter last stored, nothing is
 * checked, and unset fields read as null or 0.
 */
package app.launcher.state;

/** One launch notice: title (its key), url (the text shown), label (the heading), rule (index), order (size). */
public class StateInfo {
    private String title;
    private String url;
    private String label;
    private int size;
    private int index;
    /**
     * total and count are not named in the class note; they are stored and returned as given, with
     * no link to the other fields.
     */
    private int total;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
