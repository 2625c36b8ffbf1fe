package com.galdarix.staff.client.entity;

/**
 * Acknowledgement sent back over UDP (dataType 2000) for every server push that carries a bookmark.
 */
public class ConfirmationLetter {

    private int dataType;
    private int userId;
    private String bookmark;

    public ConfirmationLetter(int dataType, int userId, String bookmark) {
        this.dataType = dataType;
        this.userId = userId;
        this.bookmark = bookmark;
    }

    @Override
    public String toString() {
        return "ConfirmationLetter{dataType=" + dataType + ", userId=" + userId + ", bookmark='" + bookmark + "'}";
    }
}
