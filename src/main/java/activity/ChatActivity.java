package activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mellatro.corequiz.R;

import controlvariable.MyPref;

import drasavik.DrasavikFragment;

import entity.User;

import entity_display.MMessage;

import fragment.AbsChatFragment;
import fragment.ChatFragment;
import fragment.ContactFragment;
import fragment.NotificationFragment;
import fragment.ShoutboxFragment;

/**
 * A chat room: a public room such as german_room1, or a private room whose id is the other user's
 * token. The menu shows the review feed, the contacts and the notifications over it.
 */
public class ChatActivity extends ParentActivity {
    /**
     * Ids 1 to 3 for the added items; any other id, including the up arrow, falls through to the
     * parent.
     */
    private static final int MENU_REVIEW = 1, MENU_CONTACTS = 2, MENU_NOTIFICATIONS = 3;
    private AbsChatFragment mChatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The room id extra must be present, since its length is read below and a null would
        // throw.
        setTitle(getIntent().getStringExtra(MyPref.extra_roomName));
        String roomId = getIntent().getStringExtra(MyPref.extra_roomid);
        // a token is far longer than a room name
        if (roomId.length() > 32)
            mChatFragment = new ChatFragment();
        else
            mChatFragment = new ShoutboxFragment();
        // Set before the transaction is committed, so the room id is in place when the fragment's
        // lifecycle starts.
        mChatFragment.roomId = roomId;
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mChatFragment).commit();
    }

    /**
     * A private message for this device has been stored; called off the UI thread.
     */
    public void update(MMessage message) {
        // Refresh touches views, so it is posted to the UI thread instead of running on the
        // caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChatFragment.refresh();
            }
        });
    }

    /**
     * Opens a new ChatActivity whose room id is the user's token, so the length test in onCreate
     * picks ChatFragment.
     */
    public void sentPrivateMessage(User user) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(MyPref.extra_roomid, user.fcmtoken);
        intent.putExtra(MyPref.extra_roomName, user.name);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_REVIEW, 0, "Review");
        menu.add(0, MENU_CONTACTS, 0, "Contacts");
        menu.add(0, MENU_NOTIFICATIONS, 0, "Notifications");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        if (item.getItemId() == MENU_REVIEW)
            fragment = new DrasavikFragment();
        else if (item.getItemId() == MENU_CONTACTS)
            fragment = new ContactFragment();
        else if (item.getItemId() == MENU_NOTIFICATIONS)
            fragment = new NotificationFragment();
        else
            return super.onOptionsItemSelected(item);
        // the room is hidden, not removed, so it keeps its messages and goes on hearing new ones
        getSupportFragmentManager().beginTransaction().hide(mChatFragment).add(R.id.fragment_container, fragment).addToBackStack(null).commit();
        // Consumed here, so the parent never sees these three ids.
        return true;
    }
}
