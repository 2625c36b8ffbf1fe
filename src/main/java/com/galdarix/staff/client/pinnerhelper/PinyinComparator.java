package com.galdarix.staff.client.pinnerhelper;

import com.galdarix.staff.client.entity.FriendsUserInfoEntity;

import java.util.Comparator;

/**
 * Orders friends by index letter, A to Z, with "#" (and a missing letter) last; friends with the
 * same letter are ordered by name.
 */
public class PinyinComparator implements Comparator<FriendsUserInfoEntity> {

    @Override
    public int compare(FriendsUserInfoEntity o1, FriendsUserInfoEntity o2) {
        String l1 = letterOf(o1);
        String l2 = letterOf(o2);
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = l1.compareTo(l2);
        if (byLetter != 0) {
            return byLetter;
        }
        String n1 = o1.getName() == null ? "" : o1.getName();
        String n2 = o2.getName() == null ? "" : o2.getName();
        return n1.compareTo(n2);
    }

    private static String letterOf(FriendsUserInfoEntity entity) {
        String letter = entity.getLetter();
        return letter == null || letter.isEmpty() ? "#" : letter;
    }
}
