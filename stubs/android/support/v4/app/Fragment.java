// Placeholder for the old support library's Fragment: Glide 3.7.0's Glide.with overloads name it (README.md).
package android.support.v4.app;

public class Fragment {
}
