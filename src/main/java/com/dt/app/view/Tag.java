package com.dt.app.view;

/**
 * One choosable value shown by a TagView in a SingleTagView (e.g. a size of a product property).
 */
public class Tag {

    private int id;
    private String title;
    private String propertyName;
    /** id of the property this value belongs to; the tags of one property form a group */
    private int propertyId;
    /**
     * Drawable that SingleTagView sets as the tag's background when the tags are shown.
     */
    private int backgroundResId;
    /**
     * SingleTagView reads this for the tag's colours and, in single mode, clears it on the other
     * tags.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
