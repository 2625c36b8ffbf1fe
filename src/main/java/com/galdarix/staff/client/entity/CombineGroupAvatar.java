package com.galdarix.staff.client.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Cache of a composed nine-grid group avatar: the owner id, the avatar name, the image file and
 * whether the members changed since it was composed (so it must be drawn again).
 */
@Table(name = "CombineGroupAvatar")
public class CombineGroupAvatar {

    @Id
    private int id;
    private int userId;
    private String groupAvatarName;
    private String avatarFilePath;
    private boolean isChange;

    public CombineGroupAvatar() {
    }

    public CombineGroupAvatar(int userId, String groupAvatarName, String avatarFilePath, boolean isChange) {
        this.userId = userId;
        this.groupAvatarName = groupAvatarName;
        this.avatarFilePath = avatarFilePath;
        this.isChange = isChange;
    }

    public String getAvatarFilePath() {
        return avatarFilePath;
    }

    public void setAvatarFilePath(String avatarFilePath) {
        this.avatarFilePath = avatarFilePath;
    }

    public void setChange(boolean change) {
        isChange = change;
    }
}
