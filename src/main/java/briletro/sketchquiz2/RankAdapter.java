/*
 * Adapts a list of Rank objects to rows showing the position text with a localized suffix, a grade
 * icon and the name. getItem returns the name rather than the Rank.
 */
package briletro.sketchquiz2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

class RankAdapter extends BaseAdapter{
	
	Context context;
	LayoutInflater Inflater;
	ArrayList<Rank> arrayList;
	int layout;
	
	public RankAdapter (Context c, int l, ArrayList<Rank> al)
	{
		context = c;
		layout = l;
		Inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arrayList = al;		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		if(convertView == null)	{
			view = Inflater.inflate(layout, parent, false);
		}	else	{
			view = convertView;
		}
		TextView Ranking = (TextView) view.findViewById(R.id.Ranking);
		// The position text is shown with the Storage_th string appended.
		Ranking.setText(arrayList.get(position).uRanking + context.getResources().getString(R.string.Storage_th));
		
		// 등급 아이콘: 기준 drawable 리소스 ID에 등급을 더함
		ImageButton RankRank = (ImageButton) view.findViewById(R.id.RankRank);
		// Grade 0 uses smalllevel1 itself and grade 2 uses the id two past it. This works only
		// while the generated drawable ids for the level icons are consecutive and in order.
		RankRank.setBackgroundResource(arrayList.get(position).uRank + R.drawable.smalllevel1);
		
		TextView RankName = (TextView) view.findViewById(R.id.RankName);
		RankName.setText(arrayList.get(position).uName);		
		
		return view;
	}
	
	
	
}
