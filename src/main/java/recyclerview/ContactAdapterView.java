/*
 * Holds the four views of one contact row, found once by ID when the holder is created, so
 * ContactAdapter can bind without repeated lookups.
 */
package recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

public class ContactAdapterView  extends RecyclerView.ViewHolder {
    public TextView tvUserName;
    public TextView tvUserID;
    public ImageView imAvatar;
    /**
     * Row container whose background and alpha ContactAdapter sets and whose click opens the menu.
     */
    public LinearLayout rootView;
    public ContactAdapterView(View itemView) {
        super(itemView);
        tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
        tvUserID = (TextView) itemView.findViewById(R.id.tvUserID);
        imAvatar = (ImageView) itemView.findViewById(R.id.imAvatar);
        rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
    }
}
