/*
 * Read-only record for one board post: its menu and section ids and names, subject, body, photo,
 * the recommend, read and reply counters, and registration time. The fields are package-private
 * with no setters, and Serializable lets a post be stored or passed as serialized data.
 */
package com.lorraren.atloves.data;

import java.io.Serializable;

public class BoardItem implements Serializable {
    int BoardIdx;
    int MenuIdx;
    String MenuName;
    int MenuSectionIdx;
    String MenuSectionName;
    String BoardSubject;
    String BoardContent;
    String BoardPhoto;
    int RecomCount;
    int ReadCount;
    int ReplyCount;
    long RegDate;

    public int getBoardIdx() {
        return BoardIdx;
    }

    public int getMenuIdx() {
        return MenuIdx;
    }

    public String getMenuName() {
        return MenuName;
    }

    public int getMenuSectionIdx() {
        return MenuSectionIdx;
    }

    public String getMenuSectionName() {
        return MenuSectionName;
    }

    public String getBoardSubject() {
        return BoardSubject;
    }

    public String getBoardContent() {
        return BoardContent;
    }

    public String getBoardPhoto() {
        return BoardPhoto;
    }

    public int getRecomCount() {
        return RecomCount;
    }

    public int getReadCount() {
        return ReadCount;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public long getRegDate() {
        return RegDate;
    }

}
