/*
 * Builds a fragment whose title travels in its arguments Bundle, which the framework restores when
 * it recreates the fragment. Create it through getInstance rather than the constructor so that the
 * title is set.
 */
package coin.xplayer.popupvideo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A card page made for each main-screen tab; its title is kept in its arguments.
 */
public class Xxxnplayer_Hdultra_SimpleCardFragment extends Fragment {
    public static Xxxnplayer_Hdultra_SimpleCardFragment getInstance(String title) {
        Xxxnplayer_Hdultra_SimpleCardFragment fragment = new Xxxnplayer_Hdultra_SimpleCardFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        fragment.setArguments(arguments);
        return fragment;
    }
}
