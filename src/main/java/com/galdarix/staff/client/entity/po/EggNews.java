package com.galdarix.staff.client.entity.po;

/**
 * Item of the shop news list (Api/Ecological/PostEggNewsList, PostEggNews). No screen reads its
 * fields yet.
 */
public class EggNews {
}
