package it.jalmenia.tessa.scm.tracking;

/**
 * Analytics event actions. Each constant carries the text returned by getValue.
 */
public enum EGAAction {
    CARD_CLICK ("card click"),
    VIEW_CLICK ("view click"),
    DRAWER_SELECTION ("drawer selection"),
    START_VIEW ("start view"),
    MAP ("map"),
    TREND ("trend");


    private String value;

    EGAAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
