/*
 * Feeds a list of User records to an Android list widget. Each row is inflated from the given
 * layout, or a recycled row is reused, and is then filled with the user's name, a rank image, and
 * a background chosen by row position and Face. getItem returns the name rather than the User, and
 * item ids are the positions.
 */
package briletro.sketchquiz2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class UserAdapter extends BaseAdapter{
	Context context;
	LayoutInflater Inflater;
	ArrayList<User> arrayList;
	int layout;
	public UserAdapter(Context context, int layout,ArrayList<User> list) {
        this.context = context;
        Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arrayList = list;  
        this.layout = layout;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = Inflater.inflate(layout, parent, false);}
		LinearLayout  background = (LinearLayout)convertView.findViewById(R.id.userlistbacktl) ;
		 // The first row gets its own pair of backgrounds; a Face of exactly "face" picks the
		 // other drawable of each pair.
		 if(position==0){
			 if(arrayList.get(position).Face.equals("face"))  background.setBackgroundResource(R.drawable.userlistback2);
			 else background.setBackgroundResource(R.drawable.userlistback0);
		 }
		 else {
			 if(arrayList.get(position).Face.equals("face"))  background.setBackgroundResource(R.drawable.userlistback3);
			 else background.setBackgroundResource(R.drawable.userlistback1);
		 }
		 ((TextView)convertView.findViewById(R.id.UserName)).setText(arrayList.get(position).uName);
		 ((ImageButton)convertView.findViewById(R.id.UserRank)).setBackgroundResource(R.drawable.smalllevel1+arrayList.get(position).uPoint);
	    return convertView;
	}

}
