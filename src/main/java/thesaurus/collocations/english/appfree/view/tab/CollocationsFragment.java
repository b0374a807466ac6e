/*
 * Lists the collocations kept under a given list type in a scrolling list, or shows a "No result"
 * message when there are none. A fragment is made with newInstance, which stores the page and type
 * in its arguments. onCreateView binds the views, reads the type, builds a CollocationRepository
 * and asks it for the list. The result callback switches between the list and the message. Tapping
 * a row opens CollocationsDetailActivity with the whole list and the tapped index, so the detail
 * screen can page through the entries.
 */
package thesaurus.collocations.english.appfree.view.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.SearchCollocationAdapter;
import thesaurus.collocations.english.appfree.data.CollocationRepository;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.view.collocations.CollocationsDetailActivity;

public class CollocationsFragment extends Fragment {

    View rootView;
    CollocationRepository loader;
    SearchCollocationAdapter adapter = null;
    public RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView notificationText;
    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView overwrites it
     * with its own argument just before loading.
     */
    static String type;
    public CollocationsFragment() {
        // Required empty public constructor
    }

    /**
     * page is stored as "ARG_PAGE", but only "ARG_TYPE" is read back in this class.
     */
    public static CollocationsFragment newInstance(int page, String type) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        args.putString("ARG_TYPE", type);
        CollocationsFragment fragment = new CollocationsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private void bindViews() {
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recyclerList);
        notificationText = rootView.findViewById(R.id.tvNotification);
    }

    private void loadCollocations() {
        loader.listCollocations(type, new ResultCallback() {
            // Both callbacks show the list through the list overload of onSuccess.
            @Override
            public void onSuccess(Object object) {
                onSuccess((ArrayList<Collocation>) object);
            }

            @Override
            public void onFailure(Object object) {
                onSuccess((ArrayList<Collocation>) object);
            }

            public void onFailure(ArrayList<Collocation> object) {}

            // A non-empty list gets a new layout manager and adapter each time this runs; a list
            // of size zero hides the RecyclerView and shows the message instead.
            public void onSuccess(final ArrayList<Collocation> collocations) {
                if (collocations.size() > 0) {
                    notificationText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new SearchCollocationAdapter(getActivity(), collocations, new SearchCollocationAdapter.SearchActionListener() {

                        @Override
                        public void onResultCountChanged(int count) {

                        }

                        @Override
                        public void onWordClicked(Collocation word, int index) {
                            Intent intent = new Intent(getActivity(), CollocationsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The same list the adapter shows is passed on, so index points at the
                            // tapped row; it travels as a Serializable inside a bundle stored
                            // under "COLLOCATIONS".
                            bundle.putSerializable("objects", collocations);
                            bundle.putInt("index", index);
                            intent.putExtra("COLLOCATIONS", bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onLikeClicked(Collocation word, int index) {

                        }

                    });
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                } else {
                    notificationText.setVisibility(View.VISIBLE);
                    notificationText.setText("No result");
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collocations, null);

        bindViews();

        // Arguments exist only when the fragment was built with newInstance; the empty constructor
        // sets none.
        type = getArguments().getString("ARG_TYPE");

        // A new repository is built from the host activity each time the view is created, so the
        // list is fetched again on every view creation.
        loader = new CollocationRepository(getActivity());
        //load collocations
        loadCollocations();
        return rootView;
    }
}
