package com.melvolio.salattime;

/**
 * One entry of the more-apps list (json_files/more_apps_*.json): another app with its Play Store
 * package, icon name and description.
 */
public class AlarmItem {
    private String id;
    private String title;
    private String packageName;
    private String imageName;
    private String description;

    public AlarmItem(String id, String title, String packageName, String imageName, String description) {
        this.id = id;
        this.title = title;
        this.packageName = packageName;
        this.imageName = imageName;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getDescription() {
        return description;
    }
}
