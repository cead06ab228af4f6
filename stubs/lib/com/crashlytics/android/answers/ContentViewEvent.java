// Stand-in for Crashlytics Answers' ContentViewEvent (not served here): holds what Answers logs.
package com.crashlytics.android.answers;

/**
 * Unlike Crashlytics' class, it takes no custom attributes.
 */
public class ContentViewEvent {
    private String name;
    private String type;
    private String id;

    public ContentViewEvent putContentName(String name) {
        this.name = name;
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        this.type = type;
        return this;
    }

    public ContentViewEvent putContentId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String toString() {
        return "name=" + name + ", type=" + type + ", id=" + id;
    }
}
