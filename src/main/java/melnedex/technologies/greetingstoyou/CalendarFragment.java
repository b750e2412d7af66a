/*
 * Shows the events from CalendarRepository.fetchUpcomingEvents in a vertical list and turns a tap
 * on a row's button into a CardEditor launch. The list exists before the fetch answers, so the
 * callback only has to attach an adapter, and the list stays empty until it does.
 */
package melnedex.technologies.greetingstoyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnedex.technologies.greetingstoyou.ui.CalendarEvent;
import melnedex.technologies.greetingstoyou.ui.CalendarEventAdapter;
import melnedex.technologies.greetingstoyou.ui.CalendarRepository;

/** Calendar tab: this month's coming festivals, each with a button that opens the card editor. */
public class CalendarFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        RecyclerView events = view.findViewById(R.id.calendarEventsRecyclerView);
        events.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fromRemote flag is not used, so events are shown the same way whatever their source.
        CalendarRepository.fetchUpcomingEvents((list, fromRemote) ->
                events.setAdapter(new CalendarEventAdapter(list, this::openCardEditor)));
        return view;
    }

    private void openCardEditor(CalendarEvent event) {
        Intent intent = new Intent(getActivity(), CardEditor.class);
        // These keys must match the ones CardEditor reads, and extra_card_mode set to true is what
        // makes it prefill its fields instead of opening blank.
        intent.putExtra("extra_card_mode", true);
        intent.putExtra("extra_country_code", event.countryCode);
        intent.putExtra("extra_card_title", event.title);
        intent.putExtra("extra_card_text", event.cardMessage);
        intent.putExtra("extra_card_native_text", event.nativeText);
        startActivity(intent);
    }
}
