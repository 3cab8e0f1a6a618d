package briletro.sketchquiz2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

class FriendAdapter extends BaseAdapter {
	Context info;
	int layout;
	ArrayList<Friend> arrayList;
	LayoutInflater Inflater;

	public FriendAdapter(Context context, int alayout, ArrayList<Friend> aarrayList) {
		this.info = context;
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayList = aarrayList;
		this.layout = alayout;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public String getItem(int position) {
		return arrayList.get(position).uName;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final int poss;
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false);
		}
		poss = pos;
		ImageButton v1 = (ImageButton) convertView.findViewById(R.id.FriendConn);
		// The background is friendconn0's id offset by uConn, so uConn must index a contiguous
		// run of drawables starting at this id.
		v1.setBackgroundResource(R.drawable.friendconn0 + arrayList.get(pos).uConn);
		ImageButton v2 = (ImageButton) convertView.findViewById(R.id.FriendRank);
		// The rank icon is likewise chosen by adding uPoint to smalllevel1's id; a point value past the
		// run picks an unrelated resource.
		v2.setBackgroundResource(R.drawable.smalllevel1 + arrayList.get(pos).uPoint);
		TextView v3 = (TextView) convertView.findViewById(R.id.FriendName);
		v3.setText(arrayList.get(pos).uName);
		ImageButton v0 = (ImageButton) convertView.findViewById(R.id.Friendbtn);
		// The listener reads poss, not the view, so a recycled row always reports the name at its
		// current position. The context must be a Main or the cast throws.
		v0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Main) info).FriendClick(arrayList.get(poss).uName);
			}
		});
		return convertView;
	}
}
