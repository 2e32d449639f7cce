package com.syronex.ui.etenwidget;

/**
 * The title bar a page configures: the title item in the centre and the buttons at its sides.
 * Each boolean setter shows or hides one button.
 */
public interface ConfigSetter {

    /**
     * The title: an id the page gets back when the title is clicked, the text, and whether the
     * title is drawn as a button.
     */
    public static class ItemInfo implements Cloneable {
        private final int id;
        private final String title;
        private final boolean enabled;

        public ItemInfo(int id, String title) {
            this(id, title, false);
        }

        public ItemInfo(int id, String title, boolean enabled) {
            this.id = id;
            this.title = title;
            this.enabled = enabled;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public ItemInfo copy() throws CloneNotSupportedException {
            return (ItemInfo) clone();
        }
    }

    void setItem(ItemInfo item);

    /** Sets the on/off image of a shown button, by button id (13 speech, 17 and 18 zoom). */
    void setItemEnabled(int id, boolean state);

    /** Search. */
    void setAnimated(boolean visible);

    /** Switch. */
    void setMultiline(boolean visible);

    /** Help. */
    void setBold(boolean visible);

    /** Settings; shares its place with search. */
    void setShadowed(boolean visible);

    /** Edit. */
    void setUnderlined(boolean visible);

    /** Add to favourites. */
    void setItalic(boolean visible);

    /** Share through LINE. */
    void setExpanded(boolean visible);

    /** Order. */
    void setReadOnly(boolean visible);

    /** Add to the tracking list. */
    void setOutlined(boolean visible);

    /** Speech on/off. */
    void setVisible(boolean visible);

    /** PDF report. */
    void setHighlighted(boolean visible);

    /** AI voice. */
    void setSlot15State(boolean visible);

    /** AI video. */
    void setDirty(boolean visible);

    /** Zoom in. */
    void setSlot17State(boolean visible);

    /** Zoom out. */
    void setSlot18State(boolean visible);

    /** Home. */
    void setLocked(boolean visible);

    /** System menu. */
    void setDraggable(boolean visible);

    /** The app name and version at the left. */
    void setCollapsible(boolean visible);

    /** The status text at the left, in place of the app name. */
    void setRounded(boolean visible);

    void setTitle(String text);

    void setSelection(int color);

    /** The height of the bar. */
    int getSelection();
}
