// Stand-in for Play Core's ReviewInfo (in-app review is not rebuilt).
package com.google.android.play.core.review;

/** Ticket for one in-app review flow. */
public class ReviewInfo {
}
