package com.galdarix.staff.client.fragment.view;

/** View side of the recent-conversations screen (RecentInfoFragment). */
public interface RecentInfoView {
}
