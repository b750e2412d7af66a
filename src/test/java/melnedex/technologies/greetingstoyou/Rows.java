package melnedex.technologies.greetingstoyou;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Lays a view out at a phone's width so that a list binds its rows, and finds a row. */
final class Rows {

    private Rows() {
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
