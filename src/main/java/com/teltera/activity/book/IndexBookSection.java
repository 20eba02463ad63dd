package com.teltera.activity.book;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.teltera.core.book.Book;

import java.io.Serializable;

/**
 * A row of the book index: a tag header carrying the tag id, or one book of that tag.
 */
public class IndexBookSection extends SectionEntity<Book> implements Serializable {
    private int id;

    public IndexBookSection(int id, String header) {
        super(true, header);
        this.id = id;
    }

    public IndexBookSection(Book t) {
        super(t);
    }

    public int getId() {
        return id;
    }
}
