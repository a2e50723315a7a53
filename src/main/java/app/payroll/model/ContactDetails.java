package app.payroll.model;

/**
 * One drawer menu item (Account/EWAMenuLinks). A String is null until set.
 */
public class ContactDetails {

    /** The item's text (the reply's LinkText). */
    private String linkText;

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    /** The address of the item's icon (the reply's LogoPath), "" for none. */
    private String logoPath;

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    /** The item's MenuId, the key of its children. */
    private String menuId;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    /** The item's LinkUrl. */
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /** The item's LinkType, "1" when it opens its LinkUrl. */
    private String linkType;

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }
}
