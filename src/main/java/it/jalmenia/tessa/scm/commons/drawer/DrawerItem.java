/*
 * Holds one row of a drawer list: a HEADER, GROUP or ITEM with a title, an id, normal and selected
 * icon resources, optional children, an optional counter and an optional switch. Among the
 * constructors only the counter form sets counterEnabled. isSwitchable depends only on whether a
 * switch listener is set.
 */
package it.jalmenia.tessa.scm.commons.drawer;

import android.widget.CompoundButton;

import java.util.List;

public class DrawerItem {

    /**
     * In the contextual drawer only ITEM rows react to a click; HEADER and GROUP rows are ignored
     * there.
     */
    public enum Type {
        HEADER, GROUP, ITEM
    }

    private String title;

    private int id;

    private int icon;

    private int selectedIcon;

    /**
     * Nested rows; null until setChildren is called, as no constructor sets them.
     */
    private List<DrawerItem> children;

    private boolean counterEnabled;

    private int counter;

    private Type type;

    private CompoundButton.OnCheckedChangeListener switchCheckedChangeStateListener;

    private boolean switchChecked;

    /**
     * Used for header rows; id stays 0 and title stays null, so a lookup by id 0 matches such a
     * row.
     */
    public DrawerItem(Type type) {
        this.type = type;
    }

    /**
     * Switch-capable item: a non-null listener makes isSwitchable true, and switchChecked gives
     * the starting state.
     */
    public DrawerItem(int id, String title, int icon, int selectedIcon, boolean selected, CompoundButton.OnCheckedChangeListener switchCheckedChangeStateListener, boolean switchChecked) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.type = Type.ITEM;
        this.switchCheckedChangeStateListener = switchCheckedChangeStateListener;
        this.switchChecked = switchChecked;
        this.counterEnabled = false;
    }

    public DrawerItem(int id, String title, int icon, int selectedIcon, Type type) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.type = type;
        this.counterEnabled = false;
    }

    /**
     * Counter form: an ITEM with counterEnabled set and the given value, e.g. counter 4.
     */
    public DrawerItem(int id, String title, int icon, int selectedIcon, int counter) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.type = Type.ITEM;
        this.counterEnabled = true;
        this.counter = counter;
    }

    public boolean isHeader() {
        return type.equals(Type.HEADER);
    }

    public boolean isGroup() {
        return type.equals(Type.GROUP);
    }

    public boolean isItem() {
        return type.equals(Type.ITEM);
    }

    public boolean isSwitchable() {
        return switchCheckedChangeStateListener != null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public List<DrawerItem> getChildren() {
        return children;
    }

    public void setChildren(List<DrawerItem> children) {
        this.children = children;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CompoundButton.OnCheckedChangeListener getSwitchCheckedChangeStateListener() {
        return switchCheckedChangeStateListener;
    }

    public void setSwitchCheckedChangeStateListener(CompoundButton.OnCheckedChangeListener switchCheckedChangeStateListener) {
        this.switchCheckedChangeStateListener = switchCheckedChangeStateListener;
    }

    public boolean isSwitchChecked() {
        return switchChecked;
    }

    public void setSwitchChecked(boolean switchChecked) {
        this.switchChecked = switchChecked;
    }

    @Override
    public String toString() {
        return "DrawerItem[id=" + id + "title=" + title + "]";
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the id, so two rows with the same id but different titles or types
        // compare equal; the argument is cast directly, so it must be a DrawerItem.
        DrawerItem d = (DrawerItem) o;
        if (this.id == d.getId())
            return true;
        else
            return false;

    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public boolean isCounterEnabled() {
        return counterEnabled;
    }

    public void setCounterEnabled(boolean counterEnabled) {
        this.counterEnabled = counterEnabled;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
