package com.telvifen.features.home.decorate;

/**
 * One row of the dress-up panel's lists: its key (id), its data (the dresses of a tab, the styles
 * of a dress, or one parameter), its view type (0x1001 dresses, 4098 styles, 4099 a parameter)
 * and the panel category ("face_type" or "wear_type") it belongs to.
 */
public class BaseDecoItem<T> {
    private final int id;
    private final T data;
    private final int type;
    private final String categoryType;
    private boolean initNotTriggerDefault;
    private boolean addComponent;
    private String paramsMapTypeId = "";

    public BaseDecoItem(int id, T data, int type, String categoryType) {
        this.id = id;
        this.data = data;
        this.type = type;
        this.categoryType = categoryType;
    }

    public int getId() {
        return id;
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public int getItemType() {
        return type;
    }

    public String getCategoryType() {
        return categoryType;
    }

    /** A style row shown from history selects its style without applying it again. */
    public boolean isInitNotTriggerDefault() {
        return initNotTriggerDefault;
    }

    public void setInitNotTriggerDefault(boolean initNotTriggerDefault) {
        this.initNotTriggerDefault = initNotTriggerDefault;
    }

    /** A style row of a dress newly put on adds its component instead of replacing one. */
    public boolean isAddComponent() {
        return addComponent;
    }

    public void setAddComponent(boolean addComponent) {
        this.addComponent = addComponent;
    }

    /** The dress a parameter row belongs to. */
    public String getParamsMapTypeId() {
        return paramsMapTypeId;
    }

    public void setParamsMapTypeId(String paramsMapTypeId) {
        this.paramsMapTypeId = paramsMapTypeId;
    }

    public String getSystemKey() {
        return paramsMapTypeId;
    }
}
