/*
 * Stand-in for Fragmentation (me.yokeyword.fragmentation, not served for AndroidX here): the
 * fragment base; the app uses only the AndroidX Fragment behaviour under it.
 */
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {
}
