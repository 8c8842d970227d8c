/*
 * Shows the users from the local user database whose usertype is not 0, in a RecyclerView. The
 * query runs once in onCreateView on the calling thread, and its list is handed to ContactAdapter;
 * this class never reloads it afterwards.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellatro.corequiz.R;

import database.UserHandler;

import entity.User;

import java.util.ArrayList;

import recyclerview.ContactAdapter;

public class ContactFragment extends Fragment {
    private Context context;
    private ContactAdapter lv_Adapter;
    private ArrayList<User> m_Objects;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();

        final UserHandler mUserHandler = new UserHandler(context);

        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Declares that adapter changes never resize the RecyclerView itself, letting it skip
        // relayout of its own bounds.
        recyclerView.setHasFixedSize(true);
        // The first argument is passed as a raw WHERE fragment; the second is left empty.
        m_Objects =  mUserHandler.getAllBy("WHERE usertype!=0", "");
        lv_Adapter = new ContactAdapter(context, m_Objects);
        recyclerView.setAdapter(lv_Adapter);
        return rootView;

    }
}
