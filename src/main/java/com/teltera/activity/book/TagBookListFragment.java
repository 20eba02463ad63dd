/*
 * Paged three-column grid of the books in one tag. The tagId passed to newInstance is used in two
 * places: createListCondition stores it as the condition's cid, and getRemoteObjectList sends it
 * with the page number from that condition to the book DAO. createAdapter copies each loaded list
 * into a BookListRecyclerAdapter. A tap on a cell's book_item opens that book's link in the
 * browser.
 */
package com.teltera.activity.book;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseListRecyclerFragment;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.SimpleObjectList;
import com.teltera.core.book.Book;
import com.teltera.core.topic.TopicArticleListCondition;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;

public class TagBookListFragment extends BaseListRecyclerFragment {
    /**
     * Tag whose books are listed; set only by newInstance and kept in this field rather than in
     * the arguments bundle.
     */
    private int tagId;

    public static TagBookListFragment newInstance(BaseActionbarActivity activity, int tagId) {
        TagBookListFragment fragment = new TagBookListFragment();
        fragment.setActivity(activity);
        fragment.tagId = tagId;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected RecyclerView.LayoutManager buildRecyclerViewLayoutManager() {
        return new GridLayoutManager(getActivity0(), 3);
    }

    @Override
    protected void buildRecyclerViewDivider() {
    }

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList objectList) {
        if (objectList == null) {
            // A null result is replaced by an empty list so the adapter is always built.
            objectList = new SimpleObjectList(new ArrayList<Book>());
        }
        // The items are copied into a new list, so the adapter's list is a separate object from
        // the object list.
        return new BookListRecyclerAdapter(new ArrayList<Book>(objectList.gets()));
    }

    @Override
    protected ListCondition createListCondition() {
        ListCondition listCondition = new TopicArticleListCondition();
        // The tag is carried as cid on the condition, but getRemoteObjectList reads only its page
        // number and uses the field for the tag.
        listCondition.setCid(tagId);
        return listCondition;
    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition listCondition, AppContext appContext) {
        // Each call fetches one page: listCondition.getPn() selects it, and tagId limits it to
        // this tag.
        return DAOFactory.getBookDAO().getTagBookList(tagId, listCondition.getPn());
    }

    @Override
    public void loadData() {
        new RecyclerDataLoadTask().executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    @Override
    protected void onItemChildClick0(BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
        // The position is resolved through getObject against the loaded list, and each entry is
        // treated as a Book.
        KiteUtils.openExtUrlInBrowser(((Book) getObject(position)).getLink(), getActivity0());
    }

}
