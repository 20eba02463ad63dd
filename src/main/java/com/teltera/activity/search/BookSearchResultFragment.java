/*
 * Shows book search results. The pager calls search, which puts the query in the condition's id
 * and starts RecyclerDataLoadTask. getRemoteObjectList then asks the book DAO with that id and the
 * condition's page number. SearchBookRecyclerAdapter binds each row, and a tap opens the book's
 * link in an outside browser.
 */
package com.teltera.activity.search;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.ProgressEmptyResultLayout;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.book.Book;
import com.teltera.core.book.BookList;
import com.teltera.core.site.SiteListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;

public class BookSearchResultFragment extends BaseListRecyclerFragment implements SearchResultCallback {

    /**
     * Query last searched; clearSearch resets it so the same text can run again.
     */
    private String lastQuery = null;

    public static BookSearchResultFragment newInstance(BaseActionbarActivity activity) {
        BookSearchResultFragment searchResultFragment = new BookSearchResultFragment();
        searchResultFragment.setActivity(activity);
        Bundle args = new Bundle();
        searchResultFragment.setArguments(args);
        return searchResultFragment;
    }

    @Override
    protected boolean needLoadData() {
        return false;
    }

    @Override
    public void updateTitle() {

    }

    /**
     * The condition comes from createListCondition, a SiteListCondition, and only its id and page
     * are read here.
     */
    public BookSearchResultFragment() {
        super();
        this.condition = createListCondition();
        this.objectList = new BookList();
    }

    @Override
    protected ProgressEmptyResultLayout createProgressEmptyResultLayout() {
        return new TopicEmptyResultLayout(layout, null);
    }

    @Override
    public void clearSearch() {
        // Empties both the held list and the adapter's data, so the page stays blank until the
        // next search.
        lastQuery = null;
        if (objectList != null)
            this.objectList.clear();
        if (adapter != null)
            adapter.setNewData(new ArrayList<>());
    }

    @Override
    public void loadData() {

        RecyclerDataLoadTask task = new RecyclerDataLoadTask();
        task.executeOnExecutor(KiteUtils.getTaskExecutor(), new String[0]);
    }

    @Override
    public void search(String key) {

        // A query equal to the last one returns without loading.
        if (lastQuery != null && lastQuery.equals(key)) {
            return;
        }
        this.lastQuery = key;
        if (condition == null) {
            this.condition = this.createListCondition();
        }
        condition.setId(key);
        loadData(true);
    }

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList objectList) {
        // A null list becomes an empty BookList, so the adapter gets a list.
        if (objectList == null) {
            objectList = new BookList();
        }

        return new SearchBookRecyclerAdapter(getActivity0(),
                objectList.gets(),
                R.layout.search_book_item);
    }

    @Override
    protected void onItemChildClick0(BaseQuickAdapter adapter, View view, int position) {
        KiteUtils.info("onItemChildClick0...");
        Book book = (Book)this.getObject(position);
        KiteUtils.openExtUrlInBrowser(book.getLink(), getActivity0());
    }

    @Override
    public ListCondition createListCondition() {
        return new SiteListCondition();
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition condition, AppContext context) {
        // Unlike the source pages, this passes the page number along with the query.
        return DAOFactory.getBookDAO().search(condition.getId(), condition.getPn());
    }
}
