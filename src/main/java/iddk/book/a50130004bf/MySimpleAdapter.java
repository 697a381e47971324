/*
 * Passes every argument straight to SimpleAdapter, which puts each map's values under the from
 * keys into the views with the matching to ids.
 */
package iddk.book.a50130004bf;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Adapter of the chapter list: one lv_item row per track.
 */
public class MySimpleAdapter extends SimpleAdapter {
	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
