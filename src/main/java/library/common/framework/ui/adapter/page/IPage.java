/*
 * Two abstract hooks turn an item count and a first page index into an int page value.
 */
package library.common.framework.ui.adapter.page;

/**
 * 分页规则：由已加载条数算出下一页的页码
 */
public abstract class IPage {

    protected abstract int handlePage(int itemCount, int firstPageIndex);

    public abstract int handlePageIndex(int itemCount, int firstPageIndex);
}
