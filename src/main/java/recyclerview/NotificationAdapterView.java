/*
 * Holds the text, avatar and container views of one notification row, looked up once by ID when
 * the holder is created and reused by NotificationAdapter on each bind.
 */
package recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

public class NotificationAdapterView extends RecyclerView.ViewHolder {
    public TextView tvNotification;
    public ImageView imAvatar;
    public LinearLayout rootView;
    public NotificationAdapterView(View itemView) {
        super(itemView);
        tvNotification = (TextView) itemView.findViewById(R.id.tvNotification);
        imAvatar = (ImageView) itemView.findViewById(R.id.imAvatar);
        // Container whose click opens the action menu.
        rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
    }
}
