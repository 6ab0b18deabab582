/*
 * Paging rule: handlePage keeps firstPageIndex, and the next index is itemCount + 1, so 20 items
 * give 21.
 */
package library.common.framework.ui.adapter.page;

public abstract class Page1 extends IPage {

    @Override
    protected int handlePage(int itemCount, int firstPageIndex) {
        return firstPageIndex;
    }

    @Override
    public int handlePageIndex(int itemCount, int firstPageIndex) {
        return itemCount + 1;
    }
}
