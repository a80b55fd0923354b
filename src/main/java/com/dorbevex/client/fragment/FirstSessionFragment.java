/*
 * Shows one page of a three-page first-session walkthrough. newInstance stores the page index in
 * the arguments, and onCreateView binds the views and fills in the text and button label for that
 * index. A button click is passed to the host activity together with the page index, and the host
 * must implement Listener.
 */
package com.dorbevex.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorbevex.client.R;

public class FirstSessionFragment extends BaseFragment {

    public interface Listener {
        void onClick(View view, int pos);
    }

    private static final String POSITION_ARG = "position";
    /**
     * Indexed by position, so the only valid positions are 0, 1 and 2; any other position makes
     * onCreateView throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] PAGE_TEXTS = {R.string.first_session_page_1, R.string.first_session_page_2, R.string.first_session_page_3};

    @Bind(R.id.first_session_text) TextView pageText;
    @Bind(R.id.first_session_button) Button pageButton;

    private int position;
    private Listener listener;

    /**
     * The index travels in the arguments Bundle because Android restores a fragment's arguments
     * when it recreates the fragment through the no-argument constructor.
     */
    public static FirstSessionFragment newInstance(int position) {
        FirstSessionFragment fragment = new FirstSessionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_ARG, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_session, container, false);
        ButterKnife.bind(this, view);

        // If the fragment was not made through newInstance, getArguments() is null and this line
        // throws.
        position = getArguments().getInt(POSITION_ARG);
        pageText.setText(PAGE_TEXTS[position]);
        // On the last page (position 2, which equals PAGE_TEXTS.length - 1) the button says start;
        // positions 0 and 1 say next.
        pageButton.setText(position == PAGE_TEXTS.length - 1 ? R.string.start : R.string.next);
        return view;
    }

    @OnClick(R.id.first_session_button)
    protected void onPageButtonClick(View view) {
        // The listener is null after onDetach, so a click that arrives after detaching is dropped.
        if (listener != null) {
            listener.onClick(view, position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checking the host here makes a host that does not implement Listener fail as soon as the
        // fragment attaches, before any click.
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        } else {
            throw new IllegalStateException(activity + " must implement FirstSessionFragment.Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
