/*
 * Binds CalendarEvent items to rows inflated from item_calendar_event. Each bind fills the flag,
 * title, date and description, and asks CalendarRepository for a fresh countdown. It also wires
 * the row's create button to the caller's OnCreateCardClick. The event list is read by position,
 * so its size and order decide what the RecyclerView shows.
 */
package melnedex.technologies.greetingstoyou.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import melnedex.technologies.greetingstoyou.R;

import java.util.List;

public class CalendarEventAdapter extends RecyclerView.Adapter<CalendarEventAdapter.VH> {

    public interface OnCreateCardClick {
        void onClick(CalendarEvent event);
    }

    /**
     * Kept by reference, not copied; after changing the list the owner must call the RecyclerView
     * notify methods, or rows will not match positions.
     */
    private final List<CalendarEvent> events;
    private final OnCreateCardClick listener;

    public CalendarEventAdapter(List<CalendarEvent> events, OnCreateCardClick listener) {
        this.events = events;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar_event, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        CalendarEvent ev = events.get(position);
        // Worked out again at every bind from the device clock, so a row bound on a later day
        // shows a smaller count than when it was first fetched.
        long daysUntil = CalendarRepository.daysUntil(ev.targetDateIso);

        h.flag.setText(ev.flagEmoji);
        h.countdown.setText(CalendarRepository.formatCountdown(daysUntil));
        h.title.setText(ev.title);
        h.date.setText(ev.dateLabel);
        h.description.setText(ev.description);

        // Set again on every bind, so a recycled holder's button always refers to the event now
        // shown in it; with a null listener, taps do nothing.
        h.btnCreate.setOnClickListener(v -> {
            if (listener != null) listener.onClick(ev);
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Looks up the row's views once when the holder is created; btnCreate is typed as a TextView,
     * so the layout item only needs to be a TextView or a subclass.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView flag, countdown, title, date, description, btnCreate;

        VH(@NonNull View v) {
            super(v);
            flag = v.findViewById(R.id.eventFlag);
            countdown = v.findViewById(R.id.eventCountdown);
            title = v.findViewById(R.id.eventTitle);
            date = v.findViewById(R.id.eventDate);
            description = v.findViewById(R.id.eventDescription);
            btnCreate = v.findViewById(R.id.btnCreateFestivalCard);
        }
    }
}
