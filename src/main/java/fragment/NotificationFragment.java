/*
 * Lists stored notifications in a RecyclerView and offers a button that deletes them all after
 * confirmation. The list loaded from NotifyHandler is the same object the adapter shows, so
 * clearing it in place and calling notifyDataSetChanged empties the view without a new adapter.
 * The clear button is hidden whenever the list is empty, both at load and after deletion.
 */
package fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import database.NotifyHandler;

import entity.Notify;

import java.util.ArrayList;

import recyclerview.NotificationAdapter;

public class NotificationFragment extends Fragment {
	private Context context;
	private FloatingActionButton fab;
	private NotificationAdapter lv_Adapter;
	private ArrayList<Notify> m_Objects;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		context = getActivity();
	    View rootView = inflater.inflate(
	            R.layout.fragment_notifications, container, false);
	    
	    fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
	    
	    // The query suffix limits the load to the first 100 records.
	    m_Objects = new NotifyHandler(context).getAllBy("", "limit 100 offset 0");
		if (m_Objects.size() == 0)
			fab.setVisibility(View.GONE);
		
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		
		LinearLayoutManager llm = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(llm);
		
		lv_Adapter = new NotificationAdapter(context, m_Objects);
		recyclerView.setAdapter(lv_Adapter);
		
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(context).setTitle("Clear").setMessage("Are you sure you want to remove all notifications?")
				        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	// Records are removed from the database first, then from the list
				            	// the adapter holds, before the adapter is told to redraw.
				            	new NotifyHandler(context).DeleteAllRecords();
				            	m_Objects.clear();			            	
				            	lv_Adapter.notifyDataSetChanged();
				            	Toast.makeText(context, "Deleted all", Toast.LENGTH_SHORT).show();
				            	// Nothing is left to clear, so the button is hidden until the
				            	// fragment's view is created again.
				            	fab.setVisibility(View.GONE);
				            }
				        }).setNegativeButton("No", null).show();
			}
		});
	    
	    return rootView;
	}


}
