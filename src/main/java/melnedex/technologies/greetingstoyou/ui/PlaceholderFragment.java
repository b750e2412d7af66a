/*
 * Shows a single text view filled with the title given to newInstance. The title travels in the
 * fragment's arguments Bundle, so it comes back when the system recreates the fragment.
 */
package melnedex.technologies.greetingstoyou.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import melnedex.technologies.greetingstoyou.R;

/** Generic placeholder fragment that shows the title passed in its arguments. */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_TITLE = "arg_title";

    /**
     * Use this rather than the constructor, because only arguments set here reach onCreateView.
     */
    public static PlaceholderFragment newInstance(String title) {
        PlaceholderFragment f = new PlaceholderFragment();
        Bundle b = new Bundle();
        b.putString(ARG_TITLE, title);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_placeholder, container, false);
        TextView tv = v.findViewById(R.id.placeholderText);
        // Falls back to an empty string when there are no arguments or the title key is missing.
        tv.setText(getArguments() != null ? getArguments().getString(ARG_TITLE, "") : "");
        return v;
    }
}
