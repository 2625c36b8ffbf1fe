package com.galdarix.staff.client.interfaces;

/**
 * Paging state of a list that loads page by page.
 */
public interface AsPage {

    /**
     * Number of items a page holds, given the default length.
     */
    int stepLength(int defaultLength);

    /**
     * The page to load next.
     */
    int getPage();

    void nextPage();

    void nextPages(int stepLength);

    /**
     * Goes back one page, e.g. after a failed load.
     */
    void rollback();

    /**
     * Starts again from the first page.
     */
    void refresh();
}
