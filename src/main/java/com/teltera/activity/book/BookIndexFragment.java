/*
 * Shows the book index as a three-column grid of tag headers, each followed by that tag's books.
 * loadData starts a RecyclerDataLoadTask on the shared executor. getRemoteObjectList fetches the
 * index and flattens it into IndexBookSection rows, and createAdapter copies those rows into data.
 * onItemChildClick0 indexes data by adapter position, so data must hold exactly the rows the
 * adapter shows. Header taps open BookListActivity for the tag, and book taps open the book's link
 * in the browser.
 */
package com.teltera.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseSectionRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.ListCondition;
import com.teltera.core.SimpleObjectList;
import com.teltera.core.book.Book;
import com.teltera.core.book.IndexBookItem;
import com.teltera.core.book.IndexBookList;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class BookIndexFragment extends BaseSectionRecyclerFragment {

    /**
     * Raw tag-grouped index from the most recent successful fetch; a failed fetch leaves the
     * previous value.
     */
    public IndexBookList indexBookList;

    /**
     * Flattened rows given to the adapter; click positions are looked up directly in this list.
     */
    private List<IndexBookSection> data;

    /**
     * Holds the most recently created fragment until it is destroyed, and is overwritten on each
     * newInstance call.
     */
    public static BookIndexFragment instance;

    public static BookIndexFragment newInstance(BaseActionbarActivity activity) {
        BookIndexFragment fragment = new BookIndexFragment();
        fragment.setActivity(activity);
        fragment.setArguments(new Bundle());

        instance = fragment;
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if this is still the latest instance, so destroying an older fragment after
        // a newer newInstance leaves the newer reference intact.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected RecyclerView.LayoutManager buildRecyclerViewLayoutManager() {
        return new GridLayoutManager(getActivity0(), 3);
    }

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList objectList) {
        // A null or empty result still produces an adapter, backed by an empty list, so data is
        // never left null once an adapter exists.
        if (objectList != null && objectList.size() > 0) {
            data = new ArrayList<>(objectList.gets());
        } else {
            data = new ArrayList<>();
        }
        return new IndexBookRecyclerAdapter(data);
    }

    @Override
    protected boolean onlyShowLoadDoneTip() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.list_recycler;
    }

    @Override
    public boolean isFill() {
        return true;
    }

    /**
     * Overridden with an empty body, so this grid gets no divider decoration.
     */
    @Override
    protected void buildRecyclerViewDivider() {

    }

    /**
     * Empty override: no count of newly loaded items is shown for the index.
     */
    @Override
    protected void showUpdatedNumInfo(BaseObjectList objList, int loadType, Activity activity, int newItemCount) {

    }

    @Override
    public BaseObjectList getRemoteObjectList(ListCondition listCondition, AppContext appContext) {
        IndexBookList indexBookList = DAOFactory.getBookDAO().getIndexBookList();
        BaseObjectList objectList = indexBookList;
        // On failure, the DAO's list is returned unchanged so its failure status reaches the
        // caller; only on success is it replaced by the flattened rows.
        if (indexBookList.isSuccess()) {
            this.indexBookList = indexBookList;

            // Flatten each tag into a header section followed by its books
            List<IndexBookSection> dataList = new ArrayList<>();
            // Example: tags A with two books and B with one book become five rows in order: header
            // A, book, book, header B, book.
            for (IndexBookItem indexBookItem : (List<IndexBookItem>) indexBookList.gets()) {
                dataList.add(new IndexBookSection(indexBookItem.getTagId(), indexBookItem.getTagName()));
                for (Book book : indexBookItem.getBookList().gets()) {
                    dataList.add(new IndexBookSection(book));
                }
            }

            objectList = new SimpleObjectList<>(dataList);
        }

        return objectList;
    }

    @Override
    public void loadData() {
        new RecyclerDataLoadTask().executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    @Override
    protected void onItemChildClick0(BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
        KiteUtils.info("simpleOnItemClick pos=" + position);
        IndexBookSection indexBookSection = data.get(position);
        // Header rows carry the tag id and name; other rows carry their Book in t.
        if (indexBookSection.isHeader) {
            Intent intent = new Intent(getActivity0(), BookListActivity.class);
            intent.putExtra("id", indexBookSection.getId());
            intent.putExtra("name", indexBookSection.header);
            KiteUtils.startActivity(intent, getActivity0());
        } else {
            KiteUtils.openExtUrlInBrowser(indexBookSection.t.getLink(), getActivity0());
        }
    }
}
