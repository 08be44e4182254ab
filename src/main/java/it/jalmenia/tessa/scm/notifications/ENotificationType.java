package it.jalmenia.tessa.scm.notifications;

/**
 * Kinds of notification. The code is the notification id, so each type shows at most one
 * notification at a time.
 */
public enum ENotificationType {
    GENERIC (1);

    private int code;

    ENotificationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
