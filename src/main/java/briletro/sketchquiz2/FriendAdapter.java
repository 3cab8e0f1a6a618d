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
	Context context;
	int layout;
	ArrayList<Friend> arrayList;
	LayoutInflater Inflater;

	public FriendAdapter(Context context, int alayout, ArrayList<Friend> aarrayList) {
		this.context = context;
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
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false);
		}
		ImageButton connIcon = (ImageButton) convertView.findViewById(R.id.FriendConn);
		// The background is friendconn0's id offset by uConn, so uConn must index a contiguous
		// run of drawables starting at this id.
		connIcon.setBackgroundResource(R.drawable.friendconn0 + arrayList.get(pos).uConn);
		ImageButton rankIcon = (ImageButton) convertView.findViewById(R.id.FriendRank);
		// The rank icon is likewise chosen by adding uPoint to smalllevel1's id; a point value past the
		// run picks an unrelated resource.
		rankIcon.setBackgroundResource(R.drawable.smalllevel1 + arrayList.get(pos).uPoint);
		TextView name = (TextView) convertView.findViewById(R.id.FriendName);
		name.setText(arrayList.get(pos).uName);
		ImageButton button = (ImageButton) convertView.findViewById(R.id.Friendbtn);
		// The listener reads pos, not the view, so a recycled row always reports the name at its
		// current position. The context must be a Main or the cast throws.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Main) context).FriendClick(arrayList.get(pos).uName);
			}
		});
		return convertView;
	}
}
