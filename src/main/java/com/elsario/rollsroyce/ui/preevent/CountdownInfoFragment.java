/*
 * Inflates the countdown info layout and, when its button is clicked, asks the device calendar app
 * to open a new-event form prefilled with title, location and the fixed start and end times.
 */
package com.elsario.rollsroyce.ui.preevent;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

/**
 * Information page of the countdown, offering to add the event to the calendar.
 */
public class CountdownInfoFragment extends Fragment {

    /**
     * 13 November 2014 10:00 GMT and 17 November 2014 12:00 GMT, in epoch millis.
     */
    private static final long EVENT_BEGIN_TIME = 1415872800000L;
    private static final long EVENT_END_TIME = 1416225600000L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself, and adding it twice fails.
        View view = inflater.inflate(R.layout.fragment_countdown_info, container, false);

        // Must run after inflation: the generated injector looks up add_to_calendar_button in this
        // view and fails if it is absent.
        ButterKnife.inject(this, view);

        return view;
    }

    /**
     * Started from the activity with request code 1, which PreEventActivity.onActivityResult
     * tracks.
     */
    @OnClick(R.id.add_to_calendar_button)
    public void addToCalendar() {
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, getString(R.string.calendar_event_title))
                .putExtra(CalendarContract.Events.EVENT_LOCATION, getString(R.string.calendar_event_location))
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, EVENT_BEGIN_TIME)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, EVENT_END_TIME);
        // Started through the activity so request code 1 reaches its onActivityResult unchanged;
        // the support Fragment's own startActivityForResult would send the result to the fragment
        // with an altered code.
        getActivity().startActivityForResult(intent, 1);
    }
}
