// Stand-in for Play Core's ReviewManager (obfuscated copy); reviews complete at once with no UI.
package d3;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

import g3.m_2;

/** Review manager whose requests succeed at once and show nothing. */
public class d_2 {
    public d_2(f_2 service) {
    }

    /** Requests a review flow. */
    public m_2<ReviewInfo> b() {
        return new m_2<>(new ReviewInfo());
    }

    /** Launches the review flow; it ends at once. */
    public m_2<Void> a(Activity activity, ReviewInfo reviewInfo) {
        return new m_2<>(null);
    }
}
