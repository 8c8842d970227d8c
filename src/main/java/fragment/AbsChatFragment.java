package fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mellatro.corequiz.R;

/**
 * Base of the chat rooms. The host sets roomId before the view is created; setup binds the
 * fragment_shoutbox views, sends the typed text and refreshes on a pull.
 */
public abstract class AbsChatFragment extends Fragment {

    public String roomId;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ListView listShoutbox;

    /**
     * time is the message time in ms, card a shared card (MLearningfeed JSON) or "", etMessage
     * the field to clear or null.
     */
    public abstract void sendMessage(long time, String card, String text, EditText etMessage);

    public abstract void refresh();

    public abstract void scrollMyListViewToBottom();

    /**
     * The room shows as refreshing until the subclass has loaded its messages.
     */
    public void setup(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        listShoutbox = (ListView) rootView.findViewById(R.id.listShoutbox);
        final EditText etMessage = (EditText) rootView.findViewById(R.id.etMessage);

        rootView.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain message passes "" as its card, and the field itself so the subclass can
                // clear it once sent.
                sendMessage(System.currentTimeMillis(), "", etMessage.getText().toString(), etMessage);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                // The indicator is stopped right after refresh() returns, so an asynchronous load
                // finishes with it already hidden.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Stays on until the subclass turns it off after its first load.
        swipeRefreshLayout.setRefreshing(true);
    }
}
