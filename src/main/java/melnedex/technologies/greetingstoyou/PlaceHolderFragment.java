/*
 * Shows a single text line whose content comes from a title. newInstance stores the title in the
 * arguments Bundle, and onCreateView reads it back when building the view.
 */
package melnedex.technologies.greetingstoyou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class PlaceHolderFragment extends Fragment {

    private static final String ARG_TITLE = "arg_title";

    public static PlaceHolderFragment newInstance(String title) {
        PlaceHolderFragment f = new PlaceHolderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_placeholder, container, false);

        TextView txt = v.findViewById(R.id.placeholderText);
        // If the arguments or the key are missing, the text is blank.
        String title = getArguments() != null ? getArguments().getString(ARG_TITLE, "") : "";
        txt.setText(title);

        return v;
    }
}
