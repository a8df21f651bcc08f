package ui;

/** A paid feature the upgrade sheet lists: icon, title and subtitle. */
public class Feature {
    public final int icon;
    public final String title;
    public final String subtitle;

    public Feature(int icon, String title, String subtitle) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }
}
