/*
 * Mutable carrier for one gift record: an id, the web user's email, start, expiry, creation and
 * update timestamps, per-platform flags, a free-text comment, a name and an installation count. It
 * holds no logic. Callers fill it through setters and read it through getters, and toString
 * renders all twelve fields as one line.
 */
package it.jalmenia.tessa.subscription.dto;

public class GiftDTO {
    
    private String id;
    private String webUserEmail;
    /**
     * The four timestamps are boxed Longs, so each stays null until set. Code that compares them
     * must check for null before unboxing.
     */
    private Long startedAt;
    private Long expiredAt;
    private Long createdAt;
    private Long updatedAt;
    /**
     * The platform flags are boxed Booleans, so each can read back as true, false or null, and
     * null is not the same as false.
     */
    private Boolean iosPlatform;
    private Boolean androidPlatform;
    private Boolean webPlatform;
    private String comment;
    private String name;
    /**
     * Unlike the other fields this is a primitive int, so a fresh object reports 0 installations
     * rather than null. An unset count therefore can't be told apart from a real zero.
     */
    private int installations;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWebUserEmail() {
        return webUserEmail;
    }

    public void setWebUserEmail(String webUserEmail) {
        this.webUserEmail = webUserEmail;
    }

    public Long getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Long startedAt) {
        this.startedAt = startedAt;
    }

    public Long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(Long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Boolean getIosPlatform() {
        return iosPlatform;
    }

    public void setIosPlatform(Boolean iosPlatform) {
        this.iosPlatform = iosPlatform;
    }

    public Boolean getAndroidPlatform() {
        return androidPlatform;
    }

    public void setAndroidPlatform(Boolean androidPlatform) {
        this.androidPlatform = androidPlatform;
    }

    public Boolean getWebPlatform() {
        return webPlatform;
    }

    public void setWebPlatform(Boolean webPlatform) {
        this.webPlatform = webPlatform;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInstallations() {
        return installations;
    }

    public void setInstallations(int installations) {
        this.installations = installations;
    }

    @Override
    public String toString() {
        // Concatenation prints unset fields as the text null. The email and comment appear
        // verbatim, so logging this object writes them out.
        return "GiftDTO [id=" + id + ", webUserEmail=" + webUserEmail + ", startedAt=" + startedAt + ", expiredAt="
            + expiredAt + ", createdAt=" + createdAt + ", updatedAt=" + updatedAt + ", iosPlatform=" + iosPlatform
            + ", androidPlatform=" + androidPlatform + ", webPlatform=" + webPlatform + ", comment=" + comment + ", name="
            + name + ", installations=" + installations + "]";
    }

}
