/*
 * Checks how GridSpacingItemDecoration splits a 12-pixel spacing around the cells of a two-column
 * grid, with and without outer edges. A real RecyclerView holding three fixed-size cells is
 * measured and laid out, and then the decoration is asked for each child's offsets.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    /** Offsets (left, top, right, bottom) of the first three cells of a two-column grid. */
    private static Rect[] offsets(boolean includeEdge) {
        // Measuring and laying out the grid is what creates the child views; before layout,
        // getChildAt would have nothing to return.
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 2));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, 12, includeEdge);
        grid.addItemDecoration(decoration);
        // At 400 by 800 pixels, all three 100-pixel cells fit: two in the first row and one in the
        // second.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 800);

        Rect[] out = new Rect[3];
        for (int i = 0; i < 3; i++) {
            out[i] = new Rect();
            decoration.getItemOffsets(out[i], grid.getChildAt(i), grid, new RecyclerView.State());
        }
        return out;
    }

    @Test
    public void withEdgesEveryGapIsEqual() {
        Rect[] cells = offsets(true);
        // With edges, each column gives away half of the 12-pixel gutter between columns. Column 0
        // keeps 12 on the left and 6 on the right, so every gap adds up to 12.
        assertEquals(new Rect(12, 12, 6, 12), cells[0]);
        assertEquals(new Rect(6, 12, 12, 12), cells[1]);
        // Cell 2 starts the second row, so it gets no top offset of its own; the bottom of 12 on
        // the row above already makes the gap.
        assertEquals(new Rect(12, 0, 6, 12), cells[2]);
    }

    @Test
    public void withoutEdgesOnlyTheInnerGaps() {
        Rect[] cells = offsets(false);
        // Without edges, the outer sides get 0, and the middle gutter is still split 6 and 6.
        assertEquals(new Rect(0, 0, 6, 0), cells[0]);
        assertEquals(new Rect(6, 0, 0, 0), cells[1]);
        // Only cells below the first row get a top offset, and it is the full 12.
        assertEquals(new Rect(0, 12, 6, 0), cells[2]);
    }
}
