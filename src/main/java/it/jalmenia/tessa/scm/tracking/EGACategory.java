package it.jalmenia.tessa.scm.tracking;

/**
 * Analytics event categories. Each constant carries the text returned by getValue.
 */
public enum EGACategory {
    UI_ACTION ("ui action"),
    VARIABLE ("variable");


    private String value;

    EGACategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
