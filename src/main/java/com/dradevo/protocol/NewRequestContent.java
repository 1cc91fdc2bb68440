/*
 * Groups three strings that travel together in a request: a content string, a key and a URL, given
 * through the three-argument constructor or through the setters.
 */
package com.dradevo.protocol;

public class NewRequestContent {
    private String jsonContent;
    private String jsonKey;
    private String jsonUrl;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public NewRequestContent() {
    }

    public NewRequestContent(String jsonContent, String jsonKey, String jsonUrl) {
        this.jsonContent = jsonContent;
        this.jsonKey = jsonKey;
        this.jsonUrl = jsonUrl;
    }

    public String getJsonContent() {
        return this.jsonContent;
    }

    public String getJsonKey() {
        return this.jsonKey;
    }

    public String getJsonUrl() {
        return this.jsonUrl;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public void setJsonKey(String jsonKey) {
        this.jsonKey = jsonKey;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }
}
