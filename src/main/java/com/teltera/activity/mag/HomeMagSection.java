package com.teltera.activity.mag;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.teltera.core.source.Source;

import java.io.Serializable;

/**
 * A row of the mag home list: a mag header carrying its type, or one period of that mag.
 */
public class HomeMagSection extends SectionEntity<Source> implements
		Serializable {
	private int type;

	public HomeMagSection(int type, String header) {
		super(true, header);
		this.type = type;
	}

	public HomeMagSection(Source t) {
		super(t);
	}

	public int getType() {
		return type;
	}

}
