package com.giao.lib.common.online;

/**
 * Posted sticky by the search screen with the submitted keyword; the source tabs subscribe to it.
 */
public class KeywordsEvent {
    private final String keyword;

    public KeywordsEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
