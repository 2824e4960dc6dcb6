package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (not served by the registries reached here). Only
 * its name is needed: Glide 3.7's with(...) overloads name it, so javac must be able to load it to
 * pick with(Context) or with(Activity). Nothing in this project creates one.
 */
public class Fragment {
}
