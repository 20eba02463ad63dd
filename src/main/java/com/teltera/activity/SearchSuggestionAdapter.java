/*
 * Feeds the search box's drop-down with search-history entries, followed by one extra trailing row
 * that clears the history. allQueries holds the full loaded list and searchQueries the subset on
 * screen. The Filter narrows allQueries to entries containing the typed text. click either opens
 * the search screen for an entry or, on the trailing row, wipes storage and both lists. reload
 * fetches from storage again and drops any current filter.
 */
package com.teltera.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.teltera.activity.search.SearchWrapperActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.SearchQuery;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchSuggestionAdapter extends BaseAdapter implements Filterable {

    LayoutInflater inflater;
    /**
     * Entries currently displayed, replaced by each filter result.
     */
    List searchQueries;
    /**
     * Full history as last loaded; filtering always starts from this list.
     */
    List allQueries;

    private Context context;
    public SearchSuggestionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        searchQueries = DAOFactory.getArticleSearchHistoryDAO().gets();
        // Both fields point to the same list until the first filter result replaces searchQueries.
        allQueries = searchQueries;
        this.context = context;
        KiteUtils.info("searchQueries size="+searchQueries.size());
    }

    public void click(int position) {
        KiteUtils.info("search suggestion pos="+position);
        if (position < 0) {
            return;
        }
        // Any position at or past the number of entries is the trailing clear row. For example,
        // with 3 entries the count is 4, and position 3 clears the history.
        if (searchQueries.size() <= position) {
            DAOFactory.getArticleSearchHistoryDAO().clear();
            searchQueries.clear();
            // Both lists are cleared because after filtering they are separate objects; before any
            // filter they are the same list, and this second clear changes nothing.
            allQueries.clear();
            notifyDataSetChanged();
        } else {
            SearchQuery searchQuery = (SearchQuery) searchQueries.get(position);
            KiteUtils.info("searchQuery:"+searchQuery);
            Intent intent = new Intent(context, SearchWrapperActivity.class);
            intent.putExtra("query", searchQuery.getQuery());
            context.startActivity(intent);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                KiteUtils.info("performFiltering:"+constraint);
                FilterResults filterResults = new FilterResults();
                List filteredQueries = new ArrayList();
                Iterator iterator = allQueries.iterator();
                while (iterator.hasNext()) {
                    SearchQuery searchQuery = (SearchQuery) iterator.next();
                    // An empty constraint keeps every entry; otherwise the match is a
                    // case-sensitive substring test.
                    if (constraint.length() == 0 || searchQuery.getQuery().contains(constraint)) {
                        filteredQueries.add(searchQuery);
                    }
                }
                filterResults.values = filteredQueries;
                filterResults.count = filteredQueries.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // The filtered list is shown without touching allQueries, so later filters
                    // still search the full history.
                    searchQueries = (List) results.values;
                    notifyDataSetChanged();
                }
            }
        };


    }

    @Override
    public int getCount() {
        //末尾的清除项(1)
        return searchQueries == null ? 0 : searchQueries.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // The last position, the clear row, has no entry and yields null.
        return position < (getCount() - 1) ? searchQueries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //清除项和普通项布局不同, 每次都重新inflate, 不复用convertView
        if (position >= getCount()-1) {
            // The last row uses the footer layout and gets no holder or text.
            convertView = inflater.inflate(R.layout.search_suggestion_footer, parent, false);
        }else {
            convertView = inflater.inflate(
                    R.layout.search_suggestion, parent, false);
            MyViewHolder holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
            SearchQuery searchQuery = (SearchQuery) getItem(position);
            holder.textView.setText(searchQuery.getQuery());
        }
        return convertView;

    }

    public void reload() {
        // Both fields again share one fresh list, so any narrowing from an earlier filter is lost.
        searchQueries = DAOFactory.getArticleSearchHistoryDAO().gets();
        allQueries = searchQueries;
        notifyDataSetChanged();
    }
    class MyViewHolder {
        TextView textView;

        public MyViewHolder(View itemView) {
            textView = (TextView) itemView.findViewById(R.id.suggestion_text);
        }
    }
}
