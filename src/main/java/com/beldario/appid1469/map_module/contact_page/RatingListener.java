package com.beldario.appid1469.map_module.contact_page;

/**
 * Receives the server's answer to a rating post.
 */
public interface RatingListener {
    /**
     * ContactPageHost treats only the status "success" as an accepted vote.
     */
    void onRatingPosted(String status);
}
