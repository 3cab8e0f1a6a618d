/*
 * Shows chat lines as text rows and tints each one by its leading marker and its age. The first
 * marker prefix that matches sets the hue. The row's distance from the end of the list sets the
 * opacity, so the newest lines stand out and older ones fade.
 */
package briletro.sketchquiz2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class GChatAdapter extends ArrayAdapter<String> {
	/**
	 * Used to look up the marker strings each time a row is bound.
	 */
	Context context;
	int Layout = R.layout.chatlist;
	private LayoutInflater Inflater;

	public GChatAdapter(Context context) {
		// The list starts empty, so rows come only from ArrayAdapter's own list methods.
		super(context, R.layout.chatlist);
		this.context = context;
        Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View res = null;
        // A recycled convertView is reused, so scrolling does not inflate a new view for each row.
        if (convertView == null) {
        	res = Inflater.inflate(Layout, parent, false);
        } else {
			res = convertView;
		}
    	// The fade depends on the count at bind time, so a row's tint changes only when the row is
    	// bound again.
    	int size = this.getCount();
		String item = this.getItem(position);
    	TextView ck = (TextView) res.findViewById(R.id.adaptertext);
		ck.setText(item);
		
		// Prefixes are tested in this order and the first match wins. Every branch sets a color,
		// so a reused view never keeps an earlier row's tint.
		if (item.startsWith(context.getResources().getString(R.string.GChatAdapter_ip))){
			// Example: with size 10, positions 0 to 5 get alpha 60, positions 6 and 7 get alpha
			// 120, and 8 and 9 are opaque. With size 3, position 0 gets alpha 120 and positions 1
			// and 2 are opaque.
			if (size-4 > position  ){
				ck.setTextColor(Color.argb(60,255,255,92));
			} else if (size-2 > position  ){
				ck.setTextColor(Color.argb(120,255,255,92));
			} else{
				ck.setTextColor(Color.rgb(255,255,92));
			}
		} else if (item.startsWith(context.getResources().getString(R.string.GChatAdapter_rip))){
			if (size-4 > position  ){
				ck.setTextColor(Color.argb(60,255,255,92));
			} else if (size-2 > position  ){
				ck.setTextColor(Color.argb(120,255,255,92));
			} else{
				ck.setTextColor(Color.rgb(255,255,92));
			}
		} else if (item.startsWith(context.getResources().getString(R.string.GChatAdapter_req))){
			if (size-4 > position  ){
				ck.setTextColor(Color.argb(60,255,170,255));
			} else if (size-2 > position  ){
				ck.setTextColor(Color.argb(120,255,170,255));
			} else{
				ck.setTextColor(Color.rgb(255,170,255));
			}
		} else if (item.startsWith(context.getResources().getString(R.string.GChatAdapter_alret))){
			if (size-4 > position  ){
				ck.setTextColor(Color.argb(60,100,255,255));
			} else if (size-2 > position  ){
				ck.setTextColor(Color.argb(120,100,255,255));
			} else {
				ck.setTextColor(Color.rgb(100,255,255));
			}
		} else if (item.startsWith(context.getResources().getString(R.string.GChatAdapter_mess))){
			if (size-4 > position  ){
				ck.setTextColor(Color.argb(60,100,255,255));
			} else if (size-2 > position  ){
				ck.setTextColor(Color.argb(120,100,255,255));
			} else {
				ck.setTextColor(Color.rgb(100,255,255));
			}
		} else if (item.startsWith(context.getResources().getString(R.string.GChatAdapter_ex))){
			if (size-4 > position  ){
				ck.setTextColor(Color.argb(60,200,255,120));
			} else if (size-2 > position  ){
				ck.setTextColor(Color.argb(120,200,255,120));
			} else {
				ck.setTextColor(Color.rgb(200,255,120));
			}
		} else if (item.startsWith(context.getResources().getString(R.string.GChatAdapter_xx))){
			if(size-4 > position){
				ck.setTextColor(Color.argb(60,255,90,90));
			} else if (size-2 > position  ){
				ck.setTextColor(Color.argb(120,255,90,90));
			} else {
				ck.setTextColor(Color.rgb(255,90,90));
			}
		} else {
			if (size-4 > position  ){
				ck.setTextColor(Color.argb(60,235,235,235));
			} else if (size-2 > position  ){
				ck.setTextColor(Color.argb(120,235,235,235));
			} else{
				ck.setTextColor(Color.rgb(235,235,235));
			}
		}
		return res;
	}
}
