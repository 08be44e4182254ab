package it.jalmenia.tessa.scm.adapters.grid;

import java.io.Serializable;

/**
 * An entry of the dashboard list: a section title as it is, or a card (DashboardCard and its
 * subclasses). The adapter finds items by id and keeps them sorted by priority, lowest first;
 * items of equal priority keep their insertion order.
 */
public class DashboardItem implements Serializable, Comparable<DashboardItem> {

    private static final long serialVersionUID = 2254693214760135032L;

    /**
     * Kind of item, read by the layouts to size it in the grid and to pick the items of one kind.
     */
    public enum EType {
        TITLE,
        CARD,
        CARD_WARNING,
        CARD_ALERT,
        CARD_FEED,
        CARD_BOOKMARK
    }

    private String id;
    private int priority;
    private String title;
    private EType type;
    /**
     * Titles only: true for the slimmer title style.
     */
    private boolean thinTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EType getType() {
        return type;
    }

    public void setType(EType type) {
        this.type = type;
    }

    public boolean isThinTitle() {
        return thinTitle;
    }

    public void setThinTitle(boolean thinTitle) {
        this.thinTitle = thinTitle;
    }

    @Override
    public int compareTo(DashboardItem another) {
        return (priority < another.priority) ? -1 : ((priority == another.priority) ? 0 : 1);
    }
}
