package com.teltera.activity.source;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.teltera.activity.site.MySiteManageActivity;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.core.source.SourceDir;
import com.teltera.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ScratchJ11Test extends SourceScreens {
	@Test
	public void swipe() {
		ShadowLog.stream = System.out;
		login();
		SourceDir d = new SourceDir();
		d.setId("1");
		d.add(new Source("s1", "Java 周报"));
		d.add(new Source("s2", "Go Weekly"));
		MySiteManageActivity m = launch(MySiteManageActivity.class, new Intent().putExtra(Constants.INTENT_SOURCE, d));
		RecyclerView l = (RecyclerView) m.findViewById(R.id.recycler_view);
		System.out.println("L " + texts(l));
		drag(l, 0, 1, false);
		System.out.println("L " + texts(l));
		try {
			for (int k = 0; k < l.getItemDecorationCount(); k++) {
				Object h = l.getItemDecorationAt(k);
				if (!(h instanceof android.support.v7.widget.helper.ItemTouchHelper)) continue;
				for (String n : new String[]{"mSelected","mRecoverAnimations","mActionState","mActivePointerId"}) {
				java.lang.reflect.Field f = h.getClass().getDeclaredField(n);
				f.setAccessible(true);
				System.out.println("L " + n + "=" + f.get(h));
				}
			}
			System.out.println("L child0 " + l.getChildAt(0).getTop() + " tx " + l.getChildAt(0).getTranslationX() + " ty " + l.getChildAt(0).getTranslationY()+ " child1 " + l.getChildAt(1).getTop()+ " ty " + l.getChildAt(1).getTranslationY() + " pos1=" + l.findViewHolderForAdapterPosition(1).itemView.getTop());
		} catch (Exception e) { e.printStackTrace(); }
		drag(l, 1, 1, true);
		System.out.println("L " + texts(l) + " " + l.getAdapter().getItemCount());
	}
}
